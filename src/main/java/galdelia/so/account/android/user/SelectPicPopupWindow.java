package galdelia.so.account.android.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import galdelia.so.account.android.activitys.BaseActivity;
import galdelia.so.com.android.R;

/**
 * Photo source chooser. Answers result code 1: a photo taken with PaiZaoActivity comes back as the
 * String extra "fileUrl", one picked from the gallery as the result's data Uri. Cancel closes it
 * with no result.
 */
public class SelectPicPopupWindow extends BaseActivity {
	private static final int REQ_CAMERA = 1;
	private static final int REQ_GALLERY = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_select_pic);
	}

	@Override
	public void changeSkin() {

	}

	public void btnClicked(View v) {
		if (v.getId() == R.id.btn_take_photo) {
			startActivityForResult(new Intent(this, PaiZaoActivity.class), REQ_CAMERA);
		} else if (v.getId() == R.id.btn_pick_photo) {
			Intent it = new Intent(Intent.ACTION_PICK);
			it.setType("image/*");
			startActivityForResult(it, REQ_GALLERY);
		} else if (v.getId() == R.id.btn_cancel) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A source that gives nothing back leaves the chooser open for another try.
		Intent result = new Intent();
		if (requestCode == REQ_CAMERA && resultCode == 1 && data != null && data.getStringExtra("filename") != null) {
			result.putExtra("fileUrl", data.getStringExtra("filename"));
		} else if (requestCode == REQ_GALLERY && resultCode == RESULT_OK && data != null && data.getData() != null) {
			result.setData(data.getData());
		} else {
			return;
		}
		setResult(1, result);
		finish();
	}
}
