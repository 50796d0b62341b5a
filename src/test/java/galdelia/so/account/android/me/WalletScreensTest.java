/*
 * Exercises the wallet screens, namely balance, bank cards, withdrawal, withdrawal records, points
 * and level, against the test server after TestSession logins as different seeded drivers. Helpers
 * open screens with a bare intent, wait for an alert message while the main looper runs, pop the
 * next started screen, count shown dialogs, fake a pull-to-refresh with raw touch events, and
 * inspect the main looper's queue without running it. Server answers reach the screens through
 * worker threads and handlers, so each check follows an await on the state it expects.
 */
package galdelia.so.account.android.me;

import static galdelia.so.account.android.TestSession.PHONE;
import static galdelia.so.account.android.TestSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.math.BigDecimal;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import galdelia.so.account.android.TestSession;
import galdelia.so.account.android.config.DataHelper;
import galdelia.so.account.android.config.ShareInfoManager;
import galdelia.so.account.android.config.model.BankModel;
import galdelia.so.account.android.user.SelectPicPopupWindow;
import galdelia.so.com.android.R;

@RunWith(RobolectricTestRunner.class)
public class WalletScreensTest {
	/**
	 * The Robolectric application; TestSession stores the login through it, so screens opened
	 * later see the logged-in driver.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	/** Started as the Me tab and the wallet screens start it: no extras. */
	private <T extends Activity> T open(Class<T> cls) {
		return Robolectric.buildActivity(cls, new Intent(ctx, cls)).setup().get();
	}

	/** Waits for a message dialog with the text. */
	private static void shows(String text) throws InterruptedException {
		// The await result is ignored; the assertEquals after it is what fails, showing the last
		// message seen.
		await(() -> text.equals(message()));
		assertEquals(text, message());
	}

	private static String message() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Only the latest dialog is read, so an earlier dialog with the same text satisfies shows
		// until a newer one replaces it.
		return d == null ? null : String.valueOf(shadowOf(d).getMessage());
	}

	private static String started(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/** How many dialogs with the text were shown. */
	private static long shown(String text) {
		// Counts over every dialog shown during the test, not just the latest, so a message that
		// was later replaced is still found.
		return ShadowDialog.getShownDialogs().stream()
				.filter(d -> d instanceof AlertDialog && text.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))).count();
	}

	/** Pulls the list down far enough to refresh it. */
	private static void pull(PullToRefreshListView view) {
		// All events share one down time; y goes 10, 40, 60, then 800, so the last move drags 790
		// px below the touch-down before ACTION_UP releases at 800.
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 40 }, { MotionEvent.ACTION_MOVE, 60 },
				{ MotionEvent.ACTION_MOVE, 800 }, { MotionEvent.ACTION_UP, 800 } }) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 10, e[1], 0));
		}
	}

	/** A pull while no network is available is released after its two seconds. */
	private void assertEndsWithoutNetwork(PullToRefreshListView view) {
		// With no active network, the pull must start refreshing at once and stop within three
		// seconds of looper time, which covers the two-second release.
		shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		pull(view);
		assertTrue(view.isRefreshing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse(view.isRefreshing());
	}

	/** Waits, without running the main looper, until n messages with the code are queued for the screen's handler. */
	private static void queued(Class<?> screen, int what, int n) throws InterruptedException {
		// Reads the queue's private mMessages chain by reflection while holding the queue's lock,
		// and counts messages whose what matches and whose handler class is nested in screen. It
		// polls every 20 ms for at most 250 rounds, about 5 s, gives up silently, and never
		// delivers anything, so messages stay queued in order.
		MessageQueue queue = Looper.getMainLooper().getQueue();
		for (int i = 0, found = 0; i < 250 && found < n; i++, Thread.sleep(20)) {
			found = 0;
			synchronized (queue) {
				for (Message m = ReflectionHelpers.getField(queue, "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
					found += m.what == what && m.getTarget() != null && m.getTarget().getClass().getEnclosingClass() == screen ? 1 : 0;
				}
			}
		}
	}

	/**
	 * The logged-in driver's balance as the string getUserInfo returns, which is the form
	 * txt_money must show.
	 */
	private String balance() throws JSONException {
		return DataHelper.getUserInfo(ctx).data.getString("balance");
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void balanceShownMenuOpensCardsAndWithdrawalUnlessZero() throws Exception {
		TestSession.login(ctx);
		MyMoneyActivity money = open(MyMoneyActivity.class);
		// money is the screen's parsed balance; once it is above zero the user info answer has
		// been applied.
		await(() -> money.money > 0);
		assertEquals(balance(), text(money, R.id.txt_money));
		ListView menu = (ListView) money.findViewById(R.id.com_listview);
		menu.performItemClick(null, 0, 0);
		assertEquals(MyBanckListActivity.class.getName(), started(money));
		menu.performItemClick(null, 1, 1);
		assertEquals(TiXianActivity.class.getName(), started(money));

		// A second seeded driver with no balance: the withdrawal row must show the message and
		// start nothing.
		TestSession.login(ctx, "13800000081");
		MyMoneyActivity empty = open(MyMoneyActivity.class);
		await(() -> text(empty, R.id.txt_money).length() > 0);
		((ListView) empty.findViewById(R.id.com_listview)).performItemClick(null, 1, 1);
		shows("你的余额不足");
		assertNull(started(empty));
	}

	@Test
	public void newCardIsSentWithItsPhotoAndShownAfterRefresh() throws Exception {
		TestSession.login(ctx, "13800000082");
		ShareInfoManager.setUserName(ctx, "周师傅");
		MyBanckListActivity list = open(MyBanckListActivity.class);
		list.findViewById(R.id.btn_next).performClick();
		assertEquals(MyBanckInfoUpActivity.class.getName(), started(list));
		// The list's button only starts MyBanckInfoUpActivity, so a separate instance is opened
		// here, while list stays alive for the refresh check later.
		MyBanckInfoUpActivity up = open(MyBanckInfoUpActivity.class);
		assertEquals("周师傅", up.txt_name.getText().toString());
		up.txt_bank_title.setText("示例银行");
		up.txt_no.setText("6222000082828282");
		up.txt_addr.setText("上海分行");
		up.findViewById(R.id.btn_next).performClick();
		// Name, number and branch are filled but there is no card photo yet, so submitting is
		// refused.
		shows("资料信息不完整");

		up.findViewById(R.id.btn_img).performClick();
		IntentForResult pick = shadowOf(up).getNextStartedActivityForResult();
		assertEquals(SelectPicPopupWindow.class.getName(), pick.intent.getComponent().getClassName());
		assertEquals(10, pick.requestCode);
		String photo = new File("stubs/api/data/photo.png").getAbsolutePath();
		// Answers request 10 with result code 1 and the picked file's absolute path in fileUrl.
		// The screen then uploads the file and keeps the returned address in kaipai.bankImg, which
		// must contain an /upload/ path.
		shadowOf(up).receiveResult(pick.intent, 1, new Intent().putExtra("fileUrl", photo));
		await(() -> up.kaipai.bankImg != null);
		assertTrue(up.kaipai.bankImg.contains("/upload/"));
		up.findViewById(R.id.btn_next).performClick();
		shows("添加成功");

		// The list opened before the card was added still holds its old rows; a pull must reload
		// it with exactly the new card.
		pull(list.mPullRefreshListView);
		await(() -> list.mItems.size() == 1);
		BankModel card = list.mItems.get(0);
		assertEquals("6222000082828282 示例银行 周师傅 上海分行", card.bankNo + " " + card.bankName + " " + card.userName + " " + card.bankAddr);
		assertEquals(up.kaipai.bankImg, card.bankImg);
		// Builds the adapter's first row off-screen to check that it shows the card number.
		TextView row = (TextView) list.adapter.getView(0, null, list.lv).findViewById(R.id.txt_no);
		assertEquals("6222000082828282", row.getText().toString());

		MyBanckListActivity again = open(MyBanckListActivity.class);
		// Two loadFirst calls on a fresh screen without running the looper: queued waits until one
		// what-0 message and then two what-3 messages are waiting. Only then does idle deliver
		// them all at once, and the list must end with one card, not a row per answer.
		again.loadFirst();
		queued(MyBanckListActivity.class, 0, 1);
		again.loadFirst();
		queued(MyBanckListActivity.class, 3, 2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, again.mItems.size());
		assertEndsWithoutNetwork(again.mPullRefreshListView);
	}

	@Test
	public void withdrawalTakesACardAndTheSentCodeAndIsRecorded() throws Exception {
		TestSession.login(ctx);
		// A card added straight through DataHelper for the default driver, so the withdrawal
		// screen has a known row to pick.
		BankModel mine = new BankModel();
		mine.userName = "张师傅";
		mine.bankName = "示例银行";
		mine.bankNo = "6222000083838383";
		mine.bankAddr = "";
		mine.bankImg = "http://api.courier.example/data/photo.png";
		DataHelper.upBanckInfo(ctx, mine);
		// BigDecimal keeps the later check exact; subtracting 0.29 as a double could leave a
		// rounding tail.
		BigDecimal before = new BigDecimal(balance());

		TiXianActivity draw = open(TiXianActivity.class);
		await(() -> draw.mItems.stream().anyMatch(m -> m.mInfo.equals(mine.bankNo)));
		int cards = draw.mItems.size();
		// Amount and code are set but no card is chosen, so the form is refused.
		draw.txt_money.setText("0.29");
		draw.txt_note.setText("000000");
		draw.findViewById(R.id.btn_next).performClick();
		shows("请认真填写申请资料");
		int row = 0;
		while (!draw.mItems.get(row).mInfo.equals(mine.bankNo)) {
			row++;
		}
		// ListView positions count header views, so the click position is the header count plus
		// the card's index in mItems.
		draw.lv.performItemClick(null, draw.lv.getHeaderViewsCount() + row, row);
		draw.txt_note.setText("");
		// Clears the latest dialog because the same message is already showing; otherwise the next
		// shows would pass at once.
		ShadowAlertDialog.reset();
		draw.findViewById(R.id.btn_next).performClick();
		shows("请认真填写申请资料");

		draw.findViewById(R.id.btn_yanzhengma).performClick();
		shows("短信验证码获取成功");
		String code = TestSession.server().smsCode(PHONE);
		// One extra digit makes the code wrong, and the balance must stay as it was.
		draw.txt_note.setText(code + "0");
		draw.findViewById(R.id.btn_next).performClick();
		shows("验证码错误或已失效");
		assertEquals(before, new BigDecimal(balance()));

		draw.txt_note.setText(code);
		draw.findViewById(R.id.btn_next).performClick();
		// After success the screen reloads its cards: the same count, with every row back to the
		// unchecked icon.
		BooleanSupplier reloaded = () -> draw.mItems.size() == cards && draw.mItems.stream().allMatch(m -> m.mImgId == R.drawable.scheckno);
		await(reloaded);
		assertTrue(reloaded.getAsBoolean());
		assertEquals(before.subtract(new BigDecimal("0.29")), new BigDecimal(balance()));
		// The reload must never have shown the no-cards message.
		assertEquals(0, shown("暂时没有获取到银行卡数据"));

		MyTiXianListActivity records = open(MyTiXianListActivity.class);
		await(() -> !records.mItems.isEmpty());
		// The newest record comes first and shows the amount as it was entered.
		assertEquals("0.29", records.mItems.get(0).Content);
		assertEndsWithoutNetwork(records.mPullRefreshListView);
	}

	@Test
	public void pointsAndLevelAreShown() throws Exception {
		TestSession.login(ctx);
		MyJiFenActivity points = open(MyJiFenActivity.class);
		MyLevelActivity level = open(MyLevelActivity.class);
		await(() -> text(points, R.id.txt_jifen).length() > 0 && text(level, R.id.txt_level).length() > 0);
		// Fixed values the test server holds for PHONE.
		assertEquals("120", text(points, R.id.txt_jifen));
		assertEquals("3", text(level, R.id.txt_level));
	}
}
