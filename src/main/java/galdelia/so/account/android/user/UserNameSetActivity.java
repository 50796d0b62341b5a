package galdelia.so.account.android.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import mitetra.rtiai.util.common.HaloToast;

import galdelia.so.account.android.activitys.BaseActivity;
import galdelia.so.account.android.config.DataHelper;
import galdelia.so.account.android.config.ShareInfoManager;
import galdelia.so.account.android.config.model.ResultModel;
import galdelia.so.account.android.config.model.UserModel;
import galdelia.so.com.android.R;

/**
 * Name editor: the name is sent with the stored sex and picture, then stored, and the screen
 * closes with result 1. UserNameSexSetActivity does the same for the sex.
 */
public class UserNameSetActivity extends BaseActivity implements Runnable {
	EditText txt_name;
	String name;
	String sex;
	ResultModel rlt = null;

	/** The sex as the server takes it: 1 for 男, 2 for 女, 0 when not set. */
	static int gender(String sex) {
		return "男".equals(sex) ? 1 : "女".equals(sex) ? 2 : 0;
	}

	/** 0 shows the wait dialog, 1 reports a failure, 2 stores the name and sex and closes. */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				showWaitDialog();
				break;
			case 1:
				dismissWaitDialog();
				HaloToast.showInfoDialog(UserNameSetActivity.this, getResources().getString(R.string.app_name),
						rlt != null ? rlt.Info : "保存失败", null);
				break;
			case 2:
				dismissWaitDialog();
				ShareInfoManager.setUserName(UserNameSetActivity.this, name);
				ShareInfoManager.setUserSex(UserNameSetActivity.this, sex);
				setResult(1);
				finish();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		name = ShareInfoManager.getUserName(this);
		sex = ShareInfoManager.getUserSex(this);
		initView();
	}

	protected void initView() {
		setContentView(R.layout.user_name_set);
		((TextView) findViewById(R.id.title)).setText("姓名");
		txt_name = (EditText) findViewById(R.id.txt_name);
		txt_name.setText(name);
	}

	@Override
	public void changeSkin() {

	}

	public void btnClicked(View v) {
		if (v.getId() == R.id.btn_cancel) {
			finish();
		} else if (v.getId() == R.id.btn_ok) {
			name = txt_name.getText().toString().trim();
			if (name.length() == 0) {
				HaloToast.showInfoDialog(this, getResources().getString(R.string.app_name), "姓名不能为空", null);
			} else {
				new Thread(this).start();
			}
		}
	}

	@Override
	public void run() {
		mHandler.sendEmptyMessage(0);
		UserModel user = new UserModel();
		user.UserName = name;
		user.UserPic = ShareInfoManager.getUserPic(this);
		user.UserGender = gender(sex);
		rlt = DataHelper.upUserInfo(this, user);
		mHandler.sendEmptyMessage(rlt != null && rlt.Result == 1 ? 2 : 1);
	}
}
