package galdelia.so.account.android.activitys;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import galdelia.so.com.android.R;

/**
 * A web page under a title bar: the "url" and "title" extras, or the page a subclass names.
 */
public class WebActivity extends BaseActivity {
	WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_web_activity);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getPageTitle());
		webView = (WebView) findViewById(R.id.webview);
		webView.loadUrl(getPageUrl());
	}

	protected String getPageUrl() {
		return getIntent().getStringExtra("url");
	}

	protected String getPageTitle() {
		return getIntent().getStringExtra("title");
	}

	public void btnClicked(View v) {
		if (v.getId() == R.id.btn_cancel) {
			finish();
		}
	}

	@Override
	public void changeSkin() {

	}
}
