/*
 * Binds NoteInfo entries to rows with the content above its time. Each row is inflated once, keeps
 * its two TextViews in a ViewHolder set as its tag, and is reused. The list passed in is kept by
 * reference, and the note screens clear and refill that same list.
 */
package galdelia.so.account.android.note;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import galdelia.so.com.android.R;

/**
 * A row per NoteInfo: its content and, below it, its time.
 */
public class NoteListAdapter extends BaseAdapter {
	ArrayList<NoteInfo> mItems;
	private Context mContext;

	public NoteListAdapter(Context context, ArrayList<NoteInfo> itemData) {
		this.mContext = context;
		this.mItems = itemData;
	}

	@Override
	public int getCount() {
		return this.mItems != null ? mItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Positions outside the list give null, which getView answers by returning the row
		// unchanged.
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
		// A view without a holder tag cannot be reused, so it is inflated fresh.
		if (convertView == null || convertView.getTag() == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.note_item, null);

			holder = new ViewHolder();
			holder.mContentView = (TextView) convertView.findViewById(R.id.txt_content);
			holder.mTimeView = (TextView) convertView.findViewById(R.id.txt_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Object obj = getItem(position);
		if (obj == null) {
			return convertView;
		}

		NoteInfo model = (NoteInfo) obj;
		holder.mContentView.setText(model.Content);
		holder.mTimeView.setText(model.DateTime);
		return convertView;
	}

	private static class ViewHolder {
		TextView mContentView;
		TextView mTimeView;
	}

}
