/*
 * Drives MainActivity under Robolectric after a TestSession login. It switches the four bottom
 * tabs, waits for the Home ad pager to fill from the server and advance on its own, and checks
 * where the Home menu grid, each tab's settings button and the Me tab rows lead. It also reruns
 * the Home fragment's ad task after the activity is destroyed. Helpers read a tab's root view
 * through the pager's adapter and turn the next started intent into one string, so each navigation
 * check is a single compare. Worker-thread answers are picked up with TestSession.await, which
 * idles the main looper while it polls.
 */
package galdelia.so.account.android.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import galdelia.so.account.android.Fragment.AdAdapter;
import galdelia.so.account.android.Fragment.CustomerFragmentPagerAdapter;
import galdelia.so.account.android.TestSession;
import galdelia.so.account.android.config.ShareInfoManager;
import galdelia.so.account.android.data.model.SetModel;
import galdelia.so.account.android.me.MyMoneyActivity;
import galdelia.so.account.android.me.MyTiXianListActivity;
import galdelia.so.account.android.order.OrderQiangActivity;
import galdelia.so.account.android.order.OrderShunFengQiangActivity;
import galdelia.so.account.android.user.UserInfoSetActivity;
import galdelia.so.com.android.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Looks up the fragment at position i through the pager's adapter, not the view tree, and
	 * returns its view, which is null until that fragment's view exists.
	 */
	private static View tab(MainActivity main, int i) {
		return ((CustomerFragmentPagerAdapter) main.mViewPager.getAdapter()).getItem(i).getView();
	}

	/**
	 * Pops the next intent MainActivity started and renders it as the class name, plus ':' and the
	 * int extra "type" when present, e.g. OrderQiangActivity's name followed by ":1". It throws if
	 * nothing was started, which fails the test.
	 */
	private static String next(MainActivity main) {
		Intent next = shadowOf(main).getNextStartedActivity();
		return next.getComponent().getClassName() + (next.hasExtra("type") ? ":" + next.getIntExtra("type", 0) : "");
	}

	@Test
	public void tabsHomeAdsAndMenusWorkAndLeavingDoesNotCrash() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		TestSession.login(app);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		// Clicks the tab buttons from last to first, so every click moves the pager to a different
		// page; index i of the id array must match pager position i.
		for (int i = 3; i >= 0; i--) {
			main.findViewById(new int[] { R.id.tab_btn_home, R.id.tab_btn_order, R.id.tab_btn_chat, R.id.tab_btn_user }[i])
					.performClick();
			assertEquals(i, main.mViewPager.getCurrentItem());
			assertTrue(tab(main, i).isShown());
		}

		ViewPager first = (ViewPager) tab(main, 0).findViewById(R.id.ad_pager);
		TestSession.await(() -> first.getAdapter() != null);
		// Home's view built again, as the tab pager does with a page beyond its offscreen limit
		FragmentManager fragments = main.getSupportFragmentManager();
		// Detaching and then attaching the Home fragment destroys and rebuilds its view, so
		// ad_pager is looked up again afterwards. Each executePendingTransactions applies the
		// change now rather than on a later looper pass.
		fragments.beginTransaction().detach(main.mHomeFragment).commit();
		fragments.executePendingTransactions();
		fragments.beginTransaction().attach(main.mHomeFragment).commit();
		fragments.executePendingTransactions();
		ViewPager ads = (ViewPager) tab(main, 0).findViewById(R.id.ad_pager);
		// Waits until the new pager's adapter has a first item with an icon, that is, until the ad
		// data is bound to the rebuilt view.
		TestSession.await(() -> ads.getAdapter() != null
				&& ((SetModel) ((AdAdapter) ads.getAdapter()).getItem(0)).icon != null);
		assertEquals(2, ads.getAdapter().getCount());
		// Six seconds of main-looper time must move the pager from page 0 to page 1, so the ads
		// rotate through timed main-thread messages; with two ads, one step lands on index 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(1, ads.getCurrentItem());

		AdapterView<?> grid = (AdapterView<?>) tab(main, 0).findViewById(R.id.gv_menu);
		String[] lists = { OrderQiangActivity.class.getName() + ":1", OrderShunFengQiangActivity.class.getName() + ":2",
				OrderShunFengQiangActivity.class.getName() + ":3" };
		for (int i = 0; i < 3; i++) {
			// Grid positions 0, 1 and 2 open the grab lists with type 1, 2 and 3; position 0 opens
			// OrderQiangActivity and the other two open OrderShunFengQiangActivity.
			grid.performItemClick(null, i, i);
			assertEquals(lists[i], next(main));
		}
		for (int i = 0; i < 4; i++) {
			// Every tab layout has its own btn_set, and each one opens MenuActivity.
			tab(main, i).findViewById(R.id.btn_set).performClick();
			assertEquals(MenuActivity.class.getName(), next(main));
		}
		controller.pause().stop().destroy();
		// Runs the Home fragment's Runnable by hand after destroy, as a late answer would, then
		// lets six seconds of messages run. The old pager must still be on page 1, so neither the
		// late run nor the rotation moves it once the screen is gone.
		main.mHomeFragment.run(); // the ads answer after the screen has gone
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(1, ads.getCurrentItem());
	}

	@Test
	public void meTabShowsTheDriverAndOpensItsRows() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Built before this test logs in, so the Me tab shows the logged-out text.
		MainActivity guest = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("未登录", ((TextView) tab(guest, 3).findViewById(R.id.txt_no)).getText().toString());

		TestSession.login(app);
		// Name and picture go straight into ShareInfoManager, which the Me tab reads when it is
		// built; the header shows them as name, colon, phone.
		ShareInfoManager.setUserName(app, "张师傅");
		ShareInfoManager.setUserPic(app, "http://api.courier.example/data/photo.png");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View me = tab(main, 3);
		assertEquals("张师傅:" + TestSession.PHONE, ((TextView) me.findViewById(R.id.txt_no)).getText().toString());
		ImageView avatar = (ImageView) me.findViewById(R.id.myPhotoImage);
		// stubs/api/data/photo.png is 120 px wide, the usericon placeholder 36
		TestSession.await(() -> avatar.getDrawable().getIntrinsicWidth() == 120);
		assertEquals(120, avatar.getDrawable().getIntrinsicWidth());

		AdapterView<?> rows = (AdapterView<?>) me.findViewById(R.id.com_listview);
		Class<?>[] screens = { MyMoneyActivity.class, MyTiXianListActivity.class, UserInfoSetActivity.class,
				HelpActivity.class, SetActivity.class };
		for (int i = 0; i < screens.length; i++) {
			// Rows 0 to 4 open wallet, withdrawal records, profile, help and settings, in that
			// order. Peeking first makes a missing intent fail with the screen's name as the
			// message, not with a NullPointerException inside next.
			rows.performItemClick(null, i, i);
			assertNotNull(screens[i].getName(), shadowOf(main).peekNextStartedActivity());
			assertEquals(screens[i].getName(), next(main));
		}
	}
}
