/*
 * Shows the user's orders in a pull-to-refresh list split across four tabs, fetching them one page
 * at a time from DataHelper. A tab click or a pull-down calls initData or loadFirst, which clears
 * the rows and starts a worker thread running run(); reaching the last row calls loadMore for the
 * next page. The worker fetches into rlt, and a task posted to the UI thread parses the JSON into
 * OrderModel objects, keeps those matching the tab, and appends them through load() to mItems,
 * which the OrderAdapter displays. mstatType, PageIndex and pgCount are shared by these steps, so
 * their values at the moment each step reads them decide what is fetched and kept. Tapping a row
 * opens OrderInfoActivity for that order.
 */
package galdelia.so.account.android.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import mitetra.rtiai.util.common.HaloToast;
import mitetra.rtiai.util.net.NetUtil;

import galdelia.so.account.android.activitys.MenuActivity;
import galdelia.so.account.android.config.DataHelper;
import galdelia.so.account.android.config.model.OrderModel;
import galdelia.so.account.android.config.model.ResultModel;
import galdelia.so.account.android.order.OrderAdapter;
import galdelia.so.account.android.order.OrderInfoActivity;
import galdelia.so.account.android.skin.SkinManager;
import galdelia.so.com.android.R;

public class OrderFragment extends BaseFragment implements Runnable,
        AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Set in onCreate from getActivity(). The dialogs, toasts, intents, adapter and the worker's
     * runOnUiThread all use it, so none of them may run before onCreate.
     */
    Activity mContext = null;
    Bundle mSavedInstanceState = null;
    View mPageView = null;
    /**
     * Selected tab, 0 to 3. It picks the status argument sent to getOrderList in run() and the
     * client-side filter applied to each parsed order. It starts at 0, so the first tab loads when
     * the view is built.
     */
    private int mstatType = 0;
    PullToRefreshListView mPullRefreshListView = null;
    ListView lv;
    OrderAdapter adapter;
    /**
     * Rows backing the adapter. They are emptied by loadFirst and grown only by load(), and both
     * run on the UI thread.
     */
    ArrayList<OrderModel> mItems = new ArrayList<OrderModel>();

    /**
     * Created on the main thread, so handleMessage runs on the UI thread and the worker in run()
     * can post here safely. Codes: 0 shows the wait dialog, 1 and 4 hide it and end the
     * pull-to-refresh animation, 2 also shows a no-data dialog, 3 also appends the fetched page,
     * 5 (sent 2 s after a pull, or without a network) only ends the animation.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    showWaitDialog();
                    break;
                case 1:
                    dismissWaitDialog();
                    mPullRefreshListView.onRefreshComplete();
                    break;
                case 2:
                    dismissWaitDialog();
                    HaloToast.showInfoDialog(mContext, getResources().getString(R.string.app_name), "没有获取到消息数据", null);
                    mPullRefreshListView.onRefreshComplete();
                    break;
                case 3:
                    dismissWaitDialog();
                    load();
                    mPullRefreshListView.onRefreshComplete();
                    break;
                case 4:
                    dismissWaitDialog();
                    mPullRefreshListView.onRefreshComplete();
                    break;
                case 5:
                    mPullRefreshListView.onRefreshComplete();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity();
        mSavedInstanceState = savedInstanceState;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   @Nullable ViewGroup container,
                                   @Nullable Bundle savedInstanceState) {
        mPageView = inflater.inflate(R.layout.tab_order, container, false);
        initView(mPageView);
        return mPageView;
    }

    public void changeSkin() {
    }

    RelativeLayout layout_title;
    Button txt_all, txt_no, txt_yijie, txt_yihui;
    TextView txt_all_line, txt_no_line, txt_yijie_line, txt_yihui_line;

    /**
     * Looks up the four tab buttons and their underline views before initListView runs.
     * initListView ends in initData, which recolors exactly these views, so reversing the order
     * would reach null fields.
     */
    public void initView(View view) {
        layout_title = (RelativeLayout) view.findViewById(R.id.layout_title);

        txt_all = (Button) view.findViewById(R.id.txt_all);
        txt_all_line = (TextView) view.findViewById(R.id.txt_all_line);
        txt_no = (Button) view.findViewById(R.id.txt_no);
        txt_no_line = (TextView) view.findViewById(R.id.txt_no_line);
        txt_yijie = (Button) view.findViewById(R.id.txt_yijie);
        txt_yijie_line = (TextView) view.findViewById(R.id.txt_yijie_line);
        txt_yihui = (Button) view.findViewById(R.id.txt_yihui);
        txt_yihui_line = (TextView) view.findViewById(R.id.txt_yihui_line);

        txt_all.setOnClickListener(this);
        txt_no.setOnClickListener(this);
        txt_yijie.setOnClickListener(this);
        txt_yihui.setOnClickListener(this);

        // Only the click of btn_set is needed, and onClick routes it to openMenu, so it is kept
        // local.
        Button btn_set = (Button) view.findViewById(R.id.btn_set);
        btn_set.setOnClickListener(this);

        initListView(view);
    }


    private void initListView(View view) {

        mPullRefreshListView = (PullToRefreshListView) view
                .findViewById(R.id.com_listview);
        mPullRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel("最新更新");
        mPullRefreshListView.getLoadingLayoutProxy().setPullLabel("下拉");
        mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在载入");
        mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel("放开");

        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                // Stamps the header with the current date and time, so the next pull shows when
                // this refresh started.
                String label = DateUtils.formatDateTime(
                        mContext,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                if (!NetUtil.isNetworkAvailable(mContext)) {
                    // Without a network nothing is fetched, so this delayed code 5 alone stops the
                    // refresh animation after 2 s.
                    mHandler.sendEmptyMessageDelayed(5, 2000);
                    HaloToast.showInfoDialog(mContext, mContext.getResources().getString(R.string.app_name), "没有可用的网络,请开启GPRS或WIFI网络连接.", null);
                } else {
                    loadFirst();
                    // Sent whether or not the fetch has finished. The worker's own code 1 may end
                    // the animation earlier.
                    mHandler.sendEmptyMessageDelayed(5, 2000);
                }
            }
        });

        // Fires when the final row scrolls into view. It is the only trigger for paging forward.
        mPullRefreshListView
                .setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                    @Override
                    public void onLastItemVisible() {
                        if (!NetUtil.isNetworkAvailable(mContext)) {
                            mHandler.sendEmptyMessageDelayed(5, 2000);
                            HaloToast.showInfoDialog(mContext, mContext.getResources().getString(R.string.app_name), "没有可用的网络,请开启GPRS或WIFI网络连接.", null);
                        } else {
                            loadMore();
                        }
                    }
                });

        // The inner ListView hosted by the pull-to-refresh wrapper. The adapter and item clicks
        // are set on it rather than on the wrapper.
        lv = mPullRefreshListView.getRefreshableView();

        // mItems is passed once and never reassigned, so later code changes it in place and calls
        // notifyDataSetChanged instead of replacing the list.
        adapter = new OrderAdapter(mContext, this.mItems);

        lv.setAdapter(adapter);

        lv.setOnItemClickListener(this);

        // Loads the current tab at once. This needs the adapter set above, because loadFirst
        // notifies it.
        initData(mstatType);
    }


    /**
     * Expected page length. A shorter page marks the last page when pgCount is computed.
     */
    int PageSize = 10;
    /**
     * Zero-based page requested by the next worker. loadFirst resets it and loadMore advances it.
     */
    int PageIndex = 0;

    /**
     * Clears the visible rows synchronously before the worker starts, so a newly chosen tab never
     * shows the previous tab's orders mixed with its own.
     */
    public void loadFirst() {
        mItems.clear();
        adapter.notifyDataSetChanged();
        PageIndex = 0;
        new Thread(this).start();
    }

    /**
     * Advances first and then checks against pgCount. Example: a first page of 10 orders set
     * pgCount to 2, so PageIndex becomes 1 and page 1 is fetched. A first page of 7 set pgCount to
     * 1, so PageIndex becomes 1, the check fails, and code 4 plus a toast end the refresh.
     */
    public void loadMore() {
        PageIndex++;
        if (PageIndex < pgCount) {
            new Thread(this).start();
        } else {
            mHandler.sendEmptyMessageDelayed(4, 2000);
            Toast.makeText(mContext, "已经更新到最后一页了", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Appends the page last parsed into list to mItems. An empty page leaves the rows unchanged
     * and skips the notify.
     */
    private void load() {

        if (list != null && list.size() > 0) {

            Log.i("TabSecondActivity", "load:listsize:" + list.size());
            mItems.addAll(list);

            adapter.notifyDataSetChanged();
        }

        Log.i("TabSecondActivity", "load:size:" + this.mItems.size());
    }

    /**
     * Orders from the most recent page after tab filtering. The list is cleared and refilled on
     * the UI thread for every fetch.
     */
    ArrayList<OrderModel> list = new ArrayList<OrderModel>();
    /**
     * One past the highest page known to exist. It is recomputed from each fetched page and stays
     * 0 until the first result arrives.
     */
    int pgCount = 0;

    /**
     * Result of the most recent fetch. It is left unchanged if mstatType is outside 0 to 3.
     */
    ResultModel rlt = null;

    /**
     * Runs on a worker thread. The blocking fetch happens here, and the parsing and list updates
     * are posted to the UI thread afterwards. One worker fetches at a time, and its posted parse
     * reads its own result; list is touched only on the UI thread.
     */
    @Override
    public synchronized void run() {
        // Code 0 shows the wait dialog for the duration of the blocking fetch, and code 1 below
        // hides it and ends the pull animation.
        mHandler.sendEmptyMessage(0);

        // Each tab passes its own status argument. PageIndex is read at this moment, not when the
        // thread was started.
        if (mstatType == 0) {
            rlt = DataHelper.getOrderList(mContext, 2, PageIndex);
        } else if (mstatType == 1) {
            rlt = DataHelper.getOrderList(mContext, 4, PageIndex);
        } else if (mstatType == 2) {
            rlt = DataHelper.getOrderList(mContext, -1, PageIndex);
        } else if (mstatType == 3) {
            rlt = DataHelper.getOrderList(mContext, -2, PageIndex);
        }

        mHandler.sendEmptyMessage(1);

        // This local shadows the field, which the next worker overwrites.
        final ResultModel rlt = this.rlt;
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cleared first, so rows from the previous page are never appended a second time.
                list.clear();
                if (rlt != null) {

                    if (rlt.Result == 1 && rlt.datas != null) {
                        // Computed from the raw page length, before tab filtering. A full page of
                        // 10 at PageIndex 0 gives 2, allowing one more page, while 7 gives 1,
                        // marking this page as the last. So a page can show fewer than 10 rows and
                        // still report more pages.
                        pgCount = PageIndex + (rlt.datas.length() < PageSize ? 1 : 2);


                        try {
                            for (int i = 0; i < rlt.datas.length(); i++) {
                                JSONObject jsobj = null;
                                try {
                                    // A failure anywhere in this entry jumps to the inner catch.
                                    // That order is skipped and the loop carries on with the next
                                    // one.
                                    jsobj = rlt.datas.getJSONObject(i);
                                    OrderModel model = new OrderModel();
                                    model.no = jsobj.getString("order_num");
                                    model.type = jsobj.getInt("order_type");
                                    // Types 1 to 3 have their own labels. Any other value,
                                    // including 0 or a negative, gets the fourth label.
                                    if (model.type == 1) {
                                        model.typeText = "整车运输";
                                    } else if (model.type == 2) {
                                        model.typeText = "顺路拼车";
                                    } else if (model.type == 3) {
                                        model.typeText = "国内快运";
                                    } else {
                                        model.typeText = "小件包裹";
                                    }
                                    model.startAddr.addr = jsobj.getString("start_address");
                                    model.endAddr.addr = jsobj.getString("end_address");
                                    model.orderTime.dateTimeInfo = jsobj.getString("haulage_time");
                                    model.fee.moneyText = jsobj.getString("reality_money");
                                    model.status = jsobj.getInt("order_status");


                                    // Statuses 0 to 4 each get their own label, 5 and above share
                                    // one, and any negative value gets the remaining one.
                                    if (model.status == 0) {
                                        model.statusText = "待付款";
                                    } else if (model.status == 1) {
                                        model.statusText = "待接单";
                                    } else if (model.status == 2) {
                                        model.statusText = "已接单";
                                    } else if (model.status == 3) {
                                        model.statusText = "待收货";
                                    } else if (model.status == 4) {
                                        model.statusText = "待评价";
                                    } else if (model.status >= 5) {
                                        model.statusText = "已完结";
                                    } else {
                                        model.statusText = "已取消";
                                    }

                                    // delivery_time and order_ourney are optional: if either is
                                    // missing, the order is still kept. A missing delivery_time
                                    // also leaves order_ourney unread.
                                    try {
                                        model.daoDaTime.dateTimeInfo = jsobj.getString("delivery_time");
                                        model.fee.distanceText = jsobj.getString("order_ourney");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // keep only the orders that belong to the selected tab
                                    if (mstatType == 0 && (model.status == 2 || model.status == 3)) {
                                        list.add(model);
                                    } else if (mstatType == 1 && model.status >= 4) {
                                        list.add(model);
                                    } else if (mstatType == 2 && model.status < 0) {
                                        list.add(model);
                                    } else if (mstatType == 3) {
                                        list.add(model);
                                    }


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }


                            // Runs once after the whole page is parsed, and appends the filtered
                            // orders to mItems.
                            load();


                        } catch (Exception e) {
                            // Any other failure while building the page shows the server's Info
                            // text instead.
                            HaloToast.showInfoDialog(mContext, mContext.getResources().getString(R.string.app_name), rlt.Info, null);
                        }
                    } else {
                        // Reached when Result is not 1 or datas is absent. The server's Info text
                        // is shown.
                        HaloToast.showInfoDialog(mContext, mContext.getResources().getString(R.string.app_name), rlt.Info, null);
                    }
                } else {
                    HaloToast.showInfoDialog(mContext, mContext.getResources().getString(R.string.app_name), "获取订单失败", null);
                }


            }
        });
    }


    private void openMenu() {
        Intent intent = new Intent(mContext, MenuActivity.class);
        startActivity(intent);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        register();
    }

    @Override
    public void onStart() {
        super.onStart();
        changeSkin();
    }

    @Override
    public void onResume() {
        super.onResume();
        changeSkin();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void register() {
    }

    private void unregister() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregister();
    }


    /**
     * Selects a tab. It stores statType, marks that tab's button blue with a skin-colored
     * underline, and resets the other three to the label color with white underlines, then reloads
     * from page 0. Values outside 0 to 3 change no colors but still reload.
     */
    void initData(int statType) {
        mstatType = statType;
        switch (statType) {
            case 0:
                SkinManager.setViewBgColor(getActivity(), txt_all_line);
                txt_all.setTextColor(getResources().getColor(R.color.blue));
                txt_no.setTextColor(getResources().getColor(R.color.lable_text_color));
                txt_yijie.setTextColor(getResources().getColor(R.color.lable_text_color));
                txt_yihui.setTextColor(getResources().getColor(R.color.lable_text_color));
                txt_no_line.setBackgroundColor(getResources().getColor(R.color.white));
                txt_yijie_line.setBackgroundColor(getResources().getColor(R.color.white));
                txt_yihui_line.setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case 1:
                SkinManager.setViewBgColor(getActivity(), txt_no_line);
                txt_all.setTextColor(getResources().getColor(R.color.lable_text_color));
                txt_no.setTextColor(getResources().getColor(R.color.blue));
                txt_yijie.setTextColor(getResources().getColor(R.color.lable_text_color));
                txt_yihui.setTextColor(getResources().getColor(R.color.lable_text_color));
                txt_all_line.setBackgroundColor(getResources().getColor(R.color.white));
                txt_yijie_line.setBackgroundColor(getResources().getColor(R.color.white));
                txt_yihui_line.setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case 2:
                SkinManager.setViewBgColor(getActivity(), txt_yijie_line);
                txt_all.setTextColor(getResources().getColor(R.color.lable_text_color));
                txt_no.setTextColor(getResources().getColor(R.color.lable_text_color));
                txt_yijie.setTextColor(getResources().getColor(R.color.blue));
                txt_yihui.setTextColor(getResources().getColor(R.color.lable_text_color));
                txt_all_line.setBackgroundColor(getResources().getColor(R.color.white));
                txt_no_line.setBackgroundColor(getResources().getColor(R.color.white));
                txt_yihui_line.setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case 3:
                SkinManager.setViewBgColor(getActivity(), txt_yihui_line);
                txt_all.setTextColor(getResources().getColor(R.color.lable_text_color));
                txt_no.setTextColor(getResources().getColor(R.color.lable_text_color));
                txt_yijie.setTextColor(getResources().getColor(R.color.lable_text_color));
                txt_yihui.setTextColor(getResources().getColor(R.color.blue));
                txt_all_line.setBackgroundColor(getResources().getColor(R.color.white));
                txt_no_line.setBackgroundColor(getResources().getColor(R.color.white));
                txt_yijie_line.setBackgroundColor(getResources().getColor(R.color.white));
                break;
        }
        loadFirst();
    }

    @Override
    public void onClick(View v) {
        // Each tab button reloads from page 0 even when it is already the selected tab.
        if (v.getId() == R.id.txt_all) {
            initData(0);
        } else if (v.getId() == R.id.txt_no) {
            initData(1);
        } else if (v.getId() == R.id.txt_yijie) {
            initData(2);
        } else if (v.getId() == R.id.txt_yihui) {
            initData(3);
        } else if (v.getId() == R.id.btn_set) {
            openMenu();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is looked up through the adapter that the view reports, not by indexing mItems.
        // A null row opens nothing.
        OrderModel currItem = (OrderModel) (parent.getAdapter().getItem(position));
        if (currItem != null) {
            Intent it = new Intent(mContext, OrderInfoActivity.class);
            // Only the order number and type go into the Intent. The rest of the row is not
            // passed.
            it.putExtra("order_num", currItem.no);
            it.putExtra("type", currItem.type);
            startActivity(it);
        }
    }
}
