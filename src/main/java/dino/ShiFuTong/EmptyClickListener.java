/*
 * Click handler that does nothing; Main attaches it to the forgot-password view and then hides
 * that view.
 */
package dino.ShiFuTong;

import android.view.View;

/** 忘记密码：没做处理 */
class EmptyClickListener implements View.OnClickListener {
	
	final Main main;

	EmptyClickListener(Main m) {
		main = m;
	}

	@Override
	public void onClick(View v) {
	}
}
