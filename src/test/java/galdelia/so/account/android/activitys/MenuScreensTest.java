/*
 * Checks the menu and settings screens and the web pages under Robolectric. Each MenuActivity
 * button must open its screen and finish the menu, SetActivity's first row must open the about
 * page, and the WebActivity family must show a title and load a URL taken from ConfigInfo or from
 * the intent extras. None of these tests logs in.
 */
package galdelia.so.account.android.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import galdelia.so.account.android.config.ConfigInfo;
import galdelia.so.account.android.note.AdviceListActivity;
import galdelia.so.account.android.note.NoteListActivity;
import galdelia.so.com.android.R;

@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

	@Test
	public void menuEntriesOpenTheirScreensAndBackdropCloses() {
		int[] buttons = { R.id.btn_note, R.id.btn_advice, R.id.btn_set, R.id.layout_bg };
		Class<?>[] screens = { NoteListActivity.class, AdviceListActivity.class, SetActivity.class, null };
		for (int i = 0; i < buttons.length; i++) {
			// A fresh menu is built for each button because every click must finish it; the
			// backdrop entry has a null screen and must start nothing.
			MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
			menu.findViewById(buttons[i]).performClick();
			Intent next = shadowOf(menu).getNextStartedActivity();
			assertEquals(screens[i] == null ? null : screens[i].getName(),
					next == null ? null : next.getComponent().getClassName());
			assertTrue(menu.isFinishing());
		}
	}

	@Test
	public void settingsAboutOpensAboutPage() {
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		ListView list = (ListView) set.findViewById(R.id.com_listview);
		list.performItemClick(null, 0, 0);
		assertEquals(AboutActivity.class.getName(),
				shadowOf(set).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Builds the page from the intent, then compares the title TextView and the last URL recorded
	 * by the WebView shadow. HelpActivity and AboutActivity get an empty intent, so their title
	 * and URL must come from the screen itself, while plain WebActivity takes both from the extras
	 * "url" and "title".
	 */
	private static void assertPage(Class<? extends WebActivity> cls, Intent intent, String title, String url) {
		Activity page = Robolectric.buildActivity(cls, intent).setup().get();
		assertEquals(title, ((TextView) page.findViewById(R.id.title)).getText().toString());
		assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void webPagesShowTitleAndLoadUrl() {
		assertPage(HelpActivity.class, new Intent(), "客户中心", ConfigInfo.http_help_url);
		assertPage(AboutActivity.class, new Intent(), "关于我们", ConfigInfo.http_aboat_url);
		// as UserLoginActivity opens the agreement
		assertPage(WebActivity.class, new Intent().putExtra("url", ConfigInfo.http_xiyi_url)
				.putExtra("title", "用户安全协议"), "用户安全协议", ConfigInfo.http_xiyi_url);
	}
}
