/*
 * Home screen activity: it shows the account name, builds a grid of function tiles whose taps go
 * to FunctionItemClickListener, and loads a concept image from a fixed URL through the shared
 * ImageLoader. The first time the window gains focus it does one of three things: fetches a shop
 * message in the background for logged-in users, shows a wait-for-authorisation note for suspended
 * sessions, or offers guests a register prompt. onResume clears the exiting flag and opens any
 * pending order held in AppInfo, consuming it once. Tapping the thumbnail opens a fullscreen copy
 * that closes on tap.
 */
package dino.ShiFuTong;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import dino.EasyPay.AppInfo;
import dino.EasyPay.Common.AppUtil;
import dino.EasyPay.Common.CommonFun;
import dino.EasyPay.Common.LoadingTask;
import dino.EasyPay.UI.Activity.Order_detail;
import dino.EasyPay.UI.Base.BaseActivity;
import dino.EasyPay.UI.CustomWidget.LoadingDialog;
import dino.EasyPay.UI.CustomWidget.MessageDialog;
import dino.EasyPay.UI.adapter.FunctionAdapter;
import dino.EasyPay.api.PaymentApi;

import org.json.JSONObject;

public class Home extends BaseActivity {
	private TextView accountView;

	private GridView functionGrid;

	/** 功能名称 */
	String[] functionNames;

	/** 是否已经提示 */
	private boolean promptShown = false;

	/**
	 * There are six icons, passed with functionNames to the adapter, so tile order must match the
	 * positions FunctionItemClickListener switches on.
	 */
	private int[] functionIcons = { R.drawable.selector_icon1,
			R.drawable.selector_icon2, R.drawable.selector_icon3,
			R.drawable.selector_icon4, R.drawable.selector_icon5,
			R.drawable.selector_icon6 };

	private String thumbnailUrl;
	private ImageView conceptImage;
	/**
	 * This is the process-wide ImageLoader singleton, which Main also uses; initView initialises
	 * it before the first displayImage call.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();

	// ===================================== 事件处理
	/** 点击账号：系统消息 */
	private View.OnClickListener accountClickListener = new SystemMessageListener(
			this);

	/** 主页功能点击 */
	private AdapterView.OnItemClickListener functionClickListener = new FunctionItemClickListener(
			this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_home);
		quitOnBack = true;
		initView();
	}

	@Override
	protected void onResume() {
		// Home页面清空支付状态
		AppInfo.getInstance().setExiting(false);
		super.onResume();
		// A pending order left in AppInfo opens once in Order_detail and is then cleared, so a
		// later return to Home does not open it again.
		if (AppInfo.getInstance().pendingOrder != null) {
			AppUtil.startActivityWithText(this, Order_detail.class, AppInfo.getInstance().pendingOrder);
			// 取完后 释放掉
			AppInfo.getInstance().pendingOrder = null;
		}
	}

	/** 初始化主页控件 */
	private void initView() {
		// The name shows only when AppInfo has a cache. Guests see it through the guest format
		// string, logged-in users see it bare, and with no cache the label is empty.
		accountView = findTextView(R.id.tvAccount);
		// 有缓存用缓存
		if (AppInfo.getInstance().hasCache()) {
			// 访客
			if (!session.isLoggedIn())
				accountView.setText(getString(R.string.guest, session.getUsername()));
			// 正常
			else
				accountView.setText(session.getUsername());
		} else
			accountView.setText("");

		accountView.setOnClickListener(accountClickListener);

		// 获取主页上所有子功能的名称
		functionNames = getResources().getStringArray(R.array.functions);
		// 为gridview准备加载adapter
		functionGrid = (GridView) findViewById(R.id.gvFunction);
		// The adapter gets labels and icons as parallel arrays, so both must keep the same length
		// and order.
		FunctionAdapter adapter = new FunctionAdapter(appContext);
		adapter.setItems(functionNames, functionIcons);
		// 设置GridView的相关属性
		functionGrid.setNumColumns(GridView.AUTO_FIT);
		// 分栏缩放
		functionGrid.setColumnWidth(CommonFun.getScreenWidth(this) / 4);
		functionGrid.setGravity(Gravity.CENTER);// 位置居中
		functionGrid.setHorizontalSpacing(1);// 水平间隔
		functionGrid.setVerticalSpacing(35);// 垂直间隔
		functionGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH); // 设置拉伸模式

		functionGrid.setAdapter(adapter);
		functionGrid.setOnItemClickListener(functionClickListener);
		functionGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));// 设置选择器为透明的
		// This is the same fixed image URL that Main uses; it feeds both the inline image and the
		// fullscreen view from createThumbnailView.
		thumbnailUrl = "http://www.app-host.example/update/andriod/7/shifutong.png";
		conceptImage = (ImageView) findViewById(R.id.imageThreadConcept);
		imageLoader.init(ImageLoaderConfiguration
				.createDefault(appContext));
		imageLoader.displayImage(thumbnailUrl, conceptImage,
				AppInfo.getInstance().imageOptions);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Focus changes fire many times, and promptShown limits this block to the first focus gain
		// of this activity instance.
		if (!promptShown) {
			promptShown = true;
			// Logged-in users get the shop message, suspended sessions get an authorisation
			// notice, and everyone else gets the guest dialog.
			if (session.isLoggedIn()) {
				new MessageTask(appContext, R.string.account_getting, loadingDialog).execute();
			}
			else if (session.isSuspended()) {
				showMessageRes(R.string.wait_for_auth);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
				builder.setTitle(R.string.home_guest_title);
				builder.setMessage(getString(R.string.home_guest_message));
				// 取消按钮
				builder.setNeutralButton(R.string.home_guest_no, new DismissListener(this));
				// 确认按钮
				builder.setPositiveButton(R.string.home_guest_ok, new RegistListener(this));
				builder.show();
			}
		}
	}

	/**
	 * Shows the thumbnail in a fullscreen dialog with no title bar. The tap listener is attached
	 * to the image, so tapping the picture dismisses that dialog.
	 */
	public void onThumbnailClick(View v) {
		final Dialog dialog = new Dialog(this,
				android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		ImageView image = createThumbnailView();
		dialog.setContentView(image);
		dialog.show();
		image.setOnClickListener(new HomeThumbnailDismissListener(this, dialog));
	}

	/**
	 * Builds a view that fills its parent and starts an asynchronous load of thumbnailUrl into it
	 * with AppInfo's shared display options.
	 */
	private ImageView createThumbnailView() {
		ImageView v = new ImageView(this);
		int w = ViewGroup.LayoutParams.FILL_PARENT;
		int h = ViewGroup.LayoutParams.FILL_PARENT;
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(w, h);
		v.setLayoutParams(params);
		imageLoader.displayImage(thumbnailUrl, v,
				AppInfo.getInstance().imageOptions);
		return v;
	}

	// -------------------------------- 查询网点留言
	/** 查询网点留言 */
	private class MessageTask extends LoadingTask {
		public MessageTask(Context context, int textid, LoadingDialog d) {
			super(context, textid, d);
		}

		@Override
		protected Integer doInBackground() {
			// Runs on the background side of LoadingTask and queries system info for Home's
			// shopId, passing in the task's response holder.
			return new PaymentApi().querySystemInfo(Home.this.shopId, response);
		}

		@Override
		protected void onJsonResult(JSONObject json) throws Exception {
			final String body = json.getString("msgContent");
			if (!TextUtils.isEmpty(body)) {
				MessageDialog dlg = new MessageDialog(Home.this.appContext);
				dlg.setMessage(body);
				dlg.show();
			}
		}
	}
}
