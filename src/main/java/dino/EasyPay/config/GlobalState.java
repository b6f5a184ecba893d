/*
 * Process-wide mutable static state: the application context, the version name, and payment, host
 * and readiness flags.
 */
package dino.EasyPay.config;

import android.content.Context;

public class GlobalState {
	public static String versionName = "";
	public static Context appContext;
	public static boolean paymentFinished = false;
	public static boolean useBackupHost = false;
	public static boolean ready = true;
}
