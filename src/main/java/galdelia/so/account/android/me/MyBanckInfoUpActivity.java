/*
 * Screen where the user enters a bank card number, bank name and address, picks a card photo and
 * submits. A photo pick goes through SelectPicPopupWindow with request code 10. onActivityResult
 * turns the result into a Bitmap, then a worker thread shrinks it to at most 500 pixels on its
 * longer side and uploads it, storing the returned URL in kaipai.bankImg. The next button checks
 * the form and runs this activity as a Runnable on a new thread to send kaipai through
 * DataHelper.upBanckInfo. Both threads post messages 0 and 1 to mHandler to show and hide the wait
 * dialog.
 */
package galdelia.so.account.android.me;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;

import java.io.File;

import mitetra.rtiai.util.common.BitmapHelper;
import mitetra.rtiai.util.common.HaloToast;
import mitetra.rtiai.util.io.IOUtil;

import galdelia.so.account.android.activitys.BaseActivity;
import galdelia.so.account.android.config.DataHelper;
import galdelia.so.account.android.config.ShareInfoManager;
import galdelia.so.account.android.config.model.BankModel;
import galdelia.so.account.android.config.model.ResultModel;
import galdelia.so.account.android.user.SelectPicPopupWindow;
import galdelia.so.com.android.R;

/**
 * 绑定银行信息
 *
 */
public class MyBanckInfoUpActivity extends BaseActivity implements Runnable,View.OnClickListener, DialogInterface.OnClickListener {
    Context mcontext = null;
    /**
     * Shared form state: the upload thread fills bankImg, onClick fills the text fields, and run()
     * sends the whole object.
     */
    BankModel kaipai = new BankModel();

    public EditText txt_no;
    public EditText txt_bank_title;
    /**
     * A plain TextView filled from the stored user name, so the user cannot edit the account
     * holder name.
     */
    TextView txt_name;
    public EditText txt_addr;

    /**
     * Acts as both the photo-picking button and the preview of the chosen image.
     */
    ImageView btn_img;
    /**
     * Holds the latest picked bitmap; the upload thread replaces it with the scaled copy.
     */
    Bitmap img;
    /**
     * Holds the same activity as mcontext; the upload thread passes this one to DataHelper.
     */
    private Context context;

    /**
     * 初始化
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mcontext = this;
        context = this;
        setContentView(R.layout.my_bankinfo_up);
        txt_no = (EditText) findViewById(R.id.txt_no);
        txt_bank_title = (EditText) findViewById(R.id.txt_bank_title);
        txt_name = (TextView) findViewById(R.id.txt_name);
        txt_addr = (EditText) findViewById(R.id.txt_addr);
        btn_img = (ImageView) findViewById(R.id.btn_img);
        btn_img.setOnClickListener(this);
        // Because the name comes from stored settings, the name check in onClick fails only when
        // that stored value is empty.
        txt_name.setText(ShareInfoManager.getUserName(this));


        TextView title = (TextView) findViewById(R.id.title);
        title.setText("绑定银行卡");

        final Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);
        Button btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
        Button btn_ok = (Button) findViewById(R.id.btn_ok);
        // Only the cancel and next buttons are used on this screen.
        btn_ok.setVisibility(View.GONE);
    }

    /**
     * Forwards to onClick so both click routes share one dispatch.
     */
    public void btnClicked(View btn) {
        onClick(btn);
    }

    private void photo() {
        Intent it = new Intent(this, SelectPicPopupWindow.class);
        // onActivityResult acts only on this request code.
        startActivityForResult(it, 10);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10) {
            if (data != null) {
                // Three sources are tried in order: a file path in the fileUrl extra, then the
                // Intent's content Uri, then a bitmap in the "data" extra. The first that yields a
                // bitmap sets img and the preview.
                String filePath = data.getStringExtra("fileUrl");
                if (filePath != null && IOUtil.isExists(filePath)) {
                    try {
                        Bitmap bitmap = decodeFile(new File(filePath));
                        if (bitmap != null) {
                            img = bitmap;
                            btn_img.setImageDrawable(BitmapHelper.bitmapToDrawable(img));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Uri imageUri = data.getData();
                    if (imageUri != null) {
                        try {
                            Bitmap image = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                            if (image != null) {
                                img = image;
                                btn_img.setImageDrawable(BitmapHelper.bitmapToDrawable(image));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            Bitmap image = extras.getParcelable("data");
                            if (image != null) {
                                img = image;
                                btn_img.setImageDrawable(BitmapHelper.bitmapToDrawable(image));
                            }
                        }

                    }
                }
                // img still holds any earlier pick when this result gave no new bitmap, so the
                // upload also runs in that case.
                if (img != null) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Message 0 shows the wait dialog; every branch below ends by sending
                            // message 1 to hide it.
                            mHandler.sendEmptyMessage(0);
                            if (img != null) {
                                // Scales the longer side down to 500 and the shorter side
                                // proportionally in integer math, e.g. 1200x900 becomes 500x375
                                // (900*500/1200). Images with both sides at most 500 are not
                                // scaled.
                                int max = 500;
                                if (img.getWidth() >= img.getHeight()) {
                                    if (img.getWidth() > max) {
                                        img = BitmapHelper.zoomBitmap(img, max, img.getHeight() * max / img.getWidth());
                                    }
                                } else {
                                    if (img.getHeight() > max) {
                                        img = BitmapHelper.zoomBitmap(img, img.getWidth() * max / img.getHeight(), max);
                                    }
                                }
                                byte[] datas = BitmapHelper.bitmapToBytes(img);
                                if (datas != null) {
                                    // The upload goes through submitUserHeadData, and the image
                                    // URL is read from the user_img key of the reply's data
                                    // object.
                                    ResultModel rlt = DataHelper.submitUserHeadData(context,datas);
                                    if (rlt != null) {
                                        if (rlt.Result == 1) {
                                            try {
                                                JSONObject json = rlt.data;
                                                if (json != null) {
                                                    String imgUrl = json.getString("user_img");
                                                    // A URL of five characters or fewer leaves bankImg
                                                    // unset, and the check in onClick then refuses to
                                                    // submit.
                                                    if (imgUrl != null && imgUrl.length() > 5) {
                                                        Log.i("imgurl", imgUrl);
                                                        kaipai.bankImg = imgUrl;
                                                        mHandler.sendEmptyMessage(1);
                                                    } else {
                                                        mHandler.sendEmptyMessage(1);
                                                    }

                                                } else {
                                                    mHandler.sendEmptyMessage(1);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                mHandler.sendEmptyMessage(1);
                                            }
                                        } else {
                                            mHandler.sendEmptyMessage(1);
                                        }
                                    } else {
                                        mHandler.sendEmptyMessage(1);
                                    }
                                } else {
                                    mHandler.sendEmptyMessage(1);
                                }
                            } else {
                                mHandler.sendEmptyMessage(1);
                            }
                        }
                    }).start();
                }
            }
        }
    }

    @Override
    public void onClick(View btn) {
        if (btn.getId() == R.id.btn_cancel) {
            finish();
        } else if (btn.getId() == R.id.btn_img) {
            photo();
        } else if (btn.getId() == R.id.btn_next) {
            // Copies the form into kaipai before checking it, so the worker thread sends the
            // values shown on screen.
            kaipai.userName = txt_name.getText().toString();
            kaipai.bankNo = txt_no.getText().toString();
            kaipai.bankAddr = txt_addr.getText().toString();
            kaipai.bankName = txt_bank_title.getText().toString();
            // Requires an uploaded image URL, a non-empty name and bank name, and a card number of
            // at least 10 characters; the address may be empty. For example, a 9-digit number
            // shows the incomplete-data dialog.
            if (kaipai.bankImg == null || kaipai.bankImg.length()<=0 || kaipai.userName.length() <= 0 || kaipai.bankNo.length() < 10 || kaipai.bankName.length() <= 0) {
                HaloToast.showInfoDialog(this, getResources().getString(R.string.app_name), "资料信息不完整", null);
                return;
            }
            // The network call happens in run() on its own thread, which keeps it off the UI
            // thread.
            new Thread(this).start();
        }
    }

    /**
     * Given as the listener of the success dialog; its body is empty, so dismissing that dialog
     * leaves this screen open.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

    @Override
    public void changeSkin() {

    }

    /**
     * Created while the activity is built on the UI thread, so worker threads post to it to show
     * or hide the wait dialog.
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
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Set by the worker thread in run() and read in the UI block that the same run() posts
     * afterwards.
     */
    ResultModel rlt = null;

    @Override
    public void run() {
        // The wait dialog stays up for the whole upBanckInfo call.
        mHandler.sendEmptyMessage(0);
        rlt = DataHelper.upBanckInfo(this, kaipai);
        // The dialog is hidden before the result appears. The result dialog is posted with
        // runOnUiThread because dialogs must be created on the UI thread.
        mHandler.sendEmptyMessage(1);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rlt != null) {
                    // Result 1 shows the server message with this activity as the listener, and
                    // any other result shows it with no listener. A null result shows a fixed
                    // failure text instead.
                    if (rlt.Result == 1) {
                        HaloToast.showInfoDialog(mcontext, getResources().getString(R.string.app_name), rlt.Info, MyBanckInfoUpActivity.this);
                    } else {
                        HaloToast.showInfoDialog(mcontext, getResources().getString(R.string.app_name), rlt.Info, null);
                    }
                } else {
                    HaloToast.showInfoDialog(mcontext, getResources().getString(R.string.app_name), "提交失败", null);
                }
            }
        });
    }
}
