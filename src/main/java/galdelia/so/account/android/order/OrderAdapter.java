/*
 * Binds OrderModel entries to rows showing the type, start and end address, order time, fee and
 * status text. Each row is inflated once, keeps its six TextViews in a ViewHolder set as its tag,
 * and is reused. The list is the caller's own; the order screen fills it before calling
 * notifyDataSetChanged.
 */
package galdelia.so.account.android.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import galdelia.so.account.android.config.model.OrderModel;
import galdelia.so.com.android.R;

/**
 * 订单列表：每行一个订单（类型、起终点、时间、金额、状态）
 */
public class OrderAdapter extends BaseAdapter {
	ArrayList<OrderModel> mItems;
	private Context mContext;

	public OrderAdapter(Context context, ArrayList<OrderModel> itemData) {
		this.mContext = context;
		this.mItems = itemData;
	}

	@Override
	public int getCount() {
		return this.mItems != null ? mItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions return null, and getView then leaves the row as it was.
		return position >= 0 && position < mItems.size() ? mItems.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a view that already carries a holder is reused; anything else is inflated fresh.
		if (convertView == null || convertView.getTag() == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.order_item, null);

			holder = new ViewHolder();
			holder.mType = (TextView) convertView.findViewById(R.id.txt_type);
			holder.mStart = (TextView) convertView.findViewById(R.id.txt_startAddr);
			holder.mEnd = (TextView) convertView.findViewById(R.id.txt_endAddr);
			holder.mTime = (TextView) convertView.findViewById(R.id.txt_ordertime);
			holder.mMoney = (TextView) convertView.findViewById(R.id.txt_money);
			holder.mStatus = (TextView) convertView.findViewById(R.id.txt_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Object obj = getItem(position);
		if (obj == null) {
			return convertView;
		}

		OrderModel model = (OrderModel) obj;
		holder.mType.setText(model.typeText);
		// startAddr, endAddr, orderTime and fee are dereferenced here, so each bound model must
		// have them set.
		holder.mStart.setText(model.startAddr.addr);
		holder.mEnd.setText(model.endAddr.addr);
		holder.mTime.setText(model.orderTime.dateTimeInfo);
		holder.mMoney.setText(model.fee.moneyText);
		holder.mStatus.setText(model.statusText);
		return convertView;
	}

	private static class ViewHolder {
		TextView mType;
		TextView mStart;
		TextView mEnd;
		TextView mTime;
		TextView mMoney;
		TextView mStatus;
	}
}
