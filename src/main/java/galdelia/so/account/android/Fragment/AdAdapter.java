/*
 * Shows a list of ad entries as swipeable pages, one inflated ad_item view per entry holding a
 * single image. instantiateItem builds the page through getView, adds it to the container and
 * returns the view itself as the page key. isViewFromObject and destroyItem rely on that key. An
 * entry with no cached drawable has its image fetched in the background from its mInfo; otherwise
 * the cached drawable is shown at once.
 */
package galdelia.so.account.android.Fragment;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import mitetra.rtiai.util.thread.DownloadImageTask;

import galdelia.so.account.android.data.model.SetModel;
import galdelia.so.com.android.R;

public class AdAdapter extends PagerAdapter {
    private Context mContext;
    ArrayList<SetModel> mItems;
    public AdAdapter(Context context, ArrayList<SetModel> itemData) {

        mContext = context;
       mItems=itemData;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so the pager never asks for a view.
        return mItems!=null?mItems.size():0;
    }

    /**
     * 返回指定位置的数据项，位置无效时返回null。
     */
    public Object getItem(int position) {
        // A position outside 0..size-1, such as -1 or size, gives null, which getView turns into a
        // page with an empty image.
        return (position>=0&&position<mItems.size())?mItems.get(position):null;
    }
    public View getView(int position) {
        // Inflated with no parent; the view is attached to the pager only in instantiateItem.
        View view= ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.ad_item, null);
        ImageView icon = (ImageView) view.findViewById(R.id.img_icon);
        Object obj = getItem(position);// 获取列表第position项所绑定的数据
        if (obj != null) {
            SetModel info=(SetModel) obj;
            // With no cached drawable, the image is fetched in the background from mInfo into
            // icon. Otherwise the cached drawable is set at once.
            if(info.icon==null) {
                DownloadImageTask task = new DownloadImageTask(mContext,info,icon);
                task.execute(new String[]{info.mInfo});
            }
            else
            icon.setBackgroundDrawable(info.icon);
        }


        return view;
    }
        @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the view itself, so a simple identity check matches page and key.
        return view == object;
    }

    /**
     * 移除页面
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewGroup) container).removeView((View) object);
    }

    /**
     * 产生该页面
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v=getView(position);
        // The view must be in the container before it is returned, because destroyItem later
        // removes that same object.
        container.addView(v);
        return v;
    }

}
