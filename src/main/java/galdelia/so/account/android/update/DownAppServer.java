/*
 * A background service that downloads an APK from the URL in its start intent, shows progress in
 * one notification, and on success starts installation and broadcasts the result. onStart reads
 * the URL, name, backup URL and notification id from extras and runs a DownAppTask. That task
 * calls WebClient.downFile on a worker thread with this service as the HTTP listener, and tries
 * the backup URL if the main one fails. Listener callbacks write text into m_msg and post message
 * 1, which redraws the notification from m_msg and m_fileName. When the task finishes it
 * broadcasts downAppOk or downAppFail and stops the service for its startId.
 */
package galdelia.so.account.android.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import mitetra.rtiai.util.common.ApkManager;
import mitetra.rtiai.util.io.IOUtil;
import mitetra.rtiai.util.net.IHttpEventListener;
import mitetra.rtiai.util.net.WebClient;

public class DownAppServer extends Service implements IHttpEventListener{
	
	public static final String downServer="galdelia.so.account.android.update.DownAppServer";
	public static final String down_bakurl = downServer + ".bakurl";
	public static final String down_url = downServer + ".url";
	public static final String down_name = downServer + ".name";
	public static final String openFile = downServer + ".openfile";
	public static final String down_id = "id";
	
	public static final String downAppOk = downServer + ".downpppok";
	public static final String downAppFail = downServer + ".downpppfail";
	public static final String downAppFile = downServer + ".downpppfile";
	
	/**
	 * Notification id; onStart uses it as the getIntExtra default, so a start without an id extra
	 * keeps the previous id.
	 */
	private int mid=0;
	private String mUrl;
	private String mName;
	private String mbakUrl;
	/**
	 * Lets a client bound in the same process reach the service instance directly.
	 */
	public class LocalBinder extends Binder{
		DownAppServer mserver;
		public LocalBinder(DownAppServer server){
			mserver = server;
		}
		public DownAppServer getServer(){
			return mserver;
		}
	}
	@Override
	public IBinder onBind(Intent intent) {
		return new LocalBinder(this);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.i("DownAppServer", "onStart");
		// The system can pass a null intent when it restarts the service, and there is then
		// nothing to download.
		if(intent==null){
			return;
		}
		// Reset so that a new download's progress is compared from 0 rather than from the last
		// value of the previous download.
		lastPercent = 0;
		mUrl = intent.getStringExtra(down_url);
		mName = intent.getStringExtra(down_name);
		mbakUrl = intent.getStringExtra(down_bakurl);
		mid = intent.getIntExtra(down_id, mid);
		Log.i("DownAppServer", "url:" + mUrl + " name:" +  mName);
		if(mUrl==null || mUrl.indexOf("http://")!=0){
			return;
		}
		new DownAppTask(this, mUrl, mName, startId).execute();
	}

	private String m_fileName=null;
	private String m_msg="";

	private void showNotification(int id,String msg,String fileName){
		NotificationManager nm=(NotificationManager)this.getSystemService(NOTIFICATION_SERVICE);
		if(nm != null)
		{
			Notification notification=new Notification();
			notification.tickerText="下载";
			notification.defaults=0;
			notification.flags=Notification.FLAG_AUTO_CANCEL;
			Intent intent=new Intent();
			// Only once a file name is known does tapping broadcast openFile with the file path,
			// URL and id.
			if(fileName!=null)
			{
				intent.setAction(openFile);
				intent.putExtra(downAppFile, fileName);	
				intent.putExtra(down_url, mUrl);
				intent.putExtra(down_id, mid);
			}
			// Using the id as the request code keeps PendingIntents for different ids apart.
			PendingIntent pendingIntent=PendingIntent.getBroadcast(this, id, intent, 0);
			notification.setLatestEventInfo(this, "下载", msg, pendingIntent);
			nm.notify(id, notification);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Callbacks can come from the download worker thread. This Handler is created with the service
	 * on the main thread, so posting to it moves notification updates there.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 1:
				showNotification(mid, m_msg, m_fileName);
				break;
			}
		}
	};
	
	int lastPercent=0;
	@Override
	public void onDownData(int downSize, int currDownSize, int allSize) {
		// allSize must be non-zero because it is the divisor; 512 of 2048 bytes gives 25.
		// Notifying only when the value changes limits updates to about 101 per download.
		int percent = downSize * 100 / allSize;
		if(percent!=lastPercent){
			lastPercent = percent;
			m_msg = "当前下载进度:" + percent + "%";
			mHandler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onHttpDownStart(int requestId, String url) {
		m_msg = "开始下载:" + url;
		mHandler.sendEmptyMessage(1);
	}

	@Override
	public void onShowMsg(int requestId, String url, String msg) {
		m_msg = "下载:" + msg;
		mHandler.sendEmptyMessage(1);
	}

	@Override
	public void onDownFail(int requestId, String url, String msg) {
		m_msg = "下载失败:" + msg + " 路径:" + url;
		mHandler.sendEmptyMessage(1);
	}

	@Override
	public void onHttpDownFinish(int requestId, String url, byte[] data) {
		m_msg = "下载完毕：" + url + "%";
		mHandler.sendEmptyMessage(1);
	}
	
	private class DownAppTask extends AsyncTask<Void, Void, String>{
		String mAppFileName;
		Context mContext;
		String murl;
		String mname;
		/**
		 * Takes the service's backup URL when the task is built, so a later onStart that changes
		 * mbakUrl does not affect this task.
		 */
		String mbak = mbakUrl;
		int mstartId;
		public DownAppTask(Context context,String url,String name,int startId){
			mContext = context;
			murl = url;
			mname = name;
			mstartId = startId;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result==null){
				result = mAppFileName;
			}
			if(result!=null){
				m_fileName = result;
				m_msg = "下载成功!";
				mHandler.sendEmptyMessage(1);
				// Installation is started before the success broadcast is sent.
				ApkManager.installAPK(mContext, result);
				Intent it = new Intent();
				it.setAction(downAppOk);
				it.putExtra(downAppFile, result);
				Log.i("DownAppTask", "sendDownOkBroadcast");
				mContext.sendBroadcast(it);
			}else{
				Intent it = new Intent();
				it.setAction(downAppFail);
				it.putExtra(down_url, murl);
				Log.i("DownAppTask", "sendDownFailBroadcast");
				mContext.sendBroadcast(it);
			}
			// stopSelf with this startId stops the service only if no later start request has
			// arrived, so an overlapping download keeps it running.
			stopSelf(mstartId);
		}

		@Override
		protected String doInBackground(Void... params) {
			return downApp();
		}
		private String downApp(){
			String downUrl = murl;
			// Repeats the onStart check, but ignores case.
			if(downUrl==null || downUrl.length()<=0 || downUrl.toLowerCase().indexOf("http://")!=0){
				Log.i("DownAppTask", "url is fail");
				return null;
			}
			WebClient client = new WebClient();
			client.setHttpEventListener(DownAppServer.this);
			String approot = IOUtil.getRootDir("app");
			if(approot==null){
				return null;
			}
			// Without a name, a millisecond timestamp makes the file name unique, as in
			// a_<millis>.apk.
			String apkPath = approot + "/a_" + System.currentTimeMillis() + ".apk";
			if( mname != null && !mname.equals("")){
				apkPath = approot + "/" + mname + ".apk";
			}
			String downloadedPath=apkPath;
			// fall back to the backup url when the main download fails
			if(client.downFile(downUrl,apkPath)){
				downloadedPath = apkPath;
			}else{
				// The backup URL is not checked, and the retry writes to the same apkPath.
				downUrl = mbak;
				if(client.downFile(downUrl,apkPath)){
					downloadedPath = apkPath;
				}else{
					// A null result sends onPostExecute into the failure branch.
					downloadedPath = null;
				}
			}
			return downloadedPath;
		}
	}
}
