/*
 * A bottom-anchored dialog that offers four share targets and a cancel button, and forwards the
 * share data given to its constructor to UmenManager.shareWithWeb. The base dialog is expected to
 * call getLayoutId, initView and setParams; the click handler relies on the views that initView
 * binds and registers. After each share call, the dialog may send an analytics record through
 * LogReportManager, using eventName to choose the payload format, and then cancels itself.
 * getShareTypeString turns the chosen SHARE_MEDIA into the platform label placed at the start of
 * each payload.
 */
package com.mibebex.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.manager.LogReportManager;
import com.mibebex.manager.UmenManager;
import com.mibebex.util.ActivityCollection;
import com.mibebex.util.UIUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享的弹窗
 */
public class ShareDialog extends BaseDialog implements View.OnClickListener {

    private Context context;

    /**
     * url
     */
    private String shareUrl;
    /**
     * 文章标题
     */
    private String title;
    /**
     * 文章简单描述
     */
    private String desc;
    /**
     * 图片路径
     */
    private String Imagurl;
    /**
     * 当前页面名称
     */
    private String pageName;
    /**
     * 标签
     */
    private String content;
    /**
     * 事件名称
     */
    private String eventName;

    /**
     * The four platform rows and the cancel text are looked up and given this dialog as click
     * listener in initView, so they are null until that has run.
     */
    private LinearLayout ll_weixin;
    private LinearLayout ll_weicircle;
    private LinearLayout ll_qq;
    private LinearLayout ll_sine;
    private TextView tv_cancel;
    /**
     * Passed unchanged as the last argument of every shareWithWeb call; this class never reads it
     * otherwise.
     */
    private String mSuccessContent;

    /**
     * Only stores the values for later clicks; the R.style.open_dialog theme goes to the base
     * dialog.
     */
    public ShareDialog(@NonNull Context context, String shareUrl, String title, String desc, String imgurl, String pageName, String content, String eventName, String successContent) {
        super(context, R.style.open_dialog);
        this.shareUrl = shareUrl;
        this.title = title;
        this.desc = desc;
        Imagurl = imgurl;

        this.pageName = pageName;
        this.content = content;
        this.eventName = eventName;
        mSuccessContent = successContent;

    }

    @Override
    protected void setParams() {
        // Runs the base setup first, so the dialogWindow and params fields used below are already
        // filled in.
        super.setParams();
        dialogWindow.setGravity(Gravity.BOTTOM);
        // The width comes from the activity that ActivityCollection reports as current, not from
        // the context passed to the constructor.
        DisplayMetrics metrics = UIUtils.getMetrics(ActivityCollection.getInstance().getCurrentActivity());
        // The width is truncated to 95% of the screen width: for example, 1080 px wide gives (int)
        // 1026.0 = 1026 px.
        params.width = (int) (0.95 * metrics.widthPixels);
        dialogWindow.setAttributes(params);
    }

    @Override
    protected void initView() {
        // Each id must exist in R.layout.dialog_share, because the result is cast and then used
        // straight away to register the listener.
        ll_weixin = (LinearLayout) getViewById(R.id.ll_weixin);
        ll_weicircle = (LinearLayout) getViewById(R.id.ll_weicircle);
        ll_qq = (LinearLayout) getViewById(R.id.ll_qq);
        ll_sine = (LinearLayout) getViewById(R.id.ll_sine);
        tv_cancel = (TextView) getViewById(R.id.tv_cancel);

        ll_weixin.setOnClickListener(this);
        ll_weicircle.setOnClickListener(this);
        ll_qq.setOnClickListener(this);
        ll_sine.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);

    }

    @Override
    protected int getLayoutId() {
        // Provides the layout in which initView looks up the share rows and the cancel button.
        return R.layout.dialog_share;
    }

    @Override
    public void onClick(View view) {
        // Every platform case follows the same order: share, then log according to eventName, then
        // cancel. An eventName other than the three handled strings shares without sending any
        // log.
        switch (view.getId()) {
            case R.id.ll_weixin://微信分享
                UmenManager.getInstance().shareWithWeb(getContext(), shareUrl, title, desc, Imagurl, pageName, SHARE_MEDIA.WEIXIN, mSuccessContent);
                if (eventName.equals("click_shareApp")) {
                    String shareTypeString = getShareTypeString(SHARE_MEDIA.WEIXIN);
                    LogReportManager.getInstance().reportLog(eventName, pageName, shareTypeString);
                } else if (eventName.equals("click_share")) {
                    String shareTypeString = getShareTypeString(SHARE_MEDIA.WEIXIN);
                    // With click_share, the payload is label|content|title. For example, content
                    // "tag" and title "T" give WeiXinSession|tag|T.
                    LogReportManager.getInstance().reportLog(eventName, pageName, shareTypeString + "|" + content + "|" + title);
                } else if (eventName.equals("click_single_share")) {
                    String shareTypeString = getShareTypeString(SHARE_MEDIA.WEIXIN);
                    // For a WeChat session, click_single_share logs only label|content. The other
                    // three platforms add |title|desc to this payload.
                    LogReportManager.getInstance().reportLog(eventName, pageName, shareTypeString + "|" + content);//标签名称
                }
                // cancel runs straight after shareWithWeb returns, so the dialog closes whatever
                // the share result turns out to be.
                this.cancel();
                break;
            case R.id.ll_weicircle://微信朋友圈分享
                UmenManager.getInstance().shareWithWeb(getContext(), shareUrl, title, desc, Imagurl, pageName, SHARE_MEDIA.WEIXIN_CIRCLE, mSuccessContent);
                if (eventName.equals("click_shareApp")) {
                    String shareTypeString = getShareTypeString(SHARE_MEDIA.WEIXIN_CIRCLE);
                    LogReportManager.getInstance().reportLog(eventName, pageName, shareTypeString);
                } else if (eventName.equals("click_share")) {
                    String shareTypeString = getShareTypeString(SHARE_MEDIA.WEIXIN_CIRCLE);
                    LogReportManager.getInstance().reportLog(eventName, pageName, shareTypeString + "|" + content + "|" + title);//标签名称
                } else if (eventName.equals("click_single_share")) {
                    String shareTypeString = getShareTypeString(SHARE_MEDIA.WEIXIN_CIRCLE);
                    LogReportManager.getInstance().reportLog(eventName, pageName, shareTypeString + "|" + content + "|" + title + "|" + desc);//标签名称
                }

                this.cancel();
                break;
            case R.id.ll_qq://QQ分享
                UmenManager.getInstance().shareWithWeb(getContext(), shareUrl, title, desc, Imagurl, pageName, SHARE_MEDIA.QQ, mSuccessContent);
                if (eventName.equals("click_shareApp")) {
                    String shareTypeString = getShareTypeString(SHARE_MEDIA.QQ);
                    LogReportManager.getInstance().reportLog(eventName, pageName, shareTypeString);
                } else if (eventName.equals("click_share")) {
                    String shareTypeString = getShareTypeString(SHARE_MEDIA.QQ);
                    LogReportManager.getInstance().reportLog(eventName, pageName, shareTypeString + "|" + content + "|" + title);//标签名称
                } else if (eventName.equals("click_single_share")) {
                    String shareTypeString = getShareTypeString(SHARE_MEDIA.QQ);
                    LogReportManager.getInstance().reportLog(eventName, pageName, shareTypeString + "|" + content + "|" + title + "|" + desc);//标签名称
                }

                this.cancel();
                break;
            case R.id.ll_sine://新浪分享
                // Only the shared description gets the fixed suffix for this platform; the logged
                // payload below uses the plain desc.
                UmenManager.getInstance().shareWithWeb(getContext(), shareUrl, title, desc + "@示例应用官方微博", Imagurl, pageName, SHARE_MEDIA.SINA, mSuccessContent);
                if (eventName.equals("click_shareApp")) {
                    String shareTypeString = getShareTypeString(SHARE_MEDIA.SINA);
                    LogReportManager.getInstance().reportLog(eventName, pageName, shareTypeString);
                } else if (eventName.equals("click_share")) {
                    String shareTypeString = getShareTypeString(SHARE_MEDIA.SINA);
                    LogReportManager.getInstance().reportLog(eventName, pageName, shareTypeString + "|" + content + "|" + title);//标签名称
                } else if (eventName.equals("click_single_share")) {
                    String shareTypeString = getShareTypeString(SHARE_MEDIA.SINA);
                    LogReportManager.getInstance().reportLog(eventName, pageName, shareTypeString + "|" + content + "|" + title + "|" + desc);//标签名称
                }

                this.cancel();
                break;
            // Closes the dialog without sharing or logging.
            case R.id.tv_cancel:
                this.cancel();
                break;

            default:
                break;
        }

    }

    @NonNull
    private String getShareTypeString(SHARE_MEDIA smedia) {
        String shareTypeString = "";
        switch (smedia) {
            case WEIXIN:
                shareTypeString = "WeiXinSession";
                break;
            case QQ:
                shareTypeString = "Tencent";
                break;
            case SINA:
                shareTypeString = "Weibo";
                break;
            case WEIXIN_CIRCLE:
                shareTypeString = "WeiXinTimeLine";
                break;
            default:
                break;
        }

        return shareTypeString;
    }
}
