/*
 * Passes each successful response to f of the a instance, together with the type fixed at
 * construction. When that instance's a() returns true, f runs right away on the calling thread;
 * otherwise the call is wrapped in a Runnable and posted through its g.
 */
package com.baidu.platform.comjni.map.cloud;

import com.baidu.mapapi.http.HttpClient;

/**
 * 云检索请求的回调：把响应内容交给a在主线程解析
 */
class b extends HttpClient.ProtoResultCallback {
    private final a center;
    private final int type;

    b(a center, int type) {
        this.center = center;
        this.type = type;
    }

    @Override
    public void onSuccess(final String result) {
        if (center.a()) {
            center.f(type, result);
        } else {
            center.g.post(new Runnable() {
                @Override
                public void run() {
                    center.f(type, result);
                }
            });
        }
    }
}
