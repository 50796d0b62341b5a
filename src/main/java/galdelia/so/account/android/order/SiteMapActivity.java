/*
 * Lets the user pick a place on a map and hands it back to the calling screen. onCreate sets up
 * the map, a result list, a geocoder and a route search, then starts the location client. The
 * first location fix fills the shared fields maddr, mlat and mlng, centres the map and runs a
 * nearby keyword search around m_center whose hits fill the list. Panning the map or tapping a hit
 * moves the centre marker and the chosen place and, when the caller supplied a start point, plans
 * a driving route that sets mdistance. returnSite sends the place back, but only after isDingWei
 * has been set by a fix or a pan.
 */
package galdelia.so.account.android.order;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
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
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiAddrInfo;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorInfo;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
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

import mitetra.rtiai.util.common.HaloToast;

import galdelia.so.account.android.activitys.BaseActivity;
import galdelia.so.account.android.adapter.SetListAdapter;
import galdelia.so.account.android.data.model.SetModel;
import galdelia.so.com.android.R;

public class SiteMapActivity extends BaseActivity implements AdapterView.OnItemClickListener ,View.OnClickListener{
	
	private static final int BAIDU_READ_PHONE_STATE =100;
	
	TextView txt_addr;
    private MapView mMapView = null;
	private BaiduMap   mBaiduMap = null;
	private Marker m_centermarker = null;
	GeoCoder mSearch = null;
	RoutePlanSearch mRouteSearch = null;
	
	/**
	 * The chosen place as strings, written by the location fix, map pans, list taps and the
	 * reverse geocoder, and read by returnSite.
	 */
	public String maddr,mlng,mlat,mremark,muserName,muserPhone;
	/**
	 * Length of the first line of the latest driving route; it stays 0 until a route result
	 * arrives.
	 */
	public int mdistance;
	/**
	 * Read from the "type" extra in onCreate; a value of 10 selects the alternative title.
	 */
	public int mtype=0;
	
	/**
	 * Set by the first location fix or the first finished pan. It gates the search and return
	 * buttons and makes the location listener ignore every later fix.
	 */
	private boolean isDingWei = false;
	
	ListView listView;
    /**
     * Backing list for the adapter; searchKey empties it before each search and the search
     * callbacks fill it.
     */
    ArrayList<SetModel> mItems = new ArrayList<SetModel>();
    SetListAdapter adapter = null;
	
	/**
	 * Start point taken from the "lat" and "lng" extras. When it is non-null, the centre marker
	 * uses the end icon and every new centre triggers a driving route from it.
	 */
	LatLng mfirstLatLng = null;
	String mfirstaddr,mfirstlng,mfirstlat;

	private Marker mfirstMarker = null;
	
    /**
     * Keyword for the nearby search; it is replaced by the result of the keyword screen, and null
     * or empty falls back to this default.
     */
    private String key_word="公司";
    PoiSearch mPoiSearch = null;
    OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {

	    @Override
	    public void onGetPoiResult(PoiResult result) {
	    	Log.e("seachKey", "onGetPoiResult");
	    	// Address hits are preferred; place hits are read only when getAllAddr is null. Each
	    	// path appends to mItems without clearing it first, because searchKey has already
	    	// emptied the list.
	    	if(result != null){  
				
				List<PoiAddrInfo> lsts =result.getAllAddr();
				if(lsts!=null){
					Log.e("seachKey", " getAllAddr size:"+lsts.size());
					for(int i=0;i<lsts.size();i++){
						SetModel item = new SetModel();
				        item.mImgId = R.drawable.redloc;
				        item.mImgH = 25; item.mImgW = 20;
				        item.mTitle = lsts.get(i).address;
				        // Latitude goes into mInfo and longitude into mDesp as strings, and
				        // onItemClick parses them back in that order.
				        item.mInfo = lsts.get(i).location.latitude + "";
				        item.mDesp = lsts.get(i).location.longitude + "";
				        mItems.add(item);
					}
					adapter.notifyDataSetChanged();
				}else{
					List<PoiInfo> poiInfos =result.getAllPoi();
					
					if(poiInfos!=null){
						Log.e("seachKey", " getAllPoi size:"+poiInfos.size());
						for(int i=0;i<poiInfos.size();i++){
							SetModel item = new SetModel();
					        item.mImgId = R.drawable.redloc;
					        item.mImgH = 25; item.mImgW = 20;
					        item.mTitle = poiInfos.get(i).address;
					        item.mInfo = poiInfos.get(i).location.latitude + "";
					        item.mDesp = poiInfos.get(i).location.longitude + "";
					        mItems.add(item);
						}
						adapter.notifyDataSetChanged();
					}else{
						Log.e("seachKey", " getAllPoi size:"+0);
					}
				}
				
			}else{
				Log.e("seachKey", "result is null");
			}
	    }

	    @Override
	    public void onGetPoiDetailResult(PoiDetailResult result) {
	    	 Log.e("seachKey", "onGetPoiDetailResult");
	    }
		@Override
		public void onGetPoiIndoorResult(PoiIndoorResult result) {
			// Indoor results clear the list themselves before filling it, unlike onGetPoiResult.
			List<PoiIndoorInfo> lsts =result.getmArrayPoiInfo();
			Log.e("seachKey", "onGetPoiIndoorResult");
			if(lsts!=null){
				mItems.clear();
				
				for(int i=0;i<lsts.size();i++){
					SetModel item = new SetModel();
			        item.mImgId = R.drawable.redloc;
			        item.mImgH = 25; item.mImgW = 20;
			        item.mTitle = lsts.get(i).address;
			        item.mInfo = lsts.get(i).latLng.latitude + "";
			        item.mDesp = lsts.get(i).latLng.longitude + "";
			        mItems.add(item);
				}
				adapter.notifyDataSetChanged();
			}
			
		}
	};
	
	LatLng m_center = null;
	
	/**
	 * Returns the default for null, empty or unparsable text. For example, "31.2" gives 31.2, and
	 * "abc" prints a stack trace and gives the default.
	 */
	public static double StringToDouble(String data,double defaultValue){
		try{
			if(data!=null&&!data.equals("")){
				defaultValue = Double.parseDouble(data);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return defaultValue;
	}
	
    /**
     * Only the latitude extra is tested for emptiness. With lat "30.5" and no lng, the start point
     * becomes (30.5, 0) because StringToDouble falls back to 0.
     */
    private void initFirst(){
        mfirstlat = getIntent().getStringExtra("lat");
        mfirstlng = getIntent().getStringExtra("lng");
        mfirstaddr = getIntent().getStringExtra("addr");
        
        if(mfirstlat!=null&&!mfirstlat.equals("")){
        	Log.e("initFirst", mfirstlat+":"+mfirstlng);
        	mfirstLatLng = new LatLng(StringToDouble(mfirstlat,0),StringToDouble(mfirstlng,0));
        	Log.e("mfirstLatLng", mfirstLatLng.latitude+":"+mfirstLatLng.longitude);
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState){
    	super.onCreate(savedInstanceState);
    	// The map SDK has to be initialised before a layout containing a MapView is inflated, so
    	// this comes before setContentView.
    	SDKInitializer.initialize(getApplicationContext());
    	this.setContentView(R.layout.app_map);
		mtype = getIntent().getIntExtra("type", mtype);
		
    	this.mMapView = (MapView) findViewById(R.id.bmapView);
        this.mBaiduMap = this.mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        txt_addr =  (TextView) findViewById(R.id.txt_addr);
        
        listView = (ListView) findViewById(R.id.com_listview);
        // The adapter wraps mItems itself, so any change to that list becomes visible only after
        // notifyDataSetChanged.
        adapter = new SetListAdapter(this, mItems, true, false, true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        
        // All three listeners are attached here, before startLocal, so the first fix, the reverse
        // geocode and any route result have handlers when they arrive.
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(listener);
        mRouteSearch = RoutePlanSearch.newInstance();
        mRouteSearch.setOnGetRoutePlanResultListener(planlistener);
        mBaiduMap.setOnMapStatusChangeListener(statusChange);
        
        startLocal();
        
        Button btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setText("搜索");
		btn_ok.setOnClickListener(this);
		
		initFirst();
		TextView title = (TextView) findViewById(R.id.title);
		
		if(mtype==10){
			
			title.setText("小件包裹");
		}else{
			title.setText("位置选择");
		}
    }
    
    /**
     * Forwards to onClick so every button goes through the same id dispatch.
     */
    public void btnClicked(View btn){
		this.onClick(btn);
	}
    
    /**
     * The list is cleared even when m_center is null, so with no centre yet the list simply
     * empties. The search object is created on first use and reused, and onDestroy releases it. It
     * searches within 20000 metres, nearest first, and fetches only the first page.
     */
    public void searchKey(){
    	mItems.clear();
    	adapter.notifyDataSetChanged();
    	if(m_center!=null){
    		if(key_word==null||key_word.equals("")){
    			key_word="公司";
    		}
    		Log.e("seachKey", "key_word:"+key_word);
    		if(mPoiSearch==null){
    			mPoiSearch = PoiSearch.newInstance();
    			mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
    		}
    		Log.e("seachKey", "start");
    		mPoiSearch.searchNearby(new PoiNearbySearchOption().keyword(key_word)
    				.sortType(PoiSortType.distance_from_near_to_far).location(m_center)
    				.radius(20000).pageNum(0));
    	}
    }
    
    /**
     * Only a result with request code 5, result code 1 and non-null data is used. A null "key"
     * extra still searches, using the default keyword.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	if(data!=null&&resultCode==1)
    	{
    		if(requestCode==5)
    		{
    			key_word = data.getStringExtra("key");
    			searchKey();
    		}
    	}
    }
    
    /**
     * Returns result code 1, the same code onActivityResult expects from the keyword screen. Lat
     * and lng go back as strings and distance as an int.
     */
    public void returnSite(){
		Intent it = new Intent();
		it.putExtra("lat", mlat);
    	it.putExtra("lng", mlng);
    	it.putExtra("addr", maddr);
    	it.putExtra("distance",mdistance);
		setResult(1, it);
		finish();
	}
    
    @Override
    public void onClick(View btn) {
    	// The return and search buttons both require isDingWei; without a location they show a
    	// failure dialog instead.
    	if(btn.getId()==R.id.btn_cancel){
    		this.finish();
		}else if(btn.getId()==R.id.btn_edit_site){
			if(isDingWei){
				returnSite();
			}else{
				HaloToast.showInfoDialog(this,
					this.getResources().getString(R.string.app_name), "定位失败!", null);
			}
		}else if(btn.getId()==R.id.btn_ok){
			if(isDingWei){
				Intent it = new Intent(this,KeyWordActivty.class);
				this.startActivityForResult(it, 5);
			}else{
				HaloToast.showInfoDialog(this,
						this.getResources().getString(R.string.app_name), "定位失败!", null);
			}
			
		}
    }
    
    /**
	 * 开启定位
	 */
	public void startLocal(){
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// A disabled GPS provider only produces a warning dialog, and location still starts using
		// the other sources.
		boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if(!gps){//gps没打开，弹窗提示用户打开
            
			HaloToast.showInfoDialog(this,
					this.getResources().getString(R.string.app_name),
					"定位服务未开启，定位可能不正确", null);
        }
		
        // The bd09ll coordinate type matches the map's coordinates. A 1000 ms scan span keeps
        // fixes coming every second, but MyLocationListener acts only on the first one.
        mLocationClient = new LocationClient(getApplicationContext());   
        mLocationClient.registerLocationListener(myListener    );      
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setWifiCacheTimeOut(5*60*1000);
        option.setEnableSimulateGps(false);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
         
	}
	
	/**
	 * Publishes the location dot with the fix's accuracy radius, a fixed direction of 100 and a
	 * custom icon. It then sets m_center and centres the map at zoom 18.
	 */
	public void showLocation(BDLocation location){
		MyLocationData locData = new MyLocationData.Builder()
        .accuracy(location.getRadius())
        .direction(100).latitude(location.getLatitude())
        .longitude(location.getLongitude()).build();
 	    mBaiduMap.setMyLocationData(locData);
 	    mCurrentMarker = BitmapDescriptorFactory
         .fromResource(R.drawable.icon_addr);
 	    MyLocationConfiguration config = new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker);
	    mBaiduMap.setMyLocationConfiguration(config);
	    
	    LatLng cenpt = new LatLng(location.getLatitude(),location.getLongitude());
        m_center = cenpt;
        MapStatus mMapStatus = new MapStatus.Builder().
                target(cenpt).zoom(18).build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);       
	}
    
    /**
     * The search runs asynchronously, and its result arrives in
     * planlistener.onGetDrivingRouteResult.
     */
    public void planRoute(PlanNode stNode,PlanNode enNode){
    	mRouteSearch.drivingSearch(new DrivingRoutePlanOption()
        .from(stNode)
        .to(enNode));
    }
    
    private MyLocationListener myListener = new MyLocationListener();
    
    
	
    /**
     * Forward geocode results are ignored. A reverse result replaces maddr and the label only on
     * NO_ERROR, so a failure leaves the coordinates text set by a pan.
     */
    OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
        public void onGetGeoCodeResult(GeoCodeResult result) {
        	if (result != null) {
	        	if(result.error != SearchResult.ERRORNO.NO_ERROR){
	            	
	        	}
        	}
        }

        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        	if (result != null) {
	        	if(result.error == SearchResult.ERRORNO.NO_ERROR){
	            	maddr = result.getAddress();
	            	txt_addr.setText(result.getAddress());
	            }
        	}
        }

    };
    
	public class MyLocationListener implements BDLocationListener {
	     @Override
	     public void onReceiveLocation(BDLocation location) {
	    	 // Only the first fix, if the map has not been moved yet, sets the address and
	    	 // coordinates, centres the map and searches; later fixes keep the place chosen.
	    	 if (location == null || isDingWei){
	    		 return;
	    	 }
	    	 Log.i("MyLocationListener","onReceiveLocation0");
	 	     maddr = location.getAddrStr();
			 mlng = location.getLongitude() + "";
		     mlat = location.getLatitude() + "";
		     isDingWei = true;
		     txt_addr.setText(maddr);
	 	     showLocation(location);
	 	     
	 	    // The search is centred on the raw fix point, the same point showLocation just centred
	 	    // the map on.
	 	    LatLng point =new LatLng(location.getLatitude(),location.getLongitude());
			m_center = point;
			searchKey();
			// The centre marker is created only once; later moves reposition it. Its icon is the
			// end icon when a start point exists and the start icon otherwise.
			if(m_centermarker==null){
				BitmapDescriptor bitmap = null;
				if(mfirstLatLng!=null){
					bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
				}else{
					bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
				}
				OverlayOptions option = new MarkerOptions().position(point)
						.icon(bitmap).zIndex(9).draggable(true);
				m_centermarker = (Marker) (mBaiduMap.addOverlay(option));
			}
			
			// A reverse geocode is asked for only when the fix carried no address text.
			if(maddr==null||(maddr.equals(""))){
			
				ReverseGeoCodeOption reo = new ReverseGeoCodeOption();
				 reo = reo.location(point);
				 mSearch.reverseGeoCode(reo);
			}
	     }
	   } 
	
	/**
	 * Zoom used by onItemClick; it alternates between 18 and 19 on each tap.
	 */
	int m_zoom = 18 ;
 	BaiduMap.OnMapStatusChangeListener statusChange = new BaiduMap.OnMapStatusChangeListener(){

		@Override
		public void onMapStatusChange(MapStatus arg0) {}

		@Override
		public void onMapStatusChangeFinish(MapStatus status) {
			// Every finished map move makes its target the chosen place. It repositions or creates
			// the centre marker, and it sets isDingWei even when no location fix has arrived.
			if(status.target!=null){
				Log.i("OnMapStatusChangeListener","onMapStatusChangeFinish");
				if (m_centermarker != null) {
					m_centermarker.setPosition(status.target);
		        }else{
		        	LatLng ll = new LatLng(status.target.latitude,status.target.longitude);
		        	BitmapDescriptor bitmap = null;
		        	if(mfirstLatLng!=null){
						bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
					}else{
						bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
					}
		        	OverlayOptions option = new MarkerOptions().position(ll).icon(bitmap).
							zIndex(9).draggable(true);
					m_centermarker = (Marker) (mBaiduMap.addOverlay(option));
		        }
				// The label shows "lat:lng" until the reverse geocode answer replaces it.
				txt_addr.setText(status.target.latitude+":"+status.target.longitude);
				ReverseGeoCodeOption reo = new ReverseGeoCodeOption();
				reo = reo.location(status.target);
				mSearch.reverseGeoCode(reo);
				
				mlat = status.target.latitude + "";
				mlng = status.target.longitude + "";
				m_center = status.target;
				isDingWei = true;
				// Each finished move clears the list and searches again around the new centre.
				searchKey();
				// With a start point, a route is planned from it to the new centre, and a marker
				// for the start point is added the first time.
				if(mfirstLatLng!=null){
					PlanNode stNode = PlanNode.withLocation(mfirstLatLng);
					PlanNode enNode = PlanNode.withLocation(status.target);
					planRoute(stNode,enNode);
					if(mfirstMarker==null){
						BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.redloc);
						OverlayOptions option = new MarkerOptions().position(mfirstLatLng).icon(bitmap).
								zIndex(9).draggable(true);
						mfirstMarker = (Marker) (mBaiduMap.addOverlay(option));
					}
					
				}
				
			}
		}

		@Override
		public void onMapStatusChangeStart(MapStatus arg0) {
			
		}

		@Override
		public void onMapStatusChangeStart(MapStatus arg0, int arg1) {
			
		}
   };
   
   /**
    * Route overlay whose start and end icons depend on useDefaultIcon; while that field is false,
    * both getters return null.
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

     // 定位相关
     public LocationClient mLocationClient = null;
     MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
     BitmapDescriptor mCurrentMarker = null;
 	 double accuracyCircleFillColor = 0xAAFFFF88;
 	 double accuracyCircleStrokeColor = 0xAA00FF00;
     
     /**
      * Route overlays now on the map, kept so that the next route result can remove them first.
      */
     ArrayList<DrivingRouteOverlay> linesOver = new ArrayList<DrivingRouteOverlay>();
     
   	/**
   	 * Each new driving route replaces the drawn overlays and recomputes mdistance, which
   	 * returnSite hands back to the caller.
   	 */
   	OnGetRoutePlanResultListener planlistener = new OnGetRoutePlanResultListener(){
   		@Override
   	    public void onGetTransitRouteResult(TransitRouteResult result){
   			
   		}
		@Override
		public void onGetMassTransitRouteResult(MassTransitRouteResult arg0) {
			
		}
		@Override
	    public void onGetDrivingRouteResult(DrivingRouteResult result){
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR ) {
                return;
            }
			if (result!=null && result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                return;
            }
            if (result!=null) {
            	// mdistance is the length of the first returned line, not the sum of the
            	// alternatives. An empty line list leaves it at 0 and keeps the old overlays.
            	mdistance = 0;
            	// Old overlays are removed only when the new result has at least one line.
            	List<DrivingRouteLine> routeLines = result.getRouteLines();
            	if(routeLines!=null&&routeLines.size()>0){
            		mdistance = routeLines.get(0).getDistance();
            		if(linesOver.size()>0){
            			for(int i=0;i<linesOver.size();i++){
                			linesOver.get(i).removeFromMap();
                		}
            			linesOver.clear();
                	}
            	}else{
            		return;
            	}
            	
            	// Both branches draw one overlay per line. Each call to setOnMarkerClickListener
            	// replaces the previous one, so with several lines only the last overlay receives
            	// marker clicks.
            	if(routeLines.size()==1){
            		DrivingRouteLine line = result.getRouteLines().get(0);
                    DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap);
                    linesOver.add(overlay);
                    mBaiduMap.setOnMarkerClickListener(overlay);
                    overlay.setData(line);
                    overlay.addToMap();
             	}else{
             		for(int i=0;i<routeLines.size();i++){
             			DrivingRouteLine line = result.getRouteLines().get(i);
                        DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap);
                        linesOver.add(overlay);
                        mBaiduMap.setOnMarkerClickListener(overlay);
                        overlay.setData(line);
                        overlay.addToMap();
             		}
             		
             	}
            	
            }

        }
		@Override
	    public void onGetWalkingRouteResult(WalkingRouteResult result){

		}

		@Override
		public void onGetIndoorRouteResult(IndoorRouteResult result) {
			
		}

		@Override
		public void onGetBikingRouteResult(BikingRouteResult result) {
			
		}
   	};
   	
   	/**
   	 * Read by MyDrivingRouteOverlay to choose between the bundled start and end icons and null.
   	 */
   	boolean useDefaultIcon = false;
   	
   	
    /**
     * Releases the map view, location client and search objects. mPoiSearch is null if no search
     * ever ran, hence the check.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        mLocationClient.stop();
        mSearch.destroy();
        mRouteSearch.destroy();
        if(mPoiSearch!=null){
    		mPoiSearch.destroy();
    	}
    }
    @Override
    protected void onResume() {
        // The map view must receive the activity's resume and pause calls to manage its rendering.
        super.onResume();
    	mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    	mMapView.onPause();
    }

	/**
	 * Reads the tapped hit back from the parent's adapter, so the chosen place becomes the hit's
	 * address and coordinates. Text that fails to parse becomes 0 through StringToDouble.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Adapter adapter = parent.getAdapter();
		SetModel item = (SetModel) adapter.getItem(position);
		if(item!=null){
			maddr = item.mTitle;
			mlat = item.mInfo ;
			mlng = item.mDesp ;
			txt_addr.setText(maddr);
			LatLng cenpt = new LatLng(StringToDouble(mlat,0),StringToDouble(mlng,0));
			if (m_centermarker != null) {
				m_centermarker.setPosition(cenpt);
			}
			// Consecutive taps alternate the zoom level, so the map status differs from the one
			// before even when the same point is tapped twice.
			if(m_zoom==18){
				m_zoom = 19;
			}else{
				m_zoom = 18;
			}
			// With a start point, a route is planned to the tapped point and mdistance updates
			// when the result arrives.
			if(mfirstLatLng!=null){
				PlanNode stNode = PlanNode.withLocation(mfirstLatLng);
				PlanNode enNode = PlanNode.withLocation(cenpt);
				planRoute(stNode,enNode);
			}
			
			MapStatus mMapStatus = new MapStatus.Builder().
                    target(cenpt).zoom(m_zoom).build();
            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
            mBaiduMap.setMapStatus(mMapStatusUpdate);
			

		}
	}

	/**
	 * Empty override required by BaseActivity; this screen changes nothing on a skin change.
	 */
	@Override
	public void changeSkin() {
		
	}
}
