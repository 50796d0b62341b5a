/*
 * Loads the feedback history on a background thread when the screen opens and again after each
 * accepted submission, and sends new feedback on its own thread. Worker threads only post
 * messages. Every list and dialog change happens in mHandler on the UI thread, which refills
 * mItems, the list the adapter shares.
 */
package galdelia.so.account.android.note;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import mitetra.rtiai.util.common.HaloToast;

import galdelia.so.account.android.activitys.BaseActivity;
import galdelia.so.account.android.config.DataHelper;
import galdelia.so.account.android.config.model.ResultModel;
import galdelia.so.com.android.R;

/**
 * Online feedback: the feedback sent so far (DataHelper.getAdviceList, fetched by this Runnable)
 * and a box to send more (DataHelper.upAdvice). Workers answer through mHandler.
 */
public class AdviceListActivity extends BaseActivity implements Runnable {
	ListView listView;
	EditText edit_content;
	NoteListAdapter adapter = null;
	/**
	 * The adapter holds this same list, so it is cleared and refilled in place, never replaced.
	 */
	ArrayList<NoteInfo> mItems = new ArrayList<NoteInfo>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_advice_list);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("在线反馈");
		edit_content = (EditText) findViewById(R.id.edit_content);
		listView = (ListView) findViewById(R.id.com_listview);
		adapter = new NoteListAdapter(this, mItems);
		listView.setAdapter(adapter);
		new Thread(this).start();
	}

	public void btnClicked(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.btn_send:
			send();
			break;
		}
	}

	/** Empty text is refused; otherwise the text goes up on a worker, answered by message 2. */
	private void send() {
		final AdviceModel advice = new AdviceModel();
		// Trimming first means text made only of spaces counts as empty and is refused.
		advice.Content = edit_content.getText().toString().trim();
		if (advice.Content.equals("")) {
			HaloToast.showInfoDialog(this, getResources().getString(R.string.app_name),
					"请输入反馈内容", null);
			return;
		}
		showWaitDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The worker makes the network call and hands its result, possibly null, to the
				// handler without touching any view.
				mHandler.obtainMessage(2, DataHelper.upAdvice(AdviceListActivity.this, advice)).sendToTarget();
			}
		}).start();
	}

	/**
	 * Message codes: 1 means no list was had, 2 carries the send result, 3 carries the rows.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				HaloToast.showInfoDialog(AdviceListActivity.this, getResources()
						.getString(R.string.app_name), "暂时没有获取到反馈记录", null);
				break;
			case 2:
				dismissWaitDialog();
				ResultModel relt = (ResultModel) msg.obj;
				// Result 1 counts as success: the box is cleared and the history is reloaded so
				// the new entry appears.
				if (relt != null && relt.Result == 1) {
					edit_content.setText("");
					new Thread(AdviceListActivity.this).start();
				}
				// The server's Info text is shown whether or not the send succeeded; only a null
				// result falls back to the network-failure text.
				HaloToast.showInfoDialog(AdviceListActivity.this, getResources()
						.getString(R.string.app_name), relt != null ? relt.Info : "提交失败,请检查网络", null);
				break;
			case 3:
				mItems.clear();
				mItems.addAll((ArrayList<NoteInfo>) msg.obj);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};

	@Override
	public void run() {
		// rows returns null for a missing or non-list answer, which becomes message 1. An empty
		// list still goes as message 3 and empties the view.
		ArrayList<NoteInfo> list = NoteListActivity.rows(DataHelper.getAdviceList(this));
		if (list != null) {
			mHandler.obtainMessage(3, list).sendToTarget();
		} else {
			mHandler.sendEmptyMessage(1);
		}
	}

	@Override
	public void changeSkin() {

	}
}
