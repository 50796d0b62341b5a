/*
 * Robolectric tests drive SiteMapActivity with a faked GPS fix. move sets the last known GPS
 * location and runs the main looper on, open optionally moves the device before building the
 * activity and keeps its controller in a static field, and places reads the titles of the
 * activity's list in order. The tests check what the screen shows for a fix, the keyword-search
 * round trip through KeyWordActivty, the extras handed back on a pick, the distance from a start
 * point, the refusal without a fix, and that a destroyed screen stops taking location changes.
 */
package galdelia.so.account.android.order;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import galdelia.so.account.android.data.model.SetModel;
import galdelia.so.com.android.R;

@RunWith(RobolectricTestRunner.class)
public class SiteMapActivityTest {

	/**
	 * Set by every open, so it holds the controller of the most recent screen;
	 * withoutFixEditIsRefused uses it to take that screen down to destroy.
	 */
	private static ActivityController<SiteMapActivity> screen;

	/** The device at lat, lng; the listening screens hear it within a second. */
	private static void move(double lat, double lng) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
		// idleFor moves the main looper clock forward, so callbacks posted with a delay inside
		// that span run before move returns.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	private static SiteMapActivity open(Intent intent, double... fix) {
		// A fix is set only when exactly two numbers are given; open(intent) with none leaves no
		// known location, which is the no-fix case.
		if (fix.length == 2) {
			move(fix[0], fix[1]);
		}
		screen = Robolectric.buildActivity(SiteMapActivity.class, intent).setup();
		// Drains work the activity posted while it was being set up, so the list and address are
		// filled before the asserts.
		shadowOf(getMainLooper()).idle();
		return screen.get();
	}

	/**
	 * Keeps the order of mItems, so the asserts check the order of the list as well as its
	 * content.
	 */
	private static List<String> places(SiteMapActivity map) {
		List<String> titles = new ArrayList<String>();
		for (SetModel item : map.mItems) {
			titles.add(item.mTitle);
		}
		return titles;
	}

	@Test
	public void fixListsCompaniesAndSearchedPlaceIsPicked() {
		SiteMapActivity map = open(new Intent(), 30.58, 114.29);
		assertEquals("仓储路1号", map.txt_addr.getText().toString());
		LatLng centre = ((MapView) map.findViewById(R.id.bmapView)).getMap().getMapStatus().target;
		assertEquals(30.58, centre.latitude, 0);
		assertEquals(114.29, centre.longitude, 0);
		// The three nearby places listed for the fix, in the order the screen keeps them.
		assertEquals(Arrays.asList("建设路12号", "滨江路88号", "南湖大道6号"), places(map));

		// btn_ok starts KeyWordActivty for a result; the test runs that activity itself and hands
		// its result back by hand with receiveResult.
		map.findViewById(R.id.btn_ok).performClick();
		Intent search = shadowOf(map).getNextStartedActivityForResult().intent;
		KeyWordActivty keyWord = Robolectric.buildActivity(KeyWordActivty.class, search).setup().get();
		((EditText) keyWord.findViewById(R.id.edit_key)).setText("仓库");
		keyWord.findViewById(R.id.btn_ok).performClick();
		shadowOf(map).receiveResult(search, shadowOf(keyWord).getResultCode(), shadowOf(keyWord).getResultIntent());
		shadowOf(getMainLooper()).idle();
		// The search result replaces the earlier list with two places.
		assertEquals(Arrays.asList("仓储路1号", "站前路9号"), places(map));

		((ListView) map.findViewById(R.id.com_listview)).performItemClick(null, 1, 1);
		shadowOf(getMainLooper()).idle();
		// The device moves after the pick; the extras below still carry the picked place (30.62,
		// 114.28), not the new fix (30.59, 114.30).
		move(30.59, 114.30);
		map.findViewById(R.id.btn_edit_site).performClick();
		Intent picked = shadowOf(map).getResultIntent();
		// Result code 1 marks an accepted pick.
		assertEquals(1, shadowOf(map).getResultCode());
		assertEquals("30.62", picked.getStringExtra("lat"));
		assertEquals("114.28", picked.getStringExtra("lng"));
		assertEquals("站前路9号", picked.getStringExtra("addr"));
	}

	@Test
	public void routeFromStartPointGivesDistance() {
		// The start point comes in as string extras, 0.01 degrees of latitude south of the fix.
		SiteMapActivity map = open(new Intent().putExtra("lat", "30.57").putExtra("lng", "114.29"), 30.58, 114.29);
		map.findViewById(R.id.btn_edit_site).performClick();
		// 0.01 degrees of latitude at about 111.2 km per degree is roughly 1112 metres.
		assertEquals(1112, shadowOf(map).getResultIntent().getIntExtra("distance", -1));
	}

	@Test
	public void withoutFixEditIsRefused() {
		SiteMapActivity map = open(new Intent());
		map.findViewById(R.id.btn_edit_site).performClick();
		// Without a fix the screen stays open and shows an alert instead of returning.
		assertFalse(map.isFinishing());
		assertEquals("定位失败!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		screen.pause().stop().destroy();
		move(30.58, 114.29);
		// After destroy a new fix no longer reaches the activity, so mlat stays null.
		assertNull(map.mlat);
	}
}
