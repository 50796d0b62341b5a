/*
 * Lets the user request a withdrawal: it lists bank cards in a pull-to-refresh list, lets one card
 * be checked, and submits an amount and note against it. Card fetches run through run() on a
 * worker thread and come back to mHandler as message 3 carrying the shared list, which load()
 * appends only if it is still the current one. The SMS code request and the withdrawal submit run
 * in their own Runnable inner classes. They report through the same handler or through
 * runOnUiThread. A successful withdrawal calls loadFirst, which rebuilds the card list with every
 * card unchecked.
 */
package galdelia.so.account.android.me;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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
import mitetra.rtiai.util.common.StringHelper;
import mitetra.rtiai.util.net.NetUtil;

import galdelia.so.account.android.activitys.BaseActivity;
import galdelia.so.account.android.adapter.SetListAdapter;
import galdelia.so.account.android.config.DataHelper;
import galdelia.so.account.android.config.ShareInfoManager;
import galdelia.so.account.android.config.model.BankModel;
import galdelia.so.account.android.config.model.ResultModel;
import galdelia.so.account.android.data.model.SetModel;
import galdelia.so.account.android.skin.SkinManager;
import galdelia.so.com.android.R;

public class TiXianActivity extends BaseActivity implements
		AdapterView.OnItemClickListener,View.OnClickListener,Runnable,DialogInterface.OnClickListener {
	Context context;
	ListView lv;
	PullToRefreshListView mPullRefreshListView;
	ArrayList<SetModel> mItems = new ArrayList<SetModel>();
	SetListAdapter adapter = null;
	FrameLayout title_layout;
	/**
	 * This is the card chosen in onItemClick and stays null until a row is tapped. btn_next
	 * refuses to submit while it is null, and its mInfo (the bank_no) is what TiXianThread sends.
	 */
	public SetModel currItem;
	/**
	 * This text is parsed by StringToDouble and scaled to cents in btnClicked.
	 */
	EditText txt_money;
/**
 * The note must be non-empty before btn_next submits.
 */
EditText txt_note;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.my_tixian_up);
		initView();
		Button btnOK = (Button) findViewById(R.id.btn_ok);
		btnOK.setVisibility(View.GONE);
		Button btnNext = (Button) findViewById(R.id.btn_next);
		btnNext.setOnClickListener(this);
		Button btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(this);
		Button btnYanzhengma = (Button) findViewById(R.id.btn_yanzhengma);
		btnYanzhengma.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("提现申请");
		txt_money=(EditText)findViewById(R.id.txt_money);
		txt_note=(EditText)findViewById(R.id.txt_note);
		title_layout=(FrameLayout)findViewById(R.id.title_layout);
		changeSkin();
		// The first card fetch starts without loadFirst, using the list created with the field.
		new Thread(this).start();
	}

  @Override
public void changeSkin() {
	 int type = ShareInfoManager.getSkType(this);
	 SkinManager.setTitleBg(title_layout, type);
}

	private void initView() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.com_lv);
		mPullRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel("最新更新");
		mPullRefreshListView.getLoadingLayoutProxy().setPullLabel("下拉");
		mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(
				"正在载入");
		mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel("放开");
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								TiXianActivity.this.context,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						if (!NetUtil
								.isNetworkAvailable(TiXianActivity.this.context)) {

							// With no network no fetch starts, and message 4 still releases the
							// pull indicator two seconds later.
							mHandler.sendEmptyMessageDelayed(4, 2000);
							HaloToast
									.showInfoDialog(
											TiXianActivity.this.context,
											context.getResources()
													.getString(R.string.app_name),
											"没有可用的网络,请开启GPRS或WIFI网络连接.", null);

						} else {

							loadFirst();
							// Message 4 ends the indicator after two seconds even if the fetch is
							// still running. Message 3 ends it again when the fetch finishes.
							mHandler.sendEmptyMessageDelayed(4, 2000);
						}
					}
				});

		// 设置滚动监听器到底部自动加载
		mPullRefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						if (!NetUtil
								.isNetworkAvailable(TiXianActivity.this.context)) {

							mHandler.sendEmptyMessageDelayed(4, 2000);
							HaloToast
									.showInfoDialog(
											TiXianActivity.this.context,
											context.getResources()
													.getString(R.string.app_name),
											"没有可用的网络,请开启GPRS或WIFI网络连接.", null);

						} else {
							loadMore();
						}
					}
				});
		// 实际的ListView对象
		lv = mPullRefreshListView.getRefreshableView();
		// The adapter is built over mItems, so cards appear only by changing mItems and then
		// calling notifyDataSetChanged.
		adapter = new SetListAdapter(this, mItems, true, true);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
	}



	public void loadFirst() {
		mItems.clear();
		adapter.notifyDataSetChanged();
		// A fresh list for this fetch, so the cards of an earlier fetch still running are dropped.
		list = new ArrayList<SetModel>();
		PageIndex = 0;
		new Thread(this).start();
	}

	int PageSize = 10;
	int PageIndex = 0;
	ArrayList<SetModel> list = new ArrayList<SetModel>();

	/**
	 * loadMore fetches only while PageIndex, after its increment, is below this value. With 0, the
	 * first call makes PageIndex 1 and shows the last-page toast.
	 */
	int pgCount = 0;

	public void loadMore() {
		PageIndex++;
		if (PageIndex < pgCount) {
			new Thread(this).start();
		} else {
			mHandler.sendEmptyMessageDelayed(4, 2000);
			Toast.makeText(this, "已经更新到最后一页了", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Message codes: 0 shows the wait dialog, 1 and 2 mean the card list failed (null or
	 * non-success), 3 means parsed cards are ready (loaded only when they are the latest fetch's),
	 * 4 only releases the pull indicator, 5 and 6 report the SMS code request, and 7 closes the
	 * wait dialog after a withdrawal.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				showWaitDialog();
				break;
			case 1:
				dismissWaitDialog();
				HaloToast.showInfoDialog(context, getResources()
						.getString(R.string.app_name), "暂时没有获取到银行卡数据", null);
				mPullRefreshListView.onRefreshComplete();
				break;
			case 2:
				dismissWaitDialog();
				HaloToast.showInfoDialog(context, getResources()
						.getString(R.string.app_name), "暂时没有获取到银行卡数据", null);
				mPullRefreshListView.onRefreshComplete();
				break;
			case 3:
				dismissWaitDialog();
				// Identity, not equality: cards from a fetch started before the latest loadFirst
				// carry an older list and are not appended.
				if (msg.obj == list)
					load();
			
				mPullRefreshListView.onRefreshComplete();
				break;
			case 4:
				mPullRefreshListView.onRefreshComplete();
				break;
			// Messages 5 and 6 come only from YanZhengMaThread, which sent 0 first, so each one
			// dismisses that wait dialog.
			case 5:
				dismissWaitDialog();
				HaloToast.showInfoDialog(context, context.getResources()
						.getString(R.string.app_name), "短信验证码获取成功", null);
			break;
			case 6:
				dismissWaitDialog();
				HaloToast.showInfoDialog(context, getResources()
						.getString(R.string.app_name), "短信验证码获取失败", null);
			break;
			// TiXianThread sends this right after the submit returns and before its result is
			// shown. On success the fetch that loadFirst starts posts 0 again.
			case 7:
				dismissWaitDialog();
			break;
			}
		}
	};
	BankModel bll = new BankModel();
	


	/**
	 * Returns defaultVal for null, empty or unparsable text, and the exception is printed and
	 * swallowed. For example, "abc" with 0 gives 0, while " 12.5" gives 12.5 because
	 * Double.parseDouble trims surrounding whitespace.
	 */
	public static double StringToDouble(String data,double defaultVal)
	{
		double val=defaultVal;
		try
		{
		if(data!=null&&!data.equals(""))
					val=Double.parseDouble(data);
	 
		}catch(Exception e)
			{
				e.printStackTrace();
			}
		return val;
	}

	public void btnClicked(View v) {
	 
		Log.i("btnClicked", "" + v.getId());
		if (v.getId() == R.id.btn_cancel) {
			this.finish();
		}
		else if(v.getId() == R.id.btn_next)
		{
			// Submitting needs a checked card plus a non-empty amount and note. Without any of
			// them the fill-in prompt is shown instead.
			if(currItem!=null&&txt_money.getText().length()>0&&txt_note.getText().toString().length()>0)
			{
				// amount in cents
				int money=(int)Math.round(100*StringToDouble(txt_money.getText().toString(), 0));
				// Rounded to whole cents. "12.5" gives 1250, but "0.004" gives 0.4, which becomes
				// 0 and is rejected here, as is text that cannot be parsed.
				if(money>0)
				{
					// The submit runs off the UI thread with the cents, the card's bank_no and the
					// note. Note the argument order: bankno comes before note.
					new Thread(new TiXianThread(money,currItem.mInfo,txt_note.getText().toString())).start();
				}else
				{
					 HaloToast.showInfoDialog(context, getResources()
								.getString(R.string.app_name), "提现金额需要大于500", null);
				}
			}else
			{
				 HaloToast.showInfoDialog(context, getResources()
							.getString(R.string.app_name), "请认真填写申请资料", null);
			}
		}
		else if(v.getId() == R.id.btn_yanzhengma)
		{
			// The SMS code request carries no input from the form.
			new Thread(new YanZhengMaThread()).start();
		}

	}

	public class YanZhengMaThread implements Runnable{
		
		public YanZhengMaThread()
		{
			
		}
	@Override
	public void run()
	{
		mHandler.sendEmptyMessage(0);

		ResultModel rlt=DataHelper.getTiXianYanZhengMa(context);
		// A null result counts as failure, the same as a Result other than 1.
		if(rlt!=null&&rlt.Result==1)
		{
			mHandler.sendEmptyMessage(5);			
		}else
		{
			mHandler.sendEmptyMessage(6);	
		}
	    
	}
	}
	/**
	 * Holds one submission's values, with the amount in cents, and reports through mHandler and
	 * runOnUiThread.
	 */
	public class TiXianThread implements Runnable {
		int m_money;
		String m_note;
		String m_bankno;
		public TiXianThread(int money,String bankno,String note) {
			m_money=money;
			m_bankno=bankno;
			m_note=note;
		}

		/**
		 * This is a field rather than a local so the anonymous Runnables posted below can read it.
		 */
		ResultModel rlt = null;

		@Override
		public void run() {

			mHandler.sendEmptyMessage(0);
			// m_money is in cents and reaches DataHelper only after StringHelper.ConvertToMoney.
			rlt = DataHelper.upTiXianInfo(context, StringHelper.ConvertToMoney(m_money),m_bankno,m_note);
			// Message 7 is sent before the result is checked, so the wait dialog closes whether or
			// not the submit worked.
			mHandler.sendEmptyMessage(7);
			if (rlt != null) {
				if (rlt.Result == 1) {
					// After a withdrawal the card list is fetched again from the UI thread, as a pull
					// fetches it.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							loadFirst();
						}
					});
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// On a non-success result the server's Info text is shown, with this
							// activity as the dialog listener, whose onClick does nothing.
							if (rlt != null)
								HaloToast.showInfoDialog(context, getResources()
										.getString(R.string.app_name), rlt.Info,
										TiXianActivity.this);
						}
					});
				}
			} else
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						HaloToast.showInfoDialog(context, getResources()
								.getString(R.string.app_name), "提现申请提交失败", null);

					}
				});
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Every card's icon is reset to unchecked before the tapped one gets the checked icon, so
		// only the tapped card shows the mark.
		currItem = (SetModel) parent.getAdapter().getItem(position);
		if (currItem != null) {
			for(int i=0;i<mItems.size();i++)
			{
				mItems.get(i).mImgId=R.drawable.scheckno;
			}
			currItem.mImgId=R.drawable.schecked;
			adapter.notifyDataSetChanged();
		}
        
	}


	private void load() {
		
		// A null or empty batch leaves mItems and the adapter as they were.
		if (list != null && list.size() > 0) {
			Log.i("TabSecondActivity", "load:listsize:" + list.size());
			mItems.addAll(list);
			adapter.notifyDataSetChanged();
		}
		Log.i("TabSecondActivity", "load:size:" + mItems.size());

	}
	@Override
	public void run() {

		// Cleared before each fetch so load() appends only this batch. The fetch keeps the list it
		// started with.
		ArrayList<SetModel> list = this.list;
		list.clear();
		mHandler.sendEmptyMessage(0);
		// A null result leads to message 1. A Result other than 1, or null datas with a success
		// code, leads to message 2.
		ResultModel relt = DataHelper.getBanckList(this);
		
		if (relt != null && relt.Result == 1&&relt.datas!=null ) {
		
			for(int i=0;i<relt.datas.length();i++)
    		{
    			try {
					// A card lacking bank_name or bank_no throws JSONException and is skipped, and
					// the other cards are kept.
					JSONObject jsobj = relt.datas.getJSONObject(i);
				
					SetModel model=new SetModel();
					model.mTitle=jsobj.getString("bank_name");
					model.mInfo=jsobj.getString("bank_no");
					// New cards start unchecked with a 34 by 34 icon. onItemClick flips mImgId to
					// mark the selection.
					model.mImgId=R.drawable.scheckno;
					model.mImgW=34;
					model.mImgH=34;
					list.add(model);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
    		}		
			// The list object is the payload that case 3 compares with the current field.
			mHandler.obtainMessage(3, list).sendToTarget();
		} else {
			if (relt != null) {
				
				mHandler.sendEmptyMessage(2);
			} else {
				mHandler.sendEmptyMessage(1);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Routes btn_cancel, btn_next and btn_yanzhengma to btnClicked.
		btnClicked(v);
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
	}
}
