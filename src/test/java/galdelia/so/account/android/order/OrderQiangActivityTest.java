/*
 * Opens the grab lists the way the Home grid does, picks a start and an end through
 * SiteMapActivity, and checks which open orders each list type shows and where a row leads. pick
 * supplies a GPS fix, lets a real SiteMapActivity confirm it, and passes that activity's result
 * back to the list. grab does this for both ends and waits for rows or for the no-nearby-orders
 * dialog. dialog is also used by OrderInfoActivityTest.
 */
package galdelia.so.account.android.order;

import static android.os.Looper.getMainLooper;
import static galdelia.so.account.android.TestSession.await;
import static galdelia.so.account.android.TestSession.createOrder;
import static galdelia.so.account.android.TestSession.newOrder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import galdelia.so.account.android.TestSession;
import galdelia.so.com.android.R;

@RunWith(RobolectricTestRunner.class)
public class OrderQiangActivityTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void login() {
		TestSession.login(ctx);
	}

	/**
	 * The latest alert dialog's message as a string, or null when no dialog was shown.
	 */
	static String dialog() {
		return ShadowAlertDialog.getLatestAlertDialog() == null ? null
				: String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/** Picks a place in SiteMapActivity as the device's position there. */
	private void pick(OrderQiangActivity list, int field, double lat, double lng) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		list.findViewById(field).performClick();
		// The list asks SiteMapActivity for a result. The test builds that activity from the same
		// intent, idles the looper so it takes the fix, confirms, and hands its result code and
		// intent back to the list.
		ShadowActivity.IntentForResult asked = shadowOf(list).getNextStartedActivityForResult();
		SiteMapActivity map = Robolectric.buildActivity(SiteMapActivity.class, asked.intent).setup().get();
		shadowOf(getMainLooper()).idle();
		map.findViewById(R.id.btn_edit_site).performClick();
		shadowOf(list).receiveResult(asked.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
	}

	/** Opens the grab list as the Home grid does and picks a start and an end near the seeded orders. */
	private OrderQiangActivity grab(Class<? extends OrderQiangActivity> cls, int type) throws InterruptedException {
		OrderQiangActivity list = Robolectric.buildActivity(cls, new Intent(ctx, cls).putExtra("type", type)).setup().get();
		pick(list, R.id.txt_startAddr, 30.58, 114.29);
		pick(list, R.id.txt_endAddr, 30.62, 114.28);
		// Stops at rows or at the empty-area dialog, whichever comes first; callers assert which
		// one it was.
		await(() -> !list.mItems.isEmpty() || "附近暂无可抢的订单".equals(dialog()));
		return list;
	}

	@Test
	public void eachGridEntryListsNearbyOpenOrdersOfItsTypeAndRowOpensDetail() throws Exception {
		// The seeded open orders (stubs/api/data.txt) of types 1 and 2 run between these places; this one ends too far.
		createOrder(ctx, newOrder(2, 30.581, 114.291, 30.82, 114.55));
		OrderQiangActivity list = grab(OrderQiangActivity.class, 1);
		assertEquals(1, list.mItems.size());
		assertEquals("仓储路1号", list.mItems.get(0).startAddr.addr);
		list = grab(OrderShunFengQiangActivity.class, 2);
		// The order created above starts near the picked start but ends far from the picked end,
		// so the type 2 list must hold only the seeded row.
		assertEquals(1, list.mItems.size());
		assertEquals("建设路12号", list.mItems.get(0).startAddr.addr);
		String pooled = list.mItems.get(0).no;

		ListView lv = list.mPullRefreshListView.getRefreshableView();
		shadowOf(list).clearNextStartedActivities();
		// Row 0 sits after the header views; the detail intent must carry that row's order number
		// and the list's type 2.
		lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(OrderInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(pooled, detail.getStringExtra("order_num"));
		assertEquals(2, detail.getIntExtra("type", 0));

		// Type 3 has no nearby orders, so the list stays empty and the dialog appears.
		assertTrue(grab(OrderShunFengQiangActivity.class, 3).mItems.isEmpty());
		assertEquals("附近暂无可抢的订单", dialog());
	}
}
