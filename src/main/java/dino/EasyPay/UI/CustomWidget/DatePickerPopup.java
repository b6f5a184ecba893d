/*
 * Shows a full-screen popup where the user picks a date with year, month and day fields and
 * plus/minus buttons. The chosen date is kept between 1800-01-01 and 2100-12-31, and a detail line
 * shows it with its weekday. The constructor inflates the layout, sends every button to onClick,
 * gives each field its own watcher that clamps typed values, and fills in the current date. showAt
 * records the TextView that receives the result. The default OK handler writes getDateString()
 * into that view and closes the popup. The shared `updating` flag is raised around programmatic
 * fills so the watchers skip their clamping.
 */
package dino.EasyPay.UI.CustomWidget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import dino.EasyPay.R;
import dino.EasyPay.Common.DateUtil;
import dino.EasyPay.model.DateInfo;

public class DatePickerPopup implements View.OnClickListener, View.OnFocusChangeListener {
	private PopupWindow popupWindow;
	private TextView okView = null;
	private TextView cancelView = null;
	private TextView todayView = null;
	private Button yearPlusButton = null;
	private Button yearMinusButton = null;
	private Button monthPlusButton = null;
	private Button monthMinusButton = null;
	private Button dayPlusButton = null;
	private Button dayMinusButton = null;
	/**
	 * Package-private so the year, month and day watchers in this package can read and rewrite the
	 * fields directly.
	 */
	EditText yearEdit = null;
	EditText monthEdit = null;
	EditText dayEdit = null;
	private TextView detailView = null;
	
	/**
	 * Set by showAt and written by OkClickListener, so showAt must run before OK is pressed.
	 */
	TextView targetView;
	
	/**
	 * Date filled in at construction, replaced by the Today button, and shown again by setDateText
	 * when it is given null or empty text.
	 */
	private DateInfo currentDate;
	/**
	 * While true, the three watchers ignore text changes, so setText calls made during a
	 * programmatic fill are not clamped or parsed a second time.
	 */
	Boolean updating = false;
	
	private Context context = null;

	private View.OnClickListener okClickListener = new OkClickListener(this);
	private TextWatcher yearWatcher = new YearWatcher(this);
	private TextWatcher monthWatcher = new MonthWatcher(this);
	private TextWatcher dayWatcher = new DayWatcher(this);
	
	public DatePickerPopup(Context context){
		this.context = context;
		
		initViews ();
	}
	
	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View contentView = inflater.inflate(R.layout.date_picker_view, null);
		// Gives the popup a background drawable, which the platform needs before a PopupWindow can
		// be closed by the back key or by an outside touch.
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		
		detailView = (TextView)contentView.findViewById(R.id.tvDetail);
		okView = (TextView)contentView.findViewById(R.id.btOK);
		todayView = (TextView)contentView.findViewById(R.id.btToday);
		yearPlusButton = (Button)contentView.findViewById(R.id.btYear_plus);
		yearMinusButton = (Button)contentView.findViewById(R.id.btYear_minus);
		monthPlusButton = (Button)contentView.findViewById(R.id.btMonth_plus);
		monthMinusButton = (Button)contentView.findViewById(R.id.btMonth_minus);
		dayPlusButton = (Button)contentView.findViewById(R.id.btDay_plus);
		dayMinusButton = (Button)contentView.findViewById(R.id.btDay_minus);
		yearEdit = (EditText)contentView.findViewById(R.id.etYear);
		monthEdit = (EditText)contentView.findViewById(R.id.etMonth);
		dayEdit = (EditText)contentView.findViewById(R.id.etDay);
		cancelView = (TextView)contentView.findViewById(R.id.btCancel);
		
		todayView.setOnClickListener(this);
		yearPlusButton.setOnClickListener(this);
		yearMinusButton.setOnClickListener(this);
		monthPlusButton.setOnClickListener(this);
		monthMinusButton.setOnClickListener(this);
		dayPlusButton.setOnClickListener(this);
		dayMinusButton.setOnClickListener(this);
		
		yearEdit.addTextChangedListener(yearWatcher);
		monthEdit.addTextChangedListener(monthWatcher);
		dayEdit.addTextChangedListener(dayWatcher);
		cancelView.setOnClickListener(this);
		
		yearEdit.setOnFocusChangeListener(this);
		monthEdit.setOnFocusChangeListener(this);
		dayEdit.setOnFocusChangeListener(this);
		// OK's id falls into the last branch of onFocusChange, so focusing OK fills every empty
		// field with its default.
		okView.setOnFocusChangeListener(this);
		
		// Registered apart from the other buttons so setOkClickListener can swap it out without
		// affecting this class's own click handling.
		okView.setOnClickListener(okClickListener);
		
		// Raised so that the setText calls inside fillFields do not run the watchers.
		updating = true;
		currentDate = DateUtil.getNow();
		fillFields(currentDate);
		updating = false;
	}
	
	public void showAt(View view) {
		// The view must be a TextView, because the cast throws a ClassCastException for any other
		// view type.
		this.targetView = (TextView)view;
		if(popupWindow != null){
			popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		}
	}

	public boolean isShowing () {
		return (popupWindow != null) ? popupWindow.isShowing() : false;
	}

	/**
	 * A null date falls back to now. The fields get unpadded numbers, so month 3 is shown as "3",
	 * while showDetail pads it to "03".
	 */
	private void fillFields(DateInfo date) {
		if (null == date) {
			date = DateUtil.getNow();
		}
		String year = String.valueOf(date.getYear());
        String month = String.valueOf(date.getMonth());
        String day = String.valueOf(date.getDay());
        
		yearEdit.setText(year);
		monthEdit.setText(month);
		dayEdit.setText(day);
		
		showDetail(date);
	}
	
	/**
	 * Get date string 
	 */
	public String getDateString() {
		// Returns the first space-separated token of the detail text, which is the year-month-day
		// part in yyyy-MM-dd form, without the weekday.
		return getDetailText().split(" ")[0];
	}
	
	/**
	 * Get date string & week day
	 */
	public String getDetailText() {
		DateInfo date = new DateInfo();
		// Reads the fields and passes them through setDate, which clamps the date and rewrites
		// both the fields and the detail line. The returned text therefore reflects the clamped
		// date. Because `updating` is not raised here, the watchers also run.
		readFields(date);
		setDate(date);
		
		return detailView.getText().toString().trim();
	}
	
	private void showDetail(DateInfo date) {
		String year = String.valueOf(date.getYear());
		// Month and day are zero-padded to two digits and the year is not, so year 905, month 3,
		// day 7 gives "905-03-07".
		String month = String.format("%02d", date.getMonth());
		String day = String.format("%02d", date.getDay());
		String weekday = DateUtil.getWeekday(date, "Chinese");
        String text = year + "-" + month + "-" + day + " " + weekday;
        detailView.setText(text);
	}
	
	/**
	 * Unlike showDetail, this keeps the strings exactly as typed, with no padding. Any non-numeric
	 * part throws a NumberFormatException. It is package-private so the watchers can call it.
	 */
	final void updateDetail(String year, String month, String day) {
		DateInfo date = new DateInfo();
		date.setDay(Integer.parseInt(day));
		date.setMonth(Integer.parseInt(month));
		date.setYear(Integer.parseInt(year));
		String weekday = DateUtil.getWeekday(date, "Chinese");
        String text = year + "-" + month + "-" + day + " " + weekday;
        detailView.setText(text);
	}
	
	/**
	 * Returns true only if the popup was showing and has now been dismissed.
	 */
	public boolean dismiss() {
		if(popupWindow != null && popupWindow.isShowing()){
			popupWindow.dismiss();
			return true;
		}else {
			return false;
		}
	}
	
	public boolean close() {
		return dismiss();
	}
	
	@Override
	public void onClick(View v) {
		// Moving focus to OK, when it can take focus, triggers the fallback branch of
		// onFocusChange and fills empty fields before they are read.
		okView.requestFocus();
		
		Boolean update = false;
		DateInfo date = new DateInfo();
		// readFields first writes the defaults 1800, 1 and 1 into any empty field, so the parse
		// below always has text to work with.
		readFields(date);
		int year = date.getYear();
		int month = date.getMonth();
		
		// last argument of shiftDate: 2 = year, 1 = month, 0 = day
		int id = v.getId ();
		if (id == R.id.btCancel) {
			dismiss();
			return;
		} else if (id == R.id.btYear_minus) {
			// The year buttons stop at 1800 and 2100. Later, setDate clamps the full date, so a
			// year step from 2100-12-31 is simply not taken.
			if (year > 1800) {
				update = true;
				DateUtil.shiftDate(-1, date, 2);
			}
		} else if (id == R.id.btYear_plus) {
			if (year < 2100) {
				update = true;
				DateUtil.shiftDate(1, date, 2);
			}
		} else if (id == R.id.btMonth_minus) {
			// Going back a month from January 1800 ends the handler with no change. Any other
			// month step is shifted, and setDate clamps the result.
			if (month == 1 && year == 1800) {
				return;
			}
			update = true;
			DateUtil.shiftDate(-1, date, 1);
		} else if (id == R.id.btMonth_plus) {
			if (month == 12 && year == 2100) {
				return;
			}
			update = true;
			DateUtil.shiftDate(1, date, 1);
		} else if (id == R.id.btDay_minus) {
			// The date is shifted before the check, but the bound compares the year read before
			// the shift. setDate then clamps anything that lands outside the range.
			DateUtil.shiftDate(-1, date, 0);
			if (year < 1800) {
				return;
			}
			update = true;
		} else if (id == R.id.btDay_plus) {
			DateUtil.shiftDate(1, date, 0);
			if (year > 2100) {
				return;
			}
			update = true;
		} else if (id == R.id.btToday) {
			// Also replaces currentDate, so a later setDateText with empty text shows this same
			// day.
			currentDate = DateUtil.getNow();
			setDate(currentDate);
			return;
		}
		
		// update is set only when a button actually moved the date. setDate writes the fields with
		// `updating` false, so the watchers run as well.
		if (update) {
			setDate(date);
		}
		
		okView.requestFocus();
	}

	/**
	 * Writes the defaults 1800, 1 and 1 into empty fields before parsing, and those writes fire
	 * the watchers. Non-numeric text throws a NumberFormatException.
	 */
	public void readFields(DateInfo date) {
		if(yearEdit.length() == 0) yearEdit.setText("1800");
		if(monthEdit.length() == 0) monthEdit.setText("1");
		if(dayEdit.length() == 0) dayEdit.setText("1");
		
		int year = Integer.parseInt(yearEdit.getText().toString().trim());
		int month = Integer.parseInt(monthEdit.getText().toString().trim());
		int day = Integer.parseInt(dayEdit.getText().toString().trim());
		
		date.setDay(day);
		date.setMonth(month);
		date.setYear(year);
	}

	public void setDate(DateInfo date) {
		if (date != null) {
			int dateInt = DateUtil.toDateInt(date);
			// The bounds are written as yyyyMMdd integers. A date after 21001231 becomes
			// 2100-12-31, and one before 18000101 becomes 1800-1-1. Any date in between is written
			// out unchanged.
			if (dateInt > 21001231) {
				date.setYear(2100);
				date.setMonth(12);
				date.setDay(31);
			}else if (dateInt < 18000101) {
				date.setYear(1800);
				date.setMonth(1);
				date.setDay(1);
			}
			int year = date.getYear();
			int month = date.getMonth();
			int day = date.getDay();
			
			yearEdit.setText(String.valueOf(year));
			monthEdit.setText(String.valueOf(month));
			dayEdit.setText(String.valueOf(day));
			
			showDetail(date);
		}
	}
	
	/**
	 * Expects text in year-month-day form separated by hyphens. Null or empty text shows
	 * currentDate instead. Fewer than three hyphen-separated parts throw an
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setDateText(String text) {
		if(text == null || text.length() == 0){
			updating = true;
			fillFields(currentDate);
			updating = false;
			return;
		}
		String[] fields = text.split("-");
		updating = true;
		int year = Integer.parseInt(fields[0]);
		int month = Integer.parseInt(fields[1]);
		int day = Integer.parseInt(fields[2]);
		
		DateInfo date = new DateInfo();
		date.setYear(year);
		date.setMonth(month);
		date.setDay(day);
		setDate(date);
		updating = false;
	}
	
	/**
	 * Replaces the default OkClickListener. After this, targetView is written only if the new
	 * listener writes it.
	 */
	public void setOkClickListener(View.OnClickListener listener) {
		okView.setOnClickListener(listener);
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		Boolean modified = false;
		int id = v.getId();
		if (id == R.id.etYear) {
			if (hasFocus) {
				if(monthEdit.length() == 0){
					monthEdit.setText("1");
					modified = true;
				}
				
				if(dayEdit.length() == 0){
					dayEdit.setText("1");
					modified = true;
				}
			}
		} else if (id == R.id.etMonth) {
			if (hasFocus) {
				if(monthEdit.length() == 0){
					monthEdit.setText("1");
					modified = true;
				}
				
				if(yearEdit.length() == 0){
					yearEdit.setText("1800");
					modified = true;
				}
			}
		} else if (id == R.id.etDay) {
			if (hasFocus) {
				if(monthEdit.length() == 0){
					monthEdit.setText("1");
					modified = true;
				}
				
				if(yearEdit.length() == 0){
					yearEdit.setText("1800");
					modified = true;
				}
			}
		} else {
			if(yearEdit.length() == 0){
				yearEdit.setText("1800");
				modified = true;
			}
			
			if(monthEdit.length() == 0){
				monthEdit.setText("1");
				modified = true;
			}
			
			if(dayEdit.length() == 0){
				dayEdit.setText("1");
				modified = true;
			}
		}
		
		// The detail line is rebuilt from the raw field texts only when a default was actually
		// written.
		if(modified){
			String year = yearEdit.getText().toString().trim();
			String month = monthEdit.getText().toString().trim();
			String day = dayEdit.getText().toString().trim();
			updateDetail(year, month, day);
		}
	}
	
}
