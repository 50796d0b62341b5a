/*
 * Tests for the app-update code and the local database. download starts DownAppServer for a url
 * and polls until the service sends a broadcast, which a test then checks. On success the
 * broadcast names a file whose bytes match the stub apk, an install activity starts and one
 * notification is posted; an unknown url gives the failure action. The remaining tests parse an
 * update description with UpdateManager.parseInfoJson and list the tables DBHelper creates.
 */
package galdelia.so.account.android.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import galdelia.so.account.android.TestSession;
import galdelia.so.account.android.config.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	/** Runs DownAppServer on the url and answers the broadcast it ends with. */
	private Intent download(String url) throws InterruptedException {
		// The stub server has to be up before the service fetches the url.
		TestSession.server();
		Application app = RuntimeEnvironment.getApplication();
		Intent start = new Intent(app, DownAppServer.class);
		start.putExtra(DownAppServer.down_url, url);
		start.putExtra(DownAppServer.down_name, "driver");
		// startCommand with flags 0 and start id 1 hands the service its url and name.
		Robolectric.buildService(DownAppServer.class, start).create().startCommand(0, 1);
		// 100 rounds of idle plus a 50 ms sleep give the download about five seconds.
		for (int i = 0; i < 100; i++) {
			// Idling runs whatever the service posted to the main thread, including the broadcast.
			shadowOf(Looper.getMainLooper()).idle();
			List<Intent> sent = shadowOf(app).getBroadcastIntents();
			if (!sent.isEmpty()) {
				// The last broadcast is the one the service sent at the end.
				return sent.get(sent.size() - 1);
			}
			Thread.sleep(50);
		}
		// Reached only if no broadcast came within the five seconds.
		throw new AssertionError("no broadcast");
	}

	@Test
	public void downAppServerFetchesTheApkAndStartsTheInstaller() throws Exception {
		Intent done = download("http://api.courier.example/data/driver.apk");
		assertEquals(DownAppServer.downAppOk, done.getAction());
		File apk = new File(done.getStringExtra(DownAppServer.downAppFile));
		assertEquals("driver.apk", apk.getName());
		// The url path /data/driver.apk is served from stubs/api/data/driver.apk, so the bytes
		// must match exactly.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/api/data/driver.apk")), Files.readAllBytes(apk.toPath()));
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// ACTION_VIEW with the apk MIME type is the intent that opens the package installer.
		assertEquals("application/vnd.android.package-archive", install.getType());
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification is posted.
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
	}

	@Test
	public void downAppServerReportsABadUrl() throws Exception {
		// No stub file exists for this path, so the server answers with an error and the service
		// broadcasts failure.
		Intent done = download("http://api.courier.example/data/missing.apk");
		assertEquals(DownAppServer.downAppFail, done.getAction());
	}

	@Test
	public void parseInfoJsonReadsAnUpdateDescription() {
		// A description with every key; the asserts read back the name, the code, the backup url
		// and the size.
		UpdateModel info = UpdateManager.parseInfoJson("{\"Name\":\"1.2\",\"Code\":12,\"Info\":\"修复\","
				+ "\"UpdateUrl\":\"http://a/x.apk\",\"BakUpdateUrl\":\"http://b/x.apk\",\"Flag\":1,"
				+ "\"OpenAd\":0,\"PinPaiUrl\":\"\",\"Size\":2048}");
		assertEquals("1.2", info.mVerName);
		assertEquals(12, info.mVer);
		assertEquals("http://b/x.apk", info.mBakUpdateUrl);
		assertEquals(2048, info.mSize);
		// A description with only Name gives null rather than a partly filled model.
		assertNull(UpdateManager.parseInfoJson("{\"Name\":\"1.2\"}"));
	}

	@Test
	public void dbHelperCreatesItsTables() {
		SQLiteDatabase db = DBHelper.getSQLiteDatabaseSD(RuntimeEnvironment.getApplication());
		List<String> tables = new ArrayList<>();
		// sqlite_master lists every table in the database; ordering by name keeps the list stable.
		try (Cursor c = db.rawQuery("select name from sqlite_master where type='table' order by name", null)) {
			while (c.moveToNext()) {
				tables.add(c.getString(0));
			}
		}
		assertTrue(tables.contains(DBHelper.mClassTableName));
		assertTrue(tables.contains(DBHelper.mTypeTableName));
		// The helper's database is closed so later tests start from a fresh one.
		DBHelper.closeDb();
	}
}
