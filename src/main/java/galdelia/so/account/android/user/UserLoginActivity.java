/*
 * Login screen that checks the phone and password fields and requires the agreement toggle, which
 * starts out on. It then runs the login request on a worker thread, using the activity's own
 * run(). On success it saves the token, phone and driver details to ShareInfoManager. Workers
 * report through mHandler: 0 shows the wait dialog, 1 is a connection failure, 2 shows the
 * server's message, 3 means success, and 5/6 mean the SMS code was sent or failed. After success,
 * loginOk opens either the driver-info upload screen or MainActivity. nameString and pwdString are
 * set on the UI thread before a worker starts and then read by that worker.
 */
package galdelia.so.account.android.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import mitetra.rtiai.util.common.HaloToast;
import mitetra.rtiai.util.net.NetUtil;

import galdelia.so.account.android.activitys.BaseActivity;
import galdelia.so.account.android.activitys.MainActivity;
import galdelia.so.account.android.activitys.WebActivity;
import galdelia.so.account.android.config.ConfigInfo;
import galdelia.so.account.android.config.DataHelper;
import galdelia.so.account.android.config.ShareInfoManager;
import galdelia.so.account.android.config.model.ResultModel;
import galdelia.so.account.android.skin.SkinManager;
import galdelia.so.com.android.R;

public class UserLoginActivity extends BaseActivity implements Runnable, View.OnClickListener{
	ImageView btn_checked;

	Button btn_member_login;
	TextView btn_xiyi;
	TextView btn_xiyiex;
	/**
	 * Login is blocked while this is false. The btn_checked click toggles it and swaps the icon.
	 */
	boolean isChecked=true;
	Context context=null;
	private EditText mPhoneNumber;
	private EditText mPassword;
	Drawable phoneIcon = null;
	Drawable passwordIcon = null;
	String nameString = "";
	String pwdString = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login_activity);
		context=this;

		btn_member_login=(Button)findViewById(R.id.btn_login);
		btn_xiyi=(TextView)findViewById(R.id.btn_xiyi);
		btn_xiyiex=(TextView)findViewById(R.id.btn_xiyiex);
		btn_checked=(ImageView)findViewById(R.id.btn_checked);
		btn_xiyi.setOnClickListener(this);
		btn_xiyiex.setOnClickListener(this);

		btn_checked.setOnClickListener(this);

		Button btn_ok1=(Button)findViewById(R.id.btn_ok);
		if(btn_ok1!=null)
			btn_ok1.setVisibility(View.GONE);

		load();

		changeSkin();
		
		ShareInfoManager.getIsLogin(this);
		
	}
	@Override
	public void changeSkin() {
		int type = ShareInfoManager.getSkType(this);
		SkinManager.setButtonBg(btn_member_login, type);
		SkinManager.setEditBg(mPhoneNumber, type);
		SkinManager.setEditBg(mPassword, type);
	}
	private void load() {
		mPhoneNumber = (EditText) findViewById(R.id.edit_login_phone_num);
		mPassword = (EditText) findViewById(R.id.edit_login_password);
		mPhoneNumber.setText(ShareInfoManager.getUserPhone(this));
		phoneIcon = getResources().getDrawable(R.drawable.usericon);
		// setCompoundDrawables draws using the drawable's own bounds, so each icon gets fixed
		// 35x35 px bounds before it is attached.
		phoneIcon.setBounds(0, 0, 35, 35);// 第一0是距左边距离，第二0是距上边距离，

		passwordIcon = getResources().getDrawable(R.drawable.souicon);
		passwordIcon.setBounds(0, 0, 35, 35);// 第一0是距左边距离，第二0是距上边距离，
		mPhoneNumber.setCompoundDrawables(phoneIcon, null, null, null);// 只放左边
		mPassword.setCompoundDrawables(passwordIcon, null, null, null);// 只放左边

	}

	/**
	 * If driver info has not been uploaded, the upload screen is opened for a result and this
	 * activity stays alive. Otherwise it goes straight to MainActivity and closes.
	 */
	private void loginOk() {

		boolean IsUpinfo = ShareInfoManager.getIsUpinfo(this);

		if (!IsUpinfo) {

			Intent it = new Intent(this, UpDriverInfo0Activity.class);
			startActivityForResult(it, 1);
		} else {

			Intent it = new Intent(this, MainActivity.class);
			startActivity(it);
			finish();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		// The request code is not checked. A return moves on only when a token is stored and
		// resultCode is 1. With an empty token nothing happens and the login screen stays.
		String token = ShareInfoManager.getToken(this);

		if (token == null || token.equals("")) {

		} else {
			if(resultCode==1){
				ShareInfoManager.setIsLogin(this, true);
				Intent it = new Intent(this, MainActivity.class);
				startActivity(it);
				finish();
			}

		}
	}
	private void userLogin() {
		// 如果网络不可用
		if (!NetUtil.isNetworkAvailable(this)) {
			HaloToast.showInfoDialog(
					this,
					getResources().getString(R.string.app_name),
					"没有可用的网络,请开启GPRS或WIFI网络连接.", null);
		} else {
			// Input is trimmed and all ASCII spaces are removed, e.g. " 138 0000 " becomes
			// "1380000".
			nameString = mPhoneNumber.getText().toString();
			pwdString = mPassword.getText().toString();
			nameString = nameString.trim();
			pwdString = pwdString.trim();
			nameString = nameString.replace(" ", "");
			pwdString = pwdString.replace(" ", "");
			if (nameString == null || nameString.equals("")) {
				HaloToast.showInfoDialog(
						this,
						getResources().getString(R.string.app_name), "账号不能为空",
						null);
			} else if (TextUtils.isEmpty(pwdString)) {
				HaloToast.showInfoDialog(
						this,
						getResources().getString(R.string.app_name), "密码不能为空",
						null);
			} else {
				// Runs this activity's run() with the just-set nameString and pwdString.
				new Thread(this).start();
			}

		}
	}
	@Override
	public void onClick(View v) {
		btnClicked(v);
	}

	public void btnClicked(View view) {
		if (view.getId() == R.id.btn_login) {
			if(isChecked){
				userLogin();
			}else{
				HaloToast.showInfoDialog(this,
						getResources().getString(R.string.app_name),
						"需要同意用户安全协议", null);
			}
		} else if (view.getId() == R.id.btn_xiyi ||view.getId() == R.id.btn_xiyiex) {
			Intent intent = new Intent(this, WebActivity.class);
			intent.putExtra("url", ConfigInfo.http_xiyi_url);
			intent.putExtra("title", "用户安全协议");
			startActivity(intent);
		} else if (view.getId() == R.id.btn_checked) {
			isChecked=!isChecked;
			if (isChecked){
				btn_checked.setImageResource(R.drawable.schecked);
			}else{
				btn_checked.setImageResource(R.drawable.scheckno);
			}
		} else if (view.getId() == R.id.btn_yanzhengma) {
			// The verification-code path uses the raw field text, with no trimming or space
			// removal, unlike userLogin.
			nameString = mPhoneNumber.getText().toString();
			if (nameString == null || nameString.equals("")) {
				HaloToast.showInfoDialog(
						this,
						getResources().getString(R.string.app_name), "账号不能为空",
						null);
			} else {
				nameString = mPhoneNumber.getText().toString();
				new Thread(new YanZhengMaThread()).start();
			}
		} else if (view.getId() == R.id.btn_nologin) {
			// Opens MainActivity without logging in.
			Intent it = new Intent(this, MainActivity.class);
			startActivity(it);
			finish();
		}
	}

	/**
	 * Returns defaultValue for null, empty or unparseable text. For example, "abc" hits the
	 * exception path and yields defaultValue, while "12.5" yields 12.5.
	 */
	public static double StringToDouble(String data, double defaultValue) {
		try {
			if (data == null || data.equals(""))
				return defaultValue;
			else {
				return Double.parseDouble(data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}
	/**
	 * Asks the server for an SMS code for nameString. Result == 1 sends message 5 and anything
	 * else, including null, sends 6.
	 */
	public class YanZhengMaThread implements Runnable {
		@Override
		public void run() {
			mHandler.sendEmptyMessage(0);

			ResultModel rlt = DataHelper.getYanZhengMa(UserLoginActivity.this,
					nameString, 0);
			if (rlt != null && rlt.Result == 1) {
				mHandler.sendEmptyMessage(5);
			} else {
				mHandler.sendEmptyMessage(6);
			}
		}
	}
	@Override
	public void run() {
		mHandler.sendEmptyMessage(0);
		ResultModel rlt = DataHelper.Login(this, nameString, pwdString);
		if (rlt != null && rlt.Result == 1) {
			// Login state, token and phone are saved before driver info is fetched. If that second
			// request fails, the user is still logged in and message 3 is still sent.
			ShareInfoManager.setIsLogin(this, true);
			ShareInfoManager.setToken(this, rlt.Token);
			ShareInfoManager.setUserPhone(this, nameString);
			// The driver-info request reuses the phone just stored, and its result overwrites rlt.
			rlt = DataHelper.getDriverInfo(this,
					ShareInfoManager.getUserPhone(this));
			if (rlt != null && rlt.Result == 1 && rlt.data != null) {
				// getString and getInt throw JSONException on a missing key. Values saved before
				// that key stay, and the rest are skipped.
				try {
					JSONObject jsobj = rlt.data;
					ShareInfoManager.setUserName(context,
							jsobj.getString("driver_name"));

					// car_type is read as an int to pick a display name and also stored as a
					// string. Any value other than 1 to 4 gets the last name.
					int type = jsobj
							.getInt("car_type");
					ShareInfoManager.setCarType(context,
							jsobj.getString("car_type"));
					if (type == 1) {
						ShareInfoManager.setCarName(context, "面包车");
					} else if (type == 2) {
						ShareInfoManager.setCarName(context, "轻货车");
					} else if (type == 3) {
						ShareInfoManager.setCarName(context, "小货车");
					} else if (type == 4) {
						ShareInfoManager.setCarName(context, "中货车");
					} else {
						ShareInfoManager.setCarName(context, "冷链车");
					}

					ShareInfoManager.setUserStatus(context,

					jsobj.getInt("driver_status"));
					ShareInfoManager.setUserCity(context, jsobj
							.getString("driver_city"));

					ShareInfoManager.setCarColor(context, jsobj
							.getString("car_color"));
					ShareInfoManager.setCarNo(context, jsobj
							.getString("driver_plate"));
					// The balance is stored as an int in hundredths, rounded to the nearest, so
					// "12.345" becomes 1235.
					ShareInfoManager.setUserMoney(
							context,
							(int) Math.round(100 * StringToDouble(
									jsobj.getString("driver_balance"), 0)));

					ShareInfoManager.setCarImg3(context,
							jsobj.getString("driver_licence_img"));//驾驶证
					ShareInfoManager.setCarImg4(context,
							jsobj.getString("driver_run_img"));//行驶证

					ShareInfoManager.setCarImg6(context,
							jsobj.getString("driver_car_img"));

					ShareInfoManager.setCarImg1(context,
							jsobj.getString("driver_id_img"));

					ShareInfoManager.setCarImg5(context,
							jsobj.getString("driver_idpeople_img"));

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			mHandler.sendEmptyMessage(3);
		} else if (rlt != null) {
			Message msg = new Message();
			msg.obj = rlt.Info;
			msg.what = 2;
			mHandler.sendMessage(msg);
		} else {
			// A null result means no response, which gives the connection-failure dialog in case
			// 1.
			mHandler.sendEmptyMessage(1);
		}
	}
	/**
	 * Created on the main thread, so dialogs and activity navigation requested by the worker
	 * threads run there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				showWaitDialog();
				break;
			case 1: {
				dismissWaitDialog();
				HaloToast
				.showInfoDialog(
						UserLoginActivity.this,
						getResources().getString(R.string.app_name),
						"登录失败，服务器连接失败,请稍后在试",
						null);
			}
			break;
			case 2: {
				dismissWaitDialog();
				// Falls back to a generic failure text when the server sent no Info.
				if (msg.obj != null) {
					HaloToast.showInfoDialog(
							UserLoginActivity.this,
							getResources().getString(R.string.app_name),
							(String) msg.obj, null);
				} else {
					HaloToast
					.showInfoDialog(
							UserLoginActivity.this,
							getResources().getString(R.string.app_name),
							"登录失败,请稍后在试", null);
				}
			}
			break;
			case 3:
				dismissWaitDialog();

				loginOk();
				break;
			case 4:

				loginOk();
				break;
			case 5: {
				dismissWaitDialog();
				HaloToast.showInfoDialog(
						UserLoginActivity.this,
						getResources().getString(R.string.app_name), "短信验证码获取成功",
						null);
			}

			break;
			case 6: {
				dismissWaitDialog();
				HaloToast.showInfoDialog(
						UserLoginActivity.this,
						getResources().getString(R.string.app_name), "短信验证码获取失败",
						null);
			}

			break;
			}
		}
	};

}
