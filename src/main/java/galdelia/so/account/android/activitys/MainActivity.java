/*
 * Puts four fragments in a ViewPager and keeps it in step with a RadioGroup tab bar: checking a
 * tab moves the pager, and swiping checks the matching tab. The order of TABS must match the order
 * in which onCreate adds the fragments. The Home fragment is kept in a field so that layout button
 * clicks reach it.
 */
package galdelia.so.account.android.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.RadioGroup;

import java.util.ArrayList;

import galdelia.so.account.android.Fragment.ChatFragment;
import galdelia.so.account.android.Fragment.CustomerFragmentPagerAdapter;
import galdelia.so.account.android.Fragment.HomeFragment;
import galdelia.so.account.android.Fragment.OrderFragment;
import galdelia.so.account.android.Fragment.UserFragment;
import galdelia.so.com.android.R;

/**
 * The main screen: the Home, Orders, Messages and Me tabs in a pager, switched by the tab bar.
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	/**
	 * Index i is the pager position for tab i, and the length of 4 also sets how many pages stay
	 * loaded.
	 */
	private static final int[] TABS = { R.id.tab_btn_home, R.id.tab_btn_order, R.id.tab_btn_chat, R.id.tab_btn_user };
	ViewPager mViewPager;
	RadioGroup mTabBar;
	HomeFragment mHomeFragment = new HomeFragment();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_activity);
		ArrayList<Fragment> list = new ArrayList<Fragment>();
		list.add(mHomeFragment);
		list.add(new OrderFragment());
		list.add(new ChatFragment());
		list.add(new UserFragment());
		CustomerFragmentPagerAdapter adapter = new CustomerFragmentPagerAdapter(getSupportFragmentManager());
		adapter.setData(list);
		mViewPager = (ViewPager) findViewById(R.id.main_pager);
		// A limit of 3 keeps all the other pages alive beside the current one, so no tab's
		// fragment is torn down by swiping.
		mViewPager.setOffscreenPageLimit(TABS.length - 1);
		mViewPager.setAdapter(adapter);
		mTabBar = (RadioGroup) findViewById(R.id.tab_bar);
		// The first tab is checked before the listener is attached, so this check does not run
		// onCheckedChanged.
		mTabBar.check(TABS[0]);
		mTabBar.setOnCheckedChangeListener(this);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Checking here runs onCheckedChanged, which sets the pager to the position it
				// already shows.
				mTabBar.check(TABS[position]);
			}
		});
	}

	@Override
	public void changeSkin() {
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < TABS.length; i++) {
			if (TABS[i] == checkedId) {
				mViewPager.setCurrentItem(i);
			}
		}
	}

	/** The Home tab's buttons are handled by the Home fragment. */
	public void btnClicked(View v) {
		mHomeFragment.btnClicked(v);
	}
}
