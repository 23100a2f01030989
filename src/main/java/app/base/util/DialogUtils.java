/*
 * Builds and shows an AlertDialog from a DialogActions object. That object supplies the context,
 * title, message and button labels, and it receives positive and negative clicks. A button whose
 * label is null or empty is left out.
 */
package app.base.util;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

/**
 * DialogUtils
 * 
 * Call when you want to reduce code length for dialog.
 * 
 * Using DialogActions as callbacks
 */
public class DialogUtils {
	/**
	 * buildDialog reads getContext, getTitle, getMessage and the positive and negative labels, and
	 * it calls the matching click callback after dismissing the dialog.
	 */
	public interface DialogActions {
		String getMessage();
		String getTitle();
		String getPositiveText();
		String getNegativeText();
		String getNeutralText();
		void onPositiveClick();
		void onNegativeClick();
        void onDismiss();
        Context getContext();
	}

	/**
	 * Returns null for null actions. Otherwise the dialog returned is already on screen, because
	 * builder.show() both creates and displays it.
	 */
	public static AlertDialog buildDialog(final DialogActions actions) {
		if(actions == null) return null;
		AlertDialog.Builder builder = new AlertDialog.Builder(actions.getContext());
		// title
		builder.setTitle(actions.getTitle());
		// message
		builder.setMessage(actions.getMessage());
		String buttonText = actions.getPositiveText();
		// positive button
		if (!TextUtils.isEmpty(buttonText)) {
			builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The dialog is dismissed before the callback runs, so the callback sees it
					// closing.
					dialog.dismiss();
					actions.onPositiveClick();
				}
			});
		}
		// negative button
		buttonText = actions.getNegativeText();
		if (!TextUtils.isEmpty(buttonText)) {
			builder.setNegativeButton(buttonText, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					actions.onNegativeClick();
				}
			});
		}
		return builder.show();
	}
}
