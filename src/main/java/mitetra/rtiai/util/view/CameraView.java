/*
 * Shows the default camera's preview on a SurfaceView and takes JPEG pictures. The surface
 * callbacks drive the camera's life: surfaceCreated opens it, surfaceChanged sets parameters and
 * starts the preview, surfaceDestroyed releases it. mCameraIsRuning records whether the preview is
 * active and guards onStart, onStop and resetCamera. takePicture() decodes the JPEG into a Bitmap
 * for the ICamaraListenner.
 */
package mitetra.rtiai.util.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class CameraView extends SurfaceView implements SurfaceHolder.Callback {
	private SurfaceHolder holder = null;
	private Camera mCamera = null;
	private boolean mCameraIsRuning = false;
	private ICamaraListenner mListenner = null;
	public Context mContext;
	
	/**
	 * Attached only inside setCamera, so it must be set before the surface changes for it to
	 * receive frames.
	 */
	Camera.PreviewCallback mPreviewCallBack = null;

	public CameraView(Context context) {
		super(context);
		this.mContext = context;

		holder = getHolder();
		holder.addCallback(this);
		// The push-buffers type lets the camera write preview frames straight into the surface.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}
	
	public boolean IsRuning()
	{
		return mCameraIsRuning;
	}
	public Camera GetCamera()
	{
		return mCamera;
	}

	/**
	 * Only pauses the preview; the camera stays open until resetCamera.
	 */
	public void onStop()
	{
		if (mCamera != null) {
			if (mCameraIsRuning) {
				mCamera.stopPreview();// 停掉原来摄像头的预览
				mCameraIsRuning = false;
			}
		}
	}
	public void onStart()
	{
		if (mCamera != null) {
			if (mCameraIsRuning == false) {
				mCamera.startPreview();// 开始摄像头的预览
				mCameraIsRuning = true;
			}
		}
	}

	private void createCamera() {
		if (mCamera == null) {
			try {
				// Camera.open() opens the first back-facing camera and returns null if the device
				// has none.
				mCamera = Camera.open();
			} catch (Exception e) {
				// On failure mCamera stays null, so focus, picture and preview calls become
				// no-ops.
				error("surfaceCreated", e.getMessage());
				mCamera = null;
			}
		}
	}

	private void setCamera(int w, int h) {
		// Opens again here in case the open in surfaceCreated failed or resetCamera released the
		// camera.
		if (mCamera == null)
			createCamera();
		try {
			if (mCamera != null) {// 是否找到摄像头 
				if (mCameraIsRuning) {
					// Parameters and display orientation are changed only while the preview is
					// stopped.
					mCamera.stopPreview();// 停掉原来摄像头的预览
				}
				Camera.Parameters parameters = mCamera.getParameters();

				parameters.setPictureFormat(ImageFormat.JPEG);
				// 旋转90度,这里是竖屏,因为portrait代表竖屏，如果要横屏照相，则用landscape
				if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) 
				{
					parameters.set("orientation", "portrait");
					mCamera.setDisplayOrientation(90);
				} 
				else 
				{
					parameters.set("orientation", "landscape");
					mCamera.setDisplayOrientation(0);
				}
				
				mCamera.setParameters(parameters);
				mCamera.setPreviewDisplay(holder);// 将view和摄像头绑在一起
				if (mPreviewCallBack != null) {
					mCamera.setPreviewCallback(mPreviewCallBack); // 添加回调函数
				}
				mCamera.startPreview();
				mCameraIsRuning = true;
			}
		} catch (Exception e) {
			error("setCamera", e.getMessage());
			// Any failure releases the camera, so the next surfaceChanged reopens it from scratch.
			resetCamera();
		}
	}

	public void resetCamera() {
		if (mCamera != null) {
			if (mCameraIsRuning) {
				// The preview callback is detached before stopping so no frame arrives while the
				// camera is being released.
				mCamera.setPreviewCallback(null);
				mCamera.stopPreview();// 停掉原来摄像头的预览
			}
			mCamera.release(); // 释放资源
			mCamera = null;
		}
		// Cleared even with no camera, so onStart and onStop stay consistent after a failed open.
		mCameraIsRuning = false;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		resetCamera();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		createCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		setCamera(320,240);
	}
	
	public void setCamaraListenner(ICamaraListenner listenner)
	{
		mListenner = listenner;
	}
	public void setPreviewCallback(Camera.PreviewCallback previewCallBack){
		mPreviewCallBack = previewCallBack;
	}
	
	public void reqCamFocus(Camera.AutoFocusCallback focusCallback)
	{
		if (mCamera != null) {
			try {
				// The callback is invoked by the camera once focusing completes or fails.
				mCamera.autoFocus(focusCallback);
			} catch (Exception e) {
				error("reqCamFocus",e.getMessage());
			}
		}
	}
	
	/**
	 * 这里实现照相的回调接口
	 */	
	private Camera.PictureCallback camerajpegCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			try {
				Log.i("PictureCallback", "onPictureTaken");
				// decodeByteArray returns null when the bytes are not a decodable image.
				Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
				if (null != bm) {
					Log.i("PictureCallback", "bm is not null");
					if (mListenner!=null) {
						mListenner.onTakePicture(bm);
					}
				} else {
					error("PictureCallback", "创建相片失败");
				}
			} catch (OutOfMemoryError e) {
				error("PictureCallback", e.getMessage());
			} catch (Exception e) {
				error("PictureCallback", e.getMessage());
			}
		}
	};
	/**
	 * 拍照
	 */
	public void takePicture(Camera.PictureCallback jpegCallback) {
		if (mCamera != null) {
			try {
				// Only the JPEG callback is given; shutter and raw callbacks are null.
				mCamera.takePicture(null, null, jpegCallback);
			} catch (Exception e) {
				error("PictureCallback", e.getMessage());
				// A failed capture releases the camera, so the preview stays down until the next
				// surfaceChanged.
				resetCamera();
			}
		}		
	}
	/**
	 * Uses camerajpegCallback, which hands mListenner a decoded Bitmap.
	 */
	public void takePicture() {
		takePicture(camerajpegCallback);
	}

	private void error(String title, String msg) {
		Log.i(title, msg);
	}
}
