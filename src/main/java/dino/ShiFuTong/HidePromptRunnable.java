/*
 * Runnable that Main posts after startup; running it only removes Main's own pending copy from
 * Main's handler.
 */
package dino.ShiFuTong;

class HidePromptRunnable implements Runnable {
	
	final Main main;

	HidePromptRunnable(Main m) {
		main = m;
	}

	@Override
	public void run() // 移除自身的待执行回调
	{
		main.handler.removeCallbacks(main.hidePromptRunnable);
	}
}
