/*
 * Opens OrderInfoActivity on orders created in the test server through TestSession, and checks the
 * map route, the status buttons and a refused status change. open keeps the ActivityController in
 * a field so a test can destroy the screen, and waits for m_order to load. move taps a button and
 * waits for the reloaded order to reach the status asked for. fix sets the GPS last known location
 * that the screen reads.
 */
package galdelia.so.account.android.order;

import static galdelia.so.account.android.TestSession.await;
import static galdelia.so.account.android.TestSession.createOrder;
import static galdelia.so.account.android.TestSession.newOrder;
import static galdelia.so.account.android.order.OrderQiangActivityTest.dialog;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import galdelia.so.account.android.TestSession;
import galdelia.so.account.android.config.DataHelper;
import galdelia.so.com.android.R;

@RunWith(RobolectricTestRunner.class)
public class OrderInfoActivityTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void login() {
		TestSession.login(ctx);
	}

	private ActivityController<OrderInfoActivity> screen;

	private OrderInfoActivity open(String num, int type) throws InterruptedException {
		screen = Robolectric.buildActivity(OrderInfoActivity.class,
				new Intent(ctx, OrderInfoActivity.class).putExtra("order_num", num).putExtra("type", type)).setup();
		OrderInfoActivity info = screen.get();
		// Most checks read m_order, so every opening waits for the first load; the await result
		// itself is not asserted.
		await(() -> info.m_order != null);
		return info;
	}

	/** Taps the button and waits for the screen to reload the order with the status it asked for. */
	private static void move(OrderInfoActivity info, View button, int status) throws InterruptedException {
		button.performClick();
		await(() -> info.m_order.status == status);
		assertEquals(status, info.m_order.status);
	}

	private void fix(double lat, double lng) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	@Test
	public void afterAFixTheRouteIsDrawnFromStartToEnd() throws Exception {
		fix(31.0, 121.0);
		// The route runs from 31.2,121.4 to 31.3,121.6, so the map must centre on its midpoint:
		// (31.2+31.3)/2 = 31.25 and (121.4+121.6)/2 = 121.5, not on the device fix at 31.0,121.0.
		OrderInfoActivity info = open(createOrder(ctx, newOrder(1, 31.2, 121.4, 31.3, 121.6)), 1);
		await(() -> !info.linesOver.isEmpty());
		assertEquals(1, info.linesOver.size());
		MapStatus status = ((MapView) info.findViewById(R.id.bmapView)).getMap().getMapStatus();
		assertEquals(31.25, status.target.latitude, 1e-9);
		assertEquals(121.5, status.target.longitude, 1e-9);

		// After destroy, a new fix and two seconds of looper time must leave the map centred on
		// the route midpoint.
		screen.pause().stop().destroy();
		fix(31.1, 121.1);
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(31.25, ((MapView) info.findViewById(R.id.bmapView)).getMap().getMapStatus().target.latitude, 1e-9);
	}

	@Test
	public void grabCancelAndConfirmMoveTheOrder() throws Exception {
		// A type 3 order opened as type 3: before it is grabbed, only the grab button shows.
		OrderInfoActivity info = open(createOrder(ctx, newOrder(3, 31.2, 121.4, 31.3, 121.6)), 3);
		assertEquals("我要抢单", info.btn_receive.getText().toString());
		assertEquals(View.GONE, info.btn_cancel_order.getVisibility());
		// Status goes 1 to 2 on grab, back to 1 on cancel, then to 2 again and to 3 on confirm; at
		// 3 the whole button bar is hidden.
		move(info, info.btn_receive, 2);
		assertEquals("确认收货", info.btn_receive.getText().toString());
		assertEquals(View.VISIBLE, info.btn_cancel_order.getVisibility());
		move(info, info.btn_cancel_order, 1);
		assertEquals("我要抢单", info.btn_receive.getText().toString());
		move(info, info.btn_receive, 2);
		move(info, info.btn_receive, 3);
		assertEquals(View.GONE, info.layout_btn.getVisibility());
	}

	@Test
	public void refusedMoveShowsTheReason() throws Exception {
		String num = createOrder(ctx, newOrder(1, 31.2, 121.4, 31.3, 121.6));
		OrderInfoActivity info = open(num, 1);
		// The order is moved from 1 to 2 directly while the screen still holds status 1, so the
		// screen's own grab asks for a change the server refuses, and the refusal text must appear
		// as the dialog message.
		assertEquals(1, DataHelper.upOrderStatus(ctx, num, 1, 2, "司机抢单").Result);
		info.btn_receive.performClick();
		await(() -> "不允许的订单状态变更".equals(dialog()));
		assertEquals("不允许的订单状态变更", dialog());
	}
}
