/*
 * Shows a titled prompt with a message and up to two text buttons, configured only through the
 * nested Builder because the constructor is private. Builder setters store values, defaulting to
 * both buttons dismissing, the dialog being cancelable and both buttons showing, and build()
 * copies every value into the constructor. The stored fields reach the views only in initView,
 * which falls back to string resources for an empty title or button label. onClick sends taps on
 * the two buttons to their optional listeners, after cancelling the dialog if that button's
 * dismiss flag is set.
 */
package com.mibebex.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.util.UIUtils;

/**
 * Handles its own button clicks, so the two listener interfaces below are the only way for callers
 * to react to a tap.
 */
public class PromptDialog extends BaseDialog implements View.OnClickListener {

    private TextView tv_prompt_dialog_title;
    private TextView tv_prompt_dialog_content;
    private TextView btn_left;
    private TextView btn_right;
    private View empty_view;
    private View line;
    private View line_view;
    private String title;
    private CharSequence content;
    private String leftText;
    private String rightText;
    /**
     * Both listeners are optional; onClick skips a null one, so a button with no listener only
     * closes the dialog, and only when its dismiss flag is true.
     */
    private LeftButtonClickListener leftButtonClickListener;
    private RightButtonClickListener rightButtonClickListener;
    private boolean isClickLeftDismiss;
    private boolean isClickRightDismiss;
    private boolean cancelable;
    /**
     * When true, initView hides the left button together with the empty view, leaving the right
     * button on its own.
     */
    private boolean isOnlyShowRightButton;
    /**
     * Turns on an alternative look in initView: a left-aligned 16sp title in the theme color, a
     * recolored divider, a right button with no background, and an extra divider view made
     * visible.
     */
    private boolean mIsSetRing;

    public interface LeftButtonClickListener {
        void onLeftButtonClicked(View view);
    }

    public interface RightButtonClickListener {
        void onRightButtonClicked(View view);
    }

    private PromptDialog(@NonNull Context context, String title, CharSequence content, String
            leftText, String rightText,
                         LeftButtonClickListener leftButtonClickListener,
                         RightButtonClickListener rightButtonClickListener, boolean
                                 isClickLeftDimiss,
                         boolean isClickRightDimiss, boolean cancelable, boolean
                                 isOnlyShowRightButton, boolean isSetRing) {
        // The theme comes from the prompt_dialog style, while the content layout comes from
        // getLayoutId.
        super(context, R.style.prompt_dialog);
        this.title = title;
        this.content = content;
        this.leftText = leftText;
        this.rightText = rightText;
        this.leftButtonClickListener = leftButtonClickListener;
        this.rightButtonClickListener = rightButtonClickListener;
        this.isClickLeftDismiss = isClickLeftDimiss;
        this.isClickRightDismiss = isClickRightDimiss;
        this.cancelable = cancelable;
        this.isOnlyShowRightButton = isOnlyShowRightButton;
        this.mIsSetRing = isSetRing;
    }

    @Override
    protected void initView() {
        tv_prompt_dialog_title = (TextView) getViewById(R.id.tv_prompt_dialog_title);
        tv_prompt_dialog_content = (TextView) getViewById(R.id.tv_prompt_dialog_content);
        btn_left = (TextView) getViewById(R.id.btn_left);
        btn_right = (TextView) getViewById(R.id.btn_right);
        empty_view = getViewById(R.id.empty_view);
        line = getViewById(R.id.line);
        line_view = getViewById(R.id.line_view);

        // Both buttons share this class's onClick, which tells them apart by view id.
        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);

        if (TextUtils.isEmpty(title)) {
            tv_prompt_dialog_title.setText(R.string.dialog_title);
        } else {
            tv_prompt_dialog_title.setText(title);
        }
        if (TextUtils.isEmpty(leftText)) {
            btn_left.setText(R.string.dialog_btn_left);
        } else {
            btn_left.setText(leftText);
        }
        if (TextUtils.isEmpty(rightText)) {
            btn_right.setText(R.string.dialog_btn_right);
        } else {
            btn_right.setText(rightText);
        }
        // Only gravity differs between the branches: content of 10 characters is centered, while
        // 20 characters, or empty or null content, keeps the gravity set in the layout.
        if (!TextUtils.isEmpty(content) && content.length() < 15) {
            tv_prompt_dialog_content.setText(content);
            tv_prompt_dialog_content.setGravity(Gravity.CENTER);
        } else {
            tv_prompt_dialog_content.setText(content);
        }
        // Runs after all texts are set, so the ring style changes colors, alignment and
        // backgrounds but never the labels.
        if (mIsSetRing) {
            tv_prompt_dialog_title.setTextColor(getContext().getResources().getColor(R.color.theme_color));
            tv_prompt_dialog_title.setGravity(Gravity.LEFT);
            tv_prompt_dialog_title.setTextSize(16);
            line.setBackgroundResource(R.color.title_color);
            btn_right.setBackground(null);
            btn_right.setTextColor(getContext().getResources().getColor(R.color.theme_color));
            line_view.setVisibility(View.VISIBLE);
        }
        // Hiding the empty view along with the left button also removes the gap it would leave
        // beside the right button.
        btn_left.setVisibility(isOnlyShowRightButton ? View.GONE : View.VISIBLE);
        empty_view.setVisibility(isOnlyShowRightButton ? View.GONE : View.VISIBLE);
        // Governs back press and outside touches only; a button whose dismiss flag is set still
        // cancels the dialog when this is false.
        setCancelable(cancelable);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.prompt_dialog_view;
    }

    @Override
    public void onClick(View view) {
        // Taps on any other view id are ignored.
        switch (view.getId()) {
            case R.id.btn_left:
                // Cancel runs before the listener, so the listener fires while the dialog is
                // already closing; cancel also triggers any cancel listener registered on the
                // dialog.
                if (isClickLeftDismiss) {
                    cancel();
                }
                if (leftButtonClickListener != null) {
                    leftButtonClickListener.onLeftButtonClicked(view);
                }
                break;
            case R.id.btn_right:
                if (isClickRightDismiss) {
                    cancel();
                }
                if (rightButtonClickListener != null) {
                    rightButtonClickListener.onRightButtonClicked(view);
                }
                break;
        }
    }

    /**
     * Every setter returns this for chaining, and no view is touched until build() creates the
     * dialog.
     */
    public static class Builder {

        private Context context;
        private String title;
        private CharSequence content;
        private String leftText;
        private String rightText;
        private LeftButtonClickListener leftButtonClickListener;
        private RightButtonClickListener rightButtonClickListener;
        /**
         * Defaults: each button closes the dialog, the dialog is cancelable and both buttons show;
         * mIsSetRing starts false.
         */
        private boolean isClickLeftDismiss = true;
        private boolean isClickRightDismiss = true;
        private boolean cancleble = true;
        private boolean isOnlyShowRightButton = false;
        private boolean mIsSetRing;

        public Builder(Context context) {
            this.context = context;
        }

        private Builder(String title, CharSequence content, String leftText, String rightText,
                        LeftButtonClickListener leftButtonClickListener, RightButtonClickListener
                        rightButtonClickListener,
                        boolean isClickLeftDismiss, boolean isClickRightDismiss, boolean
                        cancleble, boolean isOnlyShowRightButton) {
            this.title = title;
            this.content = content;
            this.leftText = leftText;
            this.rightText = rightText;
            this.leftButtonClickListener = leftButtonClickListener;
            this.rightButtonClickListener = rightButtonClickListener;
            this.isClickLeftDismiss = isClickLeftDismiss;
            this.isClickRightDismiss = isClickRightDismiss;
            this.cancleble = cancleble;
            this.isOnlyShowRightButton = isOnlyShowRightButton;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * The resource-id overloads resolve the string at once through UIUtils, so the builder
         * always stores plain text.
         */
        public Builder setTitle(int titleResId) {
            this.title = UIUtils.getString(titleResId);
            return this;
        }

        public Builder setContent(CharSequence content) {
            this.content = content;
            return this;
        }


        public Builder setContent(int contentResId) {
            this.content = UIUtils.getString(contentResId);
            return this;
        }

        public Builder setLeftText(String leftText) {
            this.leftText = leftText;
            return this;
        }

        public Builder setLeftText(int leftTextResId) {
            this.leftText = UIUtils.getString(leftTextResId);
            return this;
        }

        public Builder setRightText(String rightText) {
            this.rightText = rightText;
            return this;
        }

        public Builder setRightText(int rightTextResId) {
            this.rightText = UIUtils.getString(rightTextResId);
            return this;
        }

        public Builder isSetRing(boolean isSetRing) {
            this.mIsSetRing = isSetRing;
            return this;
        }

        public Builder setLeftButtonClickListener(LeftButtonClickListener leftButtonClickListener) {
            this.leftButtonClickListener = leftButtonClickListener;
            return this;
        }

        public Builder setRightButtonClickListener(RightButtonClickListener rightButtonClickListener) {
            this.rightButtonClickListener = rightButtonClickListener;
            return this;
        }

        public Builder setClickLeftDismiss(boolean clickLeftDismiss) {
            isClickLeftDismiss = clickLeftDismiss;
            return this;
        }

        public Builder setClickRightDismiss(boolean clickRightDismiss) {
            isClickRightDismiss = clickRightDismiss;
            return this;
        }

        public Builder setCancleble(boolean cancleble) {
            this.cancleble = cancleble;
            return this;
        }

        public Builder setOnlyShowRightButton(boolean onlyShowRightButton) {
            this.isOnlyShowRightButton = onlyShowRightButton;
            return this;
        }

        /**
         * Each call creates a new dialog from the current settings, so one builder can produce
         * several dialogs; context is assigned only by the public constructor.
         */
        public PromptDialog build() {
            return new PromptDialog(context, title, content, leftText, rightText, leftButtonClickListener,
                    rightButtonClickListener, isClickLeftDismiss, isClickRightDismiss, cancleble,
                    isOnlyShowRightButton, mIsSetRing);
        }

        /**
         * Wraps s in strikethrough spans covering characters 52 to 55 and 74 to 77, since the end
         * index is exclusive, and replaces any earlier content. s needs at least 78 characters, or
         * setSpan throws IndexOutOfBoundsException. It returns nothing, so unlike the other
         * setters it cannot be chained.
         */
        public void setSpanContent(String s) {
            SpannableString span = new SpannableString(s);
            span.setSpan(new StrikethroughSpan(), 52, 56, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            span.setSpan(new StrikethroughSpan(), 74, 78, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            content = span;
        }
    }

}
