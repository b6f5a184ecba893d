/*
 * Shows a short message in a small centred popup styled like a system toast, then closes it after
 * a delay through ToastDismissTask. The view is built at construction, so each message needs a new
 * ToastPopup followed by show.
 */
package dino.EasyPay.UI.CustomWidget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import dino.EasyPay.R;

public class ToastPopup {
	private Context context ;	
	private PopupWindow popup;
	
	public ToastPopup(Context context, String message){		
		this.context = context;
		this.initToast(message);
	}	
	
	
	public void initToast(String message){
		TextView popView = (TextView)LayoutInflater.from(this.context).inflate(R.layout.pop_toast, null);
		popView.setText(message);
		popView.setBackgroundResource(android.R.drawable.toast_frame);
		popView.setTextColor(Color.BLACK);
		
		// The popup fits the message in both directions.
		popup= new PopupWindow(popView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setOutsideTouchable(true);
		popup.setFocusable(true);		
	}
	
	public void show(){		
		if(popup!=null)
			try{
				// The Handler is created on the calling thread, which must have a Looper. The
				// Handler and the Activity cast both sit inside the try, so a failure in either
				// leaves the toast unshown with no error.
				this.popup.showAtLocation(((Activity) context).getWindow().getDecorView(), 
						Gravity.CENTER, 0, 0);
				
				// auto dismiss after 8 seconds
				(new Handler()).postDelayed(new ToastDismissTask(this), 8000);
			}catch(Exception ex){
				
			}
	}
	
	public void dismiss(){		
		try{
			// Called both by callers and by the delayed task; any exception from closing is
			// discarded.
			if(popup!=null)
				this.popup.dismiss();
		}catch(Exception ex){
			
		}
	}	
	
}
