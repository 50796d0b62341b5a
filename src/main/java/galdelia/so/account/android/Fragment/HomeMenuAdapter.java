/*
 * Binds SetModel entries to menu cells, each showing the entry's title and icon. The icon is sized
 * to the entry's own width and height. Each cell is inflated once, keeps its two views in a
 * ViewHolder stored as its tag, and is reused later. The adapter holds the caller's list by
 * reference, not a copy.
 */
package galdelia.so.account.android.Fragment;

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

/**
 * The Home tab's order menu grid: an icon of mImgW x mImgH over each entry's title.
 */
public class HomeMenuAdapter extends BaseAdapter {
	ArrayList<SetModel> mItems;
	private Context mContext;

	public HomeMenuAdapter(Context context, ArrayList<SetModel> itemData) {
		this.mContext = context;
		this.mItems = itemData;
	}

	@Override
	public int getCount() {
		return this.mItems != null ? mItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A position outside 0..size-1 yields null, which getView takes as nothing to bind.
		return position >= 0 && position < mItems.size() ? mItems.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view without a holder tag cannot give its child views, so a fresh one is
		// inflated.
		if (convertView == null || convertView.getTag() == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.home_menu_item, null);
			holder = new ViewHolder();
			holder.mTitleView = (TextView) convertView.findViewById(R.id.txt_title);
			holder.mIcon = (ImageView) convertView.findViewById(R.id.img_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Object obj = getItem(position);
		if (obj == null) {
			return convertView;
		}
		SetModel model = (SetModel) obj;
		holder.mTitleView.setText(model.mTitle);
		holder.mIcon.setImageResource(model.mImgId);
		// New layout params are set on every bind, so a reused cell takes this entry's size. For
		// example, a 40 x 40 icon stays 40 x 40 even if the cell last showed a 60 x 60 one.
		holder.mIcon.setLayoutParams(new LinearLayout.LayoutParams(model.mImgW, model.mImgH));
		return convertView;
	}

	private static class ViewHolder {
		TextView mTitleView;
		ImageView mIcon;
	}
}
