package dino.EasyPay.support;

import android.content.Context;

/**
 * 启动时初始化支持工具
 *
 */
public class AppSupport {

	public static void init(Context context) {
		// 设置银行卡种类查询所用的数量
		new BankCatalog();
	}
}
