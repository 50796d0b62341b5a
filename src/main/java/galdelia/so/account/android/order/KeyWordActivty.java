/*
 * Lets the user type a search keyword. Confirming returns it trimmed under "key" with result code
 * 1; any other button closes the screen without setting a result.
 */
package galdelia.so.account.android.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import galdelia.so.account.android.activitys.BaseActivity;
import galdelia.so.com.android.R;

/**
 * 关键字输入：确定时以结果码1返回关键字（key）
 */
public class KeyWordActivty extends BaseActivity {

	EditText edit_key;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_key_word);
		edit_key = (EditText) findViewById(R.id.edit_key);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("搜索");
	}

	public void btnClicked(View btn) {
		if (btn.getId() == R.id.btn_ok) {
			Intent it = new Intent();
			it.putExtra("key", edit_key.getText().toString().trim());
			// Callers must check for result code 1, not RESULT_OK.
			setResult(1, it);
		}
		finish();
	}

	@Override
	public void changeSkin() {
	}
}
