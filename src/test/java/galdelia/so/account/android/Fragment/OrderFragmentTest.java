package galdelia.so.account.android.Fragment;

import static galdelia.so.account.android.TestSession.await;
import static galdelia.so.account.android.TestSession.createOrder;
import static galdelia.so.account.android.TestSession.newOrder;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.widget.AbsListView;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import galdelia.so.account.android.TestSession;
import galdelia.so.account.android.config.DataHelper;
import galdelia.so.account.android.config.model.OrderModel;
import galdelia.so.account.android.order.OrderInfoActivity;
import galdelia.so.com.android.R;

@RunWith(RobolectricTestRunner.class)
public class OrderFragmentTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private FragmentActivity host;

	/** The Orders tab added to a FragmentActivity as its ViewPager host adds it; waits for the first page. */
	private OrderFragment show() throws InterruptedException {
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		OrderFragment tab = new OrderFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		await(() -> !tab.mItems.isEmpty());
		return tab;
	}

	private static String grabbed(Context ctx, int type) {
		String num = createOrder(ctx, newOrder(type, 31.2, 121.4, 31.3, 121.6));
		DataHelper.upOrderStatus(ctx, num, type, 2, "司机抢单");
		return num;
	}

	private static Set<String> shown(OrderFragment tab, int filter) throws InterruptedException {
		tab.mPageView.findViewById(filter).performClick();
		await(() -> !tab.mItems.isEmpty());
		Set<String> texts = new HashSet<String>();
		for (OrderModel m : tab.mItems) {
			texts.add(m.statusText);
		}
		return texts;
	}

	private static void scrollToEnd(OrderFragment tab) {
		tab.mPullRefreshListView.onScroll(tab.lv, 0, tab.lv.getCount(), tab.lv.getCount());
		tab.mPullRefreshListView.onScrollStateChanged(tab.lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static void pull(OrderFragment tab) {
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 40 }, { MotionEvent.ACTION_MOVE, 60 },
				{ MotionEvent.ACTION_MOVE, 800 }, { MotionEvent.ACTION_UP, 800 } }) {
			tab.mPullRefreshListView.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 10, e[1], 0));
		}
	}

	@Test
	public void filtersShowTheDriversOrdersAndRowOpensDetail() throws Exception {
		TestSession.login(ctx);
		String mine = grabbed(ctx, 1);
		OrderFragment tab = show();
		assertTrue(Set.of("已接单", "待收货").containsAll(shown(tab, R.id.txt_all)));
		assertEquals(Set.of("已完结"), shown(tab, R.id.txt_no));
		assertEquals(Set.of("已取消"), shown(tab, R.id.txt_yijie));
		assertTrue(shown(tab, R.id.txt_yihui).containsAll(Set.of("已接单", "已完结", "已取消")));

		int row = 0;
		while (!tab.mItems.get(row).no.equals(mine)) {
			row++;
		}
		tab.lv.performItemClick(null, tab.lv.getHeaderViewsCount() + row, 0);
		Intent detail = shadowOf(host).getNextStartedActivity();
		assertEquals(OrderInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(mine, detail.getStringExtra("order_num"));
		assertEquals(1, detail.getIntExtra("type", 0));
	}

	@Test
	public void pullRefreshesAndMorePagesLoadUntilTheLast() throws Exception {
		TestSession.login(ctx, "13800000077");
		for (int i = 0; i < 11; i++) {
			grabbed(ctx, 2);
		}
		OrderFragment tab = show();
		assertEquals(10, tab.mItems.size());
		scrollToEnd(tab);
		await(() -> tab.mItems.size() == 11);
		assertEquals(11, tab.mItems.size());
		scrollToEnd(tab);
		assertEquals("已经更新到最后一页了", ShadowToast.getTextOfLatestToast());

		String newest = grabbed(ctx, 2);
		pull(tab);
		await(() -> !tab.mItems.isEmpty() && tab.mItems.get(0).no.equals(newest));
		assertEquals(newest, tab.mItems.get(0).no);

		shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		pull(tab);
		assertTrue(tab.mPullRefreshListView.isRefreshing());
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(tab.mPullRefreshListView.isRefreshing());
	}
}
