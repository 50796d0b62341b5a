/*
 * Shows the user's withdrawal records in a pull-to-refresh list, fetched by
 * DataHelper.getTiXianList on a worker thread. onCreate and each pull start run(), which fills the
 * shared list field and posts it to mHandler as message 3. On the UI thread the handler appends
 * that list to mItems through load(), but only if it is still the current list, and then releases
 * the pull indicator. loadFirst swaps in a new list, so only the newest fetch's rows reach the
 * adapter. Reaching the last item calls loadMore, which starts another fetch only while PageIndex
 * stays below pgCount.
 */
package galdelia.so.account.android.me;

import android.content.Context;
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
import galdelia.so.account.android.config.model.ResultModel;
import galdelia.so.account.android.note.NoteInfo;
import galdelia.so.account.android.note.NoteListAdapter;
import galdelia.so.account.android.skin.SkinManager;
import galdelia.so.com.android.R;

public class MyTiXianListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener ,Runnable {
	
	/**
	 * Public and static, so the last tapped record outlives this activity instance. Each tap in
	 * onItemClick overwrites it.
	 */
	public static NoteInfo currItem;
	Context context;

	PullToRefreshListView mPullRefreshListView;
	ListView lv;
	NoteListAdapter adapter = null;
	/**
	 * The rows the adapter shows. They change only on the UI thread, in loadFirst and load, and
	 * each change is followed by notifyDataSetChanged.
	 */
	ArrayList<NoteInfo> mItems = new ArrayList<NoteInfo>();
	FrameLayout title_layout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.app_note_list);
		initView();
		Button btnOK = (Button) findViewById(R.id.btn_ok);
		btnOK.setVisibility(View.GONE);
		Button btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("提现记录");
		title_layout = (FrameLayout) findViewById(R.id.title_layout);
		changeSkin();
		// The first fetch starts without loadFirst, so it fills the list created with the field,
		// which is the object message 3 is compared against.
		new Thread(this).start();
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
								MyTiXianListActivity.this.context,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						// With no network the fetch is skipped, but message 5 still ends the pull
						// indicator two seconds later so it does not stay stuck.
						if (!NetUtil.isNetworkAvailable(MyTiXianListActivity.this.context)) {

							mHandler.sendEmptyMessageDelayed(5, 2000);
							HaloToast
									.showInfoDialog(
											MyTiXianListActivity.this.context,
											context.getResources()
													.getString(R.string.app_name),
											"没有可用的网络,请开启GPRS或WIFI网络连接.", null);

						} else {

							loadFirst();
							// Message 5 closes the indicator after two seconds even if the fetch
							// has not answered yet. Message 3 closes it again when the fetch does
							// answer.
							mHandler.sendEmptyMessageDelayed(5, 2000);
						}
					}
				});

		// 设置滚动监听器到底部自动加载
		mPullRefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						if (!NetUtil
								.isNetworkAvailable(MyTiXianListActivity.this.context)) {

							mHandler.sendEmptyMessageDelayed(5, 2000);
							HaloToast
									.showInfoDialog(
											MyTiXianListActivity.this.context,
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
		// The adapter is built over mItems. Rows appear only by changing mItems and then calling
		// notifyDataSetChanged.
		adapter = new NoteListAdapter(this, mItems);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
	}

	/**
	 * The rows are cleared and the adapter notified before the thread starts, so old rows never
	 * mix with the new batch that load() appends. The fetch gets a fresh list, so the batch of an
	 * earlier fetch still running is dropped.
	 */
	public void loadFirst() {
		mItems.clear();
		adapter.notifyDataSetChanged();
		list = new ArrayList<NoteInfo>();
		PageIndex = 0;
		new Thread(this).start();
	}

	int PageSize = 10;
	int PageIndex = 0;
	ArrayList<NoteInfo> list = new ArrayList<NoteInfo>();

	/**
	 * loadMore starts a fetch only while PageIndex, after its increment, is below this value. With
	 * 0, as set here, the first call raises PageIndex to 1 and shows the last-page toast.
	 */
	int pgCount = 0;
	NoteInfo bll = new NoteInfo();

	public void loadMore() {
		PageIndex++;
		if (PageIndex < pgCount) {
			new Thread(this).start();
		} else {
			// Message 4 releases the pull indicator two seconds after the toast.
			mHandler.sendEmptyMessageDelayed(4, 2000);
			Toast.makeText(this, "已经更新到最后一页了", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Message codes: 0 shows the wait dialog, 1 means a null result, 2 means a non-success result,
	 * 3 means parsed rows are waiting in list (loaded only when it is the latest fetch's), and 4 and
	 * 5 only release the pull indicator.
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
				HaloToast.showInfoDialog(MyTiXianListActivity.this, getResources()
						.getString(R.string.app_name), "暂时没有获取到提现记录", null);
				mPullRefreshListView.onRefreshComplete();
				break;
			case 2:
				dismissWaitDialog();
				HaloToast.showInfoDialog(MyTiXianListActivity.this, getResources()
						.getString(R.string.app_name), "暂时没有获取到提现记录", null);
				mPullRefreshListView.onRefreshComplete();
				break;
			case 3:
				dismissWaitDialog();
				// This is an identity check, not equals. A batch from a fetch that began before
				// the latest loadFirst carries an older list object and is dropped, though the
				// wait dialog is still dismissed.
				if (msg.obj == list)
					load();

				mPullRefreshListView.onRefreshComplete();
				break;
			case 4:
			case 5:
				mPullRefreshListView.onRefreshComplete();
				break;
		
			}
		}
	};

	@Override
	public void changeSkin() {
		int type = ShareInfoManager.getSkType(this);
		SkinManager.setTitleBg(title_layout, type);
	}

	/**
	 * Only btn_cancel has a listener here, since btn_ok is hidden in onCreate, and it finishes the
	 * activity.
	 */
	public void btnClicked(View v) {

		Log.i("btnClicked", "" + v.getId());
		switch (v.getId()) {
		case R.id.btn_cancel:
			this.finish();
			break;
		case R.id.btn_ok:
			break;

		}
	}

	private void openAction() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item comes from the adapter the list view reports, not from mItems. A null item
		// skips openAction.
		currItem = (NoteInfo) parent.getAdapter().getItem(position);
		if (currItem != null) {
			openAction();
		}
	
	}

	private void load() {
	
		// A null or empty batch leaves mItems and the adapter untouched, and only the logs run.
		if (list != null && list.size() > 0) {
			Log.i("TabSecondActivity", "load:listsize:" + list.size());
			mItems.addAll(list);

			adapter.notifyDataSetChanged();
		}

		Log.i("TabSecondActivity", "load:size:" + mItems.size());

	}
	
	@Override
	public void run() {

		// list is the hand-off buffer between threads. It is cleared first so load() appends only
		// this fetch's rows, and the fetch keeps the list it started with.
		ArrayList<NoteInfo> list = this.list;
		list.clear();
		mHandler.sendEmptyMessage(0);
		// A null result leads to message 1. A Result other than 1, or a success code with null
		// datas, leads to message 2.
		ResultModel relt = DataHelper.getTiXianList(this);
	
		if (relt != null && relt.Result == 1&&relt.datas!=null ) {
		
			for(int i=0;i<relt.datas.length();i++)
    		{
    			try {
					// A row whose JSON lacks money or time throws JSONException and is skipped,
					// and the other rows are still kept.
					JSONObject jsobj = relt.datas.getJSONObject(i);
				
					NoteInfo model=new NoteInfo();
					model.Content=jsobj.getString("money");
					model.DateTime=jsobj.getString("time");
				
					list.add(model);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
    		}		
			// The list object itself is the payload, and case 3 compares it against the current
			// field.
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
		btnClicked(v);
	}
}
