/*
 * Shows one delivery order on a Baidu map and lets the driver move it through its statuses.
 * onCreate reads the order number and type from the intent. initView binds the views, starts
 * repeating location updates and launches run on a worker thread, which fetches the order detail
 * and parses it on the UI thread into m_order before initData fills the screen. Location fixes and
 * the loaded order meet through m_isPlan, mfirstLatLng and mtoLatLng to request a driving route,
 * whose result planlistener draws. Button presses start a StatusThread that posts a new status
 * and, on success, reloads the order through run.
 */
package galdelia.so.account.android.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import mitetra.rtiai.util.common.HaloToast;

import galdelia.so.account.android.activitys.BaseActivity;
import galdelia.so.account.android.config.DataHelper;
import galdelia.so.account.android.config.model.OrderModel;
import galdelia.so.account.android.config.model.ResultModel;
import galdelia.so.com.android.R;

/**
 * The activity is its own Runnable, whose run method loads the order, and its own click listener
 * for views and dialogs.
 */
public class OrderInfoActivity extends BaseActivity  implements Runnable, View.OnClickListener, DialogInterface.OnClickListener {
	// 控件
	public TextView txt_user, txt_money, txt_startIcon, txt_startAddr, txt_startinfo, txt_endIcon, txt_endAddr, txt_endinfo, txt_ordertime, txt_yunsongtime, txt_info, txt_remark, txt_cago,
			txt_huowutype, txt_cool,txt_type;
	/**
	 * Shows one of seven status images, chosen in initData from m_order.status.
	 */
	public ImageView img_status;
	LinearLayout layout_huowutype, layout_cool, layout_btn;
	/**
	 * initData sets their visibility, label and enabled state from the order status, and onClick
	 * reads the same status to pick the status to send.
	 */
	public Button btn_receive, btn_cancel_order;

	// 控制变量
	String order_num = "";
	/**
	 * Order type from the intent extra "type", kept at 1 when the extra is absent, and passed to
	 * getOrderDetail on every load.
	 */
	public int mtype = 1;

	// 百度地图
	private MapView mMapView = null;
	private BaiduMap mBaiduMap = null;
	private Marker marker = null;

	RoutePlanSearch mRouteSearch = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK is initialized before setContentView because the layout contains the Baidu
		// MapView, which needs the SDK ready when it is inflated.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.order_info_activity);
		// Replaces the empty default; getStringExtra returns null when the caller sent no
		// "order_num" extra, and that value then goes to both the detail and the status requests.
		order_num = getIntent().getStringExtra("order_num");
		mtype = getIntent().getIntExtra("type", mtype);
		// 初始化
		initView();
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("订单信息");
	}

	/**
	 * 初始化UI
	 */
	public void initView() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

		Button btn = (Button) findViewById(R.id.btn_ok);
		// btn_ok is hidden, so this screen acts only through btn_receive, btn_cancel_order and the
		// views routed through btnClicked.
		btn.setVisibility(View.GONE);

		// 绑定控件

		layout_huowutype = (LinearLayout) this.findViewById(R.id.layout_huowutype);
		layout_cool = (LinearLayout) this.findViewById(R.id.layout_cool);

		img_status = (ImageView) this.findViewById(R.id.img_status);

		txt_startIcon = (TextView) this.findViewById(R.id.txt_startIcon);
		txt_startAddr = (TextView) this.findViewById(R.id.txt_startAddr);
		txt_startinfo = (TextView) this.findViewById(R.id.txt_startinfo);
		

		txt_endIcon = (TextView) this.findViewById(R.id.txt_endIcon);
		txt_endAddr = (TextView) this.findViewById(R.id.txt_endAddr);
		txt_endinfo = (TextView) this.findViewById(R.id.txt_endinfo);

		txt_ordertime = (TextView) this.findViewById(R.id.txt_ordertime);
		txt_money = (TextView) this.findViewById(R.id.txt_money);
		txt_type = (TextView) this.findViewById(R.id.txt_type);
		txt_yunsongtime = (TextView) this.findViewById(R.id.txt_yunsongtime);
		txt_user = (TextView) this.findViewById(R.id.txt_user);
		txt_info = (TextView) this.findViewById(R.id.txt_info);
		txt_remark = (TextView) this.findViewById(R.id.txt_remark);
		txt_cago = (TextView) this.findViewById(R.id.txt_cago);
		txt_huowutype = (TextView) this.findViewById(R.id.txt_huowutype);
		txt_cool = (TextView) this.findViewById(R.id.txt_cool);

		layout_btn = (LinearLayout) this.findViewById(R.id.layout_btn);
		btn_receive = (Button) this.findViewById(R.id.btn_receive);
		btn_cancel_order = (Button) this.findViewById(R.id.btn_cancel_order);

		btn_cancel_order.setOnClickListener(this);
		btn_receive.setOnClickListener(this);

		// 路线规划
		mRouteSearch = RoutePlanSearch.newInstance();
		// The listener is attached before location and loading start, because either of them may
		// trigger planRoute as soon as it completes.
		mRouteSearch.setOnGetRoutePlanResultListener(planlistener);

		// 1.定位
		startLocal();

		// 数据
		new Thread(this).start();
	}

	// 定位
	public LocationClient mLocationClient = null;
	/**
	 * Registered in startLocal; each non-null fix it receives goes to showLocation.
	 */
	private MyLocationListener myListener = new MyLocationListener();
	MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
	BitmapDescriptor mCurrentMarker = null;

	double accuracyCircleFillColor = 0xAAFFFF88;
	double accuracyCircleStrokeColor = 0xAA00FF00;

	/**
	 * Start and end points of the order, built by initFirst and initTo; both must be non-null
	 * before any route is requested.
	 */
	LatLng mfirstLatLng, mtoLatLng;
	/**
	 * Stays false until the first location fix; initData reads it to decide whether it must plan
	 * the route itself.
	 */
	boolean m_isPlan = false;

	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (null != location) {
				showLocation(location);
			}

		}
	}

	public void startLocal() {

		LocationManager myManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		// Only the GPS provider is checked; with it off the user sees a warning, but the location
		// client is still created and started below.
		if (!myManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
			HaloToast.showInfoDialog(this, getResources().getString(R.string.app_name), "定位服务未开启，定位可能不正确", null);
		}

		mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		mLocationClient.registerLocationListener(myListener); // 注册监听函数

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式：高精度
		option.setCoorType("bd09ll");// 设置返回的定位结果坐标系
		// A 1000 ms span makes showLocation run roughly once per second.
		option.setScanSpan(1000);// 发起定位请求的间隔，单位毫秒
		option.setOpenGps(true);// 使用gps
		option.setLocationNotify(true);// gps有效时按照1S/1次频率输出GPS结果
		option.setIgnoreKillProcess(false);// stop的时候杀死定位SDK所在的进程
		option.SetIgnoreCacheException(false);// 收集CRASH信息
		// 5 * 60 * 1000 gives 300000 ms, five minutes.
		option.setWifiCacheTimeOut(5 * 60 * 1000);// WIFI缓存有效期，超出后先重新扫描WIFI再定位
		option.setEnableSimulateGps(false);// 过滤gps仿真结果

		// The options only take effect through setLocOption, which is called before start.
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	/**
	 * Runs on every fix, about once a second. It moves the location dot, recentres the map at zoom
	 * 18 and, once both order points exist, requests a fresh driving route each time, so the route
	 * is redrawn repeatedly.
	 */
	public void showLocation(BDLocation location) {
		// The heading is fixed at 100 degrees rather than taken from the fix, so the marker always
		// points the same way.
		MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
				// 方向信息，顺时针0-360
				.direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
		mBaiduMap.setMyLocationData(locData);

		// A new descriptor and configuration are built on every fix.
		mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.icon_addr);
		MyLocationConfiguration config = new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker);
		mBaiduMap.setMyLocationConfiguration(config);

		LatLng cenpt = new LatLng(location.getLatitude(), location.getLongitude());
		// 定义地图状态
		MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(18).build();
		// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		// 改变地图状态
		mBaiduMap.setMapStatus(mMapStatusUpdate);

		// A fix sets m_isPlan true; if both order coordinates are already known the route is
		// requested here and the flag is cleared, otherwise initData sees the flag and requests it
		// once the order loads. Either way, when the order has both points, the route is requested
		// whichever of the two arrives second.
		m_isPlan = true;

		if (mfirstLatLng != null && mtoLatLng != null) {

			m_isPlan = false;
			// 路线
			PlanNode stNode = PlanNode.withLocation(mfirstLatLng);
			PlanNode enNode = PlanNode.withLocation(mtoLatLng);

			planRoute(stNode, enNode);
		}

	}

	// 重新规划路线
	public void planRoute(PlanNode stNode, PlanNode enNode) {
		// Only driving searches are issued, and they run between the order's start and end points;
		// the device position is never a route node.
		mRouteSearch.drivingSearch((new DrivingRoutePlanOption()).from(stNode).to(enNode));
	}

	// 加载界面数据
	public void initData() {

		// initData is called from run after m_order has been assigned, so if a JSON key was
		// missing, the fields after it still hold their OrderModel defaults here.
		if (m_order != null) {

			// Uses the same mapping as statusText in run. For example, status 7 falls into the >=
			// 5 branch and shows order_status_5, and a negative status such as -1 reaches the else
			// and shows order_status_6.
			if (m_order.status == 0) {
				img_status.setBackgroundResource(R.drawable.order_status_0);
			} else if (m_order.status == 1) {
				img_status.setBackgroundResource(R.drawable.order_status_1);
			} else if (m_order.status == 2) {
				img_status.setBackgroundResource(R.drawable.order_status_2);
			} else if (m_order.status == 3) {
				img_status.setBackgroundResource(R.drawable.order_status_3);
			} else if (m_order.status == 4) {
				img_status.setBackgroundResource(R.drawable.order_status_4);
			} else if (m_order.status >= 5) {
				img_status.setBackgroundResource(R.drawable.order_status_5);
			} else {
				img_status.setBackgroundResource(R.drawable.order_status_6);
			}

			layout_btn.setVisibility(View.VISIBLE);
			// Statuses 0 and 1 offer only grabbing the order, status 2 offers confirm and cancel,
			// and any other status hides the whole button row; onClick follows the same split.
			if (m_order.status == 1 || m_order.status == 0) {
				btn_cancel_order.setVisibility(View.GONE);
				btn_receive.setVisibility(View.VISIBLE);
				btn_receive.setText("我要抢单");
				btn_receive.setEnabled(true);
				btn_cancel_order.setEnabled(false);
			} else if (m_order.status == 2) {
				btn_cancel_order.setVisibility(View.VISIBLE);
				btn_receive.setVisibility(View.VISIBLE);
				btn_receive.setText("确认收货");
				btn_receive.setEnabled(true);
				btn_cancel_order.setEnabled(true);
			} else {
				btn_receive.setVisibility(View.GONE);
				btn_cancel_order.setVisibility(View.GONE);
				btn_receive.setEnabled(false);
				btn_cancel_order.setEnabled(false);
				layout_btn.setVisibility(View.GONE);
			}

			// 显示
			txt_money.setText(m_order.fee.moneyText);
			txt_startAddr.setText(m_order.startAddr.addr);
			txt_endAddr.setText(m_order.endAddr.addr);

			// Combines the address remark with the contact's name and phone: remark R, name N and
			// phone P give "R(N:P)".
			txt_startinfo.setText(m_order.startAddr.remark + "(" + m_order.faHuoUser.UserName + ":" + m_order.faHuoUser.UserPhone + ")");
			txt_endinfo.setText(m_order.endAddr.remark + "(" + m_order.shouHuoUser.UserName + ":" + m_order.shouHuoUser.UserPhone + ")");

			txt_ordertime.setText(m_order.orderTime.dateTimeInfo);
			txt_yunsongtime.setText(m_order.yunSongTime.dateTimeInfo);
			txt_info.setText(m_order.info);
			txt_remark.setText(m_order.remark);

			txt_cago.setText(m_order.weight);

			// The goods-type and cold rows are shown only for types 2 and 3, the same types for
			// which run reads is_cold and label. huanjingtype 1 shows 是, and any other value shows
			// 否.
			if (m_order.type == 2 || m_order.type == 3) {
				txt_huowutype.setText(m_order.net);

				if (m_order.huanjingtype == 1) {
					txt_cool.setText("是");
				} else {
					txt_cool.setText("否");
				}
			} else {
				layout_huowutype.setVisibility(View.GONE);
				layout_cool.setVisibility(View.GONE);
			}

			txt_user.setText(m_order.lxUser.UserName + " - " + m_order.lxUser.UserPhone);
			txt_type.setText(m_order.typeText);

			// Coordinates are parsed again on each load. A point that was set earlier keeps its
			// old value if the new latitude is empty.
			initFirst();
			initTo();

			if (m_isPlan && mfirstLatLng != null && mtoLatLng != null) {
				// 路线
				PlanNode stNode = PlanNode.withLocation(mfirstLatLng);
				PlanNode enNode = PlanNode.withLocation(mtoLatLng);

				planRoute(stNode, enNode);
			}

		} else {
			btn_receive.setEnabled(false);
			btn_cancel_order.setEnabled(false);

		}
	}

	/**
	 * Returns defaultValue for null, empty or unparsable text. For example, "31.25" gives 31.25,
	 * while "" or "abc" with default 0 give 0; "abc" also prints the caught exception's stack
	 * trace.
	 */
	public static double StringToDouble(String data, double defaultValue) {
		try {
			if (data != null && !data.equals("")) {
				defaultValue = Double.parseDouble(data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	/**
	 * Raw coordinate strings copied from the order before parsing.
	 */
	String mfirstlat;
	String mfirstlng;
	/**
	 * Sum of the distances of all lines in the last successful driving result, reset to 0 before
	 * summing.
	 */
	private int mdistance = 0;
	String mtolat;
	String mtolng;

	private void initFirst() {
		mfirstlat = m_order.startAddr.lat;
		mfirstlng = m_order.startAddr.lng;
		// Only a non-empty latitude creates the point. An empty or unparsable longitude still
		// becomes 0. Without the point, no route is requested.
		if (mfirstlat != null && !mfirstlat.equals("")) {
			Log.e("initFirst", mfirstlat + ":" + mfirstlng);
			mfirstLatLng = new LatLng(StringToDouble(mfirstlat, 0), StringToDouble(mfirstlng, 0));
			Log.e("mfirstLatLng", mfirstLatLng.latitude + ":" + mfirstLatLng.longitude);
		}
	}

	private void initTo() {
		mtolat = m_order.endAddr.lat;
		mtolng = m_order.endAddr.lng;
		// Same rule as initFirst: no latitude means mtoLatLng stays null and no route is planned
		// from showLocation.
		if (mtolat != null && !mtolat.equals("")) {
			Log.e("initTo", mtolat + ":" + mtolng);
			mtoLatLng = new LatLng(StringToDouble(mtolat, 0), StringToDouble(mtolng, 0));
			Log.e("mtoLatLng", mtoLatLng.latitude + ":" + mtoLatLng.longitude);
		}
	}

	/**
	 * Only the driving callback has a body, since planRoute issues only driving searches.
	 */
	OnGetRoutePlanResultListener planlistener = new OnGetRoutePlanResultListener() {

		@Override
		public void onGetWalkingRouteResult(WalkingRouteResult arg0) {

		}

		@Override
		public void onGetTransitRouteResult(TransitRouteResult arg0) {

		}

		@Override
		public void onGetMassTransitRouteResult(MassTransitRouteResult arg0) {

		}

		@Override
		public void onGetIndoorRouteResult(IndoorRouteResult arg0) {

		}

		@Override
		public void onGetDrivingRouteResult(DrivingRouteResult result) {

			// A null result or any error other than NO_ERROR returns before the old overlays are
			// removed, so the previously drawn route stays on the map.
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				// 未找到结果
				return;
			}

			if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
				// 起终点或途经点地址有岐义
				return;
			}

			if (result != null) {
				mdistance = 0;
				List<DrivingRouteLine> lines = result.getRouteLines();
				if (lines != null && lines.size() > 0) {

					for (int i = 0; i < lines.size(); i++) {
						DrivingRouteLine line = lines.get(i);
						mdistance += line.getDistance();
					}

					// Overlays from the previous result are removed first; without this step, each
					// fix would stack another copy of the route on the map.
					if (linesOver.size() > 0) {
						for (int i = 0; i < linesOver.size(); i++) {
							linesOver.get(i).removeFromMap();
						}
						linesOver.clear();
					}

					// Both branches do the same work for each line; with a single line, the loop
					// body would simply run once.
					if (lines.size() == 1) {
						DrivingRouteLine r = result.getRouteLines().get(0);

						DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap);
						linesOver.add(overlay);
						mBaiduMap.setOnMarkerClickListener(overlay);
						overlay.setData(r);
						overlay.addToMap();
						overlay.zoomToSpan();

					} else {
						for (int i = 0; i < lines.size(); i++) {
							DrivingRouteLine r = result.getRouteLines().get(i);
							DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap);
							linesOver.add(overlay);
							mBaiduMap.setOnMarkerClickListener(overlay);
							overlay.setData(r);
							overlay.addToMap();
							overlay.zoomToSpan();
						}
					}

				}
			}

		}

		@Override
		public void onGetBikingRouteResult(BikingRouteResult arg0) {

		}
	};

	/**
	 * Only initialized to false in this class, so both marker methods below return null.
	 */
	boolean useDefaultIcon = false;
	/**
	 * Overlays currently on the map, kept so that the next driving result can remove them.
	 */
	ArrayList<DrivingRouteOverlay> linesOver = new ArrayList<>();

	/**
	 * Overrides the start and end marker icons of each drawn route line.
	 */
	private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

		public MyDrivingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
			}
			return null;
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
			}
			return null;
		}
	}

	/**
	 * Forwards to onClick, so a view whose layout onClick attribute names btnClicked gets the same
	 * id-based handling.
	 */
	public void btnClicked(View btn) {
		onClick(btn);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 订单状态
		if (requestCode == 1) {
			// Request code 1 triggers a fresh load of the order on a worker thread; results with
			// other codes are ignored.
			new Thread(this).start();
		}
	}

	@Override
	public void onClick(View btn) {
		if (btn.getId() == R.id.btn_phone) {
			// 电话按钮不做处理

		} else if (btn.getId() == R.id.btn_cancel_order) {
			// Cancel sends status 1 with its remark, and only while the order is at status 2,
			// which matches when initData shows this button.
			if (m_order.status == 2) {
				// 取消订单
				new Thread(new StatusThread(1, "司机取消订单")).start();
			}
		} else if (btn.getId() == R.id.btn_receive) {

			// Grabbing moves status 0 or 1 to 2, and at status 2 the same button sends 3; no
			// status is sent from any other state.
			if (m_order.status == 1 || m_order.status == 0) {
				// 司机抢单
				new Thread(new StatusThread(2, "司机抢单")).start();
			} else if (m_order.status == 2) {
				// 司机接单，确认发货
				new Thread(new StatusThread(3, "确认发货")).start();
			}
		} else if (btn.getId() == R.id.btn_cancel) {
			// btn_cancel only closes the screen and sends nothing.
			finish();
		}
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {

	}

	/**
	 * Posts one status change on a worker thread. Its own rlt field shadows the activity's rlt,
	 * and the dialog Runnable below reads this inner field.
	 */
	public class StatusThread implements Runnable {

		int m_status;
		String m_remark;

		public StatusThread(int status, String remark) {
			m_status = status;
			m_remark = remark;
		}

		ResultModel rlt = null;

		@Override
		public void run() {

			// This code runs off the UI thread, so the handler shows and hides the wait dialog
			// there.
			mHandler.sendEmptyMessage(0);

			// A blocking call; m_order.type comes from the last loaded order, so m_order must
			// already be loaded when a button is pressed.
			rlt = DataHelper.upOrderStatus(OrderInfoActivity.this, order_num, m_order.type, m_status, m_remark);

			mHandler.sendEmptyMessage(1);

			if (rlt != null) {
				// On Result 1, the activity's run is called directly on this same worker thread,
				// so the reload happens in sequence and shows its own wait dialog.
				if (rlt.Result == 1) {
					// 重新加载
					OrderInfoActivity.this.run();
				} else {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (rlt != null) {
								HaloToast.showInfoDialog(OrderInfoActivity.this, OrderInfoActivity.this.getResources().getString(R.string.app_name), rlt.Info, null);
							}
						}
					});
				}
			} else {
				// A null result gets a generic submit-failure message, shown on the UI thread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						HaloToast.showInfoDialog(OrderInfoActivity.this, OrderInfoActivity.this.getResources().getString(R.string.app_name), "订单信息提交失败", null);
					}
				});
			}
		}

	}

	/**
	 * Created during field initialization on the thread that constructs the activity, which ties
	 * it to that thread's looper. Message 0 shows the wait dialog, message 1 dismisses it, and
	 * other codes are ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					OrderInfoActivity.this.showWaitDialog();
					break;
				case 1:
					OrderInfoActivity.this.dismissWaitDialog();
					break;
			}
		}
	};

	/**
	 * Written only inside the UI-thread Runnable in run; read by initData, onClick and
	 * StatusThread.
	 */
	OrderModel m_order = null;
	ResultModel rlt = null;

	@Override
	public void run() {

		mHandler.sendEmptyMessage(0);

		// A blocking request on the worker thread that passes order_num and mtype; its result is
		// kept in the shared rlt field for the Runnable below.
		rlt = DataHelper.getOrderDetail(OrderInfoActivity.this, order_num, mtype);

		mHandler.sendEmptyMessage(1);

		// Parsing and view updates happen on the UI thread, because initData changes views and the
		// click handlers read m_order there.
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (rlt != null) {
					if (rlt.Result == 1 && rlt.data != null) {
						try {
							JSONObject jsobj = rlt.data;
							// m_order is assigned before parsing. org.json getString and getInt
							// throw JSONException on a missing key, so a missing key stops parsing
							// at that point and initData still runs below.
							m_order = new OrderModel();
							m_order.no = jsobj.getString("order_num");
							m_order.siji.userInfo.UserName = jsobj.getString("driver_name");
							m_order.siji.userInfo.UserPhone = jsobj.getString("driver_phone");

							m_order.startAddr.addr = jsobj.getString("start_address");
							m_order.endAddr.addr = jsobj.getString("end_address");

							m_order.startAddr.lat = jsobj.getString("start_lat");
							m_order.endAddr.lat = jsobj.getString("end_lat");
							m_order.startAddr.lng = jsobj.getString("start_lng");
							m_order.endAddr.lng = jsobj.getString("end_lng");
							m_order.startAddr.remark = jsobj.getString("start_remark");
							m_order.endAddr.remark = jsobj.getString("end_remark");

							m_order.orderTime.dateTimeInfo = jsobj.getString("order_time");
							m_order.yunSongTime.dateTimeInfo = jsobj.getString("haulage_time");
							m_order.daoDaTime.dateTimeInfo = jsobj.getString("delivery_time");

							m_order.info = jsobj.getString("rest_thing");
							m_order.remark = jsobj.getString("order_remark");

							m_order.weight = jsobj.getString("cargo");

							m_order.faHuoUser.UserName = jsobj.getString("start_people");
							m_order.faHuoUser.UserPhone = jsobj.getString("start_phone");

							m_order.shouHuoUser.UserName = jsobj.getString("end_people");
							m_order.shouHuoUser.UserPhone = jsobj.getString("end_phone");

							m_order.lxUser.UserName = jsobj.getString("order_people");
							m_order.lxUser.UserPhone = jsobj.getString("order_phone");

							// order_status must be numeric for getInt. The same value drives the
							// text below and the image and buttons in initData.
							m_order.status = jsobj.getInt("order_status");
							m_order.fee.payType = jsobj.getInt("order_pay");
							// 0.待付款 1.待接单 2.待发货 3.待收货 4.待评价
							// 5及以上.已完结 其他.已取消
							if (m_order.status == 0) {
								m_order.statusText = "待付款";
							} else if (m_order.status == 1) {
								m_order.statusText = "待接单";
							} else if (m_order.status == 2) {
								m_order.statusText = "待发货";
							} else if (m_order.status == 3) {
								m_order.statusText = "待收货";
							} else if (m_order.status == 4) {
								m_order.statusText = "待评价";
							} else if (m_order.status >= 5) {
								m_order.statusText = "已完结";
							} else {
								m_order.statusText = "已取消";
							}

							// For example, an order_type of 0 or 4 falls into the else and reads
							// 小件包裹.
							m_order.type = jsobj.getInt("order_type");

							// 1.整车运输 2.顺路拼车 3.国内快运 其他.小件包裹
							if (m_order.type == 1) {
								m_order.typeText = "整车运输";
							} else if (m_order.type == 2) {
								m_order.typeText = "顺路拼车";
							} else if (m_order.type == 3) {
								m_order.typeText = "国内快运";
							} else {
								m_order.typeText = "小件包裹";
							}

							m_order.siji.car.no = jsobj.getString("order_plate");
							// is_cold and label have their own try, so their absence does not stop
							// the outer parse. If is_cold is missing, label is not read either.
							if (m_order.type == 2 || m_order.type == 3) {
								try {
									m_order.huanjingtype = jsobj.getInt("is_cold");
									m_order.net = jsobj.getString("label");
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							m_order.fee.moneyText = jsobj.getString("reality_money");

						} catch (JSONException e) {
							e.printStackTrace();
						}

						initData();
					} else {
						HaloToast.showInfoDialog(OrderInfoActivity.this, OrderInfoActivity.this.getResources().getString(R.string.app_name), rlt.Info, null);
					}
				} else {
					HaloToast.showInfoDialog(OrderInfoActivity.this, OrderInfoActivity.this.getResources().getString(R.string.app_name), "获取订单信息失败", null);
				}

			}
		});

	}

	@Override
	public void changeSkin() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The map view, location client and route search are tied to this activity's lifecycle,
		// so they are released here.
		mMapView.onDestroy();
		mLocationClient.stop();
		mRouteSearch.destroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The MapView follows the activity's resume and pause, as the Baidu map SDK requires.
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}
}
