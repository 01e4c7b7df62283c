package com.fennovel.app.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.LanguageUtil;

/**
 * Asks for the command password before a protected quick command is sent (the device consoles).
 * The caller checks the password in the listener it sets with setButtonNegativeClickListener;
 * the cancel button only closes the dialog.
 */
public class CommandDialog extends Dialog {

    private Context mContext;
    private EditText mPassword;
    private Button ok, cancel;

    public CommandDialog(Context context) {
        super(context, R.style.views_alert_dialog);
        mContext = context;
    }

    /**
     * This must run before setButtonNegativeClickListener and getCommandPassword, which would
     * otherwise use null fields.
     */
    public CommandDialog createDialog() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.views_command_dialog, null);
        setContentView(view);
        LanguageUtil language = LanguageUtil.getInstance();
        TextView msg = (TextView) view.findViewById(R.id.views_msg);
        msg.setText(language.getString("common_input_pwd"));
        mPassword = (EditText) view.findViewById(R.id.views_command_pwd);
        cancel = (Button) view.findViewById(R.id.views_cancel);
        cancel.setText(language.getString("common_cancel_text"));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The ok button does nothing until a listener is set, and it does not dismiss the dialog,
        // so the listener has to.
        ok = (Button) view.findViewById(R.id.views_ok);
        ok.setText(language.getString("common_ok"));
        return this;
    }

    /**
     * The listener of the confirming button; createDialog() must have run first.
     */
    public void setButtonNegativeClickListener(View.OnClickListener onClickListener) {
        ok.setOnClickListener(onClickListener);
    }

    public String getCommandPassword() {
        return mPassword.getText().toString();
    }
}
