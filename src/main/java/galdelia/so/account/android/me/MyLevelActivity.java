package galdelia.so.account.android.me;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import mitetra.rtiai.util.common.HaloToast;

import galdelia.so.account.android.activitys.BaseActivity;
import galdelia.so.account.android.config.DataHelper;
import galdelia.so.account.android.config.model.ResultModel;
import galdelia.so.com.android.R;

/**
 * Shows the user's level. The worker thread started in onCreate fetches user info through
 * DataHelper.getUserInfo and hides the wait dialog again through mHandler. Back on the UI thread
 * it writes the "grade" value into txt_level, or shows a dialog with the server's Info when Result
 * is not 1, data is absent or the key is missing, or a fixed text when the result is null.
 */
public class MyLevelActivity extends BaseActivity implements Runnable,View.OnClickListener {
	
	Context context;
	TextView txt_level;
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
	 /**
	  * Set by the worker thread and only read inside the UI-thread callback posted after it.
	  */
	 ResultModel rlt=null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.my_level);
        context=this;
        initView();
        new Thread(this).start();
	}
	public void initView(){
		((TextView)findViewById(R.id.title)).setText("我的等级");
		
    	Button btn_ok=(Button)findViewById(R.id.btn_ok);
    	btn_ok.setVisibility(View.GONE);
    	
    	Button btn_cancel=(Button)findViewById(R.id.btn_cancel);
    	btn_cancel.setOnClickListener(this);
    	
    	txt_level=(TextView)findViewById(R.id.txt_level);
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
	@Override
	public void run() {
		
		mHandler.sendEmptyMessage(0);
		rlt=DataHelper.getUserInfo(this);
		// Both this message and the later post go to the main thread in order, so the dialog is
		// dismissed first.
		mHandler.sendEmptyMessage(1);
		
		runOnUiThread(new Runnable() {
			public void run() {
				if (rlt != null) {
					if(rlt.Result==1 && rlt.data!=null){
						try {
							// getString throws when "grade" is absent, which falls through to the
							// Info dialog.
							String level=rlt.data.getString("grade");
							txt_level.setText(level);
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

}
