/*
 * Shows a titleless dialog with an optional message above a rating bar. A fluent builder collects
 * the context, threshold, message and listeners. build() hands the builder itself to the private
 * constructor, which inflates the layout and keeps the builder. Every later rating change
 * therefore reads the threshold and listeners from that shared builder at the moment it happens.
 * Setter calls made after build() still change how an existing dialog routes ratings, while the
 * message is read only once, at construction.
 */
package com.velmetor.fastcharger.ui.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velmetor.fastcharger.pro.R;

/**
 * A message over five stars. A rating is reported to onRated, then to onNegative when it reaches
 * the threshold, else to onFeedback; the listeners dismiss the dialog.
 */
public class RatingDialog extends Dialog {
    private final RatingDialogBuilder builder;

    private RatingDialog(RatingDialogBuilder builder) {
        super(builder.context);
        this.builder = builder;
        // The title feature has to be requested before setContentView, because Android rejects
        // requestWindowFeature once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.rating_dialog_layout);
        // With no message set, the layout's own text in that view stays in place.
        if (builder.message != null) {
            ((TextView) findViewById(R.id.rating_dialog_message)).setText(builder.message);
        }
        ((RatingBar) findViewById(R.id.rating_dialog_bar)).setOnRatingBarChangeListener(
                new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                        // fromUser is never checked, so programmatic changes reach onRating
                        // exactly as user drags do.
                        onRating(rating);
                    }
                });
    }

    /**
     * Always calls the rated listener first, then exactly one of the other two, each time with
     * abandoned false. Example: with threshold 3, a rating of 3.0 goes to onNegative and 2.5 goes
     * to onFeedback. Every listener called here must be set on the builder, or the first rating
     * throws NullPointerException.
     */
    private void onRating(float rating) {
        builder.ratedListener.onRated(rating, false);
        if (rating >= builder.threshold) {
            builder.negativeListener.onNegative(this, rating, false);
        } else {
            builder.feedbackListener.onFeedback(this, rating, false);
        }
    }

    public static class RatingDialogBuilder {
        public interface OnCommentListener {
            void onComment(String content);
        }

        public interface OnNegativeListener {
            void onNegative(RatingDialog dialog, float rate, boolean abandoned);
        }

        public interface OnFeedbackListener {
            void onFeedback(RatingDialog dialog, float rate, boolean abandoned);
        }

        public interface OnRatedListener {
            void onRated(float rate, boolean abandoned);
        }

        private final Context context;
        /**
         * Stays 0 if never set, so every rating, 0 included, reaches the threshold and goes to
         * onNegative.
         */
        private float threshold;
        private int type;
        private String message;
        private OnCommentListener commentListener;
        private OnNegativeListener negativeListener;
        private OnFeedbackListener feedbackListener;
        private OnRatedListener ratedListener;

        public RatingDialogBuilder(Context context) {
            this.context = context;
        }

        public RatingDialogBuilder setThreshold(float threshold) {
            this.threshold = threshold;
            return this;
        }

        /** The result page's name for the threshold. */
        public RatingDialogBuilder setStarSize(float threshold) {
            return setThreshold(threshold);
        }

        public RatingDialogBuilder setType(int type) {
            this.type = type;
            return this;
        }

        /**
         * setSession, setStyle and setTheme all store into the same type field, so the last one
         * called wins.
         */
        public RatingDialogBuilder setSession(int type) {
            return setType(type);
        }

        public RatingDialogBuilder setStyle(int type) {
            return setType(type);
        }

        public RatingDialogBuilder setTheme(int type) {
            return setType(type);
        }

        public RatingDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public RatingDialogBuilder setOnCommentListener(OnCommentListener listener) {
            this.commentListener = listener;
            return this;
        }

        public RatingDialogBuilder setOnNegativeListener(OnNegativeListener listener) {
            this.negativeListener = listener;
            return this;
        }

        public RatingDialogBuilder setOnFeedbackListener(OnFeedbackListener listener) {
            this.feedbackListener = listener;
            return this;
        }

        public RatingDialogBuilder setOnRatedListener(OnRatedListener listener) {
            this.ratedListener = listener;
            return this;
        }

        /**
         * Each call makes a new dialog that shares this builder, so later setter calls affect
         * every dialog already built from it.
         */
        public RatingDialog build() {
            return new RatingDialog(this);
        }

        public RatingDialog create() {
            return build();
        }
    }
}
