/*
 * Lists orders of one type near a chosen start and end point, a page at a time. Both points are
 * picked in SiteMapActivity. Once both are set, loadFirst clears the list and fetches page 0, and
 * reaching the last row fetches the next page while pgCount allows. Each fetch runs run() on a new
 * thread, which calls DataHelper.getQiangOrderList and parses the rows on the UI thread.
 */
package galdelia.so.account.android.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import mitetra.rtiai.util.common.HaloToast;

import galdelia.so.account.android.activitys.BaseActivity;
import galdelia.so.account.android.config.DataHelper;
import galdelia.so.account.android.config.model.OrderModel;
import galdelia.so.account.android.config.model.ResultModel;
import galdelia.so.com.android.R;

/**
 * 抢单列表：在SiteMapActivity中选起点和终点，列出两点附近该类型（extra type）的待接单订单
 */
public class OrderQiangActivity extends BaseActivity implements Runnable, AdapterView.OnItemClickListener {
	/**
	 * Order type from the "type" extra, 1 by default; it picks the title and is sent with every
	 * request.
	 */
	public int mtype = 1;
	/**
	 * Coordinates as strings from SiteMapActivity; loadFirst waits until both mstartlat and
	 * mendlat are set.
	 */
	String mstartlat, mstartlng, mendlat, mendlng;
	TextView txt_startAddr, txt_endAddr;
	PullToRefreshListView mPullRefreshListView = null;
	OrderAdapter adapter;
	ArrayList<OrderModel> mItems = new ArrayList<OrderModel>();

	/**
	 * PageSize is only compared with the returned row count and is not sent with the request.
	 */
	int PageSize = 10;
	int PageIndex = 0;
	/**
	 * One past the last page known to exist. It is zero until a page arrives, so loadMore before
	 * then fetches nothing.
	 */
	int pgCount = 0;
	/**
	 * Written by the worker thread and read by the Runnable it posts to the UI thread.
	 */
	ResultModel rlt = null;

	/**
	 * Message 0 shows the wait dialog, and 1 hides it and ends the refresh animation; run sends
	 * both.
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
					mPullRefreshListView.onRefreshComplete();
					break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_qiang_activity);
		mtype = getIntent().getIntExtra("type", mtype);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(mtype == 1 ? "整车配送" : mtype == 2 ? "顺路拼车" : "国内快运");
		txt_startAddr = (TextView) findViewById(R.id.txt_startAddr);
		txt_endAddr = (TextView) findViewById(R.id.txt_endAddr);

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.com_listview);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadFirst();
			}
		});
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				loadMore();
			}
		});
		ListView lv = mPullRefreshListView.getRefreshableView();
		adapter = new OrderAdapter(this, mItems);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
	}

	public void btnClicked(View btn) {
		if (btn.getId() == R.id.btn_cancel) {
			finish();
		} else if (btn.getId() == R.id.txt_startAddr) {
			// Request code 1 marks a start pick, and onActivityResult uses it to choose which
			// fields to fill.
			startActivityForResult(new Intent(this, SiteMapActivity.class), 1);
		} else if (btn.getId() == R.id.txt_endAddr) {
			// 终点选择从起点规划路线
			Intent it = new Intent(this, SiteMapActivity.class);
			// The start coordinates go with the end pick and are null if no start has been chosen
			// yet.
			it.putExtra("lat", mstartlat);
			it.putExtra("lng", mstartlng);
			startActivityForResult(it, 2);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 with data counts as a pick; anything else leaves both points as they
		// were.
		if (data != null && resultCode == 1) {
			if (requestCode == 1) {
				mstartlat = data.getStringExtra("lat");
				mstartlng = data.getStringExtra("lng");
				txt_startAddr.setText(data.getStringExtra("addr"));
			} else if (requestCode == 2) {
				mendlat = data.getStringExtra("lat");
				mendlng = data.getStringExtra("lng");
				txt_endAddr.setText(data.getStringExtra("addr"));
			}
			// Reloads after either pick, though loadFirst does nothing until the other point is
			// set too.
			loadFirst();
		}
	}

	/**
	 * Starts from page 0 once both places are picked.
	 */
	public void loadFirst() {
		// Without both points there is nothing to query, so the refresh spinner is simply stopped.
		if (mstartlat == null || mendlat == null) {
			mPullRefreshListView.onRefreshComplete();
			return;
		}
		mItems.clear();
		adapter.notifyDataSetChanged();
		PageIndex = 0;
		new Thread(this).start();
	}

	public void loadMore() {
		// The index is advanced before the check. For example, with pgCount 3, PageIndex 2 becomes
		// 3 and only the toast shows.
		PageIndex++;
		if (PageIndex < pgCount) {
			new Thread(this).start();
		} else {
			Toast.makeText(this, "已经更新到最后一页了", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void run() {
		// The worker never touches views itself; dialog and list changes go through mHandler and
		// runOnUiThread.
		mHandler.sendEmptyMessage(0);
		// The second argument is fixed at 1, and PageIndex and the coordinates are read from
		// fields when the call is made.
		rlt = DataHelper.getQiangOrderList(this, 1, mtype, PageIndex, mstartlat, mstartlng, mendlat, mendlng);
		mHandler.sendEmptyMessage(1);

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A null answer gets a generic failure text; a Result other than 1 shows the
				// server's Info text.
				if (rlt == null) {
					HaloToast.showInfoDialog(OrderQiangActivity.this, getResources().getString(R.string.app_name), "获取订单失败", null);
				} else if (rlt.Result != 1 || rlt.datas == null) {
					HaloToast.showInfoDialog(OrderQiangActivity.this, getResources().getString(R.string.app_name), rlt.Info, null);
				} else {
					// A full page means the next one may hold more.
					pgCount = PageIndex + (rlt.datas.length() < PageSize ? 1 : 2);
					// Rows are appended, so pages build up. With PageSize 10, a page 2 of 10 rows
					// sets pgCount to 4, while one of 7 rows sets it to 3, which ends loadMore.
					for (int i = 0; i < rlt.datas.length(); i++) {
						try {
							JSONObject jsobj = rlt.datas.getJSONObject(i);
							OrderModel model = new OrderModel();
							model.no = jsobj.getString("order_num");
							model.type = jsobj.getInt("order_type");
							// Order types above 3 all share the fourth label.
							model.typeText = model.type == 1 ? "整车运输" : model.type == 2 ? "顺路拼车" : model.type == 3 ? "国内快运" : "小件包裹";
							model.startAddr.addr = jsobj.getString("start_address");
							model.endAddr.addr = jsobj.getString("end_address");
							model.orderTime.dateTimeInfo = jsobj.getString("haulage_time");
							model.fee.moneyText = jsobj.getString("reality_money");
							model.status = jsobj.getInt("order_status");
							// The status code is stored, but the label shown is always this same
							// fixed text.
							model.statusText = "待接单";
							mItems.add(model);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position counts the list's header row, so the item comes from the parent's adapter.
		OrderModel currItem = (OrderModel) (parent.getAdapter().getItem(position));
		if (currItem != null) {
			Intent it = new Intent(this, OrderInfoActivity.class);
			it.putExtra("order_num", currItem.no);
			it.putExtra("type", currItem.type);
			startActivity(it);
		}
	}

	@Override
	public void changeSkin() {
	}
}
