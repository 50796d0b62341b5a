/*
 * Shows a menu screen with a nearly transparent outer layout and tints the menu panel by the
 * stored skin type. Button clicks are routed by view id to the note list, the advice list or
 * settings. Each choice starts its target and then finishes this activity. A click on the outer
 * layout just closes it.
 */
package galdelia.so.account.android.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import galdelia.so.account.android.config.ShareInfoManager;
import galdelia.so.account.android.note.AdviceListActivity;
import galdelia.so.account.android.note.NoteListActivity;
import galdelia.so.account.android.skin.SkinManager;
import galdelia.so.com.android.R;

public class MenuActivity   extends BaseActivity {
	LinearLayout  layout_menu_bg;

	LinearLayout  layout_bg = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView; calling it afterwards throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_menu);
		layout_bg    = (LinearLayout) findViewById(R.id.layout_bg);
		// Alpha runs from 0 to 255, so 10 leaves the outer background almost see-through.
		layout_bg.getBackground().setAlpha(10);
		
		layout_menu_bg    = (LinearLayout) findViewById(R.id.layout_menu_bg);
		changeSkin();
		
	}

	@Override
	public void changeSkin() {
		int type = ShareInfoManager.getSkType(this);
		SkinManager.setTitleBg(layout_menu_bg, type);
	}
	
	private void  openAdviceList() {
		Intent intent = new Intent(this, AdviceListActivity.class);
		startActivity(intent);
		// Finishing after starting the next screen keeps the menu off the back stack, so Back from
		// the target does not return here.
		finish();
	}
	
	private void  openNote() {
		Intent intent = new Intent(this, NoteListActivity.class);
		startActivity(intent);
		finish();
	}
	
	private void  openSet() {
		Intent intent = new Intent(this, SetActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Dispatches on the clicked view's id; any id other than the four handled ones is ignored.
	 */
	public void btnClicked(View v) {
		switch (v.getId()) {
		  case R.id.layout_bg: finish();    break;
		  case R.id.btn_note: openNote();   break;  
		  case R.id.btn_advice: openAdviceList();     break;
		  case R.id.btn_set:    openSet();            break;
		                    
		  default:    break;  
		}
	}
	
}
