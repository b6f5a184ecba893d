/*
 * Displays a titled message in a full-width popup built from the pop_dialog layout and centred
 * over the activity's window. The confirm view closes it through MessageDialogClickListener.
 * Callers construct it, set the title and message, then call show; the popup is built once in
 * initView and reused.
 */
package dino.EasyPay.UI.CustomWidget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import dino.EasyPay.R;

public class MessageDialog {
	private Context context ;
	private TextView titleView;
	private TextView messageView;
	private TextView confirmView;
	private PopupWindow popup;
	
	public MessageDialog(Context context){
		this.context = context;
		this.initView();
	}	
	
	public void initView(){
		View popView = LayoutInflater.from(this.context).inflate(R.layout.pop_dialog, null);		
		
		titleView = (TextView)popView.findViewById(R.id.tvTitle);
		messageView = (TextView)popView.findViewById(R.id.tvMessage);
		confirmView = (TextView)popView.findViewById(R.id.tvConfirm);						
		
		// Full width, height fitted to the content.
		popup= new PopupWindow(popView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		// The transparent drawable becomes the popup background, which together with
		// outside-touchable and focusable lets outside taps close the popup.
		Bitmap b = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.transparent);
		
		popup.setBackgroundDrawable(new BitmapDrawable(b));
		popup.setOutsideTouchable(true);
		popup.setFocusable(true);
		
		confirmView.setOnClickListener(new MessageDialogClickListener(this));
	}
	
	public void setTitle(int titleId){
		titleView.setText(titleId);
	}
	
	public void setMessage(String msg){
		messageView.setText(msg);
	}
	
	
	public void show(){
		// The context must be an Activity, since its decor view is the window the popup is shown
		// over.
		if(popup!=null)
			this.popup.showAtLocation(((Activity) context).getWindow().getDecorView(), 
					Gravity.CENTER, 0, 0);
	}
	
	public void dismiss(){
		// Any exception from closing is discarded, so a failed dismiss never reaches the caller.
		try{
			if(popup!=null)
				this.popup.dismiss();
		}catch(Exception e){
		}
	}	
}
