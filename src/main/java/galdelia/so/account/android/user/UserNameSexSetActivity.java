package galdelia.so.account.android.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import mitetra.rtiai.util.common.HaloToast;

import galdelia.so.account.android.activitys.BaseActivity;
import galdelia.so.account.android.config.DataHelper;
import galdelia.so.account.android.config.ShareInfoManager;
import galdelia.so.account.android.config.model.ResultModel;
import galdelia.so.account.android.config.model.UserModel;
import galdelia.so.com.android.R;

/**
 * Sex chooser: the chosen sex is sent with the stored name and picture, then stored, and the
 * screen closes with result 1.
 */
public class UserNameSexSetActivity extends BaseActivity implements Runnable {
	String sex;
	ResultModel rlt = null;

	/** The sex as the server takes it: 1 for 男, 2 for 女, 0 when not set. */
	static int gender(String sex) {
		return "男".equals(sex) ? 1 : "女".equals(sex) ? 2 : 0;
	}

	/** 0 shows the wait dialog, 1 reports a failure, 2 stores the sex and closes. */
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
				HaloToast.showInfoDialog(UserNameSexSetActivity.this, getResources().getString(R.string.app_name),
						rlt != null ? rlt.Info : "保存失败", null);
				break;
			case 2:
				dismissWaitDialog();
				ShareInfoManager.setUserSex(UserNameSexSetActivity.this, sex);
				setResult(1);
				finish();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_sex_set);
		((TextView) findViewById(R.id.title)).setText("性别");
	}

	@Override
	public void changeSkin() {

	}

	public void btnClicked(View v) {
		if (v.getId() == R.id.btn_cancel) {
			finish();
		} else if (v.getId() == R.id.btn_man || v.getId() == R.id.btn_woman) {
			sex = ((Button) v).getText().toString();
			new Thread(this).start();
		}
	}

	@Override
	public void run() {
		mHandler.sendEmptyMessage(0);
		UserModel user = new UserModel();
		user.UserName = ShareInfoManager.getUserName(this);
		user.UserPic = ShareInfoManager.getUserPic(this);
		user.UserGender = gender(sex);
		rlt = DataHelper.upUserInfo(this, user);
		mHandler.sendEmptyMessage(rlt != null && rlt.Result == 1 ? 2 : 1);
	}
}
