/*
 * Shows the about page through WebActivity, giving ConfigInfo's about URL and a fixed title.
 */
package galdelia.so.account.android.activitys;

import galdelia.so.account.android.config.ConfigInfo;

/**
 * The about page.
 */
public class AboutActivity extends WebActivity {
	@Override
	protected String getPageUrl() {
		return ConfigInfo.http_aboat_url;
	}

	@Override
	protected String getPageTitle() {
		return "关于我们";
	}
}
