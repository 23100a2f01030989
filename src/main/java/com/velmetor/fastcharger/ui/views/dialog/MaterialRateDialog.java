/*
 * The Builder collects two button labels and a ChoiceListener. build() then creates an AlertDialog
 * with a fixed message string, where both buttons share one click handler and cancelling goes to a
 * separate handler. Both handlers read the Builder's listener field at the moment of the event,
 * not when build() runs.
 */
package com.velmetor.fastcharger.ui.views.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.velmetor.fastcharger.pro.R;

/**
 * Asks how the user feels about the app with two buttons. Either button or a cancel closes it and
 * tells the listener which it was.
 */
public class MaterialRateDialog {
    private final AlertDialog dialog;

    private MaterialRateDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public static class Builder {
        private final Context context;
        private String positiveText;
        private String negativeText;
        private ChoiceListener listener;

        /**
         * onPositive and onNegative come from the buttons; onCancel comes from the cancel path.
         */
        public interface ChoiceListener {
            void onNegative();

            void onPositive();

            void onCancel();
        }

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPositiveText(String text) {
            this.positiveText = text;
            return this;
        }

        public Builder setNegativeText(String text) {
            this.negativeText = text;
            return this;
        }

        public Builder setListener(ChoiceListener listener) {
            this.listener = listener;
            return this;
        }

        public MaterialRateDialog build() {
            DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // With no listener, a button press just closes the dialog.
                    if (listener == null) {
                        return;
                    }
                    // Only two buttons are set, so anything that is not the positive button is the
                    // negative one.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        listener.onPositive();
                    } else {
                        listener.onNegative();
                    }
                }
            };
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setMessage(R.string.rating_dialog_message)
                    .setPositiveButton(positiveText, onClick)
                    .setNegativeButton(negativeText, onClick)
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (listener != null) {
                                listener.onCancel();
                            }
                        }
                    })
                    .create();
            // The wrapper gives callers only show().
            return new MaterialRateDialog(dialog);
        }
    }
}
