/*
 * Shows a dialog with an agent line, an optional phone number that opens the dialer when tapped,
 * and a cancel button. The setters only store strings in fields, and show() copies them into the
 * views. Setters must therefore be called before show(), and a change made later appears only on
 * the next show().
 */
package com.fennovel.app.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fennovel.app.R;

public class AgentDialog extends Dialog {

    private TextView views_msg, mAgent;
    private Button  views_cancel;
    private String text = "", agentText = "", cancelText = "",prefix = "联系电话：";

    public AgentDialog(@NonNull Context context) {
        super(context, R.style.views_alert_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_agent);
        views_msg = (TextView) findViewById(R.id.views_msg);
        mAgent = (TextView) findViewById(R.id.agent);
        views_cancel = (Button) findViewById(R.id.views_cancel);
        views_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    public AgentDialog setViewCancelText(String viewCancelText) {
        this.cancelText = viewCancelText;
        return this;
    }

    public AgentDialog setAgentText(String agentText) {
        // A non-empty name is wrapped in parentheses before it is formatted into agent_hint, so
        // "North" is passed as "(North)". A null or empty name is passed as "".
        agentText = TextUtils.isEmpty(agentText) ? "" : "(" + agentText + ")";
        this.agentText = getContext().getString(R.string.agent_hint, agentText);
        return this;
    }

    public AgentDialog setAgentTextAll(String agentText) {
        // Unlike setAgentText, stores the text exactly as given, with no formatting.
        this.agentText = agentText;
        return this;
    }

    public AgentDialog setText(String text) {
        this.text = text;
        return this;
    }

    @Override
    public void show() {
        // super.show() must come first: on the first show it runs onCreate, which binds the views
        // used below. Without it, the view fields would still be null.
        super.show();
        mAgent.setText(agentText);
        if (TextUtils.isEmpty(text)) {
            views_msg.setVisibility(View.GONE);
        } else {
            views_msg.setVisibility(View.VISIBLE);
            SpannableStringBuilder spannableString = new SpannableStringBuilder(prefix+text);
            // Both spans start at prefix.length(), so only the number is coloured and clickable,
            // not the label in front of it.
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.common_blue)), prefix.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new TextClick(), prefix.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod is what passes taps to the ClickableSpan; without it
            // TextClick.onClick never runs.
            views_msg.setMovementMethod(LinkMovementMethod.getInstance());
            views_msg.setText(spannableString);
        }
        if(!TextUtils.isEmpty(cancelText))
            views_cancel.setText(cancelText);
    }

    private class TextClick extends ClickableSpan {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
            intent.setData(Uri.parse("tel:"+text));
            getContext().startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Replaces the default link look: the colour is taken from the paint's link colour and
            // the underline is turned off.
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }
    }
}
