/*
 * Robolectric tests for the driver screens: the four-step verification chain, taking a photo with
 * the camera screen, editing the profile, and showing the driver info the server holds. Each step
 * is a real activity opened from the intent the step before it started, and results are handed
 * back up the chain by hand with receiveResult. Steps that upload or load a picture finish on
 * their own time, so TestSession.await polls for them. At the end each flow reads back what the
 * stub server stored for the phone, so the server has to keep the same state across the whole
 * flow.
 */
package galdelia.so.account.android.user;

import static android.os.Looper.getMainLooper;
import static galdelia.so.account.android.TestSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.util.Arrays;
import java.util.TimerTask;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import galdelia.so.account.android.TestSession;
import galdelia.so.account.android.config.DataHelper;
import galdelia.so.account.android.config.ShareInfoManager;
import galdelia.so.com.android.R;

@RunWith(RobolectricTestRunner.class)
public class DriverProfileTest {
	/**
	 * Absolute path to the stub image that stands for every picked or uploaded photo.
	 */
	private static final String PHOTO = new File("stubs/api/data/photo.png").getAbsolutePath();
	/**
	 * A plain activity used as the context for login and ShareInfoManager; JUnit builds a new one
	 * for each test.
	 */
	private final Activity ctx = Robolectric.setupActivity(Activity.class);

	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The intent the activity started for the request code, checked to open cls. */
	private static Intent next(Activity from, Class<?> cls, int requestCode) {
		IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		// Checks both the target class and the request code, so a step that opens the wrong screen
		// or uses another code fails here.
		assertEquals(cls.getName(), started.intent.getComponent().getClassName());
		assertEquals(requestCode, started.requestCode);
		return started.intent;
	}

	private static String dialog() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static void assertReturned(Activity child, int resultCode) {
		assertEquals(resultCode, shadowOf(child).getResultCode());
		assertTrue(child.isFinishing());
	}

	@Test
	public void verificationSendsTheDriverInfoAndReturnsOneUpTheChain() throws Exception {
		String phone = "13800000071";
		TestSession.login(ctx, phone);
		UpDriverInfo0Activity step0 = open(UpDriverInfo0Activity.class, new Intent(ctx, UpDriverInfo0Activity.class));
		step0.txt_name.setText("王五");
		step0.findViewById(R.id.btn_next).performClick();
		// With only the name filled in, the step refuses to go on and shows the incomplete-data
		// message.
		assertEquals("资料信息不完整", dialog());
		step0.txt_sfz.setText("310101199001011234");
		step0.txt_city.setText("上海");
		step0.txt_lx_username.setText("王六");
		step0.txt_lx_userphone.setText("13900000071");
		step0.findViewById(R.id.btn_next).performClick();
		// Four more fields make step 0 complete, and it starts step 1 with request code 1.
		Intent to1 = next(step0, UpDriverInfo1Activity.class, 1);

		UpDriverInfo1Activity step1 = open(UpDriverInfo1Activity.class, to1);
		step1.findViewById(R.id.btn_next).performClick();
		assertEquals("资料信息不完整", dialog());
		ImageView[] slots = {step1.btn_sfz_z, step1.btn_sfz_f, step1.btn_jiashizheng_z, step1.btn_xingshizheng_f,
				step1.btn_shouchesfz_z, step1.btn_cheliangzhaopian_f};
		for (int i = 0; i < slots.length; i++) {
			slots[i].performClick();
			// Each of the six photo slots opens the picture chooser with its own request code, 3
			// for the first through 8 for the last.
			Intent pick = next(step1, SelectPicPopupWindow.class, 3 + i);
			shadowOf(step1).receiveResult(pick, 1, new Intent().putExtra("fileUrl", PHOTO));
			int uploaded = i + 1;
			// An upload sets one of the six url fields, so after slot i exactly i + 1 of them are
			// non-empty.
			assertTrue(await(() -> Arrays.stream(new String[] {step1.img_sfz_z, step1.img_sfz_f, step1.img_jiashizheng_z,
					step1.img_xingshizheng_f, step1.img_shouchesfz_z, step1.img_cheliangzhaopian_f})
					.filter(url -> !TextUtils.isEmpty(url)).count() == uploaded));
			assertTrue(slots[i].getDrawable() instanceof BitmapDrawable);
		}
		String first = step1.img_sfz_z;
		slots[0].performClick();
		// A chooser result without a fileUrl extra.
		shadowOf(step1).receiveResult(next(step1, SelectPicPopupWindow.class, 3), 1, new Intent());
		// await must come back false: the first slot's url never changes, because a result without
		// a file is ignored.
		assertFalse(await(() -> !first.equals(step1.img_sfz_z)));
		step1.findViewById(R.id.btn_next).performClick();
		// With all six photos uploaded, step 1 goes on to step 2 with request code 1.
		Intent to2 = next(step1, UpDriverInfo2Activity.class, 1);

		UpDriverInfo2Activity step2 = open(UpDriverInfo2Activity.class, to2);
		((ListView) step2.findViewById(R.id.com_listview)).performItemClick(null, 1, 1);
		Intent to3 = next(step2, UpDriverInfo3Activity.class, 1);
		// Picking list row 1 on step 2 passes type "2" on to step 3.
		assertEquals("2", to3.getStringExtra("type"));

		UpDriverInfo3Activity step3 = open(UpDriverInfo3Activity.class, to3);
		((ListView) step3.findViewById(R.id.com_listview)).performItemClick(null, 0, 0);
		step3.txt_car_no.setText("沪C71000");
		step3.txt_car_color.setText("红色");
		step3.findViewById(R.id.btn_next).performClick();
		// Submitting finishes asynchronously; the success alert is awaited rather than checked at
		// once.
		assertTrue(await(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing() && dialog().equals("提交成功")));
		// A successful submit records locally that the driver info was sent.
		assertTrue(ShareInfoManager.getIsUpinfo(ctx));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		// Confirming the alert closes step 3 with result 1.
		assertReturned(step3, 1);
		// Each parent that receives result 1 also finishes with result 1, so the chain unwinds
		// step by step back to step 0.
		shadowOf(step2).receiveResult(to3, 1, null);
		assertReturned(step2, 1);
		shadowOf(step1).receiveResult(to2, 1, null);
		assertReturned(step1, 1);
		shadowOf(step0).receiveResult(to1, 1, null);
		assertReturned(step0, 1);

		JSONObject sent = DataHelper.getDriverInfo(ctx, phone).data;
		assertEquals("沪C71000", sent.getString("driver_plate"));
		// car_type 2 is the type chosen on step 2.
		assertEquals(2, sent.getInt("car_type"));
		// The car photo url travels from step 1 to step 2 as an extra and ends up in what the
		// server stored.
		assertEquals(to2.getStringExtra("img_cheliangzhaopian_f"), sent.getString("driver_car_img"));
	}

	@Test
	public void takenPhotoFreezesTheLastPreviewFrameAndIsHandedBack() {
		SelectPicPopupWindow chooser = open(SelectPicPopupWindow.class, new Intent(ctx, SelectPicPopupWindow.class));
		chooser.findViewById(R.id.btn_take_photo).performClick();
		// Taking a photo opens PaiZaoActivity with request code 1.
		Intent toCamera = next(chooser, PaiZaoActivity.class, 1);
		ActivityController<PaiZaoActivity> controller = Robolectric.buildActivity(PaiZaoActivity.class, toCamera).setup();
		PaiZaoActivity camera = controller.get();
		CameraView preview = (CameraView) ((FrameLayout) camera.findViewById(R.id.camara_layout)).getChildAt(0);
		// Surface format 0, width 240, height 320; this makes the preview view set up its camera.
		shadowOf(preview).getFakeSurfaceHolder().emitSurfaceChanged(0, 240, 320);
		Camera.Parameters set = preview.GetCamera().getParameters();
		// The chosen preview size is one the camera reports as supported.
		assertTrue(set.getSupportedPreviewSizes().contains(set.getPreviewSize()));
		// 240 × 320 × 3 / 2 = 115200 bytes: a full-size luma plane of 76800 bytes followed by
		// 38400 bytes of chroma.
		byte[] frame = new byte[240 * 320 * 3 / 2];
		Arrays.fill(frame, (byte) 128);
		// Luma 200 on the first plane, chroma left at the neutral 128, which gives a plain grey
		// frame.
		Arrays.fill(frame, 0, 240 * 320, (byte) 200);
		shadowOf(preview.GetCamera()).invokePreviewCallback(frame);
		// 0xd6 is 214 in each channel, which matches 1.164 × (200 − 16) for video-range luma with
		// neutral chroma.
		assertEquals(0xffd6d6d6, camera.prebm.getPixel(10, 10));

		Button pic = (Button) camera.findViewById(R.id.btn_pic);
		ImageView shown = (ImageView) camera.findViewById(R.id.camera_pic);
		// The first click freezes the last frame: the button changes its label, the preview hides
		// and the frozen bitmap is shown at 240 wide.
		pic.performClick();
		assertEquals("继续", pic.getText().toString());
		assertEquals(View.GONE, preview.getVisibility());
		assertEquals(240, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
		// The second click goes back to the live preview and hides the frozen image.
		pic.performClick();
		assertEquals("拍照", pic.getText().toString());
		assertEquals(View.VISIBLE, preview.getVisibility());
		assertEquals(View.GONE, shown.getVisibility());
		// Freezes a frame again so there is a picture to hand back.
		pic.performClick();
		// btn_updata saves the picture, returns result 1 and puts the file path in the filename
		// extra.
		camera.findViewById(R.id.btn_updata).performClick();
		assertReturned(camera, 1);
		String file = shadowOf(camera).getResultIntent().getStringExtra("filename");
		assertTrue(new File(file).length() > 0);
		controller.destroy();
		// A java.util.Timer that has been cancelled throws IllegalStateException on schedule, so
		// this shows that destroy cancels mTimer.
		assertThrows(IllegalStateException.class, () -> camera.mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
			}
		}, 0));

		// The chooser passes the camera's file on to its own caller as fileUrl.
		shadowOf(chooser).receiveResult(toCamera, 1, shadowOf(camera).getResultIntent());
		assertReturned(chooser, 1);
		assertEquals(file, shadowOf(chooser).getResultIntent().getStringExtra("fileUrl"));
	}

	@Test
	public void profileShowsAndChangesNameSexAndPicture() throws Exception {
		String phone = "13800000072";
		TestSession.login(ctx, phone);
		// Local profile values set before the screen opens are what it shows.
		ShareInfoManager.setUserName(ctx, "赵师傅");
		ShareInfoManager.setUserSex(ctx, "男");
		ShareInfoManager.setUserPic(ctx, "http://api.courier.example/data/photo.png");
		UserInfoSetActivity profile = open(UserInfoSetActivity.class, new Intent(ctx, UserInfoSetActivity.class));
		assertEquals("赵师傅", profile.btn_name.getText().toString());
		assertEquals("男", profile.btn_sex.getText().toString());
		// The picture loads from its url in the background, so it is awaited.
		assertTrue(await(() -> profile.btn_photo.getDrawable() instanceof BitmapDrawable));

		profile.btn_photo.performClick();
		// The photo button opens the chooser with request code 10.
		Intent toChooser = next(profile, SelectPicPopupWindow.class, 10);
		SelectPicPopupWindow chooser = open(SelectPicPopupWindow.class, toChooser);
		chooser.findViewById(R.id.btn_pick_photo).performClick();
		Intent gallery = shadowOf(chooser).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// RESULT_OK from the gallery with a file uri; the chooser answers its caller with result
		// 1.
		shadowOf(chooser).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(PHOTO))));
		assertReturned(chooser, 1);
		shadowOf(profile).receiveResult(toChooser, 1, shadowOf(chooser).getResultIntent());
		// After the upload the stored picture url is the server's upload path instead of the old
		// one.
		assertTrue(await(() -> ShareInfoManager.getUserPic(ctx).contains("/upload/")));

		profile.btn_name.performClick();
		// The name editor opens with request code 1 and the sex editor with request code 2.
		Intent toName = next(profile, UserNameSetActivity.class, 1);
		UserNameSetActivity name = open(UserNameSetActivity.class, toName);
		name.txt_name.setText("赵四");
		name.findViewById(R.id.btn_ok).performClick();
		// Saving the name goes through the server, so the editor finishes only later.
		assertTrue(await(name::isFinishing));
		shadowOf(profile).receiveResult(toName, shadowOf(name).getResultCode(), null);
		profile.btn_sex.performClick();
		Intent toSex = next(profile, UserNameSexSetActivity.class, 2);
		UserNameSexSetActivity sex = open(UserNameSexSetActivity.class, toSex);
		sex.findViewById(R.id.btn_woman).performClick();
		assertTrue(await(sex::isFinishing));
		shadowOf(profile).receiveResult(toSex, shadowOf(sex).getResultCode(), null);
		assertEquals("赵四", profile.btn_name.getText().toString());
		assertEquals("女", profile.btn_sex.getText().toString());

		JSONObject sent = DataHelper.getDriverInfo(ctx, phone).data;
		assertEquals("赵四", sent.getString("driver_name"));
		// On the server the female choice is stored as driver_sex 2.
		assertEquals(2, sent.getInt("driver_sex"));
		assertEquals(ShareInfoManager.getUserPic(ctx), sent.getString("driver_img"));
	}

	@Test
	public void driverInfoComesFromTheServerAndVerificationRestarts() throws Exception {
		// This account already has driver info on the stub server.
		TestSession.login(ctx, "13800000002");
		UserInfoSetActivity profile = open(UserInfoSetActivity.class, new Intent(ctx, UserInfoSetActivity.class));
		profile.findViewById(R.id.btn_info).performClick();
		Intent toInfo = shadowOf(profile).getNextStartedActivity();
		UserInfoActivity info = open(UserInfoActivity.class, toInfo);
		ImageView[] photos = {info.btn_photo, info.btn_photo2, info.btn_photo3};
		// All three photos load asynchronously; the text fields are checked once they are in.
		assertTrue(await(() -> Arrays.stream(photos).allMatch(photo -> photo.getDrawable() instanceof BitmapDrawable)));
		assertEquals("沪B67890", info.txt_car_no.getText().toString());
		assertEquals("中货车", info.txt_car_type.getText().toString());
		assertEquals("蓝色", info.txt_color.getText().toString());
		assertEquals("上海", info.txt_city.getText().toString());
		// Loading the info also stores the account balance locally.
		assertEquals(4091, ShareInfoManager.getUserMoney(ctx));

		info.findViewById(R.id.btn_next).performClick();
		// btn_next starts the verification again at step 0 with request code 1, and result 1 from
		// it closes this screen.
		Intent restart = next(info, UpDriverInfo0Activity.class, 1);
		shadowOf(info).receiveResult(restart, 1, null);
		assertTrue(info.isFinishing());
	}
}
