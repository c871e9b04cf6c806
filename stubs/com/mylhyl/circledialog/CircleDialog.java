/*
 * Stand-in for CircleDialog (com.mylhyl.circledialog), which no registry serves: only the Builder calls
 * this app makes. It shows a message dialog (title, text, one positive button that calls the given
 * listener) or a progress dialog, as a support-v4 DialogFragment.
 */
package com.mylhyl.circledialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Builder setters only store their values, and show() passes the Builder itself to a
 * CircleDialogFragment whose onCreateDialog reads them; a non-null progress text yields an
 * indeterminate ProgressDialog and any title, text or button settings are then ignored, otherwise
 * it builds an AlertDialog, adding the positive button only when its text is non-null.
 */
public class CircleDialog {

    public static class Builder {
        private final FragmentActivity mActivity;
        private String mTitle;
        private String mText;
        private String mPositiveText;
        private View.OnClickListener mPositiveListener;
        private String mProgressText;
        private int mProgressStyle;
        private boolean mCancelable = true;

        public Builder(FragmentActivity activity) {
            mActivity = activity;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setText(String text) {
            mText = text;
            return this;
        }

        public Builder setPositive(String text, View.OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        public Builder setProgressText(String text) {
            mProgressText = text;
            return this;
        }

        public Builder setProgressStyle(int style) {
            mProgressStyle = style;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public DialogFragment show() {
            CircleDialogFragment fragment = new CircleDialogFragment();
            fragment.mBuilder = this;
            fragment.setCancelable(mCancelable);
            fragment.show(mActivity.getSupportFragmentManager(), "CircleDialog");
            return fragment;
        }
    }

    public static class CircleDialogFragment extends DialogFragment {
        private Builder mBuilder;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Builder b = mBuilder;
            if (b.mProgressText != null) {
                ProgressDialog progress = new ProgressDialog(getActivity());
                progress.setProgressStyle(b.mProgressStyle);
                progress.setIndeterminate(true);
                progress.setMessage(b.mProgressText);
                return progress;
            }
            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity())
                    .setTitle(b.mTitle)
                    .setMessage(b.mText);
            if (b.mPositiveText != null) {
                alert.setPositiveButton(b.mPositiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (b.mPositiveListener != null) {
                            b.mPositiveListener.onClick(((AlertDialog) dialog).getButton(which));
                        }
                    }
                });
            }
            return alert.create();
        }
    }
}
