package dino.EasyPay.config;

import android.content.Context;

public class GlobalState {
	public static String lastMessage = "";
	public static Context appContext;
	public static boolean sessionActive = false;
	public static boolean loggedIn = false;
	public static boolean ready = true;
}
