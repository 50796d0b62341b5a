/*
 * Supplies pager pages from a list of fragments handed in through setData. Until setData is
 * called, the count is zero and no page is requested.
 */
package galdelia.so.account.android.Fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class CustomerFragmentPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> mFragmentsList;

	public CustomerFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}
	public void setData(ArrayList<Fragment> list){
		if(mFragmentsList!=null)
		{
			// The old list is emptied in place, so passing the same list object again leaves it
			// with no fragments.
			mFragmentsList.clear();
		}
		mFragmentsList=list;
	}
	@Override
	public int getCount() {
		return mFragmentsList != null ? mFragmentsList.size() : 0;
	}

	@Override
	public Fragment getItem(int position) {
		// position must lie in 0..getCount()-1, which the pager keeps to.
		return mFragmentsList.get(position);
	}
	@Override
	public int getItemPosition(Object object) {
		// Keeps the default answer, so notifyDataSetChanged does not replace pages already
		// created.
		return super.getItemPosition(object);
	}

}
