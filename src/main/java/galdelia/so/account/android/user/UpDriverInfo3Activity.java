/*
 * Gathers a driver's vehicle details and submits them, together with personal data and image
 * references handed over in the launching intent, as one upload. onCreate pre-fills plate and
 * colour from ShareInfoManager, builds a three-row choice list and copies the intent extras into
 * fields. Tapping a row marks it as the single checked choice and records its title as car_info.
 * The next button validates, copies everything into kaipai, persists it, then starts run() on a
 * new thread. run() sends kaipai through DataHelper.upDriverInfo and reports on the UI thread; on
 * success, closing the dialog returns result code 1.
 */
package galdelia.so.account.android.user;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import mitetra.rtiai.util.common.HaloToast;

import galdelia.so.account.android.activitys.BaseActivity;
import galdelia.so.account.android.adapter.SetListAdapter;
import galdelia.so.account.android.config.DataHelper;
import galdelia.so.account.android.config.ShareInfoManager;
import galdelia.so.account.android.config.model.ResultModel;
import galdelia.so.account.android.config.model.UserModel;
import galdelia.so.account.android.data.model.SetModel;
import galdelia.so.com.android.R;

public class UpDriverInfo3Activity extends BaseActivity implements Runnable,AdapterView.OnItemClickListener,View.OnClickListener,DialogInterface.OnClickListener{
	
	/**
	 * The image references arrive as intent extras and are passed through unchanged into kaipai
	 * when next is pressed.
	 */
	String img_sfz_z;
	String img_sfz_f;
	String img_jiashizheng_z;
	String img_xingshizheng_f;
	String img_shouchesfz_z;
	String img_cheliangzhaopian_f;
	String type;
	String car_title;
	/**
	 * The adapter is built on this same list, so onItemClick changes row icons in place and then
	 * only has to call notifyDataSetChanged.
	 */
	ArrayList<SetModel>mItems=new ArrayList<SetModel>();
	SetListAdapter adapter=null;
	ListView listView;
	Context mcontext=null;
	
	EditText txt_car_no,txt_car_color;
	/**
	 * Created while the activity is constructed, so messages are handled on the main thread: what
	 * 0 shows the wait dialog and what 1 dismisses it, which lets the worker in run() drive the
	 * dialog.
	 */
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
	 * Written by the worker thread in run() and read afterwards by the Runnable it posts to the UI
	 * thread.
	 */
	ResultModel rlt=null;
	/**
	 * Accumulates every value that is uploaded; car_info starts null on each creation, so a row
	 * must be picked even if a choice was saved earlier.
	 */
	UserModel kaipai=new UserModel();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mcontext=this;
		setContentView(R.layout.user_upinfo_d);
		
		TextView title=(TextView)findViewById(R.id.title);   
		title.setText("车辆类型");
		
	    Button btn=(Button)findViewById(R.id.btn_cancel);   
	    btn.setOnClickListener(this);
	    btn=(Button)findViewById(R.id.btn_next);   
	    btn.setOnClickListener(this);
	    btn=(Button)findViewById(R.id.btn_ok);   
	    btn.setVisibility(View.GONE);   
		
	    listView=(ListView)findViewById(R.id.com_listview);   
	    txt_car_no=(EditText)findViewById(R.id.txt_car_no);
	    txt_car_color=(EditText)findViewById(R.id.txt_car_color);
	    
	    txt_car_no.setText(ShareInfoManager.getCarNo(this));
	    txt_car_color.setText(ShareInfoManager.getCarColor(this));
	    
		// Must come after listView is looked up above, because initData attaches the adapter and
		// click listener to it.
		initData();
		
		this.kaipai.UserName=getIntent().getStringExtra("username");
		this.kaipai.UserNo=getIntent().getStringExtra("userno");
		this.kaipai.UserCity=getIntent().getStringExtra("usercity");
		this.kaipai.UserPhone=getIntent().getStringExtra("userphone");
		this.kaipai.UserRemark=getIntent().getStringExtra("userremark");
		
		this.type=getIntent().getStringExtra("type");
		this.car_title=getIntent().getStringExtra("title");
		title.setText(this.car_title);
		this.img_sfz_z=getIntent().getStringExtra("img_sfz_z");
		this.img_sfz_f=getIntent().getStringExtra("img_sfz_f");
		this.img_jiashizheng_z=getIntent().getStringExtra("img_jiashizheng_z");
		
		this.img_xingshizheng_f=getIntent().getStringExtra("img_xingshizheng_f");
		this.img_shouchesfz_z=getIntent().getStringExtra("img_shouchesfz_z");
		this.img_cheliangzhaopian_f=getIntent().getStringExtra("img_cheliangzhaopian_f");
	}
	
	/**
	 * Rebuilds the choices from scratch: ids 1 to 3, all showing the unchecked icon at 34 by 34.
	 */
	private void initData()
	{
		mItems.clear();
		
		SetModel m=new SetModel();
		m.mID=1;
		m.mTitle="整车长3.32-3.51";
		m.mImgId=R.drawable.scheckno;
		m.mImgW=34;
		m.mImgH=34;
		mItems.add(m);
		
		m=new SetModel();
		m.mID=2;
		m.mTitle="轻整车长3.52-4.31车";
		m.mImgId=R.drawable.scheckno;
		m.mImgW=34;
		m.mImgH=34;
		mItems.add(m);
		
		m=new SetModel();
		m.mID=3;
		m.mTitle="轻整车长4.32-4.81车";
		m.mImgId=R.drawable.scheckno;
		m.mImgW=34;
		m.mImgH=34;
		mItems.add(m);
		
		adapter=new SetListAdapter(this, mItems, true,false);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(UpDriverInfo3Activity.this);
	}
	
	/**
	 * Routes a view to the same handler the buttons use.
	 */
	public void btnClicked(View btn)
	{
		onClick(btn);
	}
	@Override
	public void onClick(View btn) {
		if(btn.getId()==R.id.btn_cancel)
		{
			finish();
		}else if(btn.getId()==R.id.btn_next)
		{
            // These copies are redone on every tap, so kaipai always reflects the intent values.
            this.kaipai.car_type=this.type;
            this.kaipai.car_title=this.car_title;
            this.kaipai.img_sfz_z=this.img_sfz_z;
            this.kaipai.img_sfz_f=this.img_sfz_f;
            this.kaipai.img_jiashizheng_z=this.img_jiashizheng_z;
            this.kaipai.img_xingshizheng_f=this.img_xingshizheng_f;
            this.kaipai.img_shouchesfz_z=this.img_shouchesfz_z;
            this.kaipai.img_cheliangzhaopian_f=this.img_cheliangzhaopian_f;
            // car_info is set only by onItemClick, so this catches a submit made before any row
            // was picked.
            if(this.kaipai.car_info==null)
            {
            	HaloToast.showInfoDialog(this, getResources().getString(R.string.app_name), "车辆信息未选择", null);
			}else
			{
			   // Both fields only need a length above zero, so a value of spaces passes.
			   if(this.txt_car_no.getText().toString().length()>0 && this.txt_car_color.getText().toString().length()>0)
			   {
				   this.kaipai.car_color=this.txt_car_color.getText().toString();
				   this.kaipai.car_no=this.txt_car_no.getText().toString();

				   // Values are persisted before the upload, so they are kept even if it fails.
				   ShareInfoManager.setCarNo(this, this.kaipai.car_no);
				   ShareInfoManager.setCarType(this, this.kaipai.car_type);
			       ShareInfoManager.setCarName(this, this.kaipai.car_title);
			       ShareInfoManager.setCarInfo(this, this.kaipai.car_info);
				   ShareInfoManager.setCarColor(this, this.kaipai.car_color);
				   
				   ShareInfoManager.setLxUserName(this, this.kaipai.UserRemark);
				   ShareInfoManager.setLxUserPhone(this, this.kaipai.UserPhone);
				   
		           // run() performs the request synchronously, so it is started on its own thread
		           // rather than on the UI thread.
		           new Thread(this).start();
			   }else
			   {
				   HaloToast.showInfoDialog(this, getResources().getString(R.string.app_name), "车辆信息不完整", null);
			   }
            }
		}
	}

	@Override
	public void changeSkin() {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SetModel item=(SetModel)parent.getAdapter().getItem(position);
		if(item !=null)
		{
			// Resetting every row first leaves exactly one row checked after the tapped item is
			// set below.
			for(int i=0;i<this.mItems.size();i++)
			{
				SetModel s=this.mItems.get(i);
				s.mImgId=R.drawable.scheckno;
			}
			item.mImgId=R.drawable.schecked;
        	this.kaipai.car_info=item.mTitle;
        	ShareInfoManager.setCarInfo(this, this.kaipai.car_info);

            this.adapter.notifyDataSetChanged();
		}
	}
	@Override
	public void run() {
		// Show before the request and dismiss after it; dialogs and result handling then go to the
		// UI thread.
		mHandler.sendEmptyMessage(0);
		rlt=DataHelper.upDriverInfo(this,this.kaipai);
		mHandler.sendEmptyMessage(1);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
		        if(rlt !=null)
		        {
		        	// On Result 1 this activity is passed as the dialog listener, so dismissing it
		        	// reaches onClick(DialogInterface); other outcomes pass null and the screen
		        	// stays open.
		        	if(rlt.Result==1)
		        	{
						ShareInfoManager.setIsUpinfo(mcontext, true);
						HaloToast.showInfoDialog(mcontext, getResources().getString(R.string.app_name), rlt.Info,UpDriverInfo3Activity.this);
					}else
					{
						HaloToast.showInfoDialog(mcontext, getResources().getString(R.string.app_name), rlt.Info,null);
					}
				}else
				{
					HaloToast.showInfoDialog(mcontext, getResources().getString(R.string.app_name), "提交失败",null);
				}
		     }
        });
		
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Result code 1 tells the caller the upload succeeded.
		this.setResult(1);
		finish();
	}
	
}
