/*
 * Home tab with a three-entry grid menu and an ad carousel. initView builds the menu and starts a
 * worker thread (run) that fetches ads through DataHelper.getAd. On success, initAd moves to the
 * UI thread, builds ad entries from the JSON array, attaches an AdAdapter to the pager and starts
 * a handler chain that advances the page every 6000 ms. The handler and the page listener share
 * currTab, so manual swipes and automatic rotation move from the same page. onDestroy removes
 * pending messages so the chain ends.
 */
package galdelia.so.account.android.Fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import galdelia.so.account.android.activitys.MenuActivity;
import galdelia.so.account.android.config.DataHelper;
import galdelia.so.account.android.config.model.ResultModel;
import galdelia.so.account.android.data.model.SetModel;
import galdelia.so.account.android.order.OrderQiangActivity;
import galdelia.so.account.android.order.OrderShunFengQiangActivity;
import galdelia.so.com.android.R;

public class HomeFragment extends Fragment implements Runnable,View.OnClickListener,AdapterView.OnItemClickListener {
    private ViewPager mViewPager;
    Activity mContext=null;
    Bundle mSavedInstanceState=null;
    View mPageView=null;
    /**
     * Shared by the carousel adapter and the rotation handler, and changed only inside initAd's
     * UI-thread block.
     */
    private ArrayList<SetModel> mAdList = new ArrayList<SetModel>();
    ArrayList<SetModel> mItems=new ArrayList<SetModel>();
    HomeMenuAdapter adapter=null;
    GridView gv_menu;
    /**
     * Only message 0 is handled; each one re-posts itself, so a single chain of delayed messages
     * drives the rotation.
     */
    private  Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 0:
                    currTab++;
                    if (mAdList.size() > 0) {
                        // Wraps the index: with 3 ads on page 2, currTab becomes 3, and 3 % 3 = 0
                        // returns to the first page.
                        currTab = currTab % mAdList.size();
                        mViewPager.setCurrentItem(currTab);
                        // With an empty ad list nothing is re-posted, so the chain stops.
                        mHandler.sendEmptyMessageDelayed(0, 6000);
                    }

                    break;


            }
        }
    };
    AdAdapter mAdapter = null;
    /**
     * Set on the worker thread and read inside the UI-thread Runnable that follows.
     */
    ResultModel m_rlt=null;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext=getActivity();
        mSavedInstanceState=savedInstanceState;
    }
    public void changeSkin()
    {
    }
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mPageView=inflater.inflate(R.layout.tab_home, container, false);
        initView(mPageView);
        return mPageView;
    }
    public void initView(View view){
        mViewPager = (ViewPager) view.findViewById(R.id.ad_pager);
        gv_menu= (GridView) view.findViewById(R.id.gv_menu);
        initMenu();
       changeSkin();

        // The ad fetch runs off the UI thread, and a new fetch starts each time the view is
        // created.
        new Thread(this).start();
    }
    public void initMenu(){
        mItems.clear();
        SetModel m=new SetModel();
        // mID drives onItemClick: 1 opens OrderQiangActivity with type 1, while 2 and 3 open
        // OrderShunFengQiangActivity with type 2 or 3.
        m.mID =1;
        m.mTitle="整车配送";
        m.mImgId= R.drawable.car_zhengche;
        m.mImgW=28;
        m.mImgH=34;
        mItems.add(m);
        SetModel m0=new SetModel();
        m0.mTitle="顺路拼车";
        m0.mImgId=R.drawable.car_shunfeng;
        m0.mImgW=36;
        m0.mImgH=36;
        m0.mID=2;
        mItems.add(m0);
        SetModel m1=new SetModel();
        m1.mID=3;
        m1.mTitle="国内快运";
        m1.mImgId=R.drawable.car_kuaiyun;
        m1.mImgW=27;
        m1.mImgH=36;
        mItems.add(m1);
        adapter = new HomeMenuAdapter(mContext, mItems);
        gv_menu.setAdapter(adapter);
        gv_menu.setOnItemClickListener(this);
    }
    private void initAd(ResultModel rlt){
        m_rlt = rlt;
        // Pager and adapter may only be changed on the UI thread, hence the hop from the worker
        // thread.
        mContext.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Ads that arrive after the fragment has gone are dropped, so no rotation starts.
                if (getActivity() == null)
                {
                    return;
                }
                // Emptied first because onCreateView runs again whenever the view is recreated.
                mAdList.clear();
                if (m_rlt.datas != null)
                {
                    // If an entry lacks "advertising_img", it is skipped by the catch; if only
                    // "advertising_detail" is missing, the entry is already added and keeps no
                    // title.
                    for (int i = 0; i < (m_rlt.datas).length(); i++)
                    {
                        JSONObject jsonOb;
                        try
                        {
                            jsonOb = m_rlt.datas.getJSONObject(i);
                            SetModel m0= new SetModel();
                            m0.mInfo = jsonOb.getString("advertising_img");
                            m0.mID = R.drawable.ic_launcher;
                            mAdList.add(m0);
                            m0.mTitle =jsonOb.getString("advertising_detail");
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                Log.i("loadAd","size:"+mAdList.size());
                mAdapter = new AdAdapter(mContext, mAdList);
                // The listener copies manual swipes into currTab, so rotation continues from the
                // page the user chose.
                mViewPager.setOnPageChangeListener(listener);
                mViewPager.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
                mViewPager.setCurrentItem(0);
                // Starts the first rotation step, in place of any chain an earlier view started.
                // Each later step is scheduled by the handler itself.
                mHandler.removeMessages(0);
                mHandler.sendEmptyMessageDelayed(0, 6000);
            }
        });
    }
    @Override
    public void run() {
        ResultModel rlt = DataHelper.getAd(mContext);
        // Only Result 1 fills the carousel; a null or other result leaves it empty, and no
        // rotation starts.
        if (rlt != null && rlt.Result == 1)
        {
            initAd(rlt);
        }

    }
    int currTab=0;
    ViewPager.OnPageChangeListener listener=new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Shared with the handler, which advances from this value.
            currTab=position;
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    //打开整车配送
    private void openZhengChe(int type){
        Intent intent=new Intent(mContext, OrderQiangActivity.class);
        intent.putExtra("type",type);
        startActivity(intent);
    }
    //打开顺路拼车
    private void openshunfeng(int type){
        Intent intent=new Intent(mContext, OrderShunFengQiangActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dispatches on the mID given in initMenu; other ids do nothing.
        SetModel m=(SetModel)parent.getAdapter().getItem(position);
        if(m!=null){
            switch(m.mID){
                case 1:
                    openZhengChe(1);
                    break;
                case 2:
                    openshunfeng(2);
                    break;
                case 3:
                    openshunfeng(3);
                    break;
            }
        }
    }
    //外部调用
    public void btnClicked(View v){
        onClick(v);
    }
    @Override
    public void onClick(View v) {
        int id= v.getId();
        // Only the settings button is handled.
        if(id==R.id.btn_set){
            openMenu();
        }
    }
    //打开设置功能页面
    private void openMenu(){
        Intent intent=new Intent(mContext, MenuActivity.class);
        startActivity(intent);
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

    //广播接收器
    private BroadcastReceiver addRecordReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {


        }
    };
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        register();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregister();
        // Dropping the pending message 0 ends the rotation chain, so the handler no longer turns
        // the pager after the fragment is destroyed.
        mHandler.removeMessages(0);
    }
}
