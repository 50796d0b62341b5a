/*
 * Collects six pictures for a multi-step driver sign-up, uploads each one, and passes their URLs
 * on to the next step. Each of the six ImageViews starts with a URL stored in ShareInfoManager and
 * loads it in the background with DownloadImageTask. Tapping a view opens SelectPicPopupWindow
 * with a request code from 3 to 8. onActivityResult then decodes the returned picture, shows it,
 * scales it on a worker thread, uploads it and stores the returned URL. The Next button forwards
 * the user fields and all six URLs to UpDriverInfo2Activity. mHandler carries the worker thread's
 * progress and failure back to the UI thread as message codes 0, 1 and 2.
 */
package galdelia.so.account.android.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import mitetra.rtiai.util.common.BitmapHelper;
import mitetra.rtiai.util.common.HaloToast;
import mitetra.rtiai.util.io.IOUtil;
import mitetra.rtiai.util.thread.DownloadImageTask;

import galdelia.so.account.android.activitys.BaseActivity;
import galdelia.so.account.android.config.DataHelper;
import galdelia.so.account.android.config.ShareInfoManager;
import galdelia.so.account.android.config.model.ResultModel;
import galdelia.so.account.android.config.model.UserModel;
import galdelia.so.com.android.R;

public class UpDriverInfo1Activity extends BaseActivity implements Runnable, View.OnClickListener, DialogInterface.OnClickListener {
    /**
     * Each view both shows its picture and opens the picker, and maps to one request code:
     * btn_sfz_z is 3 and so on through btn_cheliangzhaopian_f at 8. The same order pairs each view
     * with one URL field and with ShareInfoManager slots CarImg1 to CarImg6.
     */
    public ImageView btn_sfz_z, btn_sfz_f, btn_jiashizheng_z, btn_xingshizheng_f, btn_shouchesfz_z, btn_cheliangzhaopian_f;
    Context mcontext = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The upload thread and mHandler both use this context, since neither can use the
        // anonymous classes' own this.
        mcontext = this;
        setContentView(R.layout.user_upinfo_b);

        btn_sfz_z = (ImageView) findViewById(R.id.btn_sfz_z);
        btn_sfz_f = (ImageView) findViewById(R.id.btn_sfz_f);
        btn_jiashizheng_z = (ImageView) findViewById(R.id.btn_jiashizheng_z);
        btn_xingshizheng_f = (ImageView) findViewById(R.id.btn_xingshizheng_f);
        btn_shouchesfz_z = (ImageView) findViewById(R.id.btn_shouchesfz_z);
        btn_cheliangzhaopian_f = (ImageView) findViewById(R.id.btn_cheliangzhaopian_f);

        TextView title = (TextView) findViewById(R.id.title);
        title.setText("身份验证");

        Button btn = (Button) findViewById(R.id.btn_cancel);
        btn.setOnClickListener(this);

        Button btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);

        btn = (Button) findViewById(R.id.btn_ok);
        btn.setVisibility(View.GONE);


        btn_sfz_z.setOnClickListener(this);
        btn_sfz_f.setOnClickListener(this);
        btn_jiashizheng_z.setOnClickListener(this);
        btn_xingshizheng_f.setOnClickListener(this);
        btn_shouchesfz_z.setOnClickListener(this);
        btn_cheliangzhaopian_f.setOnClickListener(this);


        // These five fields come unchanged from the caller's intent and are only forwarded to the
        // next step.
        kaipai.UserName = getIntent().getStringExtra("username");
        kaipai.UserNo = getIntent().getStringExtra("userno");
        kaipai.UserCity = getIntent().getStringExtra("usercity");
        kaipai.UserPhone = getIntent().getStringExtra("userphone");
        kaipai.UserRemark = getIntent().getStringExtra("userremark");

        // The URL fields start from the stored values, so pictures uploaded on an earlier visit
        // already count toward the Next check without being uploaded again.
        img_sfz_z = ShareInfoManager.getCarImg1(this);
        img_sfz_f = ShareInfoManager.getCarImg2(this);
        img_jiashizheng_z = ShareInfoManager.getCarImg3(this);
        img_xingshizheng_f = ShareInfoManager.getCarImg4(this);
        img_shouchesfz_z = ShareInfoManager.getCarImg5(this);
        img_cheliangzhaopian_f = ShareInfoManager.getCarImg6(this);

        String userpic = ShareInfoManager.getCarImg1(this);
        // A preview is downloaded only when the stored value is longer than 5 characters. A null
        // or short value leaves the layout's default image in place. Each slot is checked and
        // loaded on its own.
        if (userpic != null && userpic.length() > 5) {
            FangModel info = new FangModel();
            new DownloadImageTask(this, info, btn_sfz_z).execute(userpic);
        }

        userpic = ShareInfoManager.getCarImg2(this);
        if (userpic != null && userpic.length() > 5) {
            FangModel info = new FangModel();
            new DownloadImageTask(this, info, btn_sfz_f).execute(userpic);
        }

        userpic = ShareInfoManager.getCarImg3(this);
        if (userpic != null && userpic.length() > 5) {
            FangModel info = new FangModel();
            new DownloadImageTask(this, info, btn_jiashizheng_z).execute(userpic);
        }

        userpic = ShareInfoManager.getCarImg4(this);
        if (userpic != null && userpic.length() > 5) {
            FangModel info = new FangModel();
            new DownloadImageTask(this, info, btn_xingshizheng_f).execute(userpic);
        }

        userpic = ShareInfoManager.getCarImg5(this);
        if (userpic != null && userpic.length() > 5) {
            FangModel info = new FangModel();
            new DownloadImageTask(this, info, btn_shouchesfz_z).execute(userpic);
        }

        userpic = ShareInfoManager.getCarImg6(this);
        if (userpic != null && userpic.length() > 5) {
            FangModel info = new FangModel();
            new DownloadImageTask(this, info, btn_cheliangzhaopian_f).execute(userpic);
        }

    }


    /**
     * Sends a view click through the same dispatch as the listeners set in onCreate.
     */
    public void btnClicked(View btn) {
        onClick(btn);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        // Request code 1 is the next-step screen, and result code 1 means the chain finished, so
        // this screen also finishes with 1. Every other result goes to upPhoto. For example, a
        // plain back press from step 2 returns null data, and upPhoto then does nothing.
        if (requestCode == 1 && resultCode == 1) {
            setResult(1);
            finish();
        } else {
            upPhoto(requestCode, data);
        }
    }

    /**
     * Takes the picture from the first source that yields a bitmap: a file path extra, then a
     * content URI, then a "data" bitmap in the extras. requestCode picks the view that shows it
     * and, after the upload, the field and stored slot for its URL.
     */
    private void upPhoto(int requestCode, Intent data) {
        img = null;
        if (data != null) {

            String filePath = data.getStringExtra("fileUrl");
            // The "fileUrl" path is used only if the file exists. Otherwise the code falls through
            // to the URI and extras sources.
            if (filePath != null && IOUtil.isExists(filePath)) {
                try {
                    Bitmap bitmap = decodeFile(new File(filePath));
                    if (bitmap != null) {
                        img = bitmap;
                        if (requestCode == 3) {
                            btn_sfz_z.setImageDrawable(BitmapHelper.bitmapToDrawable(img));
                        } else if (requestCode == 4) {
                            btn_sfz_f.setImageDrawable(BitmapHelper.bitmapToDrawable(img));
                        } else if (requestCode == 5) {
                            btn_jiashizheng_z.setImageDrawable(BitmapHelper.bitmapToDrawable(img));
                        } else if (requestCode == 6) {
                            btn_xingshizheng_f.setImageDrawable(BitmapHelper.bitmapToDrawable(img));
                        } else if (requestCode == 7) {
                            btn_shouchesfz_z.setImageDrawable(BitmapHelper.bitmapToDrawable(img));
                        } else if (requestCode == 8) {
                            btn_cheliangzhaopian_f.setImageDrawable(BitmapHelper.bitmapToDrawable(img));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A content URI, when present, is loaded through MediaStore from this activity's
                // ContentResolver.
                Uri imageUri = data.getData();
                if (imageUri != null) {
                    try {
                        Bitmap image = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
                        if (image != null) {
                            img = image;
                            if (requestCode == 3) {
                                btn_sfz_z.setImageDrawable(BitmapHelper.bitmapToDrawable(img));
                            } else if (requestCode == 4) {
                                btn_sfz_f.setImageDrawable(BitmapHelper.bitmapToDrawable(img));
                            } else if (requestCode == 5) {
                                btn_jiashizheng_z.setImageDrawable(BitmapHelper.bitmapToDrawable(img));
                            } else if (requestCode == 6) {
                                btn_xingshizheng_f.setImageDrawable(BitmapHelper.bitmapToDrawable(img));
                            } else if (requestCode == 7) {
                                btn_shouchesfz_z.setImageDrawable(BitmapHelper.bitmapToDrawable(img));
                            } else if (requestCode == 8) {
                                btn_cheliangzhaopian_f.setImageDrawable(BitmapHelper.bitmapToDrawable(img));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Bundle extras = data.getExtras();
                    if (extras != null) {//这里是有些拍照后的图片是直接存放到Bundle中的所以我们可以从这里面获取Bitmap图片
                        Bitmap image = extras.getParcelable("data");
                        if (image != null) {
                            img = image;
                            if (requestCode == 3) {
                                btn_sfz_z.setImageDrawable(BitmapHelper.bitmapToDrawable(img));
                            } else if (requestCode == 4) {
                                btn_sfz_f.setImageDrawable(BitmapHelper.bitmapToDrawable(img));
                            } else if (requestCode == 5) {
                                btn_jiashizheng_z.setImageDrawable(BitmapHelper.bitmapToDrawable(img));
                            } else if (requestCode == 6) {
                                btn_xingshizheng_f.setImageDrawable(BitmapHelper.bitmapToDrawable(img));
                            } else if (requestCode == 7) {
                                btn_shouchesfz_z.setImageDrawable(BitmapHelper.bitmapToDrawable(img));
                            } else if (requestCode == 8) {
                                btn_cheliangzhaopian_f.setImageDrawable(BitmapHelper.bitmapToDrawable(img));
                            }
                        }
                    }
                }
            }

            // img was cleared above, so only a picture from this result is uploaded.
            if (img != null) {
                // The scaling and the upload run on a new thread, and every UI change goes back
                // through mHandler. After message 0, each path below sends exactly one of 1 or 2,
                // so the wait dialog is always dismissed.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        mHandler.sendEmptyMessage(0);

                        if (img != null) {

                            // The longer side is cut to 500 px and the aspect ratio is kept, using
                            // integer division. For example, 1000x600 becomes
                            // 500x(500*600/1000)=500x300, and 600x1200 becomes
                            // (500*600/1200)x500=250x500. A picture whose longer side is 500 or
                            // less is left as it is.
                            int max = 500;
                            if (img.getWidth() >= img.getHeight()) {
                                if (img.getWidth() > max) {
                                    img = BitmapHelper.zoomBitmap(img, max, (max * img.getHeight() / img.getWidth()));
                                }
                            } else {
                                if (img.getHeight() > max) {
                                    img = BitmapHelper.zoomBitmap(img, max * img.getWidth() / img.getHeight(), max);
                                }
                            }

                            // Empty conversion output counts as a failed save.
                            byte[] datas = BitmapHelper.bitmapToBytes(img);
                            if (datas != null) {
                                // An upload succeeds only if Result is 1, data is present and
                                // "user_img" is longer than 5 characters. Anything else sends
                                // message 1, which shows the save-failed dialog.
                                ResultModel rlt = DataHelper.submitUserHeadData(mcontext, datas);
                                if (rlt != null && rlt.Result == 1 && rlt.data != null) {
                                    try {
                                        // If reading the URL throws, the catch below reports the
                                        // upload as failed.
                                        String imgUrl = rlt.data.getString("user_img");
                                        if (imgUrl != null && imgUrl.length() > 5) {
                                            Log.i("imgurl", imgUrl);
                                            // requestCode here is the captured parameter of
                                            // upPhoto. Writing to ShareInfoManager as well as the
                                            // field is what lets onCreate restore the slot on a
                                            // later visit.
                                            if (requestCode == 3) {
                                                img_sfz_z = imgUrl;
                                                ShareInfoManager.setCarImg1(mcontext, imgUrl);
                                            } else if (requestCode == 4) {
                                                img_sfz_f = imgUrl;
                                                ShareInfoManager.setCarImg2(mcontext, imgUrl);
                                            } else if (requestCode == 5) {
                                                img_jiashizheng_z = imgUrl;
                                                ShareInfoManager.setCarImg3(mcontext, imgUrl);
                                            } else if (requestCode == 6) {
                                                img_xingshizheng_f = imgUrl;
                                                ShareInfoManager.setCarImg4(mcontext, imgUrl);
                                            } else if (requestCode == 7) {
                                                img_shouchesfz_z = imgUrl;
                                                ShareInfoManager.setCarImg5(mcontext, imgUrl);
                                            } else if (requestCode == 8) {
                                                img_cheliangzhaopian_f = imgUrl;
                                                ShareInfoManager.setCarImg6(mcontext, imgUrl);
                                            }

                                            // Message 2 only dismisses the wait dialog, so the
                                            // picture already on screen is the only sign of
                                            // success.
                                            mHandler.sendEmptyMessage(2);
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

                    }
                }).start();

            }
        }
    }

    /**
     * The slot's request code comes back in onActivityResult, which is how upPhoto knows which
     * view and URL slot to update.
     */
    private void photo(int code) {
        Intent it = new Intent(this, SelectPicPopupWindow.class);
        startActivityForResult(it, code);
    }

    @Override
    public void changeSkin() {

    }

    @Override
    public void onClick(View btn) {
        // Cancel closes the screen without setting a result. The six picture views open the picker
        // with codes 3 to 8.
        if (btn.getId() == R.id.btn_cancel) {
            finish();
        } else if (btn.getId() == R.id.btn_sfz_z) {
            photo(3);
        } else if (btn.getId() == R.id.btn_sfz_f) {
            photo(4);
        } else if (btn.getId() == R.id.btn_jiashizheng_z) {
            photo(5);
        } else if (btn.getId() == R.id.btn_xingshizheng_f) {
            photo(6);
        } else if (btn.getId() == R.id.btn_shouchesfz_z) {
            photo(7);
        } else if (btn.getId() == R.id.btn_cheliangzhaopian_f) {
            photo(8);
        } else if (btn.getId() == R.id.btn_next) {
            // The six URLs come from stored values in onCreate or from fresh uploads. An empty one
            // (nothing stored yet) counts as missing; the length check used for previews is not
            // applied.
            if (!TextUtils.isEmpty(img_sfz_z) && !TextUtils.isEmpty(img_sfz_f) && !TextUtils.isEmpty(img_jiashizheng_z)
                    && !TextUtils.isEmpty(img_xingshizheng_f) && !TextUtils.isEmpty(img_shouchesfz_z) && !TextUtils.isEmpty(img_cheliangzhaopian_f)) {

                // Request code 1 lets onActivityResult recognise when the rest of the chain has
                // finished.
                Intent it = new Intent(this, UpDriverInfo2Activity.class);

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




                startActivityForResult(it, 1);
            } else {
                // Any empty URL blocks the next step, and this dialog is shown instead.
                HaloToast.showInfoDialog(this, getResources().getString(R.string.app_name), "资料信息不完整", null);
            }
        }
    }


    /**
     * Shared by onActivityResult and the upload thread. The thread may replace it with the scaled
     * copy before converting it to bytes.
     */
    private Bitmap img = null;

    /**
     * Holds the intent-supplied user fields. It is forwarded to the next step and passed to
     * DataHelper.upDriverInfo by run().
     */
    UserModel kaipai = new UserModel();

    /**
     * Built during construction on the main thread, so the no-argument Handler binds to the main
     * looper and these cases run on the UI thread. 0 shows the wait dialog, 1 dismisses it and
     * shows the save-failed dialog, and 2 only dismisses it.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    showWaitDialog();
                    break;
                case 1:
                    dismissWaitDialog();
                    HaloToast.showInfoDialog(mcontext, mcontext.getResources().getString(R.string.app_name), "保存图片失败", null);
                    break;
                case 2:
                    dismissWaitDialog();


                    break;
            }
        }
    };

    /**
     * Written by run() on its calling thread and read afterwards by the runnable posted to the UI
     * thread.
     */
    ResultModel rlt = null;


    /**
     * Each URL stays null or empty until it is restored in onCreate or set by a successful upload.
     * Any empty one blocks the Next button.
     */
    String img_sfz_z, img_sfz_f, img_jiashizheng_z, img_xingshizheng_f, img_shouchesfz_z, img_cheliangzhaopian_f;

    /**
     * Blocks for the whole DataHelper.upDriverInfo call and then posts the result dialog to the UI
     * thread. Only when Result is 1 is this activity the dialog's listener, so only then does
     * closing the dialog finish the screen.
     */
    @Override
    public void run() {
        mHandler.sendEmptyMessage(0);
        rlt = DataHelper.upDriverInfo(this, kaipai);
        mHandler.sendEmptyMessage(1);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rlt != null) {
                    if (rlt.Result == 1) {
                        HaloToast.showInfoDialog(mcontext, getResources().getString(R.string.app_name), rlt.Info, UpDriverInfo1Activity.this);
                    } else {
                        HaloToast.showInfoDialog(mcontext, getResources().getString(R.string.app_name), rlt.Info, null);
                    }
                } else {
                    HaloToast.showInfoDialog(mcontext, getResources().getString(R.string.app_name), "提交失败", null);
                }
            }
        });

    }


    /**
     * Closing the success dialog from run() ends the screen with result 1, the same code the step
     * chain uses for completion.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        setResult(1);
        finish();
    }
}
