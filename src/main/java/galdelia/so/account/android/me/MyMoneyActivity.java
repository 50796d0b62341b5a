/*
 * Wallet screen: a two-row menu for bank cards and withdrawal, plus the balance from
 * DataHelper.getUserInfo fetched on a worker thread. The UI-thread callback shows the balance text
 * and keeps it in money as hundredths. onItemClick picks the action by SetModel.mID: 1 opens
 * MyBanckListActivity, and 2 opens TiXianActivity only when money is above zero, otherwise it
 * shows an insufficient-balance dialog.
 */
package galdelia.so.account.android.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import mitetra.rtiai.util.common.HaloToast;
import mitetra.rtiai.util.common.Utility;

import galdelia.so.account.android.activitys.BaseActivity;
import galdelia.so.account.android.adapter.SetListAdapter;
import galdelia.so.account.android.config.DataHelper;
import galdelia.so.account.android.config.model.ResultModel;
import galdelia.so.account.android.data.model.SetModel;
import galdelia.so.com.android.R;

public class MyMoneyActivity extends BaseActivity implements AdapterView.OnItemClickListener, Runnable,View.OnClickListener {
	Context context;
	
	ListView listView;
	
	TextView txt_money;
	
	ArrayList<SetModel> mItems = new ArrayList<SetModel>();// 需要显示的菜单列表
	SetListAdapter adapter = null;
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:// 开始加载
				showWaitDialog();
				break;
			case 1:// 加载完成
				dismissWaitDialog();
				break;
			default:
				break;
			}
		}
	};
	 ResultModel rlt=null;
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.my_money);
        context=this;
        initView();
        new Thread(this).start();
	}

	public void initView() {
		((TextView) findViewById(R.id.title)).setText("我的钱包");

		Button btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setVisibility(View.GONE);

		Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.com_listview);
		
		txt_money=(TextView)findViewById(R.id.txt_money);
		initData();
	}

	// 加载数据
	private void initData() {
		mItems.clear();
		SetModel model=new SetModel();
		// The mID values 1 and 2 are the keys onItemClick switches on, so they must stay in step
		// with it.
		model.mID=1;
		model.mTitle="银行卡";
		model.mImgId=R.drawable.yijian;
		model.mImgW=28;
		model.mImgH=34;
		mItems.add(model);
		
		SetModel model1=new SetModel();
		model1.mTitle="提现";
		model1.mImgId=R.drawable.bangzhu;
		model1.mImgW=36;
		model1.mImgH=36;
		model1.mID=2;
		mItems.add(model1);

		adapter = new SetListAdapter(this, mItems, true,false);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		Utility.setListViewHeightBasedOnChildren(listView);
	}
	
	/**
	 * Returns defaultValue for null, empty or unparseable input, printing the stack trace in the
	 * last case. For example, "12.5" gives 12.5 and "abc" gives the default.
	 */
	public static double StringToDouble(String data,double defaultValue){
		try {
			if (data!=null && !data.equals(""))
			  defaultValue =Double.parseDouble(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}
	
	
	@Override
	public void changeSkin() {

	}

	public void btnClicked(View v){
		onClick(v);
	}
	@Override
	public void onClick(View v) {
		Log.i("btnClicked", v.getId()+"");
		if (v.getId()==R.id.btn_cancel){
			finish();
		}
	}
	/**
	 * Stays 0 until a fetch succeeds, so tapping withdraw before then, or after a failed fetch,
	 * shows the insufficient-balance dialog.
	 */
	int money=0;
	@Override
	public void run() {
		
		mHandler.sendEmptyMessage(0);
		rlt=DataHelper.getUserInfo(this);
		mHandler.sendEmptyMessage(1);
		
		runOnUiThread(new Runnable() {
			public void run() {
				if (rlt != null) {
					if(rlt.Result==1 && rlt.data!=null){
						try {
							String balance=rlt.data.getString("balance");
							// The cast truncates toward zero. "0.5" gives 50, but "0.004" gives
							// 0.4 and then 0, so a balance below one hundredth counts as empty. An
							// unparseable balance gives 0, while the raw text is still displayed.
							money =(int)( StringToDouble( balance, 0)*100);
							txt_money.setText(balance);
						} catch (Exception e) {
							HaloToast.showInfoDialog(context,getResources().getString(R.string.app_name),rlt.Info,null);
						}					}else{
						HaloToast.showInfoDialog(context,getResources().getString(R.string.app_name),rlt.Info,null);
					}			
				}else{
					HaloToast.showInfoDialog(context,getResources().getString(R.string.app_name),"获取邀请信息失败",null);
				}
			}
		});				
	}
	 
	 public void openBank(){
		 Intent it=new Intent(this,MyBanckListActivity.class);
		 startActivity(it);
	}
	 
	 public void openTiXian(){
		 Intent it=new Intent(this,TiXianActivity.class);
		   startActivity(it);
	}
	 
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SetModel set = (SetModel) parent.getAdapter()
				.getItem(position);// 得到数据
		if (set != null) {
			// An mID other than 1 or 2 does nothing.
			switch (set.mID) {
			case 1:
				openBank();
				break;
			case 2:
				// Withdrawal is gated on the integer hundredths, not on the displayed text.
				if (money > 0)
				  openTiXian();
				else{
					HaloToast.showInfoDialog(context,getResources().getString(R.string.app_name),"你的余额不足",null);
				}
				break;
			}
		}

	}
}
