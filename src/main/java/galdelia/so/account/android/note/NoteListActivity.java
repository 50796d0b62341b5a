/*
 * Loads the system messages on a worker thread at start and on each pull-to-refresh, and turns the
 * server's JSON array into NoteInfo rows for the UI thread through mHandler. The worker first
 * sends 0 to show the wait dialog, then one of 1 or 3. Both of those dismiss the dialog and end
 * the refresh animation. AdviceListActivity reuses rows to parse its own list.
 */
package galdelia.so.account.android.note;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import mitetra.rtiai.util.common.HaloToast;

import galdelia.so.account.android.activitys.BaseActivity;
import galdelia.so.account.android.config.DataHelper;
import galdelia.so.account.android.config.ShareInfoManager;
import galdelia.so.account.android.config.model.ResultModel;
import galdelia.so.account.android.skin.SkinManager;
import galdelia.so.com.android.R;

/**
 * System messages of the driver (DataHelper.getMsgList), pulled down to reload. Rows are fetched
 * on a worker thread (this Runnable) and handed to the UI thread through mHandler.
 */
public class NoteListActivity extends BaseActivity implements View.OnClickListener, Runnable {
	PullToRefreshListView mPullRefreshListView;
	NoteListAdapter adapter = null;
	ArrayList<NoteInfo> mItems = new ArrayList<NoteInfo>();
	FrameLayout title_layout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_note_list);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.com_lv);
		mPullRefreshListView.getLoadingLayoutProxy().setPullLabel("下拉");
		mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在载入");
		mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel("放开");
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Each pull runs run() on a new thread, the same path as the first load.
				new Thread(NoteListActivity.this).start();
			}
		});
		adapter = new NoteListAdapter(this, mItems);
		mPullRefreshListView.getRefreshableView().setAdapter(adapter);
		findViewById(R.id.btn_ok).setVisibility(View.GONE);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("系统消息");
		title_layout = (FrameLayout) findViewById(R.id.title_layout);
		// changeSkin needs title_layout, so it runs only after that view is found.
		changeSkin();
		new Thread(this).start();
	}

	/**
	 * Message codes: 0 shows the wait dialog, 1 means no list was had, 3 carries the rows in obj.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				showWaitDialog();
				break;
			case 1:
				dismissWaitDialog();
				HaloToast.showInfoDialog(NoteListActivity.this, getResources()
						.getString(R.string.app_name), "暂时没有获取到系统消息", null);
				// The refresh animation is ended on failure too, or a failed pull would keep
				// spinning.
				mPullRefreshListView.onRefreshComplete();
				break;
			case 3:
				dismissWaitDialog();
				// mItems is the adapter's own list, so it is refilled in place, replacing the old
				// rows rather than appending to them.
				mItems.clear();
				mItems.addAll((ArrayList<NoteInfo>) msg.obj);
				adapter.notifyDataSetChanged();
				mPullRefreshListView.onRefreshComplete();
				break;
			}
		}
	};

	/**
	 * The rows of a list answer, each record's content and time; null when the answer is no list.
	 * A record that fails to parse is skipped.
	 */
	static ArrayList<NoteInfo> rows(ResultModel relt) {
		// Result must be exactly 1 and datas present. Any other answer gives null, so callers can
		// tell "no list" apart from an empty one.
		if (relt == null || relt.Result != 1 || relt.datas == null) {
			return null;
		}
		ArrayList<NoteInfo> list = new ArrayList<NoteInfo>();
		for (int i = 0; i < relt.datas.length(); i++) {
			try {
				JSONObject jsobj = relt.datas.getJSONObject(i);
				NoteInfo model = new NoteInfo();
				model.Content = jsobj.getString("content");
				model.DateTime = jsobj.getString("time");
				list.add(model);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	@Override
	public void run() {
		// The dialog is asked for through the handler because this worker thread must not touch
		// views.
		mHandler.sendEmptyMessage(0);
		ArrayList<NoteInfo> list = rows(DataHelper.getMsgList(this));
		if (list != null) {
			mHandler.obtainMessage(3, list).sendToTarget();
		} else {
			mHandler.sendEmptyMessage(1);
		}
	}

	@Override
	public void changeSkin() {
		// The stored skin type decides the title bar's background.
		int type = ShareInfoManager.getSkType(this);
		SkinManager.setTitleBg(title_layout, type);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_cancel) {
			finish();
		}
	}
}
