/*
 * Shows a prompt dialog with an image, a title, content text and up to two buttons, configured
 * through its Builder. The Builder collects text, image, listeners and flags with defaults, and
 * build() passes them to the constructor, which only stores them. initView copies them into the
 * views once BaseDialog has inflated the layout. A button click can cancel the dialog and then
 * calls the matching listener interface.
 */
package com.mibebex.dialog;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.util.UIUtils;

/**
 * 带有图片的提示框
 */

public class ImagePromptDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Kept in fields because the views do not exist until onCreate runs initView; nothing in this
     * class changes them after construction.
     */
    private CharSequence title;
    private CharSequence content;
    private CharSequence leftText;
    private CharSequence rightText;
    private int imageResId;

    private LeftButtonClickListener leftButtonClickListener;
    private RightButtonClickListener rightButtonClickListener;
    /**
     * Decide whether a click on the left or right button cancels the dialog before its listener
     * runs.
     */
    private boolean isClickLeftDismiss;
    private boolean isClickRightDismiss;
    /**
     * Passed to setCancelable in initView, which decides whether the back key can cancel the
     * dialog.
     */
    private boolean cancelable;
    /**
     * When true, the left button and the empty_view spacer are hidden, leaving the right button on
     * its own.
     */
    private boolean isOnlyShowRightButton;

    private ImageView iv_prompt_dialog_image;
    private TextView tv_prompt_dialog_title;
    private TextView tv_prompt_dialog_content;
    private TextView btn_left;
    private TextView btn_right;
    private View empty_view;

    public ImagePromptDialog(@NonNull Context context, CharSequence title, CharSequence content,
                             CharSequence leftText, CharSequence rightText, @DrawableRes int imageResId,
                             LeftButtonClickListener leftButtonClickListener,
                             RightButtonClickListener rightButtonClickListener,
                             boolean isClickLeftDismiss, boolean isClickRightDismiss,
                             boolean cancelable, boolean isOnlyShowRightButton) {
        super(context, R.style.prompt_dialog);
        this.title = title;
        this.content = content;
        this.leftText = leftText;
        this.rightText = rightText;
        this.imageResId = imageResId;
        this.leftButtonClickListener = leftButtonClickListener;
        this.rightButtonClickListener = rightButtonClickListener;
        this.isClickLeftDismiss = isClickLeftDismiss;
        this.isClickRightDismiss = isClickRightDismiss;
        this.cancelable = cancelable;
        this.isOnlyShowRightButton = isOnlyShowRightButton;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.image_prompt_dialog_view;
    }

    @Override
    protected void initView() {
        iv_prompt_dialog_image = getViewById(R.id.iv_prompt_dialog_image);
        tv_prompt_dialog_title = getViewById(R.id.tv_prompt_dialog_title);
        tv_prompt_dialog_content = getViewById(R.id.tv_prompt_dialog_content);
        btn_left = getViewById(R.id.btn_left);
        btn_right = getViewById(R.id.btn_right);
        empty_view=getViewById(R.id.empty_view);

        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);


        // An empty or null title, left text or right text falls back to a default string resource;
        // the content has no fallback and is shown as given, even when empty.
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

        // imageResId is whatever the Builder held, which is 0 when setImageResourceId was never
        // called.
        iv_prompt_dialog_image.setImageResource(imageResId);
        tv_prompt_dialog_content.setText(content);
        btn_left.setVisibility(isOnlyShowRightButton ? View.GONE : View.VISIBLE);
        empty_view.setVisibility(isOnlyShowRightButton ? View.GONE : View.VISIBLE);

        setCancelable(cancelable);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_left:
                // cancel() runs before the listener, so the dialog is already being dismissed when
                // the callback runs; with the flag false the dialog stays open and the listener
                // must close it if needed.
                if (isClickLeftDismiss) {
                    cancel();
                }
                if (leftButtonClickListener != null) {
                    leftButtonClickListener.onLeftButtonClicked(view);
                }
                break;
            // The right button follows the same order: an optional cancel, then the listener,
            // which may be null.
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
     * Each setter returns this for chaining. By default both buttons cancel on click, the dialog
     * is cancelable and both buttons are shown.
     */
    public static class Builder {
        private Context context;
        private CharSequence title;
        private CharSequence content;
        private CharSequence leftText;
        private CharSequence rightText;
        private int imageResId;

        private LeftButtonClickListener leftButtonClickListener;
        private RightButtonClickListener rightButtonClickListener;

        private boolean isClickLeftDismiss = true;
        private boolean isClickRightDismiss = true;

        private boolean cancelable = true;
        private boolean isOnlyShowRightButton=false;

        public Builder(Context context) {
            this.context = context;
        }

        private Builder(CharSequence title, CharSequence content, CharSequence leftText,
                        CharSequence rightText, int imageResId,
                        LeftButtonClickListener leftButtonClickListener,
                        RightButtonClickListener rightButtonClickListener,
                        boolean isClickLeftDismiss, boolean isClickRightDismiss, boolean cancelable,boolean isOnlyShowRightButton) {
            this.title = title;
            this.content = content;
            this.leftText = leftText;
            this.rightText = rightText;
            this.imageResId = imageResId;
            this.leftButtonClickListener = leftButtonClickListener;
            this.rightButtonClickListener = rightButtonClickListener;
            this.isClickLeftDismiss = isClickLeftDismiss;
            this.isClickRightDismiss = isClickRightDismiss;
            this.cancelable = cancelable;
            this.isOnlyShowRightButton=isOnlyShowRightButton;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * The string-resource overloads resolve the text through UIUtils.getString when called on
         * the builder, so the dialog receives the resolved text, not the id.
         */
        public Builder setTitle(@StringRes int resId) {
            this.title = UIUtils.getString(resId);
            return this;
        }

        public Builder setContent(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder setContent(@StringRes int resId) {
            this.content = UIUtils.getString(resId);
            return this;
        }

        public Builder setLeftText(String leftText) {
            this.leftText = leftText;
            return this;
        }

        public Builder setLeftText(@StringRes int resId) {
            this.leftText = UIUtils.getString(resId);
            return this;
        }

        public Builder setRightText(String rightText) {
            this.rightText = rightText;
            return this;
        }

        public Builder setRightText(@StringRes int resId) {
            this.rightText = UIUtils.getString(resId);
            return this;
        }

        public Builder setImageResourceId(@DrawableRes int imageResId) {
            this.imageResId = imageResId;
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

        public Builder setClickLeftDismiss(boolean isClickLeftDismiss) {
            this.isClickLeftDismiss = isClickLeftDismiss;
            return this;
        }

        public Builder setClickRightDismiss(boolean isClickRightDismiss) {
            this.isClickRightDismiss = isClickRightDismiss;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setOnlyShowRightButton(boolean isOnlyShowRightButton) {
            this.isOnlyShowRightButton = isOnlyShowRightButton;
            return this;
        }

        /**
         * Each call creates a new dialog from the current settings, so one Builder can produce
         * several dialogs; nothing appears until show() is called on the result.
         */
        public ImagePromptDialog build() {
            return new ImagePromptDialog(context, title, content, leftText, rightText,
                    imageResId, leftButtonClickListener, rightButtonClickListener,
                    isClickLeftDismiss, isClickRightDismiss, cancelable,isOnlyShowRightButton);
        }
    }

    /**
     * 左按钮点击事件
     */
    public interface LeftButtonClickListener {
        /**
         * Called after the optional cancel, with the clicked left button as the view.
         */
        void onLeftButtonClicked(View v);
    }

    /**
     * 右按钮点击事件
     */
    public interface RightButtonClickListener {
        void onRightButtonClicked(View v);
    }
}
