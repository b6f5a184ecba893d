/*
 * Runs merchant sign-up in two steps on one screen. Step 1 checks phone, password and ID card in
 * validateRegister and sends them with SubmitInfoTask, whose reply supplies registShopId. Once
 * that id exists, step1Layout is hidden and step2Layout shown; this also happens at launch when
 * the id arrives as the DEFAULT extra, and after state restore. Step 2 has two tabs. Photos for
 * four slots are uploaded with PhotoUploadTask, then the shop and bank data checked by
 * validateShop go out with ShopSubmitTask, which opens Pay_Result after a delay. Every step 2
 * request depends on registShopId.
 */
package dino.EasyPay.UI.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import dino.EasyPay.AppInfo;
import dino.EasyPay.Common.FileUtil;
import dino.EasyPay.Common.LoadingTask;
import dino.EasyPay.Common.TextUtil;
import dino.EasyPay.R;
import dino.EasyPay.UI.Base.BaseActivity;
import dino.EasyPay.UI.CustomWidget.Item_input;
import dino.EasyPay.UI.CustomWidget.ListPopup;
import dino.EasyPay.UI.CustomWidget.LoadingDialog;
import dino.EasyPay.image.BitmapUtil;
import dino.EasyPay.model.SessionInfo;
import dino.EasyPay.model.ShopInfo;
import dino.EasyPay.api.PaymentApi;
import dino.EasyPay.support.BankCatalog;
import dino.EasyPay.support.PhotoHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 商户注册页面<br/>
 * 按顺序填写图片和商户信息<br/>
 */
public class Regist extends BaseActivity {

	/**
	 * One PaymentApi shared by all three tasks, each of which calls it from doInBackground.
	 */
	private PaymentApi api;

	/**
	 * Used by onActivityResult to turn a content URI into a path and to decode a sampled bitmap;
	 * the camera branch builds its own PhotoHelper.
	 */
	PhotoHelper photoPicker;

	/**
	 * The four photo slots; the slot number stored as each view's tag indexes photoPaths and
	 * photoNames.
	 */
	private View idFaceView, idBackView, cardFaceView, cardBackView;
	private TextView photoTab, shopInfoTab, remainView, infoView;
	TextView typeView, currentPhotoView;
	private LinearLayout tabLayout, photoLayout, shopLayout;
	LinearLayout rootLayout;

	/**
	 * readAgreed starts true and acceptListener flips it; validateRegister refuses while it is
	 * false. submitEnabled becomes true only when keyWatcher sees a key of exactly 10 characters;
	 * while it is false, submitListener stops after validation without showing the confirm dialog.
	 */
	boolean readAgreed = true, submitEnabled = true;

	private Handler handler;
	AlertDialog.Builder dialogBuilder;

	private LinearLayout step1Layout, step2Layout;

	ListPopup bankPopup, sourcePopup;

	// 所需数据
	private Item_input nameInput, phoneInput, passwordInput, repeatInput,
			idInput, shopNameInput, accountInput, accountNameInput, keyInput;
	Item_input bankInput;

	// 图片
	private static final String idFaceFileName = "id_face.jpg";
	/**
	 * Each slot writes its compressed copy under a fixed internal file name, mapped by slot number
	 * in photoNames.
	 */
	private static final String idBackFileName = "id_back.jpg";
	private static final String bankFaceFileName = "bank_face.jpg";
	private static final String bankBackFileName = "bank_back.jpg";
	/**
	 * Chosen image path per slot, null until onActivityResult fills it; PhotoUploadTask sends the
	 * whole array.
	 */
	private String[] photoPaths = new String[4];

	/**
	 * Slot of the most recently handled picture result, taken from currentPhotoView's tag.
	 */
	private int photoIndex = 0;
	/**
	 * Zero means the photo views have not been sized yet; onWindowFocusChanged sizes them once and
	 * then stores a nonzero width.
	 */
	private int squareWidth = 0;

	/**
	 * registRequest is written only when validateRegister passes, and shopRequest only when
	 * validateShop passes; the tasks send whatever they hold.
	 */
	private SessionInfo registRequest = new SessionInfo();
	private ShopInfo shopRequest = new ShopInfo();
	private HashMap<Integer, String> photoNames = new HashMap<Integer, String>();

	String[] bankNames;
	private String keyHintText;
	/**
	 * Index 0 (camera) is the default source; photoClickListener picks the gallery only when the
	 * text equals index 1.
	 */
	String[] photoSourceOptions = { "拍照", "从相册中选择" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist);

		api = new PaymentApi();
		photoPicker = new PhotoHelper(appContext);

		initView();

	}

	private void initView() {
		initTitle(R.string.regist);

		tabLayout = findLinearLayout(R.id.llTab);

		findTextViewWithClick(R.id.tvAccept, acceptListener);
		findTextViewWithClick(R.id.tvRead, readListener);
		findTextViewWithClick(R.id.tvSubmit, submitListener);
		findTextViewWithClick(R.id.tvNext2, nextStep2Listener);
		findTextViewWithClick(R.id.tvNext1, nextStep1Listener);
		findTextViewWithClick(R.id.tvRegistBack, backListener);

		infoView = (TextView) findViewById(R.id.tvRegistInfo);
		infoView.setText(AppInfo.getInstance().registInfo);

		// TAB page
		photoTab = findTextViewWithClick(R.id.tvPhoto, tabClickListener);
		shopInfoTab = findTextViewWithClick(R.id.tvShopInfo, tabClickListener);

		// Photos
		idFaceView = findTaggedView(R.id.tvIDFace, photoClickListener, 0);
		idBackView = findTaggedView(R.id.tvIDBack, photoClickListener, 1);
		cardFaceView = findTaggedView(R.id.tvCardFace, photoClickListener, 2);
		cardBackView = findTaggedView(R.id.tvCardBack, photoClickListener, 3);

		// input
		nameInput = (Item_input) findViewById(R.id.iiName);
		nameInput.setNameAndHint(R.string.regist_name, R.string.hint_regist_name);
		// The name field is hidden, and validateRegister never reads it.
		hideView(nameInput); // 隐藏姓名输入框

		phoneInput = (Item_input) findViewById(R.id.iiPhone);
		phoneInput.setNameAndHint(R.string.regist_number,R.string.hint_regist_phone);
		
		passwordInput = (Item_input) findViewById(R.id.iiPassword);
		passwordInput.setNameAndHint(R.string.regist_password,R.string.hint_regist_psw);
		
		repeatInput = (Item_input) findViewById(R.id.iiRepeat);
		repeatInput.setNameAndHint(R.string.regist_repeat,R.string.hint_regist_confirm);

		idInput = (Item_input) findViewById(R.id.iiID);
		idInput.setNameAndHint(R.string.regist_id, R.string.hint_regist_id);


		shopNameInput = (Item_input) findViewById(R.id.iiShopName);
		shopNameInput.setNameAndHint(R.string.regist_shop_name, R.string.hint_regist_shop_name);

		bankInput = (Item_input) findViewById(R.id.iiBank);
		bankInput.setNameAndHint(R.string.regist_shop_bank, R.string.hint_regist_bank);
		
		// The value itself is not editable, so after the preset default the bank can only be
		// changed through the drop-down list from bankNames.
		bankInput.setFunctionIcon(R.drawable.icon_drop_down, bankDropListener);
		bankInput.setValue("工商银行");
		bankInput.setValueEnabled(false);

		accountInput = (Item_input) findViewById(R.id.iiAccount);
		accountInput.setNameAndHint(R.string.regist_shop_account, R.string.hint_regist_account);
		// Sets the account field to phone input mode.
		accountInput.setInputMode(Item_input.MODE_PHONE);

		accountNameInput = (Item_input) findViewById(R.id.iiAccountName);
		accountNameInput.setNameAndHint(R.string.regist_shop_accountname, R.string.hint_regist_account_name);

		keyInput = (Item_input) findViewById(R.id.iiKey);
		keyInput.setNameAndHint(R.string.regist_shop_key, R.string.hint_regist_key);


		step1Layout = findLinearLayout(R.id.step1);
		step2Layout = findLinearLayout(R.id.step2);
		rootLayout = findLinearLayout(R.id.llRoot);
		photoLayout = findLinearLayout(R.id.llPhoto);
		shopLayout = findLinearLayout(R.id.llShop);

		// keyWatcher updates the hint and submitEnabled on every edit of the key.
		keyInput.getValueEdit().addTextChangedListener(keyWatcher);

		remainView = findTextView(R.id.tvRemain);

		// Step 1 is shown by default; it is switched to step 2 below if a shop id is already
		// known.
		showView(step1Layout);
		hideView(step2Layout);

		bankNames = BankCatalog.getPriorityBanks();

		// photos
		photoNames.put(0, idFaceFileName);
		photoNames.put(1, idBackFileName);
		photoNames.put(2, bankFaceFileName);
		photoNames.put(3, bankBackFileName);

		// 图片来源
		findTextViewWithClick(R.id.tvSelect, photoSourceListener);

		// 默认来源选项
		typeView = findTextView(R.id.tvType);
		typeView.setText(photoSourceOptions[0]);

		// 获取注册进度
		Intent intent = getIntent();
		if (intent != null) {
			Bundle b = intent.getExtras();
			if (b != null) {
				registShopId = b.getString("DEFAULT");
			}
		}
		if (!TextUtils.isEmpty(registShopId)) {
			// 商家信息已完成，跳到第二步
			hideView(step1Layout);
			showView(step2Layout);
		}
		// 密匙输入提示
		String agentName = AppInfo.getInstance().agentName;
		// keyWatcher restores this hint whenever the key reaches the valid length.
		keyHintText = agentName + "代理商提供的商户密钥";
		remainView.setText(keyHintText);

		updateTabColors(0, tabLayout);
		// The notice dialog appears only for a fresh registration, and only when registNotice is
		// non-null and non-empty.
		if (TextUtils.isEmpty(registShopId)) {
			String msg = AppInfo.getInstance().registNotice;
			if (!"".equals(msg) && msg != null) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(appContext);
				dialog.setTitle(R.string.info);
				dialog.setMessage(msg);
				dialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();

					}
				});
				dialog.show();
			}
		}
	}

	/**
	 * Tab切换
	 * 
	 * @param id
	 */
	final void selectTab(int id) {
		// Any id other than tvPhoto selects the shop tab, which shows shopLayout and hides
		// photoLayout.
		if (id == R.id.tvPhoto) {
			photoTab.setTextColor(getResources().getColor(R.color.blue));
			shopInfoTab.setTextColor(Color.BLACK);

			photoTab.setBackgroundResource(R.drawable.btn_press);
			shopInfoTab.setBackgroundResource(R.drawable.btn_normal);

			showView(photoLayout);
			hideView(shopLayout);
		} else {
			shopInfoTab.setTextColor(getResources().getColor(R.color.blue));
			photoTab.setTextColor(Color.BLACK);

			shopInfoTab.setBackgroundResource(R.drawable.btn_press);
			photoTab.setBackgroundResource(R.drawable.btn_normal);

			hideView(photoLayout);
			showView(shopLayout);
		}
	}

	/**
	 * 
	 * 注册基本信息验证
	 * 
	 * @return
	 */
	final int validateRegister() {

		// Returns 0 on success or the string resource of the first failed check, so the order of
		// the checks decides which error the user sees.
		if (!readAgreed) {

			return R.string.err_regist_read;
		}

		// 账户名
		String loginName = phoneInput.getValue().trim();
		// The pattern asks for a 1 followed by ten digits; the same value is later used as both
		// username and phone.
		if (!TextUtil.matchesRegex(loginName, "[1]{1}[0-9]{10}")) {
			return R.string.err_regist_phone;
		}

		// 密码
		String password = passwordInput.getValue().trim();
		String repeat = repeatInput.getValue().trim();

		// Both entries must be 6 to 12 letters or digits before they are compared; a mismatch of
		// two valid values gives err_regist_repeat.
		if (!TextUtil.matchesRegex(password, "[A-Za-z0-9]{6,12}")) {
			return R.string.err_regist_password;
		}

		if (!TextUtil.matchesRegex(repeat, "[A-Za-z0-9]{6,12}")) {
			return R.string.err_regist_password;
		}

		if (!repeat.equals(password)) {
			return R.string.err_regist_repeat;
		}

		// ID
		String ID = idInput.getValue().toLowerCase().trim();
		if (ID.length() == 15) {
			if (!TextUtil.matchesRegex(ID, "[0-9]{15}")) {
				return R.string.err_regist_id;
			}
		} else if (ID.length() == 18) {
			if (!TextUtil.matchesRegex(ID, "[0-9]{17}[0-9x]{1}")) {
				return R.string.err_regist_id;
			}
		} else {
			return R.string.err_regist_id;
		}

		// all set.
		registRequest.username = loginName;
		registRequest.idCard = ID;
		registRequest.phone = loginName;
		registRequest.password = password;
		return 0;
	}

	// 用于存放商户ID

	private String registShopId;

	/**
	 * 验证是否已选择图片
	 * 
	 * @return
	 */
	final int validatePhotos() {
		// Passes as soon as any one of the four slots has a path; a single chosen photo is enough.
		for (int i = 0; i < 4; i++) {
			if (!TextUtils.isEmpty(photoPaths[i])) {
				return 0;
			}
		}
		return R.string.err_regist_photo;
	}

	/**
	 * 验证商户基本信息
	 * 
	 * @return
	 */
	final int validateShop() {

		// 商户名
		String shopName = shopNameInput.getValue().trim();
		if (TextUtils.isEmpty(shopName)) {
			return R.string.err_regist_shopname;
		}

		// 商户名校验，只能为汉字
		int len = shopName.length();
		// The name must be at least 4 characters and every character must pass
		// TextUtil.isChineseChar; for example, a 3-character name fails before the loop runs.
		if (len < 4) {
			return R.string.err_regist_shopname;
		}
		for (int i = 0; i < len; i++) {
			char name = shopName.charAt(i);
			if (!TextUtil.isChineseChar(name)) {
				return R.string.err_regist_shopname;
			}
		}

		// 结算银行
		String bankName = bankInput.getValue();
		if (TextUtils.isEmpty(bankName)) {
			return R.string.err_regist_bank;
		}

		// 结算账号
		String account = accountInput.getValue().trim();
		// The account must be 1 to 19 digits.
		if (!TextUtil.matchesRegex(account, "[0-9]{1,19}")) {
			return R.string.err_regist_account;
		}

		// 账号姓名
		String accountName = accountNameInput.getValue().trim();
		if (!TextUtil.isChineseName(accountName)) {
			return R.string.err_regist_accountame;
		}

		// 商户密钥
		String key = keyInput.getValue().trim();
		if (TextUtils.isEmpty(key)) {
			return R.string.err_regist_key;
		}

		// Without an id from step 1 or the DEFAULT extra, the shop form fails here even when every
		// field is valid.
		if (TextUtils.isEmpty(registShopId)) {
			return R.string.err_regist_shopid;
		}

		// all right
		shopRequest.shopId = registShopId;
		shopRequest.accountNumber = account;
		shopRequest.accountName = accountName;
		shopRequest.bankName = bankName;
		shopRequest.merchantKey = key;
		shopRequest.shopName = shopName;
		return 0;
	}

	/**
	 * 注册商户账户
	 * 
	 */
	class SubmitInfoTask extends LoadingTask {
		public SubmitInfoTask(Context context, int titleId, LoadingDialog dialog) {
			super(context, titleId, dialog);
		}

		@Override
		protected Integer doInBackground() {
			// 注册商户登录信息
			return api.registAccount(registRequest, this.response);
		}

		@Override
		protected void onJsonResult(JSONObject item) throws Exception {
			// The server's shopid is stored here, and validateShop and PhotoUploadTask both depend
			// on it.
			registShopId = item.getString("shopid");
		}

		@Override
		protected void onSuccess() {
			// Moves the page to step 2 once the account is created.
			hideView(step1Layout);
			showView(step2Layout);

			updateTabColors(0, tabLayout);
		}
	}

	/**
	 * 上传商户照片
	 * 
	 */
	class PhotoUploadTask extends LoadingTask {
		public PhotoUploadTask(Context context, int titleId, LoadingDialog dialog) {
			super(context, titleId, dialog);
		}

		@Override
		protected Integer doInBackground() {
			// Sends all four slots in order, including those still null.
			return api.uploadPhotos(registShopId, photoPaths, this.response);
		}

		@Override
		protected void onSuccess() {
			showMessageRes(R.string.regist_step2_photo_finish);
			// After the upload, the page switches to the shop tab so the user can go on to the
			// shop form.
			selectTab(R.id.tvShopInfo);
		}
	}

	class ShopSubmitTask extends LoadingTask {
		final Regist outer = Regist.this;

		public ShopSubmitTask(Context context, int resId, LoadingDialog dialog) {
			super(context, resId, dialog);
		}

		@Override
		protected Integer doInBackground() {
			return api.submitShopInfo(shopRequest, this.response);
		}


		@Override
		protected void onJsonResult(JSONObject item) throws Exception {
			// The flag sent to Pay_Result records the reply shape: 1 when resultmsg is present and
			// empty, 2 when it is present and non-empty, 3 when it is absent. The same message is
			// shown in every case.
			if (item.has("resultmsg")) {
				if (TextUtils.isEmpty(item.getString("resultmsg"))) {
					showMessageRes(R.string.regist_step2_shop_finish);
					TimerTask timerTask = new TimerTask(){
						public void run() {
							Intent intent = new Intent();
							intent.setClass(Regist.this, Pay_Result.class);
							intent.putExtra("flag", "1");
							startActivity(intent);
							finish();
						}
					};
					Timer timer = new Timer();
					// 8000 ms gives an 8-second pause before Pay_Result opens and this page
					// finishes.
					timer.schedule(timerTask, 8000);
				} 
				else {
					showMessageRes(R.string.regist_step2_shop_finish);
					TimerTask timerTask = new TimerTask(){
						public void run() {
							Intent intent = new Intent();
							intent.setClass(Regist.this, Pay_Result.class);
							intent.putExtra("flag", "2");
							startActivity(intent);
							finish();
						}
					};
					Timer timer = new Timer();
					timer.schedule(timerTask, 8000);
				}
			} 
			else {
				showMessageRes(R.string.regist_step2_shop_finish);
				TimerTask timerTask = new TimerTask(){
					public void run() {
						Intent intent = new Intent();
						intent.setClass(Regist.this, Pay_Result.class);
						intent.putExtra("flag", "3");
						startActivity(intent);
						finish();
					}
				};
				Timer timer = new Timer();
				timer.schedule(timerTask, 8000);
			}
		}

	}

	// ============================================//
	// 以下Listener
	// ============================================//

	/**
	 * 来源点击，从相册还是照相
	 */
	private OnClickListener photoSourceListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// The chosen option's text is written into typeView, and photoClickListener reads that
			// text later.
			AlertDialog.Builder dialog = new AlertDialog.Builder(appContext);
			dialog.setTitle(R.string.regist_photo);
			dialog.setItems(photoSourceOptions, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					typeView.setText(photoSourceOptions[which]);
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	};

	/**
	 * 图片点击--选择或拍摄图片
	 */
	private OnClickListener photoClickListener = new OnClickListener() {

		public void onClick(View v) {

			// The tag set in initView gives the slot (0 to 3) that the switch uses to pick the
			// target view.
			int slot = (Integer) v.getTag();
			TextView tvType = findTextView(R.id.tvType);
			String str = tvType.getText().toString();

			// 从相册中选择
			if ("从相册中选择".equals(str)) {
				Intent i = new Intent(Intent.ACTION_PICK);
				i.setType("image/*");

				switch (slot) {
				case 0: {
					currentPhotoView = (TextView) idFaceView;
					break;
				}

				case 1: {
					currentPhotoView = (TextView) idBackView;
					break;
				}

				case 2: {
					currentPhotoView = (TextView) cardFaceView;
					break;
				}

				case 3: {
					currentPhotoView = (TextView) cardBackView;
					break;
				}
				}

				// The gallery result comes back to onActivityResult under request code 101, which
				// then uses currentPhotoView to find the slot.
				startActivityForResult(i, 101);
			} else {
				// 照相
				PhotoHelper photo = new PhotoHelper(appContext);

				switch (slot) {
				case 0: {
					photo.takePhoto();
					currentPhotoView = (TextView) idFaceView;
					break;
				}

				case 1: {
					photo.takePhoto();
					currentPhotoView = (TextView) idBackView;
					break;
				}

				case 2: {
					photo.takePhoto();
					currentPhotoView = (TextView) cardFaceView;
					break;
				}

				case 3: {
					photo.takePhoto();
					currentPhotoView = (TextView) cardBackView;
					break;
				}
				}
			}

		}
	};

	/**
	 * 获取拍照或相册图片后回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed picks are ignored and leave the slot unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
		// Request codes 100 and 101 are handled the same way.
		case 100:
		case 101: {
			// 获取path以及Bitmap
			String path = null;
			try {
				// With no intent data, or data without a URI, the path falls back to
				// PhotoHelper.getPhotoFile; otherwise it is resolved from the URI.
				if (data == null) {
					File file = PhotoHelper.getPhotoFile();
					if (file == null) {
						showMessageRes(R.string.err_photo_not_found);
						return;
					}
					path = file.getAbsolutePath();
				} else {
					Uri uri = data.getData();
					if (uri == null) {
						File file = PhotoHelper.getPhotoFile();
						if (file == null) {
							showMessageRes(R.string.err_photo_not_found);
							return;
						}
						path = file.getAbsolutePath();
					} else {
						path = photoPicker.getPathFromUri(uri);
					}
				}
			} catch (Exception e) {
				showMessageRes(R.string.err_photo_not_found);
				return;
			}
			// 读取BitMap, 存到internal

			photoIndex = (Integer) currentPhotoView.getTag();
			// If decoding or saving fails, path keeps the original location; if both succeed, the
			// slot's internal copy is used instead.
			Bitmap bitmap = photoPicker.decodeSampledBitmap(path);
			if (bitmap != null) {
				String fileName = photoNames.get(photoIndex);
				String tempFile = FileUtil.getFileStreamFilePath(appContext, fileName);
				if (BitmapUtil.saveBitmap(tempFile, bitmap)) {
					path = tempFile;
				}
			}

			// 设置到界面上
			Drawable drawable = BitmapDrawable.createFromPath(path);
			currentPhotoView.setBackgroundDrawable(drawable);
			photoPaths[photoIndex] = path;

			break;
		}
		}

	}

	/**
	 * 拍照或选图时本页可能被回收重建：保存商户ID和正在选图的位置
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The shop id and the pending slot survive recreation during picking; the slot is saved
		// only if a photo view has been chosen.
		outState.putString("SHOP_ID", registShopId);
		if (currentPhotoView != null)
			outState.putInt("PHOTO_INDEX", (Integer) currentPhotoView.getTag());
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// A restored shop id brings back step 2 just as a DEFAULT extra does in initView.
		registShopId = savedInstanceState.getString("SHOP_ID");
		if (!TextUtils.isEmpty(registShopId)) {
			hideView(step1Layout);
			showView(step2Layout);
		}
		// The saved slot indexes this array in tag order, so for example 2 restores cardFaceView
		// as the target for onActivityResult.
		if (savedInstanceState.containsKey("PHOTO_INDEX"))
			currentPhotoView = (TextView) new View[] { idFaceView, idBackView, cardFaceView,
					cardBackView }[savedInstanceState.getInt("PHOTO_INDEX")];
	}

	/**
	 * 重新调整图片大小
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Runs only while squareWidth is 0, so views are sized once after the first layout. For
		// example, a width of 500 gives a height of (int)(500 × 0.618) = 309. The face views share
		// one LayoutParams object.
		if (squareWidth == 0) {
			squareWidth = idFaceView.getWidth();

			LayoutParams params = (LayoutParams) idFaceView.getLayoutParams();
			params.height = (int) (squareWidth * 0.618);
			idFaceView.setLayoutParams(params);
			cardFaceView.setLayoutParams(params);

			// The back views are set to the same 0.618 ratio through their own params object.
			params = (LayoutParams) idBackView.getLayoutParams();
			params.height = squareWidth;
			params.height = (int) (squareWidth * 0.618);
			idBackView.setLayoutParams(params);
			cardBackView.setLayoutParams(params);
		}

	}

	@Override
	protected void saveState() {
		super.saveState();
	}

	@Override
	protected void restoreState() {
		super.restoreState();
	}

	// 密匙输入监听
	private TextWatcher keyWatcher = new TextWatcher() {
		public void afterTextChanged(Editable arg0) {
			String key = keyInput.getValue();
			// Only a key of exactly 10 characters enables submission; any other length shows
			// err_regist_key as the hint.
			if (key != null && key.length() == 10) {
				remainView.setText(keyHintText);
				submitEnabled = true;
			} else {
				remainView.setText(R.string.err_regist_key);
				submitEnabled = false;
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	};

	private OnClickListener bankDropListener = new OnClickListener() {
		public void onClick(View v) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(appContext);
			dialog.setTitle(R.string.regist_shop_bank);
			dialog.setItems(bankNames, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					bankInput.setValue(bankNames[which]);
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	};
	
	private OnClickListener tabClickListener = new OnClickListener() {
		public void onClick(View v) {
			selectTab(v.getId());
		}
	};
	final private OnClickListener acceptListener = new OnClickListener() {
		public void onClick(View arg0) {
			// Flips the agreement flag and updates the check icon and text colour to match.
			readAgreed = !readAgreed;

			final int resId = readAgreed ? R.drawable.checked : R.drawable.check;
			final int color = readAgreed ? R.color.black : R.color.grey;
			findTextView(R.id.tvAccept).setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
			findTextView(R.id.tvAccept).setTextColor(getResources().getColor(color));
		}
	};

	final private OnClickListener readListener = new OnClickListener() {
		public void onClick(View arg0) {

		}
	};

	/**
	 * 提交商户信息
	 */
	final private OnClickListener submitListener = new OnClickListener() {
		public void onClick(View arg0) {
			hideKeyboard();

			// 验证商户信息
			int msg = validateShop();
			if (msg != 0) {
				showMessageRes(msg);
				return;
			}

			// 启动线程，与后台通讯
			if (submitEnabled) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(appContext);
				dialog.setTitle(R.string.info);
				dialog.setMessage(R.string.regist_submit_message);
				dialog.setPositiveButton(R.string.confirm,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							ShopSubmitTask shopTask = new ShopSubmitTask(
								Regist.this, R.string.proc_shop,
								loadingDialog);
							shopTask.execute();
						}
					});
				dialog.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
				dialog.show();
			}
		}
	};

	
	OnItemClickListener bankItemListener = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			bankInput.setValue(bankNames[position]);
		}
	};

	OnItemClickListener sourceItemListener = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			typeView.setText(photoSourceOptions[position]);
		}
	};

	/**
	 * 下一步--提交注册信息
	 */
	final private OnClickListener nextStep1Listener = new OnClickListener() {
		public void onClick(View arg0) {
			hideKeyboard();
			// A zero from validateRegister starts SubmitInfoTask; any other value is shown as a
			// message.
			int message = validateRegister();
			if (message != 0) {
				showMessageRes(message);
			} else {
				new SubmitInfoTask(Regist.this, R.string.regist_setp1, loadingDialog).execute();
			}
		}
	};



	final private OnClickListener nextStep2Listener = new OnClickListener() {
		public void onClick(View arg0) {
			hideKeyboard();
			// 验证图片
			int msg = validatePhotos();
			if (msg != 0) {
				showMessageRes(msg);
				return;
			}
			PhotoUploadTask shopTask = new PhotoUploadTask(Regist.this, R.string.regist_setp2, loadingDialog);
			shopTask.execute();

		}
	};


	final private OnClickListener backListener = new OnClickListener() {
		public void onClick(View arg0) {
			// Leaves the page.
			finish();
		}
	};

}
