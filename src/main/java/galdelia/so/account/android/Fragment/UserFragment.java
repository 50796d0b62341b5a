/*
 * Builds the user tab, which shows a header and a list of five entries. The header holds the
 * stored user's name and phone, or a not-logged-in label, plus a downloaded profile picture. Each
 * list entry opens another activity. onCreate keeps the host activity in mContext, and
 * onCreateView relies on it because the fragment lifecycle calls onCreate first. initView looks up
 * the views and then has loadUserInfo and initData fill them. List taps are dispatched by each
 * entry's mID rather than its position. The profile screen is opened for a result, so returning
 * with request code 11 reloads the header.
 */
package galdelia.so.account.android.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import mitetra.rtiai.util.common.BitmapHelper;
import mitetra.rtiai.util.common.Utility;
import mitetra.rtiai.util.thread.DownloadImageTask;

import galdelia.so.account.android.activitys.HelpActivity;
import galdelia.so.account.android.activitys.MenuActivity;
import galdelia.so.account.android.activitys.SetActivity;
import galdelia.so.account.android.adapter.SetListAdapter;
import galdelia.so.account.android.config.ShareInfoManager;
import galdelia.so.account.android.data.model.SetModel;
import galdelia.so.account.android.me.MyJiFenActivity;
import galdelia.so.account.android.me.MyMoneyActivity;
import galdelia.so.account.android.me.MyTiXianListActivity;
import galdelia.so.account.android.note.NoteListActivity;
import galdelia.so.account.android.user.FangModel;
import galdelia.so.account.android.user.UserInfoSetActivity;
import galdelia.so.com.android.R;

/**
 * Acts as its own listener for both list item taps and the button click, so the two handlers below
 * serve every view registered in initView.
 */
public class UserFragment  extends  Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Captured in onCreate and used as the Context for preference reads, intents, the adapter and
     * the image download task.
     */
    Activity mContext = null;
    Bundle mSavedInstanceState = null;
    View mPageView = null;

    ListView listView;
    ImageView myPhotoImage;
    TextView txt_no;


    /**
     * Entries shown in listView; each entry's mID decides which screen onItemClick opens.
     */
    ArrayList<SetModel> mItems = new ArrayList<SetModel>();
    SetListAdapter adapter = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mSavedInstanceState = savedInstanceState;

    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mPageView = inflater.inflate(R.layout.tab_user, container, false);
        initView(mPageView);
        return mPageView;
    }

    /**
     * Runs from initView, onStart and onResume, so anything placed here runs when the view is
     * built and whenever the fragment becomes visible.
     */
    public void changeSkin() {

    }

    public void initView(View view) {
        listView = (ListView) view.findViewById(R.id.com_listview);
        myPhotoImage = (ImageView) view.findViewById(R.id.myPhotoImage);
        txt_no = (TextView) view.findViewById(R.id.txt_no);



        // Must follow the lookups above, since loadUserInfo writes into txt_no and myPhotoImage
        // and initData needs listView.
        loadUserInfo();

        initData();

        Button btn_set = (Button) view.findViewById(R.id.btn_set);
        btn_set.setOnClickListener(this);


        changeSkin();
    }

    /**
     * Crops the bitmap into a circle of the given size, enlarging it first if it is too small.
     */
    public Bitmap createCircleImage(Bitmap source, int width, int height) {
        // A source narrower or shorter than the target is doubled once in both dimensions; a 40x40
        // source for a 100x100 target becomes 80x80, which is still smaller, so it does not cover
        // the whole circle.
        if (source.getWidth() < width || source.getHeight() < height)
        {
            source = BitmapHelper.zoomBitmap(source, source.getWidth() * 2, source.getHeight() * 2);
        }

        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        // ARGB_8888 carries an alpha channel, so everything outside the circle stays transparent.
        Bitmap target = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        // The circle is drawn first to serve as the mask; its radius is half the shorter side, so
        // a 120x80 target gets radius 40 centred at (60, 40).
        canvas.drawCircle(width / 2, height / 2, Math.min(width, height) / 2, paint);
        /** SRC_IN keeps the source only where the circle was drawn */
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Centres the source on the target: a 300x200 source on a 100x100 target is offset by
        // (100-300)/2 = -100 and (100-200)/2 = -50, so only its middle falls inside the circle.
        canvas.drawBitmap(source, (width - source.getWidth()) / 2, (height - source.getHeight()) / 2, paint);
        canvas.save();

        return target;
    }

    private void  initData() {
        // Clearing first means a repeated initView call, as when the view is recreated, refills
        // rather than duplicates the five entries.
        mItems.clear();

        SetModel fm = new SetModel();
        // Entries are listed as balance, withdrawal records, profile, customer centre, settings,
        // so their mID values (3, 4, 5, 1, 2) do not match their positions.
        fm.mID = 3;	   fm.mTitle = "个人余额";
        fm.mImgId = R.drawable.yijian;
        fm.mImgW = 28;	fm.mImgH = 34;
        mItems.add(fm);

        fm = new SetModel();
        fm.mID = 4;	   fm.mTitle = "提现记录";
        fm.mImgId = R.drawable.yijian;
        fm.mImgW = 28;	fm.mImgH = 34;
        mItems.add(fm);


        fm = new SetModel();
        fm.mID = 5;	   fm.mTitle = "资料维护";
        fm.mImgId = R.drawable.yijian;
        fm.mImgW = 28;	fm.mImgH = 34;
        mItems.add(fm);


        fm = new SetModel();
        fm.mID = 1;	   fm.mTitle = "客户中心";
        fm.mImgId = R.drawable.yijian;
        fm.mImgW = 28;	fm.mImgH = 34;
        mItems.add(fm);


        fm = new SetModel();
        // The settings entry uses a different icon and square 36x36 size values instead of 28x34.
        fm.mTitle = "更多设置";   fm.mImgId = R.drawable.bangzhu;
        fm.mImgW = 36;	fm.mImgH = 36;
        fm.mID = 2;
        mItems.add(fm);


        adapter = new SetListAdapter(mContext, mItems, true, false);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);

        // Called after the adapter is attached, so all five entries are in place when it runs.
        Utility.setListViewHeightBasedOnChildren(listView);
    }



    private  void  openHelp() {
        Intent intent = new Intent(mContext, HelpActivity.class);
        startActivity(intent);
    }

    private void  openSet() {
        Intent intent = new Intent(mContext, SetActivity.class);
        startActivity(intent);
    }

    private void  openMenu() {
        Intent intent = new Intent(mContext, MenuActivity.class);
        startActivity(intent);
    }

    private void openTiXian(){
        Intent intent = new Intent(mContext, MyTiXianListActivity.class);
        startActivity(intent);
    }

    private void openNote(){
        Intent intent = new Intent(mContext, NoteListActivity.class);
        startActivity(intent);
    }

    private void openMoney(){
        Intent intent = new Intent(mContext, MyMoneyActivity.class);
        startActivity(intent);
    }

    private void openJiFen(){
        Intent intent = new Intent(mContext, MyJiFenActivity.class);
        startActivity(intent);
    }

    private void openMyInfo(){
        Intent intent = new Intent(mContext, UserInfoSetActivity.class);
        // Request code 11 is the value onActivityResult checks to refresh the header after the
        // profile screen closes.
        startActivityForResult(intent, 11);
    }

    private void  loadUserInfo() {
        String userName = ShareInfoManager.getUserName(mContext);
        String userPhone =  ShareInfoManager.getUserPhone(mContext);
        // A missing or empty phone, or a false login flag, shows the not-logged-in label even when
        // a name is stored.
        if (userPhone == null || userPhone.equals("") || !ShareInfoManager.getIsLogin(mContext)) {
            txt_no.setText("未登录"); }
        else {
            // With a name the label reads name:phone, so a name A and phone 123 give A:123;
            // without a name only the phone is shown.
            if (userName == null || userName.equals(""))
                txt_no.setText(userPhone);
            else
                txt_no.setText(userName + ":" + userPhone);
        }

        String imgUrl =  ShareInfoManager.getUserPic(mContext);
        // Only URLs longer than five characters start a download, so null, empty or very short
        // stored values leave the image view as it is.
        if (imgUrl != null && imgUrl.length() > 5 ) {
            FangModel fm = new FangModel();
            new DownloadImageTask(mContext, fm, myPhotoImage).execute(imgUrl);
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the profile screen's request code triggers a reload, and resultCode is not checked,
        // so the header refreshes whether the user saved or backed out.
        if (requestCode == 11 ) {
            loadUserInfo();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read from the adapter and cast to SetModel; its mID, not the tap position,
        // picks the target.
        SetModel	item = (SetModel) parent.getAdapter().getItem(position);
        if (item != null) {
            switch (item.mID) {

                case 1: openHelp(); break;
                case 2: openSet(); break;
                case 3: openMoney(); break;
                case 4: openTiXian(); break;
                case 5: openMyInfo(); break;

                default:
                    break;
            }

        }
    }




    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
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

    @Override
    public void onDestroy() {
        super.onDestroy();
    }



    @Override
    public void onClick(View v) {
        // The btn_set button opens MenuActivity, while SetActivity is reached through the list
        // entry with mID 2.
        if (v.getId() == R.id.btn_set) {
            openMenu();
        }

    }
}
