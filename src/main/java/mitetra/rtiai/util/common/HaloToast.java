package mitetra.rtiai.util.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Message dialogs of the app: a title, a text and one OK button.
 */
public class HaloToast {

	/**
	 * Shows the message; the OK button closes the dialog and calls the listener when one is given.
	 */
	public static AlertDialog showInfoDialog(Context context, String title, String message,
			DialogInterface.OnClickListener listener) {
		return new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton("确定", listener)
				.show();
	}
}
