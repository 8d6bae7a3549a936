package com.ixvirex.browser.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixvirex.browser.R;

/**
 * Dialog on the custom_alert_dialog layout: a title, any content view and one button.
 */
public class CustomAlertDialog extends Dialog {

    public CustomAlertDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        private Context mContext;
        private CustomAlertDialog mDialog;
        private View mLayout;

        public Builder(Context context) {
            mContext = context;
            mLayout = LayoutInflater.from(context).inflate(R.layout.custom_alert_dialog, null);
        }

        public Builder setTitle(int titleId) {
            ((TextView) mLayout.findViewById(R.id.title)).setText(titleId);
            return this;
        }

        public Builder setContentView(View view) {
            ((FrameLayout) mLayout.findViewById(R.id.content)).addView(view);
            return this;
        }

        public Builder setSingleButton(int textId, final DialogInterface.OnClickListener listener) {
            Button button = (Button) mLayout.findViewById(R.id.ok_btn);
            button.setText(textId);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(mDialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
            return this;
        }

        public CustomAlertDialog create() {
            mDialog = new CustomAlertDialog(mContext);
            mDialog.setContentView(mLayout);
            return mDialog;
        }
    }
}
