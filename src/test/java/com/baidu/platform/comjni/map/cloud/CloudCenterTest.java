package com.baidu.platform.comjni.map.cloud;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.baidu.mapapi.cloud.CloudListener;
import com.baidu.mapapi.cloud.CloudRgcResult;
import com.baidu.mapapi.cloud.CloudSearchResult;
import com.baidu.mapapi.cloud.DetailSearchResult;
import com.baidu.mapapi.http.HttpClient;
import com.sun.net.httpserver.HttpServer;

import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloudCenterTest {

	private final Map<String, Integer> statuses = new HashMap<String, Integer>();

	private Integer awaitStatus(String search) throws InterruptedException {
		for (int i = 0; i < 500 && !statuses.containsKey(search); i++) {
			Thread.sleep(10);
			shadowOf(getMainLooper()).idle();
		}
		return statuses.get(search);
	}

	@Test
	public void signsRequestsAndHandsResultsToListener() throws Exception {
		BlockingQueue<String> queries = new LinkedBlockingQueue<String>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			queries.add(exchange.getRequestURI().getRawQuery());
			byte[] body = "{\"status\":0}".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		String token = HttpClient.authToken;
		a center = new a();
		center.a(new CloudListener() {
			@Override
			public void onGetSearchResult(CloudSearchResult result, int status) {
				statuses.put("search", status);
			}

			@Override
			public void onGetDetailSearchResult(DetailSearchResult result, int status) {
				statuses.put("detail", status);
			}

			@Override
			public void onGetCloudRgcResult(CloudRgcResult result, int status) {
				statuses.put("rgc", status);
			}
		});
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/geosearch?ak=key";
		try {
			assertTrue(center.c(url));
			String query = queries.poll(5, TimeUnit.SECONDS);
			assertTrue(query.startsWith("ak=key&token=" + token + "&"));
			int sign = query.lastIndexOf("&sign=");
			byte[] md5 = MessageDigest.getInstance("MD5").digest(query.substring(0, sign).getBytes(StandardCharsets.UTF_8));
			assertEquals(String.format("%032x", new BigInteger(1, md5)), query.substring(sign + 6));
			assertEquals(Integer.valueOf(0), awaitStatus("rgc"));

			assertTrue(center.a(url));
			assertFalse(queries.poll(5, TimeUnit.SECONDS).contains("token="));
			assertEquals(Integer.valueOf(0), awaitStatus("search"));

			HttpClient.authToken = null;
			assertFalse(center.b(url));
			assertEquals(Integer.valueOf(-4), statuses.get("detail"));
			assertNull(queries.poll(200, TimeUnit.MILLISECONDS));
		} finally {
			HttpClient.authToken = token;
			server.stop(0);
		}
	}
}
