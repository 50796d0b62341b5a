/*
 * Message tab that shows a fixed two-row list and a settings button. onCreate keeps the host
 * activity; onCreateView inflates tab_chat, and initView wires the button and fills the list. A
 * row click is dispatched on the row's mID: 1 opens the note list and 2 opens the advice list. The
 * button opens the menu screen. register and unregister are paired with onActivityCreated and
 * onDestroy.
 */
package galdelia.so.account.android.Fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import mitetra.rtiai.util.common.Utility;

import galdelia.so.account.android.activitys.MenuActivity;
import galdelia.so.account.android.adapter.SetListAdapter;
import galdelia.so.account.android.data.model.SetModel;
import galdelia.so.account.android.note.AdviceListActivity;
import galdelia.so.account.android.note.NoteListActivity;
import galdelia.so.com.android.R;

public class ChatFragment extends Fragment implements AdapterView.OnItemClickListener,View.OnClickListener{

    /**
     * Host activity captured in onCreate and used as the context for the adapter and every Intent.
     */
    Activity mContext=null;
    Bundle mSavedInstanceState=null;
    View mPageView=null;
    RelativeLayout layout_title;
    ListView listView;
    /**
     * The same list object lives across view recreations; initData empties it before refilling.
     */
    ArrayList<SetModel> mItems=new ArrayList<SetModel>();
    SetListAdapter adapter=null;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext=getActivity();
        mSavedInstanceState=savedInstanceState;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mPageView=inflater.inflate(R.layout.tab_chat, container, false);
        initView(mPageView);
        return mPageView;
    }
    public void changeSkin()
    {

    }


    public void initView(View view){
        layout_title=(RelativeLayout) view.findViewById(R.id.layout_title);
        listView=(ListView) view.findViewById(R.id.com_listview);
        Button btn_set= (Button) view.findViewById(R.id.btn_set);
        // The fragment itself handles the click, and onClick dispatches on the view id.
        btn_set.setOnClickListener(this);
        changeSkin();
        initData();
    }
    private void initData(){

        // onCreateView runs again when the view is recreated, so without clearing, the two rows
        // would be added twice.
        mItems.clear();
        SetModel m=new SetModel();
        // mID is the key onItemClick switches on: 1 opens NoteListActivity.
        m.mID =1;
        m.mTitle="系统消息";
        m.mImgId= R.drawable.yijian;
        m.mImgW=28;
        m.mImgH=34;
        mItems.add(m);
        SetModel m0=new SetModel();
        m0.mTitle="在线反馈";
        m0.mImgId=R.drawable.bangzhu;
        m0.mImgW=36;
        m0.mImgH=36;
        // mID 2 makes a click on this row open AdviceListActivity.
        m0.mID=2;
        mItems.add(m0);

        adapter = new SetListAdapter(mContext, mItems,true,false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Runs after setAdapter, so the adapter's rows exist when the list height is set from
        // them.
        Utility.setListViewHeightBasedOnChildren(listView);
    }

    //打开设置功能页面
    private void openMenu(){
        Intent intent=new Intent(mContext, MenuActivity.class);
        startActivity(intent);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with unregister in onDestroy, so each registration made here has a matching
        // release.
        register();
    }

    @Override
    public void onStart() {
        super.onStart();
        // changeSkin also runs on start and resume, not only in initView, so the look is reapplied
        // each time the tab comes back.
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

    @Override
    public void onClick(View v) {
        int id=v.getId();
        // Only the settings button is handled; clicks from any other id are ignored.
        if(id==R.id.btn_set){
            openMenu();
        }
    }
    //打开我的笔记
    private void openNote(){
        Intent intent=new Intent(mContext,NoteListActivity.class);
        startActivity(intent);
    }
    //打开我的意见箱
    private void openAdvice(){
        Intent intent=new Intent(mContext, AdviceListActivity.class);
       startActivity(intent);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The item comes from the adapter built over mItems; the null check skips a position with
        // no item.
        SetModel m=(SetModel)parent.getAdapter().getItem(position);
        if(m!=null){
            // An mID other than 1 or 2 leaves the click with no effect.
            switch(m.mID){

                case 1://我的笔记
                    openNote();
                    break;
                case 2://意见箱
                    openAdvice();
                    break;

            }
        }
    }
    //广播接收器
    private BroadcastReceiver addRecordReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {


        }
    };
}
