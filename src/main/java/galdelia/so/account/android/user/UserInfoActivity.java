/*
 * Shows the driver's profile, first from values cached in ShareInfoManager and then refreshed from
 * the server. onCreate looks up views, renders the cache through initView and initData, and starts
 * run() on a worker thread. run() fetches driver info by the stored phone, then on the UI thread
 * writes each JSON field back into ShareInfoManager and calls initData again to redraw. The next
 * button opens UpDriverInfo0Activity for a result; result code 1 closes this screen too.
 */
package galdelia.so.account.android.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;

import org.json.JSONException;
import org.json.JSONObject;

import mitetra.rtiai.util.common.HaloToast;
import mitetra.rtiai.util.thread.DownloadImageTask;

import galdelia.so.account.android.activitys.BaseActivity;
import galdelia.so.account.android.config.DataHelper;
import galdelia.so.account.android.config.ShareInfoManager;
import galdelia.so.account.android.config.model.ResultModel;
import galdelia.so.com.android.R;

public class UserInfoActivity extends BaseActivity implements Runnable,View.OnClickListener{
	public TextView txt_car_no;
	public TextView txt_car_type;
	public TextView txt_color;
	public TextView txt_lx_username;
	public TextView txt_lx_userphone;
	public TextView txt_city;
	ImageView btn_photo;
	ImageView btn_photo2;
	ImageView btn_photo3;
    Context context=null;
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				showWaitDialog();
				break;
			case 1:
				dismissWaitDialog();
			default:
				break;
			}
		}
	};
	/**
	 * Set by the worker thread and read by the Runnable it posts to the UI thread.
	 */
	ResultModel rlt=null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.context=this;
		// Initializes the Baidu map SDK with the application context before the layout is
		// inflated.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.user_info);
		
	    initView();
		
	    Button btn=(Button)findViewById(R.id.btn_cancel);   
	    btn.setOnClickListener(this);
	    btn=(Button)findViewById(R.id.btn_next);   
	    btn.setOnClickListener(this);
	    btn=(Button)findViewById(R.id.btn_ok);   
	    btn.setVisibility(View.GONE);   
	    
        // Started after cached values are on screen, so they stay visible while the refresh runs.
        new Thread(this).start();
	}
	
	
	public void initView()
	{
		btn_photo=(ImageView)findViewById(R.id.btn_photo);
		btn_photo2=(ImageView)findViewById(R.id.btn_photo2);
		btn_photo3=(ImageView)findViewById(R.id.btn_photo3);
	
		this.txt_city=(TextView)findViewById(R.id.txt_city);
		this.txt_lx_username=(TextView)findViewById(R.id.txt_lx_username);
	    this.txt_lx_userphone=(TextView)findViewById(R.id.txt_lx_userphone);
		
		this.txt_color=(TextView)findViewById(R.id.txt_color);
		this.txt_car_no=(TextView)findViewById(R.id.txt_car_no);
		this.txt_car_type=(TextView)findViewById(R.id.txt_car_type);
		
		// Depends on the lookups above; calling it before them would hit null views.
		this.initData();
	}
	
	
	public void initData()
	{
		this.txt_car_no.setText(ShareInfoManager.getCarNo(this));
		this.txt_color.setText(ShareInfoManager.getCarColor(this));
		this.txt_car_type.setText(ShareInfoManager.getCarName(this));
		this.txt_lx_username.setText(ShareInfoManager.getLxUserName(this));
		this.txt_lx_userphone.setText(ShareInfoManager.getLxUserPhone(this));
		this.txt_city.setText(ShareInfoManager.getUserCity(this));
		
		// A reference is downloaded only when non-null and longer than five characters; null or
		// short values, such as an empty string, leave that image view untouched.
		String userpic=ShareInfoManager.getCarImg3(this);
		if(userpic !=null && userpic.length()>5)
		{
			FangModel info=new FangModel();
		    new DownloadImageTask(this,info,btn_photo).execute(userpic);
		}
		
		userpic=ShareInfoManager.getCarImg4(this);
		if(userpic !=null && userpic.length()>5)
		{
			FangModel info=new FangModel();
		    new DownloadImageTask(this,info, btn_photo2).execute(userpic);
		}
		userpic=ShareInfoManager.getCarImg6(this);
		if(userpic !=null && userpic.length()>5)
		{
			FangModel info=new FangModel();
			new DownloadImageTask(this,info, btn_photo3).execute(userpic);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)  
	 { 
		// Any request code counts; result code 1 from the started screen also closes this one.
		if (resultCode == 1) {
			finish();
		} 
	}
	
	@Override
	public void onClick(View btn) {
		if(btn.getId()==R.id.btn_cancel)
		{
			finish();
		}else if(btn.getId()==R.id.btn_next)
		{

	          Intent it = new Intent(UserInfoActivity.this, UpDriverInfo0Activity.class);
	          startActivityForResult(it,1);
		}
	}

	@Override
	public void changeSkin() {
		
	}
	/**
	 * Returns default_value for null, an empty string or text that fails to parse; for example
	 * "abc" gives default_value and "12.5" gives 12.5.
	 */
	public static double StringToDouble(String data,double default_value)
	{
		double value=default_value;
		try{
			  if(data !=null && !data.equals(""))
			  {
			    value=Double.parseDouble(data);
			  }
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return value;
	}
	@Override
	public void run() {
		mHandler.sendEmptyMessage(0);
		// The phone number saved in ShareInfoManager is the lookup key.
		rlt=DataHelper.getDriverInfo(this,ShareInfoManager.getUserPhone(this));
		mHandler.sendEmptyMessage(1);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
		        if(rlt !=null)
		        {
				   // Cached values are overwritten only when Result is 1 and data is present;
				   // otherwise the server's message is shown.
				   if(rlt.Result==1 && rlt.data !=null)
				   {
					   // A missing or mistyped key throws at that field, so earlier fields are
					   // already saved and later ones are skipped.
					   try{
						   JSONObject jsobj=rlt.data;
						   ShareInfoManager.setUserName(context, jsobj.getString("driver_name"));
						   
						   // Codes 1 to 4 each map to a name; any other value, such as 0 or 5,
						   // gets the last name.
						   int type=jsobj.getInt("car_type");
						   ShareInfoManager.setCarType(context, type + "");
						   if(type==1)
						   {
							   ShareInfoManager.setCarName(context, "面包车");
						   }else if(type==2)
						   {
							   ShareInfoManager.setCarName(context, "轻货车");
						   }else if(type==3)
						   {
							   ShareInfoManager.setCarName(context, "小货车");
						   }else if(type==4)
						   {
							   ShareInfoManager.setCarName(context, "中货车");
						   }else
						   {
							   ShareInfoManager.setCarName(context, "冷链车"); 
						   }
						   ShareInfoManager.setUserStatus(context, jsobj.getInt("driver_status"));
						   ShareInfoManager.setUserCity(context,jsobj.getString("driver_city"));
						   ShareInfoManager.setCarColor(context, jsobj.getString("car_color"));
						   ShareInfoManager.setCarNo(context, jsobj.getString("driver_plate"));
						   
						   // Stored in hundredths, rounded to the nearest. For example, "12.5"
						   // becomes 1250 and "0.019" becomes 2.
						   ShareInfoManager.setUserMoney(context, (int)Math.round(StringToDouble(jsobj.getString("driver_balance"),0)* 100));
						   
						   // These three references are the images initData downloads; the two
						   // stored below are not shown on this screen.
						   ShareInfoManager.setCarImg3(context,jsobj.getString("driver_licence_img"));
						   ShareInfoManager.setCarImg4(context,jsobj.getString("driver_run_img"));
						   ShareInfoManager.setCarImg6(context,jsobj.getString("driver_car_img"));
						   
						   ShareInfoManager.setCarImg1(context, jsobj.getString("driver_id_img"));
						   ShareInfoManager.setCarImg5(context,jsobj.getString("driver_idpeople_img"));
					   }catch(JSONException ex)
					   {
						   ex.printStackTrace();
					   }
					   // Runs even after a JSONException, redrawing with whatever was saved.
					   initData();
					}else
					{
						HaloToast.showInfoDialog(UserInfoActivity.this, getResources().getString(R.string.app_name), rlt.Info,null);
					}
				}else
				{
					HaloToast.showInfoDialog(UserInfoActivity.this, getResources().getString(R.string.app_name), "获取司机信息失败",null);
				}
		     }
        });
		
	}
}
