/*
 * Shows a settings screen titled 设置 with a single About entry; tapping that entry opens
 * AboutActivity, and the cancel button closes the screen. Helpers can also open the advice and
 * note lists and share text through the system chooser.
 */
package galdelia.so.account.android.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import galdelia.so.account.android.adapter.SetListAdapter;
import galdelia.so.account.android.data.model.SetModel;
import galdelia.so.account.android.note.AdviceListActivity;
import galdelia.so.account.android.note.NoteListActivity;
import galdelia.so.com.android.R;

public class  SetActivity extends BaseActivity implements AdapterView.OnItemClickListener,  View.OnClickListener {
	public	ListView		listView;
	ArrayList<SetModel>  mItems = new ArrayList<SetModel>();


	SetListAdapter adapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_set_activity);
		TextView title = (TextView) this.findViewById(R.id.title);
		title.setText("设置");
		initView();
	}
	
	/**
	 * Sends clicks that arrive here to the same onClick handler, so both paths treat btn_cancel
	 * alike.
	 */
	public void  btnClicked(View btn) {
		onClick(btn);
	}

	public void onClick(View btn) {
		if (btn.getId() == R.id.btn_cancel) {
			finish();
		}
	}

	public void initView() {
		Button   btn = (Button) findViewById(R.id.btn_ok);
		// GONE also releases the button's space in the layout, unlike INVISIBLE.
		btn.setVisibility(View.GONE);
		
		listView = (ListView)findViewById(R.id.com_listview);

		initData();
	}

	private void  initData() {
		// Cleared first so a repeated initView refills the single entry instead of appending
		// another.
		mItems.clear();

		SetModel fm = new SetModel();
		fm.mID = 1;	   fm.mTitle = "关于我们";
		fm.mImgW = 36;	fm.mImgH = 36;
		fm.mImgId = R.drawable.bangzhu;
		mItems.add(fm);

		adapter = new SetListAdapter(this, mItems, true, false);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(this);
	}
	
	/**
	 * Builds a plain-text send intent carrying content, with the app name as subject, title and
	 * shortcut name. It wraps that intent in a chooser titled with this activity's title, so the
	 * user picks which app receives the text.
	 */
	public  void   share(String content) {
		Intent intent = new Intent(Intent.ACTION_SEND); // 启动分享发送的属性
	    intent.setType("text/plain"); // 分享发送的数据类型

	    intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name)); // 分享的主题      
	    intent.putExtra(Intent.EXTRA_TEXT, content); // 分享的内容
	    intent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.app_name));//分享的标题    
	    intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.app_name));
	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    startActivity(Intent.createChooser(intent, getTitle()));//目标应用选择对话框的标题    
	}


	public   void  openAdviceList() {
		Intent intent = new Intent( this, AdviceListActivity.class);
		startActivity(intent);
	}
	
	public   void  openNote() {
		Intent intent = new Intent( this, NoteListActivity.class);
		startActivity(intent);
	}

	private  void   openAbout() {
		Intent intent =new Intent( this, AboutActivity.class);
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SetModel	item = (SetModel) parent.getAdapter().getItem(position);
		if (item != null) {
			// Only mID 1 is handled, so any other entry's tap does nothing.
			switch (item.mID) {
			case 1:  openAbout();            break;
			default:
				break;
			}
		}
	}

	@Override
	public void changeSkin() {
		
	}

}
