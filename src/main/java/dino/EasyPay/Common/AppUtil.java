/*
 * Static helpers for starting activities and for tracking open activities in a shared list. Each
 * start helper builds an explicit Intent for the target class and may add a Bundle, the CLEAR_TOP
 * flag or a request code. The Context-taking variants cast to Activity and delegate to the
 * Activity versions. The list is filled by push and shrunk by pop; finishAll and popUntil walk it
 * to close screens. The version and service queries go through PackageManager and ActivityManager.
 */
package dino.EasyPay.Common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;
import java.util.Vector;

public class AppUtil {

	public static final String DEFAULT_KEY = "DEFAULT";
	
	/**
	 * 启动一个Activity,清除Task相应的历史,此方法只能在Activity中使用
	 * @param clazz
	 */
	public static void startActivityClearTop(Activity activity, Class<?> clazz) {
		Intent intent = new Intent(activity, clazz);
		// setFlags replaces any earlier flags. CLEAR_TOP closes the activities above an existing
		// instance of the target in the task and brings that instance forward.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}
	
	/**
	 * 启动一个Activity, 此方法只能在Activity中使用
	 * @param clazz
	 */
	public static void startActivityPlain(Activity activity, Class<?> clazz) {
		activity.startActivity(new Intent(activity, clazz));
				
	}
	/**
	 * 启动一个Activity, 此方法可以在任何Context中使用
	 * @param clazz
	 */
	public static void startActivityFromContext(Context context, Class<?> clazz) {
		Intent intent = new Intent(context, clazz);
		// A context that is not an Activity has no task of its own, so startActivity needs
		// NEW_TASK here.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 须要传递String
	 */
	public static void startActivityWithText(Context context, Class<?> clazz, String str) {
		Bundle bundle = new Bundle();
		// The target reads the text back from its extras under DEFAULT_KEY.
		bundle.putString(DEFAULT_KEY, str);	
		// This goes through the CLEAR_TOP variant, so the context must be an Activity.
		startActivityWithBundle(context, clazz, bundle);
	}
	
	/**
	 * 需要传递String，需要返回参数
	 */
	public static void startActivityWithTextForResult(Context context, Class<?> clazz, String str, int requestCode) {
		Bundle bundle = new Bundle();
		bundle.putString(DEFAULT_KEY, str);	
		startActivityForResultWithBundleFromContext(context, clazz, requestCode, bundle);
	}
	
	/**
	 * 启动一个Activity, 并且指定可以传递的参数
	 * @param clazz
	 * @param bundle
	 */
	public static void startActivityWithBundleClearTop(Activity activity, Class<?> clazz, Bundle bundle) {
		Intent intent = new Intent(activity, clazz);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtras(bundle);
		activity.startActivity(intent);		
	}
	
	/**
	 * 启动一个Activity, 并且指定可以传递的参数
	 * @param clazz
	 * @param bundle
	 */
	public static void startActivityWithBundle(Context context, Class<?> clazz, Bundle bundle) {
		// The cast throws ClassCastException when the context is not an Activity.
		startActivityWithBundleClearTop((Activity)context, clazz, bundle);
	}
	
	/**
	 * 启动一个Activity, 并且返回结果
	 * @param clazz
	 * @param requestCode
	 */
	public static void startActivityForResult(Activity activity, Class<?> clazz, int requestCode) {
		activity.startActivityForResult(new Intent(activity, clazz), requestCode);
	}
	
	/**
	 * 启动一个Activity, 并且返回结果
	 * @param clazz
	 * @param requestCode
	 */
	public static void startActivityForResultFromContext(Context context, Class<?> clazz, int requestCode) {
		// The context must be an Activity, or the cast throws.
		startActivityForResult((Activity)context, clazz, requestCode);
	}
	
	/**
	 * 启动一个Activity, 并且指定传递的参数，获取结果
	 * @param clazz
	 * @param requestCode
	 * @param bundle
	 */
	public static void startActivityForResultWithBundle(Activity activity, Class<?> clazz, int requestCode, Bundle bundle) {
		Intent intent = new Intent(activity, clazz);
		intent.putExtras(bundle);		
		activity.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * 启动一个Activity, 并且指定传递的参数，获取结果
	 * @param clazz
	 * @param requestCode
	 * @param bundle
	 */
	public static void startActivityForResultWithBundleFromContext(Context context, Class<?> clazz, int requestCode, Bundle bundle) {
		startActivityForResultWithBundle((Activity)context, clazz, requestCode, bundle);
	}
	
	// -----------------------------------------------
	// Activity管理
	private static Vector<Activity> activities = new Vector<Activity>();
	
	/**
	 * 入栈
	 * @param activity
	 */
	public static void push(Activity activity) {
		// Appends, so the last element is the top of the stack. Pushing the same activity twice
		// adds two entries.
		activities.add(activity);
	}
	
	/**
	 * 出栈
	 * @param activity
	 */
	public static void pop(Activity activity) {
		// Removes only the first matching entry and does nothing if the activity is absent.
		activities.remove(activity);
	}
	
	/**
	 * 退出整个应用
	 */
	public static void finishAll() {
		// Finishes each live entry but removes none of them; entries leave the list only through
		// pop. The size is read once before the loop.
		for(int i = 0, size = activities.size(); i < size; ++i) {
			Activity activity = activities.get(i);
			if(activity != null && !activity.isFinishing())			
				activity.finish();
		}
	}
	
	/**
	 * 撤销直到那个Activity
	 * @param clazz
	 */
	public static void popUntil(Class<?> clazz) {
		// Walks down from the top, popping and finishing each activity until the top's exact class
		// equals clazz. For example, with stack [A, B, C] and clazz A, C and B are finished and A
		// stays.
		int size = activities.size();
		int index = size - 1;
		Activity temp = size > 0 ? activities.get(index) : null;
		// A subclass of clazz does not match. If no entry matches, the loop finishes and removes
		// every activity and stops when the list is empty.
		while(size > 0 && !temp.getClass().equals(clazz)) {
			pop(temp);
			temp.finish();
			size = activities.size();
			if(size > 0)
				temp = activities.get(size - 1);
		}			
	}
	
	/**
	 * 获得某个位置的activity
	 * @param index
	 * @return
	 */
	public static Activity getActivityAt(int index) {
		// Only the upper bound is checked; a negative index still reaches Vector.get and throws.
		if(index >= activities.size()) {
			return null;
		}
		return activities.get(index);
	}
	
	/**
	 * activity的大小
	 * @return
	 */
	public static int size() {
		return activities.size();
	}
	
	// ////////////////////////////////////////// 获得版本号
	/**
	 * 返回应用的当前版本信息
	 * @param context
	 * @return
	 */
	public static String getVersionName(Context context) {
		PackageManager pm = context.getPackageManager();
		PackageInfo pi;
		try {
			pi = pm.getPackageInfo(context.getPackageName(), 0);
			String version = pi.versionName;
			// A failed lookup and a null or empty versionName both return "".
			if(version != null && version.length() > 0) {
				return version;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	public static int getVersionCode(Context context) {
		PackageManager manager = context.getPackageManager();
		try {
			PackageInfo mPackageInfo = manager.getPackageInfo(context.getPackageName(), 0);
		    return mPackageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return 0;		
	}
	
	public static boolean isServiceRunning(Context context, String serviceClass) {
		if(!TextUtils.isEmpty(serviceClass)) {
			ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		    // Checks at most 30 running services, so a service beyond that count is reported as
		    // not running.
		    List<ActivityManager.RunningServiceInfo> list = manager.getRunningServices(30);
		    int size = list.size();
		    for (int i = 0; i < size; i++) {
		        // Compares the full class name exactly.
		        if (list.get(i).service.getClassName().equals(serviceClass)) {
		            return true;
		        }
		    }
		    return false;
		} else {
			return false;
		}
				
	}
}
