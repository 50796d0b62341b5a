/*
 * Base fragment that builds a spinning rotate animation in onCreate and manages one modal spinner
 * progress dialog through a show/dismiss pair of calls. The dialog's title and message come from
 * static strings shared by every instance, so they must be set before showWaitDialog.
 */
package galdelia.so.account.android.Fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class BaseFragment extends Fragment {
	protected static String dlgTitle="";
    protected static String strWaittingMsg="";
	private ProgressDialog mProgressDlg;

	public RotateAnimation reverseAnimation;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initAnimation();
	}

	public void initAnimation() {
		// One full turn about the view's own centre, since both pivots are 0.5 relative to itself.
		reverseAnimation = new RotateAnimation(0.0f, 360.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		// One turn every 1200 ms, restarted from 0 without end until the animation is cleared.
		reverseAnimation.setDuration(1200);
		reverseAnimation.setFillAfter(true);
		reverseAnimation.setRepeatCount(Animation.INFINITE);
		reverseAnimation.setRepeatMode(Animation.RESTART);
	}

	public void showWaitDialog(){
		// While a dialog exists, further calls do nothing, so at most one dialog is open per
		// fragment.
		if(mProgressDlg==null){
			mProgressDlg = new ProgressDialog(getActivity());
			mProgressDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDlg.setTitle(dlgTitle);
			mProgressDlg.setMessage(strWaittingMsg);
			mProgressDlg.setIndeterminate(true);
			// It cannot be cancelled by the user, so only dismissWaitDialog closes it.
			mProgressDlg.setCancelable(false);
			mProgressDlg.show();
		}
	}
	public void dismissWaitDialog(){
		if(mProgressDlg!=null){
			if(mProgressDlg.isShowing()){
				mProgressDlg.dismiss();
			}
			// Cleared so that the next showWaitDialog builds and shows a fresh dialog.
			mProgressDlg=null;
		}
	}
}
