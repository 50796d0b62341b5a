/*
 * Calls DataHelper methods directly against the test server after a login, in one test whose steps
 * rely on server state built up along the way. A parcel created with upBaoGuo must show up in the
 * grab list, a driver must be listed after one call and absent after the next, and a freshly
 * uploaded invoice must be the first row of the invoice list. values flattens a result's datas
 * array into one string per row for membership checks.
 */
package galdelia.so.account.android.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import galdelia.so.account.android.TestSession;
import galdelia.so.account.android.config.model.KaiPiaoModel;
import galdelia.so.account.android.config.model.ResultModel;
import galdelia.so.account.android.config.model.UserModel;

/** The DataHelper calls that no screen makes, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DataHelperTest {
	@Test
	public void callsNoScreenMakesAnswerFromTheState() throws JSONException {
		Context ctx = RuntimeEnvironment.getApplication();
		TestSession.login(ctx);
		UserModel sender = new UserModel();
		sender.UserName = "王先生";
		sender.UserPhone = "13900000001";
		sender.UserAddr = "上海市静安区南京西路200号";
		sender.UserLat = "31.2305";
		sender.UserLng = "121.4740";
		String parcel = DataHelper.upBaoGuo(ctx, sender, "文件").data.getString("order_num");
		// Asks for open orders near a point close to the sender's coordinates and expects the new
		// parcel's number among them.
		assertTrue(values(DataHelper.getQiangOrderList(ctx, 1, 4, 0, "31.2300", "121.4700", null, null), "order_num").contains(parcel));
		assertEquals(2, DataHelper.getCoupon(ctx).datas.length());
		assertEquals(3, DataHelper.getPrice(ctx, "上海").datas.length());
		assertTrue(values(DataHelper.getDriverList(ctx, 0), "driver_phone").contains("13800000002"));
		// The driver must be in the list upShouChangSijiStatus returns and absent from the one
		// driverCollect returns right after.
		assertTrue(values(DataHelper.upShouChangSijiStatus(ctx, "13800000002", 1, "准时"), "driver_phone").contains("13800000002"));
		assertFalse(values(DataHelper.driverCollect(ctx, "13800000002", 0), "driver_phone").contains("13800000002"));
		assertEquals("刘先生", DataHelper.getYaoQingUser(ctx).datas.getJSONObject(0).getString("user_name"));
		KaiPiaoModel k = new KaiPiaoModel();
		// nanoTime makes the title unique per run, so the check on row 0 can pass only for this
		// upload, not for one left by an earlier test.
		k.bill_title = "运输发票 " + System.nanoTime();
		k.bill_money = "300.00";
		assertEquals(1, DataHelper.upKaiPiaoInfo(ctx, k).Result);
		assertEquals(k.bill_title, DataHelper.getKaiPiaoList(ctx, 0).datas.getJSONObject(0).getString("bill_title"));
	}

	/**
	 * Collects the named string from every object in r.datas; a row without the key throws
	 * JSONException.
	 */
	private static List<String> values(ResultModel r, String key) throws JSONException {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < r.datas.length(); i++) {
			out.add(r.datas.getJSONObject(i).getString(key));
		}
		return out;
	}
}
