/*
 * A labeled input row with a name label, an editable value, an optional function view and a hidden
 * info line. The function view can show an icon, a text or a two-state toggle. The input mode sets
 * the keyboard type, and phone mode attaches InputTextWatcher, which shares the package-private
 * fields valueEdit, lastLength, listener and inputMode. ToggleClickListener flips `toggled` and
 * calls updateFunctionIcon to redraw the toggle.
 */
package dino.EasyPay.UI.CustomWidget;

import android.content.Context;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dino.EasyPay.Common.CommonFun;
import dino.EasyPay.R;

public class Item_input extends RelativeLayout {
	/**
	 * In setInputMode, only MODE_PHONE and MODE_CAPS change the input type; the other values leave
	 * it unchanged.
	 */
	public static final int MODE_NORMAL = 0;
	public static final int MODE_PHONE = 1;
	public static final int MODE_CAPS = 2;
	public static final int MODE_DECIMAL = 3;
	
	private Context context;
	private TextView nameView;
	private TextView functionView;
	EditText valueEdit;
	private TextView infoView;
	private String decimalChars = "123456789.";
	private String digitChars = "0123456789";
	private String idCardChars = "0123456789x";
	
	/**
	 * Length of the value text after the watcher's last pass. The watcher compares against it to
	 * tell typing apart from deleting.
	 */
	int lastLength;
	private TextWatcher textWatcher = new InputTextWatcher(this);
	
	OnInputChangeListener listener;
	public interface OnInputChangeListener{
		void onInputChanged(String text);
	}
	/**
	 * Registering a listener also attaches the shared watcher, because that watcher is what calls
	 * onInputChanged.
	 */
	public void setChangeListener(OnInputChangeListener listener){
		this.listener = listener;
		this.valueEdit.addTextChangedListener(this.textWatcher);
	}
	
	/**
	 * Holds two icons: index 0 is drawn when toggled and index 1 when not.
	 */
	private int[] iconResIds;
	boolean toggled = false;
	int inputMode = MODE_NORMAL;
	
	public Item_input(Context context) {
        super(context);
        initViews(context);
    }

    public Item_input(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
    	this.context = context;
    	LayoutInflater.from(context).inflate(R.layout.item_input, this, true);
    	nameView = (TextView)findViewById(R.id.tvName);
    	functionView = (TextView)findViewById(R.id.tvFunction);
    	valueEdit = (EditText)findViewById(R.id.etValue);
    	infoView = (TextView)findViewById(R.id.tvInfo);
    }

	public void showInfo() {
		infoView.setVisibility(VISIBLE);
	}
    
    public void requestInputFocus() {
    	valueEdit.setFocusable(true);
    	valueEdit.setFocusableInTouchMode(true);
    	valueEdit.requestFocus();
	}
    
    public void setNameText(int resourceId) {
        nameView.setText(resourceId);
        //If the nameView' s text was too long
        if(nameView.getText().length() > 5 ){
        	// LayoutParams here is the RelativeLayout type inherited by this class. Only this int
        	// overload widens labels longer than five characters; the String overload does not.
        	LayoutParams layoutParams = (LayoutParams)nameView.getLayoutParams();
        	layoutParams.width = LayoutParams.WRAP_CONTENT;
        	nameView.setLayoutParams(layoutParams);
        }
    }

	public void setNameAndHint(int nameResId, int hintResId) {
		this.setNameText(nameResId);
		this.valueEdit.setHint(hintResId);
	}
	
    public void setNameText(String text) {
        nameView.setText(text);
    }
    
	public void setNameColor(int color) {
		nameView.setTextColor(color);
	}
    
	public void setValueColor(int color) {
		valueEdit.setTextColor(color);
	}
    /**
	 * @param icon drawable resource, 0 for the default drop-down icon
	 * @param listener click handler of the function view
	 */
	public void setFunctionIcon(int icon, View.OnClickListener listener) {
		if(icon == 0){
			functionView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_drop_down, 0, 0, 0);
		}else{
			functionView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
		}
    	functionView.setVisibility(View.VISIBLE);
    	functionView.setOnClickListener(listener);
    }
    
	public void setFunctionText(int stringResourceId, View.OnClickListener listener) {
		functionView.setText(stringResourceId);
    	functionView.setVisibility(View.VISIBLE);
    	functionView.setOnClickListener(listener); 
    }
	
	public void setFunctionStates(int[] icons, boolean toggled) {
		// A null array, or one with fewer than two icons, is ignored, and no listener is set.
		// Otherwise the toggle listener replaces any earlier listener on the function view.
		if(icons == null || icons.length < 2) return;
		this.iconResIds = icons;
    	this.toggled = toggled;
    	
    	functionView.setVisibility(View.VISIBLE);
    	functionView.setOnClickListener(new ToggleClickListener(this));
    	updateFunctionIcon();
    }
	
	public void setFunctionClickListener(View.OnClickListener listener) {
		// Uses the default drop-down icon together with the given listener.
		setFunctionIcon(0, listener);
    }
	
	public void setInputMode(int mode) {
		this.inputMode = mode;
		switch (mode)
		{
			case MODE_PHONE:
				valueEdit.setInputType(InputType.TYPE_CLASS_PHONE);
				// Attaches the watcher that groups digits while the user types.
				valueEdit.addTextChangedListener(textWatcher);
				break;
			case MODE_CAPS:
				valueEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
				break;
			default:
				break;
		}
	}
	
	public void setValueEnabled(boolean enable){
		valueEdit.setEnabled(enable);
	}
	
	public void setValue(String value) {
		valueEdit.setText(value);
	}
	
	public void setValueFloat(float value) {
		// Uses Java's float-to-string conversion, so 12.5f is shown as "12.5" and 100f as "100.0".
		valueEdit.setText(value+"");
	}
	
	public void setValueDouble(double value) {
		valueEdit.setText(value+"");
	}
	
	public void setHintRes(int hintRes) {
		if (hintRes != 0) {
			valueEdit.setHint(hintRes);
		}
	}
	
	public String getValue() {
		String value = valueEdit.getText().toString().trim();
		
		// Removes every space as well as trimming, so "123 456" is returned as "123456".
		return value.replace(" ", "");
	}
	
	public EditText getValueEdit(){
		return valueEdit;
	}
	
	public void setMargins(int margin) {
		// Reuses the existing params and casts them as LinearLayout params, or creates
		// match-parent by wrap-content params when none are set yet. The margin is given in dp and
		// converted to pixels.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.getLayoutParams();
		if(layoutParams == null){
			layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		int marginPx = CommonFun.dpToPx(context, (float) margin);
        layoutParams.leftMargin = marginPx;
        layoutParams.rightMargin = marginPx;
        layoutParams.topMargin = marginPx;
        layoutParams.bottomMargin = marginPx;

        this.setLayoutParams(layoutParams);
	}
	
	public TextView getFunctionView() {
		return functionView;
	}
	
	public boolean isToggled() {
		return toggled;
	}

	public void setToggled(boolean toggled) {
		this.toggled = toggled;
		updateFunctionIcon();
	}

	/**
	 * Requires iconResIds to have been set by setFunctionStates first, because calling setToggled
	 * before that indexes a null array.
	 */
	final void updateFunctionIcon() {
		if(toggled){
			functionView.setBackgroundResource(iconResIds[0]);
		}else{
			functionView.setBackgroundResource(iconResIds[1]);
		}
	}
}
