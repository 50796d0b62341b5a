/*
 * Feeds a list of SetModel items into a list view, one inflated setitem row per item. getView
 * reuses a recycled row whose tag holds a ViewHolder, fetches the item through getItem, then fills
 * the title, icon, info text and right-hand image. Three public flags are fixed by the constructor
 * used but stay writable, and they decide which optional parts are shown.
 */
package galdelia.so.account.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import galdelia.so.account.android.data.model.SetModel;
import galdelia.so.com.android.R;

public class SetListAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied, so edits to the caller's list show up the next time the list
	 * view asks for rows.
	 */
	ArrayList<SetModel> mItems;
	/**
	 * All three flags default to true: the two-argument constructor keeps every default and the
	 * four-argument one leaves isLoadRight true.
	 */
	public boolean isLoadIcon = true;
	public boolean isLoadInfo = true;
	public boolean isLoadRight = true;
	public static View currClickView = null;

	public SetListAdapter(Context context, ArrayList<SetModel> itemData) {
		this.mContext = context;
		this.mItems = itemData;
	}

	public SetListAdapter(Context context, ArrayList<SetModel> itemData,
			boolean isLoadIcon, boolean isLoadInfo) {
		this.mContext = context;
		this.mItems = itemData;
		this.isLoadIcon = isLoadIcon;
		this.isLoadInfo = isLoadInfo;
	}

	public SetListAdapter(Context context, ArrayList<SetModel> itemData,
			boolean isLoadIcon, boolean isLoadInfo, boolean isLoadRight) {
		this.mContext = context;
		this.mItems = itemData;
		this.isLoadIcon = isLoadIcon;
		this.isLoadInfo = isLoadInfo;
		this.isLoadRight = isLoadRight;
	}

	@Override
	public int getCount() {
		// A null list counts as empty instead of failing.
		return this.mItems != null ? mItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Positions outside the list give null instead of throwing; with three items, position 3
		// returns null.
		return position >= 0 && position < mItems.size() ? mItems.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so an item's id changes when items before it are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view without a ViewHolder tag is not reused, and a fresh row is inflated
		// instead.
		if (convertView == null || convertView.getTag() == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.setitem, null);

			holder = new ViewHolder();

			holder.mTitleView = (TextView) convertView
					.findViewById(R.id.txt_title);
			holder.mTextView = (TextView) convertView
					.findViewById(R.id.txt_info);
			holder.mIcon = (ImageView) convertView.findViewById(R.id.img_icon);
			holder.mSet = (ImageView) convertView.findViewById(R.id.btn_set);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Object obj = getItem(position);
		// With no item the row is returned unbound, so a recycled row keeps whatever it showed
		// before.
		if (obj == null) {
			return convertView;
		}

		SetModel model = (SetModel) obj;
		holder.mTitleView.setText(model.mTitle);

		if (isLoadIcon && model.mImgId > 0) {
			// a recycled row may have had its icon hidden
			holder.mIcon.setVisibility(View.VISIBLE);
			holder.mIcon.setImageResource(model.mImgId);
			// Size comes from the model in pixels, e.g. mImgW 48 and mImgH 48 give a 48x48 icon
			// with a 20 left margin and 10 on the other sides.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(model.mImgW, model.mImgH);
			lp.setMargins(20, 10, 10, 10);

			holder.mIcon.setLayoutParams(lp);
		} else {
			holder.mIcon.setVisibility(View.GONE);
		}

		if(!isLoadRight){
			holder.mSet.setVisibility(View.GONE);
		}
		
		if (isLoadInfo) {
			holder.mTextView.setText(model.mInfo);
		} else {
			holder.mTextView.setVisibility(View.GONE);
		}
		return convertView;
	}

	private Context mContext;

	private static class ViewHolder {
		TextView mTitleView;
		TextView mTextView;
		ImageView mIcon;
		ImageView mSet;
	}

}
