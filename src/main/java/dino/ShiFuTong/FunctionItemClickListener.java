/*
 * Dispatches taps on the home grid by position. Positions 0 to 3 need a logged-in session and
 * otherwise show a login error. Positions 0, 1 and 3 first set a pay type in the AppInfo
 * singleton. Each of the four then reads its notice string: a non-empty notice is shown in a
 * confirm dialog whose button runs the matching listener, and no notice means that listener is
 * invoked at once. Positions 4 and 5 open Account and Setting without a login check, and any other
 * position shows a please-wait hint.
 */
package dino.ShiFuTong;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import dino.EasyPay.AppInfo;
import dino.EasyPay.Common.AppUtil;
import dino.EasyPay.UI.Activity.Account;
import dino.EasyPay.UI.Activity.Setting;

/** 主页功能点击 */
class FunctionItemClickListener implements AdapterView.OnItemClickListener {
	
	final Home home;

	FunctionItemClickListener(Home h) {
		home = h;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		AlertDialog.Builder builder;
		String msg;
		switch (position) {
		// 缴话费
		case 0:
			if (!home.session.isLoggedIn()) {
				home.showMessageRes(R.string.err_login_state);
			} else {
				// The pay type is stored before the dialog appears, so it is in place whether the
				// user confirms or the listener runs directly. Position 1 uses 1 and position 3
				// uses 10.
				AppInfo.getInstance().setPayType(2);
				msg = AppInfo.getInstance().firstPayNotice;
				
				// Null and empty notices both skip the dialog. Calling equals on the literal
				// cannot throw on null, so the order of the two tests does not matter.
				if (!"".equals(msg) && msg != null) {
					builder = new AlertDialog.Builder(home.appContext);
					builder.setTitle(R.string.info);
					builder.setMessage(msg);
					builder.setPositiveButton(R.string.confirm, new FirstPayListener(this, position));
					builder.show();
				} else {
					// The listener ignores its dialog and button arguments, so passing null and 0
					// is enough to run it directly.
					new FirstPayListener(this, position).onClick(null, 0);
				}
			}
			break;
		case 1:
			if (!home.session.isLoggedIn()) {
				home.showMessageRes(R.string.err_login_state);
			} else {
				AppInfo.getInstance().setPayType(1);
				msg = AppInfo.getInstance().secondPayNotice;
				if (!"".equals(msg) && msg != null) {
					builder = new AlertDialog.Builder(home.appContext);
					builder.setTitle(R.string.info);
					builder.setMessage(msg);
					builder.setPositiveButton(R.string.confirm, new SecondPayListener(this, position));
					builder.show();
				} else {
					new SecondPayListener(this, position).onClick(null, 0);
				}
			}
			break;
		case 2:
			if (!home.session.isLoggedIn()) {
				home.showMessageRes(R.string.err_login_state);
			} else {
				// Position 2 sets no pay type; it only gates the Order screen behind the optional
				// order notice.
				msg = AppInfo.getInstance().orderNotice;
				if (!"".equals(msg) && msg != null) {
					builder = new AlertDialog.Builder(home.appContext);
					builder.setTitle(R.string.info);
					builder.setMessage(msg);
					builder.setPositiveButton(R.string.confirm, new OrderListener(this));
					builder.show();
				} else {
					new OrderListener(this).onClick(null, 0);
				}
			}
			break;
		case 3:
			if (!home.session.isLoggedIn()) {
				home.showMessageRes(R.string.err_login_state);
			} else {
				AppInfo.getInstance().setPayType(10);
				msg = AppInfo.getInstance().cashNotice;
				if (!"".equals(msg) && msg != null) {
					builder = new AlertDialog.Builder(home.appContext);
					builder.setTitle(R.string.info);
					builder.setMessage(msg);
					builder.setPositiveButton(R.string.confirm, new CashListener(this));
					builder.show();
				} else {
					new CashListener(this).onClick(null, 0);
				}
			}
			break;
		case 4:
			AppUtil.startActivityFromContext(home.appContext,
					Account.class);
			break;
		case 5:
			// 系统设置
			AppUtil.startActivityFromContext(home.appContext,
					Setting.class);
			break;
		default:
			home.showMessageRes(R.string.hint_please_wait);
		}
	}
}
