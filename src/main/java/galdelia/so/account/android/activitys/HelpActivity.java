/*
 * Shows the customer centre through WebActivity, giving ConfigInfo's help URL and a fixed title.
 */
package galdelia.so.account.android.activitys;

import galdelia.so.account.android.config.ConfigInfo;

/**
 * The customer centre page.
 */
public class HelpActivity extends WebActivity {
	@Override
	protected String getPageUrl() {
		return ConfigInfo.http_help_url;
	}

	@Override
	protected String getPageTitle() {
		return "客户中心";
	}
}
