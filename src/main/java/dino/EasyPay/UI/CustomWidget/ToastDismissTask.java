/*
 * Runnable posted by ToastPopup.show that closes the same popup once the delay has passed.
 */
package dino.EasyPay.UI.CustomWidget;

class ToastDismissTask implements Runnable{

	final ToastPopup owner;
	
	ToastDismissTask(ToastPopup popup) {
		this.owner =popup;
	}

	@Override
	public void run() {
		this.owner.dismiss();
	}
}
