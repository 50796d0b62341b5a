/*
 * Fetches update information over HTTP and turns its JSON into an UpdateModel. The private fetch
 * adds a from query value, downloads the body with WebClient, parses it with parseInfoJson and
 * caches the raw JSON through ShareInfoManager. parseInfoJson is public and can also be called on
 * its own.
 */
package galdelia.so.account.android.update;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import mitetra.rtiai.util.net.NetUtil;
import mitetra.rtiai.util.net.WebClient;

import galdelia.so.account.android.config.ShareInfoManager;

public class UpdateManager {
	
	private static UpdateModel getUpdateApkInfo(Context context,String url){
		return getUpdateApkInfo(context, url, 1);
	}
	
	private static UpdateModel getUpdateApkInfo(Context context,String url,int from){
		// Returns null when the network is unavailable, when the URL does not start with http, or
		// when the download yields no data.
		if(NetUtil.isNetworkAvailable(context)){
			if(url != null && url.toLowerCase().indexOf("http://")==0){
				String requestUrl = url + "?from=" + from;
				WebClient client = new WebClient();
				byte[] data = client.downBytes(requestUrl);
				if(data!=null){
					// new String(data) decodes with the platform default charset, which is UTF-8
					// on Android.
					String json = new String(data);
					UpdateModel upinfo = null;
					// A body of 20 characters or fewer counts as no update info: an empty
					// UpdateModel with version 0 is returned and nothing is cached. A longer body
					// is cached even if parsing fails and returns null.
					if(json.length()>20){
						upinfo = parseInfoJson(json);
						
						ShareInfoManager.setUpdateInfo(context, json);
					}else{
						upinfo = new UpdateModel();
					}
					return upinfo;
				}
			}
		}
		return null;
	}
	
	public static UpdateModel parseInfoJson(String json){
		  UpdateModel updateinfo = null;
	        try {
	        	
	        	updateinfo = new UpdateModel();
	            // getString and getInt throw if a key is missing or has the wrong type, so any
	            // single bad field makes the whole result null.
	            JSONObject jsonObj = new JSONObject(json);
	            updateinfo.mVerName = jsonObj.getString("Name");
	            updateinfo.mVer = jsonObj.getInt("Code");
	            updateinfo.mInfo = jsonObj.getString("Info");
	            updateinfo.mUpdateUrl = jsonObj.getString("UpdateUrl");
	            updateinfo.mBakUpdateUrl = jsonObj.getString("BakUpdateUrl");
	            updateinfo.mFlag = jsonObj.getInt("Flag");
	            updateinfo.mOpenAd = jsonObj.getInt("OpenAd");
	            updateinfo.mPinPaiUrl = jsonObj.getString("PinPaiUrl");
	            updateinfo.mSize = jsonObj.getInt("Size");
	            Log.i(" UpdateModel", "updata--->"+updateinfo.mVerName+"---"+updateinfo.mVer+"---"+updateinfo.mInfo+"---"+updateinfo.mUpdateUrl);
	        } catch (JSONException e) {
	            e.printStackTrace();
	            updateinfo = null;
	        }
	        return updateinfo;
	}
}
