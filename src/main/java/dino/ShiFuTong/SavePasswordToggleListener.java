/*
 * Flips Main's savePassword flag and redraws the checkbox icon; the next validation and saveState
 * read the new value.
 */
package dino.ShiFuTong;

import android.view.View;

/** 记住密码：是否记住 */
class SavePasswordToggleListener implements View.OnClickListener {
	
	final Main main;

	SavePasswordToggleListener(Main m) {
		main = m;
	}

	@Override
	public void onClick(View v) {
		main.savePassword = !main.savePassword;
		// 更新记住密码的勾选图标
		main.updateSaveCheck();
	}
}
