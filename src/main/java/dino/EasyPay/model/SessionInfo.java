/*
 * Plain mutable holder for a session's username, phone, password and identity card, all defaulting
 * to empty.
 */
package dino.EasyPay.model;

public class SessionInfo {
	public String username = "";
	public String phone = "";
	public String password = "";
	public String idCard = "";
}
