package dino.EasyPay.model;

/**
 * 商户信息, 注册第二步提交
 */
public class ShopInfo {
	public String shopId = "";
	public String shopName = "";
	public String bankName = "";
	public String accountNumber = "";
	public String accountName = "";
	public String merchantKey = "";
}
