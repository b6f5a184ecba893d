/*
 * Logs and reports native heap allocation against Java heap figures from Runtime, writing under
 * the debug log tag.
 */
package dino.EasyPay.Common;

public class MemoryUtil {

	/**
	 * 以log方式记录当前内存占用情况
	 */
	public static void logMemory(){
		long used = android.os.Debug.getNativeHeapAllocatedSize();
		long max = Runtime.getRuntime().maxMemory();
		long free = Runtime.getRuntime().freeMemory();
		long total = Runtime.getRuntime().totalMemory();
		String msg = "max="+max+",total="+total+",free="+free+",used="+used;
		android.util.Log.d("debug", msg);
	}
	
	
	/**
	 * 返回当前内存占用比例
	 */
	public static float getMemoryUsage(){
		// Divides native heap allocation by the Java heap limit, e.g. 64 MB used of 256 MB gives
		// 0.25.
		long max = Runtime.getRuntime().maxMemory();
		float used = android.os.Debug.getNativeHeapAllocatedSize();
		return used/max;
	}
	
	/**
	 * 以log方式记录当前内存占用情况
	 */
	public static void logMemory(String tagStr){
		long used = android.os.Debug.getNativeHeapAllocatedSize();
		long max = Runtime.getRuntime().maxMemory();
		String msg = tagStr+":"+"max="+max+",used="+used;
		android.util.Log.d("debug", msg);
	}
}
