/*
 * Shares a web page through the Umeng social SDK. The context-based shareWithWeb checks the link,
 * fills in a default thumbnail, title and description, and wraps them in a UMWeb. It passes that
 * to the second overload, which starts a ShareAction on the current activity for the chosen
 * platform. The callback shows a toast for the outcome and, on success, reports SHARE_SUCCESS
 * through LogReportManager with the platform label and operation name. The manager is a lazily
 * created singleton.
 */
package com.mibebex.manager;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.mibebex.R;
import com.mibebex.util.ActivityCollection;
import com.mibebex.util.LogUtil;
import com.mibebex.util.UIUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Description:友盟分享
 */
public class UmenManager {


    private static UmenManager instance;


    private UmenManager() {
    }

    public static UmenManager getInstance() {
        if (instance == null) {
            synchronized (UmenManager.class) {
                if (instance == null) {
                    instance = new UmenManager();
                }
            }
        }
        return instance;
    }

    public void shareWithWeb(Context context, String shareUrl, String title, String desc, String imgUrl, String currentPage, SHARE_MEDIA share, String operateName) {
        LogUtil.e("=====>shareWithWeb shareUrl=" + shareUrl + " title=" + title + " desc=" + desc + " Imagurl=" + imgUrl);
        // A null or empty link stops here with a failure toast, and nothing is shared or reported.
        if (TextUtils.isEmpty(shareUrl)) {
            UIUtils.showToast("分享失败");
            return;
        }

        // A missing image URL falls back to a fixed remote thumbnail.
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = "https://static.example/m/images/100.png";
        }
        // context is used only for the thumbnail; the share itself runs on the current activity
        // from ActivityCollection.
        UMImage image = new UMImage(context, imgUrl);//网络图片
        image.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩
        UMWeb web = new UMWeb(shareUrl);
        web.setThumb(image);
        // An empty title or description is replaced by the string resources share_title and
        // share_desc.
        web.setTitle(TextUtils.isEmpty(title) ? UIUtils.getString(R.string.share_title) : title);//标题
        web.setDescription(TextUtils.isEmpty(desc) ? UIUtils.getString(R.string.share_desc) : desc);//描述
        shareWithWeb(web, currentPage, share, operateName);
    }

    public void shareWithWeb(UMWeb web, final String currentPage, SHARE_MEDIA shareMedia, final String operateName) {
        new ShareAction(ActivityCollection.getInstance().getCurrentActivity())
                .withMedia(web)
                .setPlatform(shareMedia)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        LogUtil.e("==shareWithWeb onStart==");
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        LogUtil.e("==shareWithWeb onResult==");
                        UIUtils.showToast("分享成功");
                        // param3 is the platform label and the operation joined by "|". For
                        // example, WEIXIN with operateName "x" gives "WeiXinSession|x", and a
                        // platform missing from getShareTypeString gives "|x".
                        LogReportManager.getInstance().reportLog(LogReportManager.Event.SHARE_SUCCESS, currentPage, getShareTypeString(share_media) + "|" + operateName);
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        LogUtil.e("==shareWithWeb onError==" + throwable);
                        // Only two errors produce a message. A null throwable shows the failure
                        // toast, and a message containing "2003" shows the not-installed toast;
                        // any other error is only logged.
                        if (throwable == null) {
                            UIUtils.showToast("分享失败");
                        } else {
                            String errMsg = throwable.getMessage();
                            if (errMsg != null) {
                                if (errMsg.contains("2003")) {
                                    UIUtils.showToast("应用程序未安装");
                                }
                            }
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        LogUtil.e("==shareWithWeb onCancel==");
                    }
                })
                .share();
    }

    @NonNull
    private String getShareTypeString(SHARE_MEDIA share_media) {
        String shareType = "";
        switch (share_media) {
            case SINA:
                shareType = "Weibo";
                break;
            case QQ:
                shareType = "Tencent";
                break;
            case WEIXIN_CIRCLE:
                shareType = "WeiXinTimeLine";
                break;
            case WEIXIN:
                shareType = "WeiXinSession";
                break;
        }
        return shareType;
    }

}
