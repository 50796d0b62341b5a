/*
 * Hosts an Android camera preview on a surface and captures still pictures. The surface callbacks
 * drive the camera's life: creation opens the default camera, each size change reconfigures it
 * with a fixed 320x240 preview and starts it, and destruction releases it. mCameraIsRuning records
 * whether preview was started here and guards onStart, onStop and resetCamera. A preview callback
 * set before the surface changes is attached on each configuration, and the built-in JPEG callback
 * decodes pictures and hands them to the registered ICamaraListenner.
 */
package galdelia.so.account.android.user;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class CameraView extends SurfaceView implements SurfaceHolder.Callback {
	 
	private SurfaceHolder holder=null;
    private Camera mCamera=null;
    
    /**
     * Set after a startPreview issued here and cleared by onStop or resetCamera; resetCamera
     * checks it to decide whether preview must be stopped before release.
     */
    private boolean mCameraIsRuning=false;
	private ICamaraListenner mListenner=null;
	Camera.PreviewCallback mPreviewCallBack=null;
	public Context mContext;
    public CameraView(Context context) {
        super(context);   
        this.mContext=context;
        holder=this.getHolder();
        holder.addCallback(this);
        // Push-buffer type is what camera previews need on pre-Honeycomb releases; later releases
        // ignore it.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }
    public boolean IsRuning(){
    	return mCameraIsRuning;
    }
    public Camera GetCamera(){
    	return mCamera;
    }
    public void onStop(){
    	if(mCamera!=null&&mCameraIsRuning){
    		mCamera.stopPreview();
    		mCameraIsRuning=false;
    	}
    }
    public void onStart(){
    	if(mCamera!=null&&(!mCameraIsRuning)){
    		mCamera.startPreview();
    		mCameraIsRuning=true;
    	} 
    }
    /**
     * Opens the default camera only when none is held; if opening throws, the message is logged
     * and mCamera stays null, so later calls skip camera work.
     */
    private void createCamera(){
    	if(mCamera==null){
    		try{
    		mCamera=Camera.open();
    		}catch(Exception er){
    			error("surfaceCreated", er.getMessage());
    			mCamera=null;
    		}
    	}
    }
    private void setCamera(int w,int h) { 
    	if(mCamera==null)
    		createCamera();
        if(mCamera!=null){
        	try{
	        	// Parameters are changed with preview halted, so a running preview is stopped here
	        	// and restarted below.
	        	if(mCameraIsRuning)
	        		mCamera.stopPreview();
	            Camera.Parameters parameters = mCamera.getParameters(); 
	            parameters.setPictureFormat(PixelFormat.JPEG); 
	            parameters.setPreviewSize(w,h);  
	            // Any orientation other than landscape, including an undefined one, takes the
	            // portrait branch.
	            if(this.getResources().getConfiguration().orientation!=Configuration.ORIENTATION_LANDSCAPE){
	                //竖屏
	                parameters.set("orientation", "portrait");   
	                mCamera.setDisplayOrientation(90);
	            }else{
	                //横屏
	                parameters.set("orientation", "landscape");    
	                mCamera.setDisplayOrientation(0);
	            } 
	            mCamera.setParameters(parameters); 
	            mCamera.setPreviewDisplay(holder);
	            if(mPreviewCallBack!=null)
	            	mCamera.setPreviewCallback(mPreviewCallBack);
	            mCamera.startPreview();
	            mCameraIsRuning=true;
        	}catch(Exception ex){
        		error("setCamera", ex.getMessage());
        		// Any failure while configuring releases the camera, leaving mCamera null until
        		// the surface is created again.
        		resetCamera();
        	}
        } 
    }  
    /**
     * Stops preview only if it was started here, but always releases a held camera and clears the
     * flag; with no camera it only clears the flag.
     */
    public void resetCamera(){
    	if (mCamera!=null){
    		if(mCameraIsRuning){
    			mCamera.setPreviewCallback(null);
    			mCamera.stopPreview(); 
    		}    
    		mCamera.release();
            mCamera=null;  
        } 
    	mCameraIsRuning=false; 
    }
    @Override
    public void surfaceDestroyed(SurfaceHolder holder){  
        resetCamera();
    }
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    	createCamera();
    }
    @Override
    public void
    surfaceChanged(SurfaceHolder holder,int format,int width,int height){
        
        // The surface's own width and height are not used; preview is always requested at 320x240.
        setCamera(320,240);
    } 
    public void setCamaraListenner(ICamaraListenner listenner){
    	mListenner=listenner;
    }
    public void setPreviewCallback(Camera.PreviewCallback previewCallBack){
    	mPreviewCallBack=previewCallBack;
    }
    public void reqCamFocus(Camera.AutoFocusCallback focusCallback){
    	if(mCamera!=null){
    		try{
				mCamera.autoFocus(focusCallback);
			}catch(Exception e){
				error("reqCamFocus", e.getMessage());
			}
    	}
    }
    public void takePicture(Camera.PictureCallback jpegCallback){
    	if(mCamera!=null){
	    	try{
	    		// Null shutter and raw callbacks mean only the JPEG callback receives data; if the
	    		// call throws, the camera is released.
	    		mCamera.takePicture(null, null, jpegCallback);
	    	}catch(Exception er){
	    		error("PictureCallback", er.getMessage());
	    		resetCamera();
	    	}
    	}
    } 
    public void takePicture(){
    	takePicture(camerajpegCallback);
    }
    private Camera.PictureCallback camerajpegCallback = new Camera.PictureCallback(){
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
        	try{
				Bitmap bm=null;  
				Log.i("PictureCallback", "onPictureTaken");
			    bm = BitmapFactory.decodeByteArray(data, 0, data.length);//将数据格式转换成bitmap
			    if(bm!=null){
			    	Log.i("PictureCallback", "bm is not null");
			    	if(mListenner!=null)
			    		mListenner.onTakePicture(bm);
			    }else{
			    	error("PictureCallback","创建相片失败");
			    }
        	}catch(java.lang.OutOfMemoryError er){ 
        		error("PictureCallback",er.getMessage()); 
			}catch(Exception er){
				error("PictureCallback",er.getMessage());
			}
        }
    };
    private void error(String tag,String msg){
    	Log.i(tag,msg);
    }
}
