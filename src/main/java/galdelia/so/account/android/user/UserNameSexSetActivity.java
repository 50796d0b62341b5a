package galdelia.so.account.android.user;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import galdelia.so.com.android.R;

/**
 * Sex chooser: the chosen sex is sent with the stored name and picture, then stored, and the
 * screen closes with result 1.
 */
public class UserNameSexSetActivity extends UserNameSetActivity {

	@Override
	protected void initView() {
		setContentView(R.layout.user_sex_set);
		((TextView) findViewById(R.id.title)).setText("性别");
	}

	@Override
	public void btnClicked(View v) {
		if (v.getId() == R.id.btn_man || v.getId() == R.id.btn_woman) {
			sex = ((Button) v).getText().toString();
			new Thread(this).start();
		} else {
			super.btnClicked(v);
		}
	}
}
