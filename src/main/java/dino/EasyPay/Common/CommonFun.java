/*
 * Static helpers: toasts shown through ToastPopup, typed Cursor column reads, JSON reads with
 * fallback values, dp and px conversion, version lookups, a network check, a temp directory, the
 * screen width and ending the app process. The class extends Activity, but each method shown is
 * static and works only on the Context or Activity it is given. logDebug writes output only when
 * the device id held by AppInfo's shared instance matches one fixed value.
 */
package dino.EasyPay.Common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import dino.EasyPay.AppInfo;
import dino.EasyPay.R;
import dino.EasyPay.UI.CustomWidget.ToastPopup;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Random;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonFun extends Activity{
    
    // Show a toast message
    public static void showToast(Context context, String text) {
        // Passes the short duration and gravity 0 on to the general method.
        CommonFun.showToastWithDuration(context, text, Toast.LENGTH_SHORT, 0);
    }

    // Show a toast message
    public static void showToastResource(Context context, int resId) {
        try {
            CommonFun.showToast(context, context.getString(resId));
        } catch (Exception e) {
            // Any exception from the string lookup, such as an unknown resource id, is replaced by
            // the generic error string.
            CommonFun.showToast(context, context.getString(R.string.err_unknow));
        }
    }

    // Show a toast message
    public static void showToastWithDuration(Context context, String text, int duration, int gravity) {
		ToastPopup tp = new ToastPopup(context, text);
		tp.show();    	
    }

    // Show a toast message
    public static void showToastResourceWithDuration(Context context, int resId, int duration, int gravity) {
		ToastPopup tp = new ToastPopup(context, context.getResources().getString(resId));
		tp.show();
    }

    // Returns an random number between 0 to specific number
    public static int randomInt(int max) {
        Random random = new Random();
        // The result ranges from 0 up to max - 1; for example, max 3 gives 0, 1 or 2. A max of 0
        // or less makes nextInt throw IllegalArgumentException.
        return random.nextInt(max);
    }

    // Utility - get int column from cursor
    public static int getIntColumn(Cursor c, String colName) {
        // The column must exist in the cursor's projection, because getColumnIndex returns -1 for
        // an unknown name. The same holds for each getter below.
        return c.getInt(c.getColumnIndex(colName));
    }

    // Utility - get String column from cursor
    public static String getStringColumn(Cursor c, String colName) {
        return c.getString(c.getColumnIndex(colName));
    }
    
    // Utility - get Double column from cursor
    public static double getDoubleColumn(Cursor c, String colName) {
        return c.getDouble(c.getColumnIndex(colName));
    }
    
    // Utility - get Float column from cursor
    public static float getFloatColumn(Cursor c, String colName) {
        return c.getFloat(c.getColumnIndex(colName));
    }
    
    // Utility - get Blob column from cursor
    public static byte[] getBlobColumn(Cursor c, String colName) {
        return c.getBlob(c.getColumnIndex(colName));
    }

    // Utility - get Long column from cursor
    public static long getLongColumn(Cursor c, String colName) {
        return c.getLong(c.getColumnIndex(colName));
    }
    
    // Utility - get Short column from cursor
    public static short getShortColumn(Cursor c, String colName) {
        return c.getShort(c.getColumnIndex(colName));
    }
    
    // Utility - get Boolean column from cursor
    public static Boolean getBooleanColumn(Cursor c, String colName) {
    	// Only a stored 1 counts as true; 0, 2 or -1 all give false.
    	if( c.getInt(c.getColumnIndex(colName)) == 1) {
    		return true;
    	}
    	return false;
    }

    // Close a opened cursor
    public static void closeCursor(Cursor c) {
        if(c != null) {
            c.close();
        }
    }

    // Kill current application process
    public static void killProcess(Context context) {
    	// Runs "ps" and finds the first output line that contains the package name. It takes that
    	// line's second whitespace-separated token as the pid and sends it signal 15. If no line
    	// matches, the loop ends at end of output and nothing is signalled.
    	String packageName = context.getPackageName();
    	try {
			String cmd = "ps";
			String pid = "";
			int count = 0;
			Runtime runTime = Runtime.getRuntime();
			Process process = runTime.exec(cmd);
			BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
			do {
				String line = in.readLine();			
				if (line == null) {
					in.close();
					break;
				}
				if (line.contains(packageName)) {
					in.close();	
					// the second column of the ps line is the pid
					StringTokenizer tokenizer = new StringTokenizer(line);
					while (tokenizer.hasMoreTokens()) {
						count++;
						pid = tokenizer.nextToken();
						if(count == 2){
							break;
						}		
					}
					runTime.exec("kill -15 " + pid);
					break;
				}	
				
			} while (true);
		} catch (IOException e) {
			// If starting ps or reading its output fails, the JVM is ended directly instead.
			System.exit(0);
		}
    }

    // Check whether any network is connected
    public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null service shows a short toast and reports no connection.
		if (cMgr == null) {
			Toast.makeText(context, "getSystemService rend null", Toast.LENGTH_SHORT).show();
			return false;
		} else {
			NetworkInfo[] info = cMgr.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					// Returns true as soon as any network reports CONNECTED; an empty or null list
					// gives false.
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
			return false;
		}
	}
    
    public static int getJsonInt(JSONObject json,String name){
		int value = 0;
		try {
			// A missing key or a value that cannot be read as an int gives 0, the same result as a
			// stored 0.
			value = json.getInt(name);
		} catch (JSONException e) {
			value = 0;
		}	
		return value;
	}
	
	public static boolean getJsonBoolean(JSONObject json,String name){
		boolean value = false;
		try {
			String text = json.getString(name);
			// "1" and "true" in any case count as true, so "TRUE" is true while "yes" or "0" is
			// false. A missing key also gives false.
			if(text.equals("1") || text.equalsIgnoreCase("true")){
				value = true;
			}	
		} catch (JSONException e) {
		}
		return value;
	}
	
	/**
	 * (DEBUG输出信息到控制台)
	 * @param inputString 要输出的信息
	 */
	public static void logDebug(String inputString) {		
		// Output appears only when the stored device id equals this one fixed string; every other
		// device logs nothing.
		if(AppInfo.getInstance().getDeviceId().equals("358967046590731")) {
			if(inputString == null) {
				Log.d("debug", "inputString is null");
			} else {
				Log.d("debug", inputString);
			}
		}	
	}
	
	public static void logDebugInt(int inputNumber) {		
		logDebug(new StringBuilder().append(inputNumber).toString());
	}	
	
    /** 
     * (dp --> px)
     * @param context 上下文
     * @param dpValue dp值
     * @return px值
     */  
    public static int dpToPx(Context context, float dpValue) { 
    	
        final float scale = context.getResources().getDisplayMetrics().density;  
        // The 0.5 added before truncation rounds to the nearest pixel. For example, at density
        // 1.5, 7dp gives 10.5 + 0.5 = 11px.
        return (int) (dpValue * scale + 0.5f);  
    } 
    
    /** 
     * (px --> dp)
     * @param context 上下文
     * @param pxValue px值
     * @return dp值
     */  
    public static int pxToDp(Context context, float pxValue) {  
        final float scale = context.getResources().getDisplayMetrics().density;  
        // This uses the same rounding. For example, at density 1.5, 10px gives 6.67 + 0.5, which
        // truncates to 7dp.
        return (int) (pxValue / scale + 0.5f);  
    }   

    /** 
     * (获取版本号) 
     * @param context 上下文
     * @return 当前应用的版本号
     */  
    public static int getVersionCode(Context context) {  
        // Falls back to 1 when the package lookup fails, whereas AppUtil.getVersionCode falls back
        // to 0.
        int versionCode = 1;  
        PackageManager packageManager = context.getPackageManager();  
        PackageInfo packageInfo;  
        try {  
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);  
            versionCode = packageInfo.versionCode;  
        } catch (PackageManager.NameNotFoundException e) {  
            e.printStackTrace();  
        }   
        return versionCode;  
    }  

    /** 
     * (获取版本信息) 
     * @param context
     * @return 
     */   
    public static String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager(); 
        PackageInfo packageInfo;   
        try {  
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0); 
            String version = packageInfo.versionName;
            if(version != null && version.length() > 0) {
                return version;  
            }
        } catch (PackageManager.NameNotFoundException e) {  
            e.printStackTrace();  
        }  
        return ""; 
    }  
    
    /**
     * 获取临时文件的存放目录
     * @return
     */
    public static String getTempDirectory() {
    	String temp = Environment.getExternalStorageState();
    	StringBuilder builder = new StringBuilder();
    	// When external storage is not mounted, the builder stays empty and "" is returned.
    	// Otherwise the hidden .temp folder is created if it does not exist, and its path is
    	// returned.
    	if(temp.equals(Environment.MEDIA_MOUNTED)) {
    		builder.append(Environment.getExternalStorageDirectory().getAbsolutePath());
    		builder.append(File.separator);
			builder.append(".temp");
			File file = new File(builder.toString());
			if(!file.exists()) {
				file.mkdirs();
			}
    	}	
    	return builder.toString();
    }
    
    /**
     * 获取当前窗口的宽度
     * @param act Activity
     * @return 窗口的宽度
     */
    public static int getScreenWidth(Activity act) {
		DisplayMetrics dm = new DisplayMetrics();  
		// Fills the metrics from the default display and returns its width in pixels for the
		// current orientation.
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
    }
}
