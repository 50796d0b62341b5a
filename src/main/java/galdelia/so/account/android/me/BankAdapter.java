/*
 * Binds BankModel entries to rows showing the bank name, card number and holder name. Each row is
 * inflated once, keeps its three TextViews in a ViewHolder set as its tag, and is reused on later
 * calls. The caller's list is held by reference, not copied.
 */
package galdelia.so.account.android.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import galdelia.so.account.android.config.model.BankModel;
import galdelia.so.com.android.R;

/**
 * A row per bank card: the bank's name, the card number and the holder.
 */
public class BankAdapter extends BaseAdapter {
	ArrayList<BankModel> mItems;
	private Context mContext;

	public BankAdapter(Context context, ArrayList<BankModel> itemData) {
		this.mContext = context;
		this.mItems = itemData;
	}

	@Override
	public int getCount() {
		return this.mItems != null ? mItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Positions outside 0..size-1 return null, and getView then returns the row unbound.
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
		// A recycled view with no tag has no holder linking its TextViews, so a new row is
		// inflated.
		if (convertView == null || convertView.getTag() == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.bank_item, null);

			holder = new ViewHolder();
			holder.mBankView = (TextView) convertView.findViewById(R.id.txt_title);
			holder.mNoView = (TextView) convertView.findViewById(R.id.txt_no);
			holder.mNameView = (TextView) convertView.findViewById(R.id.txt_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Object obj = getItem(position);
		if (obj == null) {
			// A null item leaves whatever text the reused row last showed.
			return convertView;
		}

		BankModel model = (BankModel) obj;
		holder.mBankView.setText(model.bankName);
		holder.mNoView.setText(model.bankNo);
		holder.mNameView.setText(model.userName);
		return convertView;
	}

	private static class ViewHolder {
		TextView mBankView;
		TextView mNoView;
		TextView mNameView;
	}

}
