package galdelia.so.account.android;

import android.content.Context;
import android.os.Looper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.robolectric.Shadows;

import api.ApiServer;
import galdelia.so.account.android.config.DataHelper;
import galdelia.so.account.android.config.ShareInfoManager;
import galdelia.so.account.android.config.model.OrderModel;
import galdelia.so.account.android.config.model.ResultModel;

/**
 * Shared by the tests: the server stand-in (stubs/api) started once, as the JVM's HTTP proxy, and
 * a driver logged in through DataHelper as UserLoginActivity logs one in.
 */
public final class TestSession {
	/** The seeded, verified driver (stubs/api/data.txt). */
	public static final String PHONE = "13800000001";

	private static ApiServer server;

	private TestSession() {
	}

	/** The stand-in, started on a free port on first use, with http.proxyHost/Port pointing at it. */
	public static synchronized ApiServer server() {
		if (server == null) {
			try {
				server = new ApiServer(Paths.get("stubs", "api"));
				System.setProperty("http.proxyPort", String.valueOf(server.start(0)));
				System.setProperty("http.proxyHost", "127.0.0.1");
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return server;
	}

	/** Logs PHONE in; see {@link #login(Context, String)}. */
	public static String login(Context context) {
		return login(context, PHONE);
	}

	/**
	 * Asks for the SMS code, reads it from the stand-in, logs in with it and stores the login state,
	 * token and phone as UserLoginActivity does. Returns the token.
	 */
	public static String login(Context context, String phone) {
		ApiServer api = server();
		DataHelper.getYanZhengMa(context, phone, 0);
		ResultModel r = DataHelper.Login(context, phone, api.smsCode(phone));
		if (r == null || r.Result != 1) {
			throw new IllegalStateException("login refused: " + (r == null ? "no answer" : r.Info));
		}
		ShareInfoManager.setIsLogin(context, true);
		ShareInfoManager.setToken(context, r.Token);
		ShareInfoManager.setUserPhone(context, phone);
		return r.Token;
	}

	/** An order of the type (1 to 3, as upOrder picks its URL) between two points, filled as the app fills one. */
	public static OrderModel newOrder(int type, double startLat, double startLng, double endLat, double endLng) {
		OrderModel o = new OrderModel();
		o.type = type;
		o.carType = 2;
		o.lxUser.UserName = "王先生";
		o.lxUser.UserPhone = "13900000001";
		o.faHuoUser = o.lxUser;
		o.shouHuoUser.UserName = "赵女士";
		o.shouHuoUser.UserPhone = "13900000002";
		o.startAddr.addr = "起点 " + startLat + "," + startLng;
		o.startAddr.lat = String.valueOf(startLat);
		o.startAddr.lng = String.valueOf(startLng);
		o.endAddr.addr = "终点 " + endLat + "," + endLng;
		o.endAddr.lat = String.valueOf(endLat);
		o.endAddr.lng = String.valueOf(endLng);
		o.orderTime.dateTimeInfo = "2026-09-01 08:00:00";
		o.yunSongTime.dateTimeInfo = "2026-09-01 10:00:00";
		o.title = "家具";
		o.weight = "100";
		o.net = "2000";
		o.num = "3";
		o.info = "";
		o.remark = "轻放";
		o.labelText = "";
		o.fee.youHuiID = "";
		o.fee.money = 30000;
		o.fee.payMoney = 30000;
		o.fee.distance = 170;
		return o;
	}

	/** Creates the order in the stand-in through DataHelper.upOrder (status 1, awaiting a driver); returns its number. */
	public static String createOrder(Context context, OrderModel order) {
		ResultModel r = DataHelper.upOrder(context, order);
		try {
			return r.data.getString("order_num");
		} catch (JSONException | NullPointerException e) {
			throw new IllegalStateException("order refused: " + (r == null ? "no answer" : r.Info), e);
		}
	}

	/**
	 * Runs the main looper until the screen's worker threads have answered (done) or 5 s have passed;
	 * answers whether they did.
	 */
	public static boolean await(BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return true;
			}
		}
		return false;
	}
}
