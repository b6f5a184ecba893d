/*
 * Shared base for the app's screens. onCreate registers the activity with AppUtil and sets up a
 * loading dialog, a fade-out animation, a DataStore and the AccountManager session. If AppInfo
 * reports channel id 0, onCreate reloads shop, account and order data through restoreState, and
 * exits the process when the id is still 0. onStop writes that same data back through saveState,
 * so the two methods act as a pair across process restarts. The view helpers show an error toast
 * and return a new, unattached view when an id is missing, so callers always get a non-null
 * widget. The class also provides double-press-to-quit back handling, network checks and
 * JSON-based page launching.
 */
package dino.EasyPay.UI.Base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dino.EasyPay.AppInfo;
import dino.EasyPay.Common.AppUtil;
import dino.EasyPay.Common.CommonFun;
import dino.EasyPay.Common.ValueSource;
import dino.EasyPay.R;
import dino.EasyPay.UI.CustomWidget.Item_input;
import dino.EasyPay.UI.CustomWidget.LoadingDialog;
import dino.EasyPay.UI.CustomWidget.ToastPopup;
import dino.EasyPay.config.GlobalState;
import dino.EasyPay.model.LoginInfo;
import dino.EasyPay.model.PaymentOrder;
import dino.EasyPay.support.AccountManager;
import dino.EasyPay.support.DataStore;

import java.util.Timer;

public class BaseActivity extends Activity {

    /**
     * Used only by saveState and restoreState, which persist the shop id, account info and
     * savedState.
     */
    private DataStore storage;
    /**
     * Set to the activity itself in onCreate, so toasts, dialogs and page launches all use an
     * Activity context.
     */
    public Context appContext;// 应用context
    /**
     * Holds the runtime class's toString, so it carries a "class " prefix before the full class
     * name; it is inserted into the err_json_param message.
     */
    public String tag = this.getClass().toString();
    /**
     * Empty until onCreate copies it from the session; saveState skips writing account data while
     * it is empty.
     */
    public String shopId = "";

    public LoadingDialog loadingDialog;// 显示加载界面
    public Animation fadeOutAnim = null;// 淡出动画

    /**
     * Subclasses set this to true to make back presses follow the double-press-to-quit path in
     * onBackPressed.
     */
    public boolean quitOnBack = false;// 模拟退出

    public int requestCode = -1;

    public AccountManager session;
    /**
     * Saved as JSON in the instance-state bundle and in DataStore; restoreState may replace this
     * object with the stored one.
     */
    public PaymentOrder savedState = new PaymentOrder();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, which subclasses call after
        // super.onCreate returns.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Paired with AppUtil.pop in onDestroy.
        AppUtil.push(this);

        appContext = this;
        loadingDialog = new LoadingDialog(this);
        fadeOutAnim = AnimationUtils.loadAnimation(appContext,
                R.anim.fade_out);
        storage = new DataStore(appContext);
        session = AccountManager.getInstance(appContext);

        // A channel id of 0 triggers a reload of persisted state. If the id is still 0 afterwards,
        // all activities are finished and the process exits, and the return skips the rest of
        // onCreate.
        if (AppInfo.getInstance().getChannelId() == 0){
            logDebug("channelId=0,restoreUsingData");
            restoreState();
            int channelId = AppInfo.getInstance().getChannelId();
            if (channelId == 0){
                logDebug("restoreUsingData fail:channelId=0,exit system");
                AppUtil.finishAll();
                System.exit(0);
                return;
            }
            logDebug("restoreUsingData success:channelId=" + channelId);
        }

        // Read after any restore, so it reflects the session that restoreState may have just
        // filled.
        shopId = session.getShopId();
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the key SAVED_DATA, which onRestoreInstanceState reads back.
        outState.putString("SAVED_DATA", savedState.toJson());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String tmp = savedInstanceState.getString("SAVED_DATA");
        // A missing or empty string leaves the current savedState untouched.
        if (!TextUtils.isEmpty(tmp))
            savedState.fromJson(tmp);
    }

    /**
     * Expects the layout to contain tvBack and tvTitle; tapping tvBack finishes the activity.
     */
    protected void initTitle(int res_id) {
        findTextViewWithClick(R.id.tvBack, finishListener);
        setTextRes(R.id.tvTitle, res_id);
    }

    protected void initTitleText(String title) {
        findTextViewWithClick(R.id.tvBack, finishListener);
        setText(R.id.tvTitle, title);
    }

    // 注册点击后结束该Activity
    public View.OnClickListener finishListener = new FinishOnClickListener(this);

    /**
     * Reads the "DEFAULT" string extra. When it is missing or empty, this shows an error and calls
     * finish, but it still returns that null or empty value, so callers must check it before use.
     */
    public String getDefaultExtra() {
        String ret = null;
        Intent intent = this.getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null)
                ret = bundle.getString("DEFAULT");
        }
        if (TextUtils.isEmpty(ret)) {
            showMessageRes(R.string.err_postdata);
            this.finish();
        }
        return ret;
    }

    /**
     * Account, shop and order data are written only when shopId is non-empty, while AppInfo
     * preferences are saved on every call.
     */
    protected void saveState(){
        if (!TextUtils.isEmpty(shopId)){
            logDebug("saveUsingData");
            storage.setShopId(shopId);
            storage.setAccountInfo(session.getAccountInfo());
            storage.setDealInfo(savedState);
        }
        AppInfo.getInstance().saveToPrefs();
    }

    /**
     * Mirrors saveState. A stored shop id marks the session as logged in and replaces savedState
     * with the stored order; the version name and AppInfo preferences are loaded either way.
     */
    protected void restoreState(){
        logDebug("restoreUsingData");
        shopId = storage.getShopId();
        GlobalState.versionName = AppUtil.getVersionName(appContext);
        if (!TextUtils.isEmpty(shopId)){
            LoginInfo info = storage.getAccountInfo();
            session.setAccountInfo(info);
            session.setLoggedIn(true);
            savedState = storage.getDealInfo();
        }
        AppInfo.getInstance().loadFromPrefs(appContext);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Persisting on every stop lets a recreated process restore its data in onCreate.
        saveState();
    }

    @Override
    protected void onPause() {
        // Dismissing here keeps a loading dialog from staying on screen after the activity leaves
        // the foreground.
        if (loadingDialog != null)
            loadingDialog.dismiss();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While AppInfo is flagged as exiting, each activity finishes itself as soon as it
        // resumes.
        if (AppInfo.getInstance().isExiting()) {
            this.finish();
        } else {
            System.gc();
            // Otherwise this activity becomes AppInfo's current context.
            AppInfo.getInstance().setContext(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppUtil.pop(this);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Hook for subclasses: returning true consumes the back press before any other handling.
     */
    protected boolean shouldInterceptBack() {
        return false;
    }

    /**
     * Set by the first back press and cleared two seconds later by ResetBackExitTask on the Timer
     * thread.
     */
    boolean quitPending = false;

    @Override
    public void onBackPressed() {
        if (shouldInterceptBack())
            return;
        // Example: a press at 0 ms shows quit_hint and sets the flag, and a second press before
        // 2000 ms exits the app. A press after the reset starts the cycle again.
        if (quitOnBack) {
            if (quitPending) {
                AppUtil.finishAll();
                System.exit(0);
                return;
            } else {
                quitPending = true;
                showMessageRes(R.string.quit_hint);
                // Each first press starts a new Timer whose task fires after 2 * 1000 = 2000 ms.
                new Timer().schedule(new ResetBackExitTask(this),
                        2 * 1000);
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * A missing id produces a toast and a fresh View that is not in the layout, so
     * setOnClickListener never runs on null.
     */
    public View findClickableView(int layout_id,
                                            View.OnClickListener listener) {
        View tmp = findViewById(layout_id);
        if (tmp == null) {
            showMessageRes(R.string.err_get_widget_fail);
            tmp = new View(this);
        }
        tmp.setOnClickListener(listener);
        return tmp;
    }

    public View findImageView(int view_id, View.OnClickListener listener) {
        ImageView view = (ImageView) findViewById(view_id);
        if (view == null) {
            showMessageRes(R.string.err_get_widget_fail);
            view = new ImageView(this);
        }
        view.setOnClickListener(listener);
        return view;
    }

    public View findTaggedView(int layout_id,
                                         View.OnClickListener listener, Object tag) {
        View tmp = findViewById(layout_id);
        if (tmp == null) {
            showMessageRes(R.string.err_get_widget_fail);
            tmp = new View(this);
        }
        tmp.setOnClickListener(listener);
        tmp.setTag(tag);
        return tmp;
    }

    /**
     * The text helpers below call this method, so each of them gets the same missing-view
     * fallback.
     */
    public TextView findTextView(int textview_id) {
        TextView textview = (TextView) findViewById(textview_id);
        if (textview == null) {
            showMessageRes(R.string.err_get_widget_fail);
            textview = new TextView(this);
        }
        return textview;
    }

    public LinearLayout findLinearLayout(int linearlayout_id) {
        LinearLayout ll = (LinearLayout) findViewById(linearlayout_id);
        if (ll == null) {
            showMessageRes(R.string.err_get_widget_fail);
            ll = new LinearLayout(this);
        }
        return ll;
    }

    public RelativeLayout findRelativeLayout(int linearlayout_id) {
        RelativeLayout ll = (RelativeLayout) findViewById(linearlayout_id);
        if (ll == null) {
            showMessageRes(R.string.err_get_widget_fail);
            ll = new RelativeLayout(this);
        }
        return ll;
    }

    public TextView findTextViewWithClick(int textview_id,
                                                            View.OnClickListener listener) {
        TextView tmp = findTextView(textview_id);
        tmp.setOnClickListener(listener);
        return tmp;
    }

    /**
     * If setting the resource throws, the view shows err_get_text_fail instead.
     */
    public TextView setTextRes(int textview_id, int res) {
        TextView tmp = findTextView(textview_id);
        try {
            tmp.setText(res);
        } catch (Exception e) {
            tmp.setText(R.string.err_get_text_fail);
        }
        return tmp;
    }

    /**
     * Unlike setTextRes, this has no try block.
     */
    public TextView setText(int textview_id, String text) {
        TextView tmp = findTextView(textview_id);
        tmp.setText(text);
        return tmp;
    }

    public TextView setTextResWithClick(int textview_id, int res,
                                                             View.OnClickListener listener) {
        TextView tmp = setTextRes(textview_id, res);
        tmp.setOnClickListener(listener);
        return tmp;
    }

    public TextView setTextWithClick(int textview_id, String text,
                                     View.OnClickListener listener) {
        TextView tmp = setText(textview_id, text);
        tmp.setOnClickListener(listener);
        return tmp;
    }

    /**
     * There is no null fallback here, so input_id must exist in the current layout; the listener
     * is attached only when it is non-null.
     */
    public Item_input setupItemInput(int input_id, int name, int hint,
                                     View.OnClickListener listener) {
        Item_input tmp = (Item_input) findViewById(input_id);
        tmp.setNameText(name);
        tmp.setHintRes(hint);
        if (listener != null)
            tmp.setFunctionClickListener(listener);
        return tmp;
    }

    /**
     * Builds a new Item_input and appends it as the last child of container.
     */
    public Item_input addItemInput(int name, int hint,
                                   View.OnClickListener listener, ViewGroup container) {
        Item_input tmp = new Item_input(this);
        tmp.setNameText(name);
        tmp.setHintRes(hint);
        if (listener != null)
            tmp.setFunctionClickListener(listener);
        container.addView(tmp);
        return tmp;
    }

    public void showView(View child)
    {
        child.setVisibility(View.VISIBLE);
    }

    public void hideView(View child)
    {
        child.setVisibility(View.GONE);
    }

    public void showMessageRes(int res) {
        new ToastPopup(appContext, getString(res)).show();
    }

    public void showMessage(String text)
    {
        new ToastPopup(appContext, text).show();
    }

    public void logDebug(String line)
    {
        CommonFun.logDebug(line);
    }

    public void logDebugCode(int code){CommonFun.logDebugInt(code);}

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * The list must already sit inside a ViewGroup parent, because the label is added to that
     * parent. Each call adds one more label.
     */
    public void setEmptyView(ListView listView) {
        TextView textView = new TextView(this);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        textView.setGravity(Gravity.CENTER);
        textView.setText(R.string.no_content);
        textView.setTextColor(0xFF1DAD2D);
        // The 20 dp size is converted to pixels and passed as COMPLEX_UNIT_PX, so it is not scaled
        // a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonFun.dpToPx(this, 20.0F));
        // Starts hidden; the ListView shows it only while the adapter is empty.
        textView.setVisibility(View.GONE);
        ((ViewGroup) listView.getParent()).addView(textView);
        listView.setEmptyView(textView);
    }

    public boolean checkNetwork(boolean showhint) {
        boolean ret = CommonFun.isNetworkConnected(this);
        if (!ret && showhint) {
            showMessageRes(R.string.err_no_network);
        }
        return ret;
    }

    /**
     * On failure, this shows both the no-network toast and the settings dialog.
     */
    public boolean ensureNetwork() {
        boolean ret = checkNetwork(true);
        if (!ret)
            showNetworkDialog();
        return ret;
    }

    /**
     * A null JSON string shows err_json_param with this class's tag; otherwise the JSON is passed
     * to the new page as text.
     */
    public void startPage(Class<?> cls, ValueSource data) {
        String cData = data.toJson();
        if (cData == null) {
            showMessage(getString(R.string.err_json_param, tag));
        } else {
            AppUtil.startActivityWithText(appContext, cls, cData);
        }
    }

    public void startPageForResult(Class<?> cls, ValueSource data,
                                   int requestCode) {
        String cData = data.toJson();
        if (cData == null) {
            showMessage(getString(R.string.err_json_param, tag));
        } else {
            AppUtil.startActivityWithTextForResult(appContext, cls, cData, requestCode);
        }
    }

    private void showNetworkDialog() {
        // The positive button is handled by NetworkSettingListener and the neutral button by
        // CancelDialogListener, which cancels the dialog.
        new AlertDialog.Builder(appContext)
                .setTitle(R.string.err_no_network)
                .setMessage(getString(R.string.err_no_network_setting))
                .setPositiveButton("是", new NetworkSettingListener(this))
                .setNeutralButton("否", new CancelDialogListener(this))
                .show();
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        View view = getCurrentFocus();
        // The keyboard is hidden only when the focused view is an EditText.
        if (view != null && view instanceof EditText) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Every child of layout must be a TextView. For example, with three tabs and index 1, tab 1
     * gets textColors[0] and backgrounds[0], while tabs 0 and 2 get index 1 of each array; a null
     * background array leaves backgrounds unchanged.
     */
    protected void updateTabColors(int index, LinearLayout layout) {
        int childCount = layout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            TextView tab = (TextView) layout.getChildAt(i);
            int[] textColors = AppInfo.getInstance().getGradientColors();
            int[] backgrounds = AppInfo.getInstance().getTabDrawables();
            if (i == index) {
                tab.setTextColor(textColors[0]);
                if (backgrounds != null)
                    tab.setBackgroundResource(backgrounds[0]);
            } else {
                tab.setTextColor(textColors[1]);
                if (backgrounds != null)
                    tab.setBackgroundResource(backgrounds[1]);
            }
        }
    }
}
