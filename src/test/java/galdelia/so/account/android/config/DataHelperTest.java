package galdelia.so.account.android.config;

import static galdelia.so.account.android.TestSession.PHONE;
import static galdelia.so.account.android.TestSession.createOrder;
import static galdelia.so.account.android.TestSession.newOrder;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import api.ApiServer;
import galdelia.so.account.android.TestSession;
import galdelia.so.account.android.config.model.BankModel;
import galdelia.so.account.android.config.model.KaiPiaoModel;
import galdelia.so.account.android.config.model.ResultModel;
import galdelia.so.account.android.config.model.UserModel;
import galdelia.so.account.android.note.AdviceModel;
import mitetra.rtiai.util.net.WebClient;

/** Every DataHelper call against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DataHelperTest {
	private Context ctx;
	private ApiServer server;

	@Before
	public void setUp() {
		ctx = RuntimeEnvironment.getApplication();
		server = TestSession.server();
	}

	@Test
	public void loginTakesTheSentCodeAndAGoodSign() {
		String phone = "13800000090";
		assertEquals(1, DataHelper.getYanZhengMa(ctx, phone, 0).Result);
		String code = server.smsCode(phone);
		assertEquals(0, DataHelper.Login(ctx, phone, code + "0").Result);
		ConfigInfo.private_key = "guess";
		try {
			assertEquals(0, DataHelper.Login(ctx, phone, code).Result);
		} finally {
			ConfigInfo.private_key = "password";
		}
		ResultModel r = DataHelper.Login(ctx, phone, code);
		assertEquals(1, r.Result);
		assertTrue(r.Token.length() > 0);
		assertEquals(0, DataHelper.Login(ctx, phone, code).Result);
	}

	@Test
	public void sessionCallsNeedTheTokenOfTheLogin() throws JSONException {
		ShareInfoManager.setUserPhone(ctx, PHONE);
		ShareInfoManager.setToken(ctx, "forged");
		assertEquals(0, DataHelper.getUserInfo(ctx).Result);
		TestSession.login(ctx);
		JSONObject info = DataHelper.getUserInfo(ctx).data;
		assertEquals("120", info.getString("integral"));
		assertEquals("3", info.getString("grade"));
		assertNotNull(new BigDecimal(info.getString("balance")));
	}

	@Test
	public void driverInfoIsStoredAndReadBack() throws JSONException {
		String phone = "13800000091";
		TestSession.login(ctx, phone);
		assertEquals(0, DataHelper.getDriverInfo(ctx, phone).data.getInt("driver_status"));
		UserModel u = new UserModel();
		u.UserName = "周师傅";
		u.car_no = "沪C55555";
		u.car_type = "3";
		u.car_color = "红色";
		u.img_jiashizheng_z = "http://api.courier.example/upload/1.png";
		assertEquals(1, DataHelper.upDriverInfo(ctx, u).Result);
		assertEquals(1, DataHelper.upUserInfo(ctx, u).Result);
		JSONObject d = DataHelper.getDriverInfo(ctx, phone).data;
		assertEquals("周师傅", d.getString("driver_name"));
		assertEquals(3, d.getInt("car_type"));
		assertEquals("沪C55555", d.getString("driver_plate"));
		assertEquals("红色", d.getString("car_color"));
		assertEquals(u.img_jiashizheng_z, d.getString("driver_licence_img"));
	}

	@Test
	public void openOrdersAreListedForGrabbingByTypeAndPlace() throws JSONException {
		TestSession.login(ctx);
		String near = createOrder(ctx, newOrder(1, 31.2300, 121.4700, 30.2700, 120.1500));
		String farEnd = createOrder(ctx, newOrder(1, 31.2300, 121.4700, 32.0600, 118.7900));
		String otherType = createOrder(ctx, newOrder(2, 31.2300, 121.4700, 30.2700, 120.1500));
		List<String> found = values(DataHelper.getQiangOrderList(ctx, 1, 1, 0, "31.2310", "121.4710", "30.2710", "120.1510"), "order_num");
		assertTrue(found.contains(near));
		assertFalse(found.contains(farEnd));
		assertFalse(found.contains(otherType));
		assertTrue(values(DataHelper.getQiangOrderList(ctx, 1, 1, 0, null, null, null, null), "order_num").contains(farEnd));
	}

	@Test
	public void orderDetailAndStatusMoves() throws JSONException {
		TestSession.login(ctx);
		String num = createOrder(ctx, newOrder(3, 31.2300, 121.4700, 30.2700, 120.1500));
		JSONObject d = DataHelper.getOrderDetail(ctx, num, 3).data;
		assertEquals(1, d.getInt("order_status"));
		assertEquals("家具,100,2000,3", d.getString("cargo"));
		assertEquals("300.00", d.getString("reality_money"));
		assertEquals("2026-09-01 10:00:00", d.getString("haulage_time"));
		assertEquals(1, DataHelper.upOrderStatus(ctx, num, 3, 2, "司机抢单").Result);
		assertEquals(0, DataHelper.upOrderStatus(ctx, num, 3, 2, "司机抢单").Result);
		assertEquals(1, DataHelper.upOrderStatus(ctx, num, 3, 1, "司机取消订单").Result);
		assertEquals(1, DataHelper.getOrderDetail(ctx, num, 3).data.getInt("order_status"));
		assertEquals(1, DataHelper.upOrderStatus(ctx, num, 3, 2, "司机抢单").Result);
		assertEquals(1, DataHelper.upOrderStatus(ctx, num, 3, 3, "确认发货").Result);
		assertEquals(0, DataHelper.upOrderStatus(ctx, num, 3, 1, "司机取消订单").Result);
		d = DataHelper.getOrderDetail(ctx, num, 3).data;
		assertEquals(3, d.getInt("order_status"));
		assertEquals("沪A12345", d.getString("order_plate"));
		assertTrue(values(DataHelper.getOrderList(ctx, 2, 0), "order_num").contains(num));
		assertFalse(values(DataHelper.getOrderList(ctx, 4, 0), "order_num").contains(num));
	}

	@Test
	public void bankCardIsAddedThenListed() throws JSONException {
		TestSession.login(ctx);
		assertEquals(1, DataHelper.upBanckInfo(ctx, card("6222000011112222")).Result);
		JSONObject c = DataHelper.getBanckList(ctx).datas.getJSONObject(0);
		assertEquals("6222000011112222", c.getString("bank_no"));
		assertEquals("示例银行", c.getString("bank_name"));
		assertEquals("张师傅", c.getString("user_name"));
		assertFalse(c.getString("bank_id").isEmpty());
	}

	@Test
	public void withdrawalLowersTheBalanceOncePerCode() throws JSONException {
		TestSession.login(ctx);
		DataHelper.upBanckInfo(ctx, card("6222000033334444"));
		BigDecimal before = new BigDecimal(DataHelper.getUserInfo(ctx).data.getString("balance"));
		assertEquals(1, DataHelper.getTiXianYanZhengMa(ctx).Result);
		String code = server.smsCode(PHONE);
		assertEquals(0, DataHelper.upTiXianInfo(ctx, "10.00", "6222999999999999", code).Result);
		assertEquals(0, DataHelper.upTiXianInfo(ctx, before.add(BigDecimal.ONE).toPlainString(), "6222000033334444", code).Result);
		assertEquals(1, DataHelper.upTiXianInfo(ctx, "10.00", "6222000033334444", code).Result);
		assertEquals(0, DataHelper.upTiXianInfo(ctx, "10.00", "6222000033334444", code).Result);
		BigDecimal after = new BigDecimal(DataHelper.getUserInfo(ctx).data.getString("balance"));
		assertEquals(before.subtract(BigDecimal.TEN), after);
		JSONObject last = DataHelper.getTiXianList(ctx).datas.getJSONObject(0);
		assertEquals("10.00", last.getString("money"));
		assertFalse(last.getString("time").isEmpty());
	}

	@Test
	public void messagesAndSentAdviceAreListed() throws JSONException {
		TestSession.login(ctx);
		assertTrue(values(DataHelper.getMsgList(ctx), "content").contains("您的司机认证已通过审核"));
		AdviceModel a = new AdviceModel();
		a.Content = "希望增加夜间订单 " + System.nanoTime();
		assertEquals(1, DataHelper.upAdvice(ctx, a).Result);
		JSONObject first = DataHelper.getAdviceList(ctx).datas.getJSONObject(0);
		assertEquals(a.Content, first.getString("content"));
		assertFalse(first.getString("time").isEmpty());
	}

	@Test
	public void uploadedImageIsServedBack() throws Exception {
		byte[] png = Files.readAllBytes(Paths.get("stubs", "api", "data", "photo.png"));
		String url = DataHelper.submitUserHeadData(ctx, png).data.getString("user_img");
		assertArrayEquals(png, new WebClient().downBytes(url));
	}

	@Test
	public void adsListServedImages() throws JSONException {
		TestSession.login(ctx);
		ResultModel r = DataHelper.getAd(ctx);
		assertEquals(2, r.datas.length());
		assertEquals("新司机注册即送油卡", r.datas.getJSONObject(0).getString("advertising_detail"));
		assertNotNull(new WebClient().downBytes(r.datas.getJSONObject(0).getString("advertising_img")));
	}

	@Test
	public void callsNoScreenMakesAnswerFromTheState() throws JSONException {
		TestSession.login(ctx);
		UserModel sender = new UserModel();
		sender.UserName = "王先生";
		sender.UserPhone = "13900000001";
		sender.UserAddr = "上海市静安区南京西路200号";
		sender.UserLat = "31.2305";
		sender.UserLng = "121.4740";
		String parcel = DataHelper.upBaoGuo(ctx, sender, "文件").data.getString("order_num");
		assertTrue(values(DataHelper.getQiangOrderList(ctx, 1, 4, 0, "31.2300", "121.4700", null, null), "order_num").contains(parcel));
		assertEquals(2, DataHelper.getCoupon(ctx).datas.length());
		assertEquals(3, DataHelper.getPrice(ctx, "上海").datas.length());
		assertTrue(values(DataHelper.getDriverList(ctx, 0), "driver_phone").contains("13800000002"));
		assertTrue(values(DataHelper.upShouChangSijiStatus(ctx, "13800000002", 1, "准时"), "driver_phone").contains("13800000002"));
		assertFalse(values(DataHelper.driverCollect(ctx, "13800000002", 0), "driver_phone").contains("13800000002"));
		assertEquals("刘先生", DataHelper.getYaoQingUser(ctx).datas.getJSONObject(0).getString("user_name"));
		KaiPiaoModel k = new KaiPiaoModel();
		k.bill_title = "运输发票 " + System.nanoTime();
		k.bill_money = "300.00";
		assertEquals(1, DataHelper.upKaiPiaoInfo(ctx, k).Result);
		assertEquals(k.bill_title, DataHelper.getKaiPiaoList(ctx, 0).datas.getJSONObject(0).getString("bill_title"));
	}

	private static BankModel card(String no) {
		BankModel b = new BankModel();
		b.userName = "张师傅";
		b.bankName = "示例银行";
		b.bankNo = no;
		b.bankAddr = "上海分行";
		b.bankImg = "http://api.courier.example/upload/2.png";
		return b;
	}

	private static List<String> values(ResultModel r, String key) throws JSONException {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < r.datas.length(); i++) {
			out.add(r.datas.getJSONObject(i).getString(key));
		}
		return out;
	}
}
