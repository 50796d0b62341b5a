/*
 * Second step of the sign-up: shows a fixed list of five vehicle types. It receives the user
 * fields and six picture URLs from UpDriverInfo1Activity and passes them on unchanged. Picking an
 * item stores its id and title in ShareInfoManager and starts UpDriverInfo3Activity with those
 * values added. A result code 1 from that screen finishes this one with 1 as well, so completion
 * passes back up the chain.
 */
package galdelia.so.account.android.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import galdelia.so.account.android.activitys.BaseActivity;
import galdelia.so.account.android.adapter.SetListAdapter;
import galdelia.so.account.android.config.ShareInfoManager;
import galdelia.so.account.android.config.model.UserModel;
import galdelia.so.account.android.data.model.SetModel;
import galdelia.so.com.android.R;

public class UpDriverInfo2Activity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    ListView listView;
    ArrayList<SetModel> mItems = new ArrayList<SetModel>();
    SetListAdapter adapter = null;
    Context mcontext = null;


    /**
     * The picture URLs are only relayed to the next screen; nothing here reads or checks them.
     */
    String img_sfz_z, img_sfz_f, img_jiashizheng_z, img_xingshizheng_f, img_shouchesfz_z, img_cheliangzhaopian_f;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mcontext = this;
        setContentView(R.layout.user_upinfo_c);

        TextView title = (TextView) findViewById(R.id.title);
        title.setText("车辆类型");

        Button btn = (Button) findViewById(R.id.btn_cancel);
        btn.setOnClickListener(this);

        btn = (Button) findViewById(R.id.btn_ok);
        btn.setVisibility(View.GONE);


        listView = (ListView) findViewById(R.id.com_listview);
        // The list does not depend on the intent data, so it can be built before the extras are
        // read.
        initData();

        kaipai.UserName = getIntent().getStringExtra("username");
        kaipai.UserNo = getIntent().getStringExtra("userno");
        kaipai.UserCity = getIntent().getStringExtra("usercity");
        kaipai.UserPhone = getIntent().getStringExtra("userphone");
        kaipai.UserRemark = getIntent().getStringExtra("userremark");

        img_sfz_z = getIntent().getStringExtra("img_sfz_z");
        img_sfz_f = getIntent().getStringExtra("img_sfz_f");
        img_jiashizheng_z = getIntent().getStringExtra("img_jiashizheng_z");
        img_xingshizheng_f = getIntent().getStringExtra("img_xingshizheng_f");
        img_shouchesfz_z = getIntent().getStringExtra("img_shouchesfz_z");
        img_cheliangzhaopian_f = getIntent().getStringExtra("img_cheliangzhaopian_f");
    }

    public void btnClicked(View v) {
        onClick(v);
    }

    /**
     * Builds five items with ids 1 to 5. The id is later sent as the "type" string, so picking the
     * third item sends "3". The first three share one icon sized 28x34 and the last two another
     * sized 36x36. clear() makes repeat calls rebuild the list rather than add to it.
     */
    private void initData() {
        mItems.clear();

        SetModel model = new SetModel();
        model.mID = 1;
        model.mTitle = "面包车";
        model.mImgId = R.drawable.yijian;
        model.mImgW = 28;
        model.mImgH = 34;
        mItems.add(model);


        model = new SetModel();
        model.mID = 2;
        model.mTitle = "轻货车";
        model.mImgId = R.drawable.yijian;
        model.mImgW = 28;
        model.mImgH = 34;
        mItems.add(model);

        model = new SetModel();
        model.mID = 3;
        model.mTitle = "小货车";
        model.mImgId = R.drawable.yijian;
        model.mImgW = 28;
        model.mImgH = 34;
        mItems.add(model);


        // For these two items mID is set after the other fields; the order of the assignments has
        // no effect.
        model = new SetModel();
        model.mTitle = "中货车";
        model.mImgId = R.drawable.bangzhu;
        model.mImgW = 36;
        model.mImgH = 36;
        model.mID = 4;
        mItems.add(model);

        model = new SetModel();
        model.mTitle = "冷链车";
        model.mImgId = R.drawable.bangzhu;
        model.mImgW = 36;
        model.mImgH = 36;
        model.mID = 5;
        mItems.add(model);


        // The adapter is given mItems itself, so changes to the list show up only after the
        // adapter is notified.
        adapter = new SetListAdapter(this, mItems, true, false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }


    @Override
    public void changeSkin() {

    }

    @Override
    public void onClick(View btn) {
        // Cancel goes back to step 1 without a result; that screen ignores the null data.
        if (btn.getId() == R.id.btn_cancel) {
            finish();
        }
    }


    UserModel kaipai = new UserModel();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        // Only the completion code is passed on. Any other result keeps this screen open so
        // another type can be chosen.
        if (requestCode == 1 && resultCode == 1) {
            setResult(1);
            finish();
        }

    }

    /**
     * Forwards everything received from step 1, adds the chosen type and title, and opens step 3
     * with request code 1 so its completion can be detected above.
     */
    private void next(SetModel item) {
        Intent it = new Intent(this, UpDriverInfo3Activity.class);

        it.putExtra("username", kaipai.UserName);
        it.putExtra("userno", kaipai.UserNo);
        it.putExtra("usercity", kaipai.UserCity);
        it.putExtra("userphone", kaipai.UserPhone);
        it.putExtra("userremark", kaipai.UserRemark);

        it.putExtra("img_sfz_z", img_sfz_z);
        it.putExtra("img_sfz_f", img_sfz_f);
        it.putExtra("img_jiashizheng_z", img_jiashizheng_z);
        it.putExtra("img_xingshizheng_f", img_xingshizheng_f);
        it.putExtra("img_shouchesfz_z", img_shouchesfz_z);
        it.putExtra("img_cheliangzhaopian_f", img_cheliangzhaopian_f);

        // The id is sent as a decimal string, so id 4 becomes "4".
        it.putExtra("type", "" + item.mID);
        it.putExtra("title", item.mTitle);

        // The choice is stored in ShareInfoManager as well as sent in the intent.
        ShareInfoManager.setCarType(this, "" + item.mID);
        ShareInfoManager.setCarName(this, item.mTitle);

        startActivityForResult(it, 1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the adapter by its position, and a null item is ignored.
        SetModel item = (SetModel) parent.getAdapter().getItem(position);
        if (item != null) {
            next(item);
        }
    }
}
