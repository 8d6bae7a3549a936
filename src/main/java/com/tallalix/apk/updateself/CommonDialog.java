package com.tallalix.apk.updateself;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ixvirex.browser.R;

/**
 * Dialog on the common_dialog layout: title, message and two buttons. The Builder holds the views,
 * so what it sets after create() changes the dialog it made.
 */
public class CommonDialog extends Dialog {

    public CommonDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        private Context mContext;
        private CommonDialog mDialog;
        private View mLayout;

        public Builder(Context context) {
            mContext = context;
            mLayout = LayoutInflater.from(context).inflate(R.layout.common_dialog, null);
        }

        public Builder setTitle(int titleId) {
            return setTitle(mContext.getString(titleId));
        }

        public Builder setTitle(String title) {
            ((TextView) mLayout.findViewById(R.id.title)).setText(title);
            return this;
        }

        public Builder setMessage(int messageId) {
            return setMessage(mContext.getString(messageId));
        }

        public Builder setMessage(String message) {
            ((TextView) mLayout.findViewById(R.id.message)).setText(message);
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            setButton(R.id.positiveButton, text, listener, DialogInterface.BUTTON_POSITIVE);
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            setButton(R.id.negativeButton, text, listener, DialogInterface.BUTTON_NEGATIVE);
            return this;
        }

        private void setButton(int id, String text, final DialogInterface.OnClickListener listener,
                final int which) {
            Button button = (Button) mLayout.findViewById(id);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(mDialog, which);
                }
            });
        }

        public CommonDialog create() {
            mDialog = new CommonDialog(mContext);
            mDialog.setContentView(mLayout);
            return mDialog;
        }
    }
}
