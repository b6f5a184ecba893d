package dino.EasyPay.UI.Activity;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import dino.EasyPay.R;
import dino.EasyPay.UI.Base.BaseActivity;

/**
 * 商户注册提交后的结果页面, 点击关闭
 */
public class Pay_Result extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logDebug("flag=" + getIntent().getStringExtra("flag"));

		TextView resultView = new TextView(this);
		resultView.setGravity(Gravity.CENTER);
		resultView.setText(R.string.regist_regist_success);
		resultView.setOnClickListener(finishListener);
		setContentView(resultView);
	}
}
