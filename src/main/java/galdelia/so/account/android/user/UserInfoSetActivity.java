/*
 * Shows the signed-in user's name, sex and avatar, all read from ShareInfoManager, and opens a
 * separate screen for the picture, the name, the sex or more details. Each time a launched screen
 * returns, the name and sex labels are refreshed. A picture result is decoded, shown as the
 * avatar, then scaled and uploaded on a worker thread. That thread reports back through mHandler
 * with codes 0 (show wait dialog), 1 (failure dialog) and 2 (success, dismiss), so dialogs change
 * only on the main thread.
 */
package galdelia.so.account.android.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import mitetra.rtiai.util.common.BitmapHelper;
import mitetra.rtiai.util.common.HaloToast;
import mitetra.rtiai.util.io.IOUtil;
import mitetra.rtiai.util.thread.DownloadImageTask;

import galdelia.so.account.android.activitys.BaseActivity;
import galdelia.so.account.android.config.DataHelper;
import galdelia.so.account.android.config.ShareInfoManager;
import galdelia.so.account.android.config.model.ResultModel;
import galdelia.so.com.android.R;

public class UserInfoSetActivity extends BaseActivity implements View.OnClickListener {

	ImageView btn_photo;
	Button btn_name;
	Button btn_sex;
	LinearLayout layout_info;
	private Context context;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mine_profile);
		context=this;
		TextView title=(TextView)findViewById(R.id.title);
		title.setText("我的资料");
		Button btn_ok=(Button)findViewById(R.id.btn_ok);
		btn_ok.setVisibility(View.GONE);
		Button btn_cancel=(Button)findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		layout_info=(LinearLayout)findViewById(R.id.layout_info);
		Button btn_info=(Button)findViewById(R.id.btn_info);
		btn_info.setOnClickListener(this);
		layout_info.setOnClickListener(this);
		btn_photo=(ImageView)findViewById(R.id.btn_photo);
		btn_name=(Button)findViewById(R.id.btn_name);
		btn_sex=(Button)findViewById(R.id.btn_sex);
		btn_name.setText(ShareInfoManager.getUserName(this));
		btn_sex.setText(ShareInfoManager.getUserSex(this));

		String userpic=ShareInfoManager.getUserPic(this);
		// The download runs only when the stored picture URL is non-null and longer than 5
		// characters. Otherwise the layout's own image stays.
		if(userpic!=null &&userpic.length()>5){
			FangModel info=new FangModel() ;
			new DownloadImageTask(this, info, btn_photo)
					.execute(new String[] { userpic });
			
		}
		}
	@Override
	public void changeSkin(){
		
	}
	@Override
	public void onClick(View v) {
		btnClick(v);
	}
	private void openMoreInfo() {

		Intent it = new Intent(this, UserInfoActivity.class);
		startActivity(it);
	}
	/**
	 * Several ids lead to the same action, e.g. btn_photoex and btn_photo both open the picture
	 * picker.
	 */
	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.btn_photoex:
			photo();
			break;
		case R.id.btn_photo:
			photo();
			break;
		case R.id.btn_sexex:
			sex();
			break;
		case R.id.btn_sex:
			sex();
			break;
		case R.id.btn_name:
			name();
			break;
		case R.id.layout_info:
			openMoreInfo();
			break;
		case R.id.btn_info:
			openMoreInfo();
			break;
		case R.id.btn_cancel:
			finish();
			break;
			default:
				break;
		}

	}
	/**
	 * Request code 10 is the only one onActivityResult handles specially. Returns from the name
	 * (1) and sex (2) screens only trigger the label refresh.
	 */
	private void photo() {

		Intent it = new Intent(this, SelectPicPopupWindow.class);

		startActivityForResult(it, 10);
	}
	private void name() {
		
		Intent it = new Intent(this, UserNameSetActivity.class);
		startActivityForResult(it, 1);
	}
	private void sex() {
		
		Intent it = new Intent(this, UserNameSexSetActivity.class);
		startActivityForResult(it, 2);
	}
	/**
	 * Holds the last picked bitmap. The upload thread reads it and replaces it with its scaled
	 * copy, so the field is shared across threads.
	 */
	Bitmap img;
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The labels refresh for every request and result code, so values saved by the name and
		// sex screens show up on return.
		btn_name.setText(ShareInfoManager.getUserName(this));
		btn_sex.setText(ShareInfoManager.getUserSex(this));
		if (resultCode == 1) {
			if (requestCode == 10) {
				img = null;
				if (data != null) {
					String filePath = data.getStringExtra("fileUrl");
					// Sources are tried in order: a "fileUrl" file path, then the intent's content
					// Uri, then an inline "data" bitmap extra.
					if (filePath != null && IOUtil.isExists(filePath)) {
						try {
							Bitmap bitmap=decodeFile(new File(filePath));
							if (bitmap != null){
								img=bitmap;
								btn_photo.setBackgroundDrawable(BitmapHelper.bitmapToDrawable(img));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Uri imageUri = data
								.getData();
						if(imageUri!=null){
							try {
								Bitmap image = MediaStore.Images.Media
										.getBitmap(this.getContentResolver(),
												imageUri);
								if (image != null){
									img=image;
									btn_photo.setBackgroundDrawable(BitmapHelper.bitmapToDrawable(image));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}else{
							Bundle extras = data.getExtras();
							if (extras != null) {
								Bitmap image = extras
										.getParcelable("data");
								if (image != null){
									img=image;
									btn_photo.setBackgroundDrawable(BitmapHelper.bitmapToDrawable(image));
								}
							}
						}

					}

					// The upload starts only when one of the three sources produced a bitmap.
					if (img != null) {

						new Thread(new Runnable() {
							@Override
							public void run() {
								// Message 0 shows the wait dialog before any scaling or network
								// work.
								mHandler.sendEmptyMessage(0);
								if (img != null) {
									
									// The longer side is capped at 500 px, keeping the aspect
									// ratio with integer division. For example, 1000x800 becomes
									// 500 by 800*500/1000 = 400, and 600x1200 becomes 600*500/1200
									// = 250 by 500. Smaller images are uploaded as they are.
									int max=500;
									if(img.getWidth()>=img.getHeight()){
										if(img.getWidth()>max){
											img=BitmapHelper.zoomBitmap(img,max,img.getHeight()*max/img.getWidth());
										}
									}else{
										if(img.getHeight()>max){
											img=BitmapHelper.zoomBitmap(img,img.getWidth()*max/img.getHeight(),max);
											
										}
									}
									byte[] datas = BitmapHelper.bitmapToBytes(img);
									if (datas != null) {
										ResultModel rlt = DataHelper
												.submitUserHeadData(context,
														datas);
										// Success needs Result == 1, a data object and a
										// "user_img" longer than 5 characters. Only then is the
										// new URL stored and message 2 sent. Every other branch,
										// including a JSON exception, sends 1.
										if (rlt != null && rlt.Result == 1 && rlt.data!=null) {
											try {
												String imgUrl = rlt.data.getString("user_img");
												if(imgUrl!=null && imgUrl.length()>5){
													Log.i("imgurl", imgUrl);
													ShareInfoManager.setUserPic(context, imgUrl);
													mHandler.sendEmptyMessage(2);
												}else{
													mHandler.sendEmptyMessage(1);
												}
											} catch (Exception e) {
												e.printStackTrace();
												mHandler.sendEmptyMessage(1);
											}
										}else{
											mHandler.sendEmptyMessage(1);
										}
									}else{
										mHandler.sendEmptyMessage(1);
									}
								}else{
									mHandler.sendEmptyMessage(1);
								}
							}
						}).start();
					}

				}
			}

		}

	}
	/**
	 * Created on the main thread during construction, so handleMessage runs there even when the
	 * upload thread posts to it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				showWaitDialog();

				break;
			case 1: {
				// 保存失败
				dismissWaitDialog();
				HaloToast.showInfoDialog(
						context,
						getResources().getString(R.string.app_name), "保存失败",
						null);
			}

				break;
			case 2: {
				// 保存成功
				dismissWaitDialog();
			}

				break;
				default:
					break;
			}
		}
	};
}
