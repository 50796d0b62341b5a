/*
 * Declares one method that takes a CloudListener and three that each take a url string and return
 * a boolean.
 */
package com.baidu.platform.comjni.map.cloud;

import com.baidu.mapapi.cloud.CloudListener;

/**
 * 云检索中心：设置监听器并发起云检索、详情检索和地理位置检索
 */
public interface ICloudCenter {
    void a(CloudListener listener);

    boolean a(String url);

    boolean b(String url);

    boolean c(String url);
}
