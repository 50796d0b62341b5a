package com.baidu.platform.comjni.map.cloud;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.cloud.CloudListener;
import com.baidu.mapapi.cloud.CloudRgcResult;
import com.baidu.mapapi.cloud.CloudSearchResult;
import com.baidu.mapapi.cloud.DetailSearchResult;
import com.baidu.mapapi.http.AsyncHttpClient;
import com.baidu.mapapi.http.HttpClient;
import com.baidu.platform.comjni.util.AppMD5;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类用于云检索请求的相关操作：构造带token和签名的请求url并回调检索结果
 */
public class a implements ICloudCenter {
    String h;

    private CloudListener listener;
    private boolean withToken = true;
    private boolean withSign = true;
    protected final Lock a = new ReentrantLock();
    private AsyncHttpClient httpClient = new AsyncHttpClient();
    /**
     * 检索类型：10001 云检索，10002 详情检索，10003 地理位置检索
     */
    private int searchType;
    Handler g = new Handler(Looper.getMainLooper());

    /**
     * Reports a failed request: hands the listener an empty result of the type chosen by
     * searchType, with the given status. Called with -4 when no auth token is available.
     */
    private void reportFailure(final int status) {
        switch (searchType) {
            case 10001:
                // The listener is called while holding a, so a concurrent listener change in
                // a(CloudListener) cannot swap it mid-callback.
                a.lock();
                try {
                    listener.onGetSearchResult(new CloudSearchResult(), status);
                } finally {
                    a.unlock();
                }
                break;
            case 10002:
                a.lock();
                try {
                    listener.onGetDetailSearchResult(new DetailSearchResult(), status);
                } finally {
                    a.unlock();
                }
                break;
            case 10003:
                a.lock();
                try {
                    listener.onGetCloudRgcResult(new CloudRgcResult(), status);
                } finally {
                    a.unlock();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 判断当前线程是不是主线程
     *
     * 如果当前线程是主线程， 返回值T， 反之， 返回值F
     */
    final boolean a() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 发起请求
     * @return true请求已发出 false请求失败
     */
    private boolean sendRequest(final String url) {
        // Null comes from buildUrl() when the url could not be built; no request is sent and false
        // is returned.
        if (url == null) {
            return false;
        }
        httpClient.get(url, new b(this, searchType));
        return true;
    }

    /**
     * 构造请求url
     * @return 构造的url或null
     */
    private String buildUrl(final String url) {
        // An empty or null url fails silently; only a missing token is reported to the listener.
        if (url == null || url.equals("")) {
            return null;
        }
        String requestUrl  = null;
        final String token = HttpClient.getAuthToken();
        if (token == null) {
            reportFailure(-4);
            return null;
        }
        // Only c() sets withToken to true, so only the location search carries the token; a() and
        // b() send without it.
        if (withToken) {
            requestUrl = url + "&token=" + AppMD5.encodeUrlParamsValue(token);
        }else{
            requestUrl = url;
        }

        // Phone info is appended before signing, so the signature covers it.
        requestUrl += HttpClient.getPhoneInfo();

        if(withSign){
            // The signature covers the encoded query of the url as built so far, token and phone
            // info included. The sign parameter itself is appended after, so it is never part of
            // what is signed.
            String query = Uri.parse(requestUrl).buildUpon().build().getEncodedQuery();
            requestUrl += "&sign=" + AppMD5.getSignMD5String(query);
        }

        return requestUrl;
    }

    /**
     * Parses a response and dispatches it by the type of its request. If the text is not JSON,
     * the listener is never called. If a result fails to parse, the listener still gets the partly
     * filled result with its status.
     */
    final void f(final int type, final String responseText) {
        JSONObject json;
        try {
            json = new JSONObject(responseText);
        } catch (final JSONException ex) {
            ex.printStackTrace();
            return;
        }
        switch (type) {
            case 10001:
                final CloudSearchResult cloudSR = new CloudSearchResult();
                try {
                    cloudSR.parseFromJSON(json);
                } catch (final JSONException ex) {
                    ex.printStackTrace();
                }
                a.lock();
                try {
                    listener.onGetSearchResult(cloudSR, cloudSR.status);
                } finally {
                    a.unlock();
                }
                break;
            case 10002:
                final DetailSearchResult cloudDetailSR = new DetailSearchResult();
                try {
                    cloudDetailSR.parseFromJSON(json);
                } catch (final JSONException ex) {
                    ex.printStackTrace();
                }
                a.lock();
                try {
                    listener.onGetDetailSearchResult(cloudDetailSR,
                            cloudDetailSR.status);
                } finally {
                    a.unlock();
                }
                break;
            case 10003:
                final CloudRgcResult cloudLocalSearchResult = new CloudRgcResult();
                try {
                    cloudLocalSearchResult.parseFromJSON(json);
                } catch (final JSONException ex) {
                    ex.printStackTrace();
                }
                a.lock();
                try {
                    listener.onGetCloudRgcResult(cloudLocalSearchResult,
                            cloudLocalSearchResult.status);
                } finally {
                    a.unlock();
                }
                break;
            default:
                break;
        }
    }

	@Override
    /**
     * 设置检索监听器
     * @param listener 检索事件监听器
     */
    public void a(final CloudListener listener) {
        a.lock();
        this.listener = listener;
        a.unlock();
    }

    @Override
    /**
     * 发起检索
     * @return 处理结果是否成功，true处理成功，false处理失败
     */
    public boolean a(String url) {
        // searchType is the type of the search being started; its callback keeps it for the response.
        searchType = 10001;
        withToken = false;
        return sendRequest(buildUrl(url));
    }

    @Override
    /**
     * 发起详细检索
     * @return 处理结果是否成功，true处理成功，false处理失败
     */
    public boolean b(String url) {
        searchType = 10002;
        withToken = false;
        return sendRequest(buildUrl(url));
    }

    @Override
    /**
     * 发起地理位置检索
     * @return 处理结果是否成功，true处理成功，false处理失败
     */
    public boolean c(String url) {
        searchType = 10003;
        withToken = true;
        return sendRequest(buildUrl(url));
    }

}
