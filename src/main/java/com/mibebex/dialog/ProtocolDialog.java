/*
 * Shows consent text that contains one recolored, tappable phrase, plus agree and disagree
 * buttons. initView builds the spanned text from a string resource and wires both buttons to
 * onClick. Tapping the phrase opens ProtocolActivity, agreeing stores the show_protocol flag and
 * closes the dialog, and disagreeing exits the app.
 */
package com.mibebex.dialog;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.manager.AppManager;
import com.mibebex.ui.activity.ProtocolActivity;
import com.mibebex.util.SPUtils;

/**
 * Consent dialog. Agreeing records the consent and dismisses it, while disagreeing exits the
 * whole app through AppManager.
 */
public class ProtocolDialog extends BaseDialog implements View.OnClickListener {
    private TextView tv_protocol_context;
    private TextView tv_agreement;
    private TextView tv_disagree;

    public ProtocolDialog(@NonNull Context context) {
        super(context, R.style.open_dialog);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_agreement:
                // Stores true under the show_protocol key through SPUtils; the disagree branch
                // stores nothing.
                SPUtils.putBooleanValue("show_protocol", true);
                this.dismiss();
                break;
            case R.id.tv_disagree:
                AppManager.exitApp();
                break;
        }
    }

    @Override
    protected void initView() {
        tv_protocol_context = (TextView) getViewById(R.id.tv_protocol_context);
        tv_agreement = (TextView) getViewById(R.id.tv_agreement);
        tv_disagree = (TextView) getViewById(R.id.tv_disagree);

        // Characters 44 to 53 of the protocol_dialog string get a color span and a click span over
        // the same range. The string must be at least 54 characters long or setSpan throws.
        SpannableString spannableString = new SpannableString(getContext().getResources().getString(R.string.protocol_dialog));
        spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.protocol)),
                44, 54, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // Opens ProtocolActivity with title and url extras that name the privacy page it
                // should show.
                Intent intent = new Intent(getContext(), ProtocolActivity.class);
                intent.putExtra("title", "泡泡铃声隐私协议");
                intent.putExtra("url", "https://res.static.example/app/privacyPolicy.html");
                getContext().startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Not calling super skips the default link color and underline, so the
                // ForegroundColorSpan color stays visible with no underline.
                ds.setUnderlineText(false);
            }
        }, 44, 54, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod delivers taps to the ClickableSpan; without it the phrase would be
        // colored but would not respond.
        tv_protocol_context.setMovementMethod(LinkMovementMethod.getInstance());
        tv_protocol_context.setText(spannableString);

        tv_agreement.setOnClickListener(this);
        tv_disagree.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_protocol;
    }
}
