/*
 * Keeps the app's HTTP settings as public static strings: common request fields, full page URLs,
 * base URLs ending in a slash, and short action names with no host. No field is final, so any code
 * can reassign one at run time and every later reader in the process sees the new value.
 */
package galdelia.so.account.android.config;

public class ConfigInfo {
	/**
	 * Common request field values; because they are non-final statics, a single assignment changes
	 * them for every reader.
	 */
	public static String http_key = "sohcuser";
	public static String http_version = "1";
	public static String http_platform = "android";
	public static String http_client = "driver";
	public static String http_from = "2";
	public static String http_type = "2";

	public static String private_key = "password";

	/**
	 * Complete page URLs that work as they stand, unlike the action names further down, which
	 * carry no host.
	 */
	public static String http_help_url = "http://api.courier.example/public/index.php/shareapi/scrappy/usercenter";
	public static String http_aboat_url = "http://api.courier.example/public/index.php/shareApi/help/aboat";
	public static String http_xiyi_url = "http://api.courier.example/public/index.php/shareApi/Scrappy/userxiyi";

	public static String http_shop_index_url = "http://api.courier.example/public/index.php/shareapi/shop/index";
	public static String http_shop_gouwuche_url = "http://api.courier.example/public/index.php/shareApi/shop/gouwuche";
	public static String http_shop_shouchang_url = "http://api.courier.example/public/index.php/shareApi/shop/collect";

	public static String http_base_pay_url = "http://api.courier.example/public/index.php/shareApi/aliwap/wap";

	/**
	 * Base URLs end in '/', so appending an action name gives a complete path; for example, this
	 * base plus http_login_url ends in person/login.
	 */
	public static String http_base_person_url = "http://api.courier.example/public/index.php/shareApi/person/";

	public static String http_base_upload_url = "http://api.courier.example/public/index.php/shareApi/upload/";

	public static String http_base_action_url = "http://api.courier.example/public/index.php/shareApi/action/";

	public static String http_base_driver_url = "http://api.courier.example/public/index.php/shareApi/driver/";
	public static String http_base_scrappy_url = "http://api.courier.example/public/index.php/shareApi/Scrappy/";

	/**
	 * Action names hold no host and no slash, so on their own they are not usable addresses and
	 * must be appended to one of the base URLs above.
	 */
	public static String http_getyazhengma_url = "sendMsg";
	public static String http_login_url = "login";
	public static String http_upUserInfo_url = "personMsg";
	/**
	 * Unlike its neighbours this is already a complete URL; appending it to a base URL would
	 * repeat the host.
	 */
	public static String http_upImg_url = "http://api.courier.example/public/index.php/shareApi/person/upimg";
	public static String http_getUserInfo_url = "getInfo";
	public static String http_getYouHuiJuan_url = "getCoupon";
	public static String http_getAdInfo_url = "getAD";

	public static String http_upZhenCheOrderInfo_url = "upDispatchOrder";
	public static String http_upShunFengOrderInfo_url = "upcarpoolOrder";
	public static String http_upBaoGuoOrderInfo_url = "upInExpressMsg";
	public static String http_upKuaiDiOrderInfo_url = "upsPacketMsg";

	/**
	 * The field name and the value often differ, e.g. http_changeOrderstatus_url holds
	 * OrderFinish, so code should refer to the field instead of retyping the string.
	 */
	public static String http_getOrderList_url = "getOrderList";
	public static String http_getOrderInfo_url = "getOrderDetail";
	public static String http_changeOrderstatus_url = "OrderFinish";
	public static String http_getSiJiList_url = "getDriverList";
	public static String http_commentSiJi_url = "DriverScore";
	public static String http_shouchangsiji_url = "DriverCollect";

	public static String http_getNotesList_url = "getMsgList";

	public static String http_getYaoQingUserList_url = "getinviteMsg";

	public static String http_getPay_url = "recharge";
	public static String http_getKaiPiaoList_url = "getInvoice";
	public static String http_upKaiPiaoInfo_url = "upInvoice";

	public static String http_getPrice_url = "getPrice";

	public static String http_upAdvice_url = "advice";
	public static String http_getAdvice_list_url = "getadvicelist";

	public static String http_getDriverMes_url = "GetDriverMes";
	public static String http_upDriverBase_url = "SetDriverBase";
	public static String http_upDriverMes_url = "SetDriverMes";

	public static String http_upBanckInfo_url = "upbanckinfo";
	public static String http_getBanckInfo_url = "getbanckinfo";

	/**
	 * Values are kept exactly as written, mixed case included, since each is joined to a base URL
	 * without any change.
	 */
	public static String http_upTakeInfo_url = "DriverDraw";
	public static String http_getTakeYanZhengMa_url = "GetDrawVer";
	public static String http_getTakeInfo_url = "dtake";

}
