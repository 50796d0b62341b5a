/*
 * Collects identity details for verification, pre-filled from values saved in ShareInfoManager.
 * The next button copies the five fields into kaipai, checks them, saves them back to
 * ShareInfoManager and opens UpDriverInfo1Activity with them as extras. A result code of 1 from
 * that screen closes this one with the same code, and incomplete input only shows a dialog.
 */
package galdelia.so.account.android.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import mitetra.rtiai.util.common.HaloToast;

import galdelia.so.account.android.activitys.BaseActivity;
import galdelia.so.account.android.config.ShareInfoManager;
import galdelia.so.account.android.config.model.UserModel;
import galdelia.so.com.android.R;

public class UpDriverInfo0Activity extends BaseActivity implements Runnable,View.OnClickListener,DialogInterface.OnClickListener {
	public EditText txt_lx_userphone; 
	public EditText txt_sfz;
	public EditText txt_city;
	public EditText txt_name;
	public EditText txt_lx_username;
	Context mcontext=null;
	/**
	 * Holds the values last read from the form; every press of the next button refills it.
	 */
	UserModel kaipai=new UserModel();
	@Override
    public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		mcontext=this;
		setContentView(R.layout.user_upinfo_a);
		txt_lx_userphone = (EditText) findViewById(R.id.txt_lx_userphone);
		txt_sfz = (EditText) findViewById(R.id.txt_sfz);
		txt_city = (EditText) findViewById(R.id.txt_city);
		txt_name = (EditText) findViewById(R.id.txt_name);
		txt_lx_username = (EditText) findViewById(R.id.txt_lx_username);
		TextView title= (TextView) findViewById(R.id.title);
		title.setText("身份验证");
		Button btn=(Button) findViewById(R.id.btn_cancel);
		btn.setOnClickListener(this);
		btn=(Button) findViewById(R.id.btn_next);
		btn.setOnClickListener(this);
		btn=(Button) findViewById(R.id.btn_ok);
		btn.setVisibility(View.GONE);
		
		txt_city.setText(ShareInfoManager.getUserCity(this));
		txt_sfz.setText(ShareInfoManager.getUserSfz(this));
		txt_name.setText(ShareInfoManager.getUserName(this));
		txt_lx_username.setText(ShareInfoManager.getLxUserName(this));
		txt_lx_userphone.setText(ShareInfoManager.getLxUserPhone(this));
    } 
  
	/**
	 * Routes a view through the same handling as the click listener.
	 */
	public void btnClicked(View btn){
		onClick(btn);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1 from the next step is passed back and closes this screen as well; other
		// results leave it open for editing.
		if(resultCode==1){
			setResult(1);
			this.finish();
		}
	}
	@Override
	public void onClick(View btn) { 
		if(btn.getId()==R.id.btn_cancel){
			finish();
		}else if(btn.getId()==R.id.btn_next){
			kaipai.UserName=txt_name.getText().toString();
			kaipai.UserNo=txt_sfz.getText().toString();
			kaipai.UserCity=txt_city.getText().toString();
			kaipai.UserPhone=txt_lx_userphone.getText().toString();
			kaipai.UserRemark=txt_lx_username.getText().toString();
			// Name, city and the txt_lx_username field must be non-empty, the txt_sfz field needs
			// at least 15 characters and the phone at least 7; e.g. a 14-character value in
			// txt_sfz fails even with every other field filled.
			if(kaipai.UserName.length()>0&&kaipai.UserNo.length()>=15&&kaipai.UserCity.length()>0&&kaipai.UserPhone.length()>=7&&kaipai.UserRemark.length()>0){
				Intent it=new Intent(this,UpDriverInfo1Activity.class);
				it.putExtra("username", kaipai.UserName);
				it.putExtra("userno", kaipai.UserNo);
				it.putExtra("usercity", kaipai.UserCity);
				it.putExtra("userphone", kaipai.UserPhone);
				it.putExtra("userremark", kaipai.UserRemark);
				// Values are saved only after they pass the check, so the next visit pre-fills
				// them.
				ShareInfoManager.setUserCity(this, kaipai.UserCity);
				ShareInfoManager.setLxUserName(this, kaipai.UserRemark);
				ShareInfoManager.setLxUserPhone(this, kaipai.UserPhone);
				ShareInfoManager.setUserName(this, kaipai.UserName);
				ShareInfoManager.setUserSfz(this, kaipai.UserNo);
				
				// Request code 1; onActivityResult looks only at the result code.
				startActivityForResult(it, 1);
			}else{
				HaloToast.showInfoDialog(this,getResources().getString(R.string.app_name),"资料信息不完整",null);
			}
		}
	}

	@Override
	public void run() {
		
	}
	@Override
	public void changeSkin() {
		
	}
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		 
		
	}
}
