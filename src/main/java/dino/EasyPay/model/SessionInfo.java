package dino.EasyPay.model;

public class SessionInfo {
	public String token = "";
	public String sessionId = "";
	public String signature = "";
	public String nonce = "";
}
