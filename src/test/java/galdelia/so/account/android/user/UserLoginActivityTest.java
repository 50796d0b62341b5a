/*
 * Robolectric tests for the login screen as the launcher opens it. launch checks that the app's
 * launch intent targets UserLoginActivity and sets it up against the stub server. dialogAfter
 * clears earlier alerts, clicks a button and waits for the next alert, so each check reads the
 * message caused by that click. The tests go through requesting an SMS code, a wrong and a right
 * code, and where a login leads: step 0 of verification for a new driver, the main screen for a
 * verified one. They also check that an unticked agreement blocks login and that the agreement
 * page and browsing without login can be opened.
 */
package galdelia.so.account.android.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import galdelia.so.account.android.TestSession;
import galdelia.so.account.android.activitys.MainActivity;
import galdelia.so.account.android.activitys.WebActivity;
import galdelia.so.account.android.config.ShareInfoManager;
import galdelia.so.com.android.R;

@RunWith(RobolectricTestRunner.class)
public class UserLoginActivityTest {

	/** The launcher activity, as the device starts the app. */
	private static UserLoginActivity launch() {
		TestSession.server();
		Application app = RuntimeEnvironment.getApplication();
		Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Fails when the manifest's launcher activity is not the login screen.
		assertEquals(UserLoginActivity.class.getName(), start.getComponent().getClassName());
		return Robolectric.buildActivity(UserLoginActivity.class, start).setup().get();
	}

	/** Clicks the button and answers the message of the dialog the screen then shows. */
	private static String dialogAfter(UserLoginActivity login, int button) throws InterruptedException {
		// Without the reset, getLatestAlertDialog could return an alert left over from an earlier
		// click.
		ShadowAlertDialog.reset();
		login.findViewById(button).performClick();
		TestSession.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// If no alert appears before await gives up, null is returned and the caller's
		// assertEquals fails on it.
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	private static void type(UserLoginActivity login, int field, String text) {
		((EditText) login.findViewById(field)).setText(text);
	}

	@Test
	public void codeThenLoginOpensVerificationForANewDriver() throws Exception {
		String phone = "13800000071";
		UserLoginActivity login = launch();
		// With no phone number entered, asking for a code is refused.
		assertEquals("账号不能为空", dialogAfter(login, R.id.btn_yanzhengma));

		type(login, R.id.edit_login_phone_num, phone);
		assertEquals("短信验证码获取成功", dialogAfter(login, R.id.btn_yanzhengma));
		type(login, R.id.edit_login_password, "0");
		assertEquals("验证码错误", dialogAfter(login, R.id.btn_login));

		// The stub server reports the code it sent to this phone, so the login uses the real code.
		type(login, R.id.edit_login_password, TestSession.server().smsCode(phone));
		login.findViewById(R.id.btn_login).performClick();
		TestSession.await(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
		// A new driver is sent to step 0 of verification, started for a result.
		assertEquals(UpDriverInfo0Activity.class.getName(),
				shadowOf(login).getNextStartedActivityForResult().intent.getComponent().getClassName());
		// A successful login stores a non-empty token.
		assertFalse(ShareInfoManager.getToken(login).isEmpty());
	}

	@Test
	public void verifiedDriverLogsInToTheMainScreenWithHisProfile() throws Exception {
		ShareInfoManager.setUserPhone(RuntimeEnvironment.getApplication(), TestSession.PHONE);
		// The stored phone and the verified flag decide where the login goes; the phone is also
		// prefilled into the field.
		ShareInfoManager.setIsUpinfo(RuntimeEnvironment.getApplication(), true);
		UserLoginActivity login = launch();
		assertEquals(TestSession.PHONE, ((EditText) login.findViewById(R.id.edit_login_phone_num)).getText().toString());
		assertEquals("短信验证码获取成功", dialogAfter(login, R.id.btn_yanzhengma));
		type(login, R.id.edit_login_password, TestSession.server().smsCode(TestSession.PHONE));
		login.findViewById(R.id.btn_login).performClick();
		TestSession.await(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals("张师傅", ShareInfoManager.getUserName(login));
		assertEquals("轻货车", ShareInfoManager.getCarName(login));
		// Name, car and balance come from the server's profile for this phone and are stored
		// locally on login.
		assertEquals(100000, ShareInfoManager.getUserMoney(login));
	}

	@Test
	public void agreementIsNeededAndOpensAndBrowsingNeedsNoLogin() throws Exception {
		UserLoginActivity login = launch();
		// The agreement box starts ticked, so this click unticks it and login is then refused
		// without starting anything.
		login.findViewById(R.id.btn_checked).performClick();
		assertEquals("需要同意用户安全协议", dialogAfter(login, R.id.btn_login));
		assertNull(shadowOf(login).getNextStartedActivity());

		login.findViewById(R.id.btn_xiyiex).performClick();
		Intent page = shadowOf(login).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
		// The agreement opens in WebActivity with its title passed as an extra.
		assertEquals("用户安全协议", page.getStringExtra("title"));

		login.findViewById(R.id.btn_nologin).performClick();
		// Browsing without login goes straight to the main screen.
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}
}
