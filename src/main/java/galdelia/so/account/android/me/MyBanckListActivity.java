/*
 * Lists the user's bank cards in a pull-to-refresh list. The cards are fetched on a worker thread
 * through DataHelper.getBanckList, and the results are handed to the UI thread through mHandler.
 * run() fills the shared buffer list and posts it with message 3. The handler appends that buffer
 * to mItems only while it is still the current one, so replacing it in loadFirst drops a reply
 * from an older fetch. Pulling down starts loadFirst, and reaching the last row starts loadMore.
 * The buttons close the screen or open MyBanckInfoUpActivity.
 */
package galdelia.so.account.android.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import mitetra.rtiai.util.common.HaloToast;
import mitetra.rtiai.util.net.NetUtil;

import galdelia.so.account.android.activitys.BaseActivity;
import galdelia.so.account.android.config.DataHelper;
import galdelia.so.account.android.config.ShareInfoManager;
import galdelia.so.account.android.config.model.BankModel;
import galdelia.so.account.android.config.model.ResultModel;
import galdelia.so.account.android.skin.SkinManager;
import galdelia.so.com.android.R;

public class MyBanckListActivity  extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener,Runnable {
	Context context;
	
	ListView lv;
	BankAdapter adapter=null;
	/**
	 * Backing list of the adapter; only loadFirst and load change it, both on the UI thread.
	 */
	ArrayList<BankModel> mItems = new ArrayList<BankModel>();//需要显示的分页列表
	
 	PullToRefreshListView mPullRefreshListView;
	/**
	 * Message codes: 0 shows the wait dialog, 1 means no result, 2 means a Result other than 1 or
	 * no datas, 3 appends the fetched rows when they belong to the latest fetch, and 4 and 5 only
	 * close the pull spinner. Codes 1 to 3 all end the refresh, so the spinner closes after every
	 * fetch.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:// 开始加载
				showWaitDialog();
				break;
			case 1:// 加载完成，没有数据
				dismissWaitDialog();
				HaloToast.showInfoDialog(MyBanckListActivity.this,getResources().getString(R.string.app_name),"暂时没有获取到银行卡数据",null);
				mPullRefreshListView.onRefreshComplete();
				break;
			case 2:// 加载完成，服务端返回错误
				dismissWaitDialog();
				HaloToast.showInfoDialog(MyBanckListActivity.this,getResources().getString(R.string.app_name),"暂时没有获取到银行卡数据",null);
				mPullRefreshListView.onRefreshComplete();
				break;
			case 3: // 加载页面数据列表
				dismissWaitDialog();
				// Identity check against the current buffer: a reply carrying a buffer that
				// loadFirst has since replaced is ignored, though the spinner still closes.
				if (msg.obj == list)
					load();
				mPullRefreshListView.onRefreshComplete();
				break;
			case 4: // ListView 更新到底部置顶
			case 5:
				mPullRefreshListView.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	};
	
	FrameLayout title_layout;
	
	
	int PageSize=10; //设置分页条数
	int PageIndex=0;//当前分页索引	
	/**
	 * Buffer for the fetch in progress; run() fills it and case 3 of the handler compares against
	 * it by reference.
	 */
	ArrayList<BankModel> list=new ArrayList<BankModel>();

	/**
	 * Upper bound for loadMore: a further fetch starts only while the incremented PageIndex stays
	 * below it.
	 */
	int pgCount=0;//分页个数
	BankModel bll=new BankModel();
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
        setContentView(R.layout.my_banck_list);
        
    	initView();
    	Button btn_ok=(Button)findViewById(R.id.btn_ok);
    	btn_ok.setVisibility(View.GONE);
    	
    	Button btn_next=(Button)findViewById(R.id.btn_next);
    	btn_next.setOnClickListener(this);
    	Button btn_cancel=(Button)findViewById(R.id.btn_cancel);
    	btn_cancel.setOnClickListener(this);
    	
    	((TextView)findViewById(R.id.title)).setText("我的银行卡");

		title_layout = (FrameLayout) findViewById(R.id.title_layout);
		changeSkin();
		
    	// First fetch, using the buffer created when the field was initialised.
    	new Thread(this).start();
    }
    
    //初始化列表控件
    private void initView(){
 		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.com_lv);

		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel("最新更新");
		mPullRefreshListView.getLoadingLayoutProxy().setPullLabel("下拉");
		mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在载入");
		mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel("放开");

		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				
				// Do work to refresh the list here.
				// 这里做查询
				String label = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				
				if (!NetUtil.isNetworkAvailable(context)) {
					// Without a network no fetch starts, so the delayed message 5 is what closes
					// the pull spinner, two seconds later.
					mHandler.sendEmptyMessageDelayed(5, 2000);
					HaloToast.showInfoDialog(context,context.getResources().getString(R.string.app_name), "没有可用的网络,请开启GPRS或WIFI网络连接.",null);
					
				}else{
					  loadFirst();
					  
					  // Closes the spinner after two seconds whether or not the fetch has
					  // finished; the fetch's own message 1, 2 or 3 also closes it.
					  mHandler.sendEmptyMessageDelayed(5, 2000);
				} 
				
			}
		});

		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
			
				if (!NetUtil.isNetworkAvailable(context)) {
					mHandler.sendEmptyMessageDelayed(5, 2000);
					 HaloToast.showInfoDialog(context,context.getResources().getString(R.string.app_name), "没有可用的网络,请开启GPRS或WIFI网络连接.",null);
				}else{
					  loadMore();
				}
				
			}
		});
       
		// The adapter and the item listener go on the inner ListView that the pull-to-refresh
		// wrapper holds.
		lv = mPullRefreshListView.getRefreshableView();
        
    	adapter=new BankAdapter(this,mItems);
    	lv.setAdapter(adapter);
    	lv.setOnItemClickListener(this);
	}
    
	public void loadFirst(){
		
		mItems.clear();
		// The list empties at once, before the new fetch posts its rows.
		adapter.notifyDataSetChanged();
		// A fresh list for this fetch, so the reply of an earlier fetch still running is dropped.
		list=new ArrayList<BankModel>();
		
		PageIndex=0;
		new Thread(this).start();
	}
	
	public void loadMore(){
		// PageIndex grows even when the check fails, and only loadFirst resets it. For example,
		// with pgCount 3 and PageIndex 2 it becomes 3, the check fails, and the user gets the
		// last-page toast plus message 4.
		PageIndex=PageIndex+1;
		if (PageIndex<  pgCount){
			
			// 这里做查询
			new Thread(this).start();
			
		}else{
			mHandler.sendEmptyMessageDelayed(4, 2000);
			Toast.makeText(this, "已经更新到最后一页了", Toast.LENGTH_LONG).show();
		}
		
	}
	
	//设置主题页面
	@Override
	public void changeSkin() {
		// 换皮肤
		int type = ShareInfoManager.getSkType(this);
		SkinManager.setTitleBg(title_layout, type);
		
	}

	public void btnClicked(View v){
		Log.i("btnClicked", v.getId()+"");
		if (v.getId()==R.id.btn_cancel){
			finish();
		}else if (v.getId()==R.id.btn_next){
			Intent it =new Intent(this,MyBanckInfoUpActivity.class);
			startActivity(it);
		}
	}
	

	/**
	 * Static, so the last tapped card stays readable from other classes after this activity is
	 * gone.
	 */
	public static BankModel currItem=null;
	private void openAction(){
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row comes from the adapter, so position maps into mItems.
		currItem=(BankModel)parent.getAdapter().getItem(position);
		if (currItem!=null){
			openAction();
		}
	}
	
	private void load() {
		// list holds only the rows from the latest fetch, because run() clears it before fetching.
		if (list != null && list.size() > 0) {
			Log.i("TabSecondActivity", "load:listsize:"+list.size());
			mItems.addAll(list);// 将最新查询的数加入到源列表中
			adapter.notifyDataSetChanged();
		}
		Log.i("TabSecondActivity", "load:size:"+mItems.size());
	}
	@Override
	public void run() {
		// Cleared before the fetch, so load() appends only this reply's rows. The fetch keeps the list
		// it started with.
		ArrayList<BankModel> list=this.list;
		list.clear();
		
		mHandler.sendEmptyMessage(0);
		// A null result leads to message 1.
		ResultModel relt=DataHelper.getBanckList(this);
		if (relt != null) {
			// Rows are parsed only when Result is 1 and datas is present; anything else leads to
			// message 2.
			if(relt.Result==1 && relt.datas!=null){//查询列表
				//解析数据放入
				for (int i=0;i<relt.datas.length();i++){
					try {
						JSONObject jsobj=relt.datas.getJSONObject(i);
						BankModel model=new BankModel();
						
						model.bankAddr=jsobj.getString("bank_addr");
						model.bankName=jsobj.getString("bank_name");
						model.bankNo=jsobj.getString("bank_no");
						
						// A row missing bank_addr, bank_name or bank_no throws before this add and
						// is skipped. A row missing a later field is still added, with that field
						// left unset.
						list.add(model);
						
						model.userName = jsobj.getString("user_name");
						model.bankID = jsobj.getString("bank_id");
						model.bankImg = jsobj.getString("bank_img");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
					
				// The buffer itself travels in msg.obj so the handler can tell whether it is still
				// current.
				mHandler.obtainMessage(3, list).sendToTarget();
				
			}else{
				mHandler.sendEmptyMessage(2);
			}
			
		}else{
			mHandler.sendEmptyMessage(1);
		}
		
	}
	 
	 @Override
		public void onClick(View v) {
			btnClicked(v);
		}
}
