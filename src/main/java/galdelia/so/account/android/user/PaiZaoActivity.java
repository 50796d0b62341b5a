/*
 * Shows a live camera preview and lets the user freeze a frame and return it as a saved image.
 * initData embeds a CameraView whose preview callback keeps the latest decoded frame in prebm; the
 * picture button shows that frame through onTakePicture instead of taking a still, and the upload
 * button writes it to storage and passes its path back to the caller. A daemon timer posts a
 * message every three seconds so autofocus is requested on the handler's thread; onDestroy cancels
 * it, while onStop releases the camera.
 */
package galdelia.so.account.android.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

import mitetra.rtiai.util.common.BitmapHelper;
import mitetra.rtiai.util.common.HaloToast;
import mitetra.rtiai.util.io.IOUtil;

import galdelia.so.account.android.activitys.BaseActivity;
import galdelia.so.com.android.R;

public class PaiZaoActivity extends BaseActivity implements View.OnClickListener,ICamaraListenner {
	private final static int MSG_REQ_FOCUS=51;
	private FrameLayout fl_camera=null;
	
	private ImageView mPicView=null;
	private CameraView mcameraview=null;
	private Button btn_pic=null;
	private Button btn_uppic=null;
	TimerTask mTTask=null;
	Timer mTimer=null;
	@Override
	public void changeSkin() {
		
	}
	private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg){
        	super.handleMessage(msg);
        	switch(msg.what){
        	case MSG_REQ_FOCUS:
        		reqCamFocus();
        		break;
        	default:break;
        	}
        }
    };
    @Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("SoChatActivity", "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camaraviewactivity);  
		Button btn=(Button) findViewById(R.id.btn_ok);
		btn.setVisibility(View.GONE);
		btn=(Button) findViewById(R.id.btn_cancel);
		btn.setOnClickListener(this); 
		initData();
		focus();
    }
    /**
     * The timer thread only posts a message and mHandler makes the camera call; with a 1000 ms
     * delay and 3000 ms period, requests come about 1 s, 4 s and 7 s after onCreate.
     */
    private void focus(){
    	mTTask=new TimerTask(){
			@Override
			public void run() { 
				Message message =new Message();     
				message.what =MSG_REQ_FOCUS; 
				mHandler.sendMessage(message); 
			}       
	    };
	    mTimer=new Timer(true); 
		mTimer.schedule(mTTask, 1000, 3000);
    }
	private void initData() {
		btn_uppic=(Button) findViewById(R.id.btn_updata);
		btn_pic=(Button) findViewById(R.id.btn_pic);  
		fl_camera=(FrameLayout) findViewById(R.id.camara_layout);
		mcameraview=new CameraView(this);
		mcameraview.setPreviewCallback(mPreviewCallBack);
		mcameraview.setCamaraListenner(this);
		fl_camera.addView(mcameraview,0);
		mPicView=(ImageView) findViewById(R.id.camera_pic); 
		mPicView.setVisibility(View.GONE);
		btn_uppic.setVisibility(View.GONE);
	}
	private void takePicture(){
		// The button label doubles as state: while it reads "拍照", a press shows the latest preview
		// frame and switches the label to "继续"; otherwise the preview is shown again. If no frame
		// has been decoded yet, the press does nothing.
		if(btn_pic.getText().toString().equals("拍照")){
			if(prebm!=null){
				btn_pic.setText("继续");
				onTakePicture(prebm);
			}
		}else{
			btn_pic.setText("拍照");
			btn_uppic.setVisibility(View.GONE);
			mPicView.setVisibility(View.GONE);
			mcameraview.setVisibility(View.VISIBLE);
		}
	}
	 
	public void reqCamFocus(){
		if(mcameraview!=null)
			mcameraview.reqCamFocus(mFocusCallback);
    }
    
	@Override
	public void onClick(View v) {
		btnClicked(v);
	}
	public void btnClicked(View v){ 
		switch(v.getId()){
			case R.id.btn_cancel:
				finish();
				break;
			case R.id.btn_pic:
				this.takePicture();
				break;
			case R.id.btn_updata:
				upPicData();
				break;
			default:break;
		}
	}
	 
	
	/**
	 * Needs a frozen picture in mPicBm; on success the written path goes back under "filename"
	 * with result code 1. Only a failed write closes the screen after its dialog, through
	 * listener.
	 */
	private void upPicData(){
		if(mPicBm!=null){
			byte bytes[]=BitmapHelper.bitmapToBytes(mPicBm);
			if(bytes!=null){
				String pFile=IOUtil.writeImg("bg.img", bytes);
				if(pFile!=null&&IOUtil.isExists(pFile)){
					Intent it=new Intent();
					it.putExtra("filename", pFile);
					setResult(1,it); 
					this.finish();
				}else{
					HaloToast.showInfoDialog(PaiZaoActivity.this,getResources().getString(R.string.app_name),"保存图片失败.",listener);
				}
			}else{
				HaloToast.showInfoDialog(PaiZaoActivity.this,getResources().getString(R.string.app_name),"保存图片失败.",null);
			}
		}else{
			HaloToast.showInfoDialog(PaiZaoActivity.this,getResources().getString(R.string.app_name),"请拍照.",null);
		}
	}
	DialogInterface.OnClickListener listener=new DialogInterface.OnClickListener(){

		@Override
		public void onClick(DialogInterface dialog, int which) {
			finish();
		}
	};
	Bitmap prebm=null;
	Bitmap mPicBm=null;
	long lastTime=0;
	@Override
	public void onTakePicture(Bitmap bm) {
		if(bm!=null){
			// The frame is passed to BitmapHelper.rotateBitmap with 90, and the preview view is
			// hidden so the frozen image takes its place.
			mPicBm=BitmapHelper.rotateBitmap(bm, 90);
			mPicView.setVisibility(View.VISIBLE);
			btn_uppic.setVisibility(View.VISIBLE);
			mPicView.setImageBitmap(mPicBm);
			mcameraview.setVisibility(View.GONE);
		}
	}
	
	Camera.PreviewCallback mPreviewCallBack=new Camera.PreviewCallback(){
		
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			// A frame is decoded only when the clock minus 1000 ms exceeds lastTime, which then
			// stores that shifted value; e.g. a frame at 5000 ms stores 4000, and another frame in
			// the same millisecond is skipped.
			long now=System.currentTimeMillis()-1000;
			if((now>lastTime)){
				lastTime=now;
				Log.i("onPreviewFrame","data len:"+data.length); 
				
				Bitmap bm=BitmapHelper.getBitmap(data, camera);
				if(bm!=null)
					PaiZaoActivity.this.prebm=bm;
			}
		}
		
	};
	Camera.AutoFocusCallback mFocusCallback=new Camera.AutoFocusCallback(){
		@Override
		public void onAutoFocus(boolean arg0, Camera arg1) {
			 
			
		}
		
	};
	 
	@Override
	public void onStop(){
		super.onStop();
		// Releasing here frees the camera whenever the activity stops; the surface callbacks
		// reopen it if the view's surface is created again.
		mcameraview.resetCamera();
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
		mTimer.cancel();
	}
}
