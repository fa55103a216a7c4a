/*
 * Builds the bottom action sheet shown for a ring, with rows for ringtone, alarm, cut, like, share
 * and delete. Which rows appear and how they act depend on type, which the constructors set.
 * Clicks go to onClick. On a local DIY file it sets the ringtone or alarm, opens the editor, or
 * deletes the file and its DiyDao record, then posts a DiyEvent on RxBus. The share row for an
 * unuploaded DIY ring calls UploadRing, which does three requests in a chain and ends in
 * getDiyringid, which saves the returned id on the list item. Like toggles the server state
 * through setSingleLikeData.
 */
package com.mibebex.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.data.api.ApiConnection;
import com.mibebex.data.api.ParamsManager;
import com.mibebex.data.db.DiyDao;
import com.mibebex.data.entity.DiyRingEntity;
import com.mibebex.data.entity.ResponseEntity;
import com.mibebex.data.entity.RingEntity;
import com.mibebex.data.entity.SaveRingEntity;
import com.mibebex.data.entity.UpEntity;
import com.mibebex.data.entity.UploadEntity;
import com.mibebex.data.okhttp.OkHttpUtils;
import com.mibebex.data.okhttp.builder.PostFormBuilder;
import com.mibebex.data.okhttp.callback.StringCallback;
import com.mibebex.event.DiyEvent;
import com.mibebex.event.RxBus;
import com.mibebex.event.UserlikeRingEvent;
import com.mibebex.manager.LogReportManager;
import com.mibebex.manager.RingManager;
import com.mibebex.manager.UserManager;
import com.mibebex.ui.activity.EditRingActivity;
import com.mibebex.ui.fragment.RecommendFragment;
import com.mibebex.usecase.setSingleLikeData;
import com.mibebex.util.ActivityCollection;
import com.mibebex.util.LogUtil;
import com.mibebex.util.U;
import com.mibebex.util.UIUtils;
import com.google.gson.Gson;

import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

/**
 * The layout comes from getLayoutId. initView finds the rows and sets their visibility, and
 * setParams places the window. The constructor that was used decides which fields are filled: the
 * DIY constructor fills ringUrl, list, pos and time, which the type 0 and 1 branches read.
 */
public class MoreDialog extends BaseDialog implements View.OnClickListener {

    private Activity activity;
    private LinearLayout ll_setring, ll_alarm;
    private RelativeLayout ll_share, ll_like, ll_cut, ll_delete;
    private TextView tv_cancel, tv_like;
    /**
     * Stays 0 unless a nonzero like flag is passed to the first constructor. Any nonzero value
     * changes the like label, and the like request sends the opposite value.
     */
    private int islike = 0;
    private String ringId, ringName, pageName;
    private RingEntity data;
    private String songer;
    private String shareUrl;
    private String imgurl;
    private String ringUrl;
    /**
     * The same list object the caller passed in, so list.remove here also removes the entry from
     * the caller's list.
     */
    private List<SaveRingEntity> list;
    private DiyDao diyDao;
    /**
     * Defaults to 3 for the first constructor, which does not set it. initView branches on 0, 1, 3
     * and 4, and the click handlers treat 0 and 1 as local DIY files.
     */
    private int type = 3;
    /**
     * Compared against 3 in the cut branch; below 3, cutting is refused with a toast.
     */
    private int time;
    /**
     * Index into list of the ring this dialog acts on; read by every DIY branch and by
     * getDiyringid after the upload.
     */
    private int pos;


    public MoreDialog(@NonNull Context context, String ringId, String ringName, String pageName, String shareUrl,
                      String ringer, RingEntity data, int Islike) {
        super(context, R.style.open_dialog);
        this.ringId = ringId;
        this.ringName = ringName;
        this.pageName = pageName;
        this.shareUrl = shareUrl;
        this.songer = ringer;
        this.data = data;
        // A zero flag leaves islike at its default of 0, so both branches give islike the passed
        // value.
        if (Islike == 0) {

        } else {
            this.islike = Islike;
        }
    }

    /**
     * Used without ring data or list, so data stays null and type 0 or 1 here would leave ringUrl
     * and list null for the DIY branches.
     */
    public MoreDialog(@NonNull Context context, String ringId, String ringName, String pageName, int type, String shareUrl,
                      String ringer, String img) {
        super(context, R.style.open_dialog);
        this.ringId = ringId;
        this.ringName = ringName;
        this.pageName = pageName;
        this.type = type;
        this.shareUrl = shareUrl;
        this.songer = ringer;
        this.imgurl = img;
    }

    /*我的diy下更多*/
    public MoreDialog(@NonNull Context context, int type, String ringUrl, List<SaveRingEntity> list, int pos, int time, String pageName) {
        super(context, R.style.open_dialog);
        this.type = type;
        this.ringUrl = ringUrl;
        // Reads the entry at pos right away, so pos must be a valid index into list or this
        // throws.
        this.ringName = list.get(pos).getName();
        this.list = list;
        this.pos = pos;
        this.time = time;
        this.pageName = pageName;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_more;
    }

    @Override
    protected void initView() {
        ll_setring = (LinearLayout) getViewById(R.id.ll_setring);
        ll_share = (RelativeLayout) getViewById(R.id.ll_share);
        tv_cancel = (TextView) getViewById(R.id.tv_cancel);
        ll_like = (RelativeLayout) getViewById(R.id.ll_like);
        tv_like = (TextView) getViewById(R.id.tv_like);
        ll_alarm = (LinearLayout) getViewById(R.id.ll_alarm);
        ll_cut = (RelativeLayout) getViewById(R.id.ll_cut);
        ll_delete = (RelativeLayout) getViewById(R.id.ll_delete);

        tv_cancel.setOnClickListener(this);
        ll_setring.setOnClickListener(this);
        ll_share.setOnClickListener(this);
        ll_like.setOnClickListener(this);
        ll_alarm.setOnClickListener(this);
        ll_cut.setOnClickListener(this);
        ll_delete.setOnClickListener(this);

        // Types 1 and 0 are DIY entries and show delete. Type 1 also hides cut, and type 4 hides
        // like, delete and share. Rows a branch does not touch keep their visibility from the
        // layout.
        if (type == 1) {
            ll_like.setVisibility(View.GONE);
            ll_cut.setVisibility(View.GONE);
            ll_share.setVisibility(View.GONE);
            ll_delete.setVisibility(View.VISIBLE);
        } else if (type == 0) {
            ll_like.setVisibility(View.GONE);
            ll_delete.setVisibility(View.VISIBLE);
            ll_share.setVisibility(View.GONE);
        } else if (type == 3) {
            ll_share.setVisibility(View.VISIBLE);
        } else if (type == 4) {
            ll_like.setVisibility(View.GONE);
            ll_delete.setVisibility(View.GONE);
            ll_share.setVisibility(View.GONE);
        }

        if (islike != 0) {
            tv_like.setText("已点赞");
        }
        // Runs after the type switch, so the share row ends up hidden even for type 3.
        ll_share.setVisibility(View.GONE);
        // Created here and used by the DIY branches of onClick and by getDiyringid to remove or
        // update records.
        diyDao = new DiyDao(this.getContext());
    }

    @Override
    protected void setParams() {
        super.setParams();
        dialogWindow.setGravity(Gravity.BOTTOM);
        DisplayMetrics dm = UIUtils.getMetrics(ActivityCollection.getInstance().getCurrentActivity());
        // The width is 95% of the current activity's screen width, truncated to an int; for
        // example, 1080 px gives 1026.
        params.width = (int) (dm.widthPixels * 0.95);
        dialogWindow.setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ll_alarm://闹铃

                // The log event name depends on whether pageName equals the DIY page literal, and
                // the payload joins id, name and singer with "|". This runs before the type check,
                // so every type reports it.
                LogReportManager.getInstance().reportLog(pageName.equals("我的DIY页") ? "click_myDiyset_alarm" : "click_set_alarm", pageName, ringId + "|" + ringName + "|" + songer);

                if (type == 1 || type == 0) {
                    File file = new File(ringUrl);
                    // File.length is 0 for a missing file, so both a missing file and one under 1
                    // KB count as gone. The record is then dropped from DiyDao and from the list,
                    // and listeners get a DiyEvent to refresh.
                    if (file.length() < 1024) {
                        UIUtils.showToast("该铃声不存在或者已经被清除,重新再制作一首吧!");
                        diyDao.remove(list.get(pos).getName());
                        list.remove(pos);
                        DiyEvent diyEvent = new DiyEvent(type, false);
                        RxBus.getInstance().send(diyEvent);
                        dismiss();
                        return;
                    }
                    // Only DIY types set the alarm here; other types just close the dialog.
                    RingManager.getInstance().setRingtone(file, getContext(), RingtoneManager.TYPE_ALARM);
                } else
                    cancel();

                break;

            case R.id.ll_cut://裁剪
                if (type == 1 || type == 0) {
                    File file = new File(ringUrl);

                    if (file.length() < 1024) {
                        UIUtils.showToast("该铃声不存在或者已经被清除,重新再制作一首吧!");
                        diyDao.remove(list.get(pos).getName());
                        list.remove(pos);
                        DiyEvent diyEvent = new DiyEvent(type, false);
                        RxBus.getInstance().send(diyEvent);
                        dismiss();
                        return;
                    }
                    // Checked after the file check, so a missing file is still purged even when it
                    // is short. Returning keeps the dialog open.
                    if (time < 3) {
                        UIUtils.showToast("别闹,三秒都不到就别剪了吧!");
                        return;
                    }
                    // The edit action carries ringUrl as the data Uri, and setClass sends it
                    // straight to EditRingActivity.
                    Intent intent = new Intent("android.intent.action.EDIT", Uri.parse(ringUrl));//表示要编辑的内容
                    intent.setClass(getContext(), EditRingActivity.class);
                    getContext().startActivity(intent);
                }
                // Runs for every type, after any editor launch, so the dialog closes in all cases.
                LogReportManager.getInstance().reportLog(pageName.equals("我的DIY页") ? "click_myDiy_cut" : "click_single_cut", pageName, ringId + "|" + ringName + "|" + songer);
                cancel();
                break;

            case R.id.ll_delete:
                LogReportManager.getInstance().reportLog("click_myDiy_deleteRing", pageName);
                // Unlike the other DIY branches, delete does not check type before using ringUrl
                // and list.
                File file = new File(ringUrl);
                if (file.length() < 1024) {
                    UIUtils.showToast("该铃声不存在或者已经被清除,重新再制作一首吧!");
                    diyDao.remove(list.get(pos).getName());
                    list.remove(pos);
                    DiyEvent diyEvent = new DiyEvent(type, false);
                    RxBus.getInstance().send(diyEvent);
                    dismiss();
                    return;
                }
                // The record and list entry are removed only when the file was really deleted. The
                // DiyEvent and dismiss below run either way, so listeners refresh even if deletion
                // failed.
                if (U.deleteFile(ringUrl)) {
                    diyDao.remove(list.get(pos).getName());
                    list.remove(pos);
                }
                DiyEvent diyEvent = new DiyEvent(type, false);
                RxBus.getInstance().send(diyEvent);
                dismiss();
                break;

            case R.id.ll_like:
                // getUserEntity is called with true, and a missing mobile number is treated as
                // logged out.
                String userPhone = UserManager.getInstance().getUserEntity(true).getMobile();
                LogReportManager.getInstance().reportLog("click_single_like", pageName, ringId + "|" + ringName + "|" + songer);

                // An empty phone stops the request and closes the dialog, so no like is sent
                // without a user.
                if (TextUtils.isEmpty(userPhone)) {
                    UIUtils.showToast("只有登录以后才能点赞哦!");
                    cancel();
                    return;
                }
                new setSingleLikeData().execute(new DisposableObserver<ResponseEntity>() {
                    @Override
                    public void onNext(ResponseEntity valu) {
                        valu.getCode();
                        // The stored state flips only after the server answers. On error, data and
                        // islike stay unchanged and the dialog stays open. The second constructor
                        // passes no ring, so there is no data to flip.
                        if (data != null) {
                            data.setIslike(islike == 0 ? 1 : 0);
                        }
                        RxBus.getInstance().send(new UserlikeRingEvent());
                        // Besides the like event, a new RecommendFragment instance is posted on
                        // RxBus as a second notification.
                        RxBus.getInstance().send(new RecommendFragment());
                        dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e("setSingleLikeData====>msg" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                }, setSingleLikeData.params(ringId, userPhone, islike == 0 ? 1 : 0));
                break;

            case R.id.ll_setring://设置铃声

                if (type == 1 || type == 0) {
                    File file2 = new File(ringUrl);
                    if (file2.length() < 1024) {
                        UIUtils.showToast("该铃声不存在或者已经被清除,重新再制作一首吧!");
                        diyDao.remove(list.get(pos).getName());
                        list.remove(pos);
                        DiyEvent diyEvent2 = new DiyEvent(type, false);
                        RxBus.getInstance().send(diyEvent2);
                        dismiss();
                        return;
                    }
                    // Same flow as the alarm row but with TYPE_RINGTONE. Here the log event is
                    // sent after the action, even for non-DIY types, which only cancel.
                    RingManager.getInstance().setRingtone(file2, getContext(), RingtoneManager.TYPE_RINGTONE);
                } else
                    cancel();

                LogReportManager.getInstance().reportLog(pageName.equals("我的DIY页") ? "click_myDiyset_ring_tone" : "click_set_ring_tone", pageName, ringId + "|" + ringName + "|" + songer);

                break;

            case R.id.ll_share://分享
                if (type == 1 || type == 0) {
                    SaveRingEntity saveRingEntity = list.get(pos);
                    // Only DIY rings with no upload URL start an upload. A ring that already has
                    // one does nothing here beyond logging.
                    if (TextUtils.isEmpty(saveRingEntity.getUploadurl())) {//该铃声没有上传过
                        String name = saveRingEntity.getName();
                        File mp3File = new File(saveRingEntity.getUrl());
                        UploadRing(saveRingEntity);
                    }
                } else {
                    // Non-DIY rings open ShareDialog with the stored share URL, image and a
                    // content string built from the ring id, name and singer.
                    new ShareDialog(getContext(), shareUrl, ringName, songer, imgurl, pageName, ringId, "click_single_share", LogReportManager.getContent("", ringId, ringName, songer, "", "")).show();
                }
                LogReportManager.getInstance().reportLog("click_single_share", pageName, ringId + "|" + ringName + "|" + songer);

                break;

            case R.id.tv_cancel:
                cancel();
                break;
        }
    }


    /**
     * Step one asks the API for upload credentials using the mp3 name. Step two posts the mp3 file
     * to the returned URL with policy and signature, showing a progress dialog. Step three passes
     * the uploaded file's URL to getDiyringid. Each step starts only from the previous step's
     * onResponse, so a failure stops the chain after logging.
     */
    public void UploadRing(SaveRingEntity saveRingEntity) {
        String name = saveRingEntity.getName();
        File mp3File = new File(saveRingEntity.getUrl_mp3());

        //截取前面的名字
        String newname = name.substring(0, name.length() - 4) + ".mp3";//这里是mp3文件

        String url = new ApiConnection().generateRequestUrl(ParamsManager.getInstance().getUploadUrl(newname));
        PostFormBuilder uploadRing = OkHttpUtils.post().url(url);
        // The form params are built from the entity's getUrl path, while the mp3 file posted in
        // the next step comes from getUrl_mp3.
        uploadRing.params(ParamsManager.getInstance().getUploadUrl(saveRingEntity.getUrl()))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtil.e("Exception====>" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtil.e("response====>" + response);
                        // The parsed UpEntity must contain data with url, policy and signature,
                        // because the next request reads all three without a null check.
                        UpEntity upEntity = new Gson().fromJson(response, UpEntity.class);
                        //上传mp3文件
                        OkHttpUtils.post().addFile("file", newname, mp3File).url(upEntity.getData().getUrl()).addParams("policy", upEntity.getData().getPolicy()).addParams("signature", upEntity.getData().getSignature()).build().execute(new StringCallback() {
                            DownloadDialog downloadDialog = null;

                            @Override
                            public void onBefore(Request request, int id) {
                                super.onBefore(request, id);
                                // The progress dialog is created in onBefore, and the other
                                // callbacks of this request use it.
                                downloadDialog = new DownloadDialog(getContext());
                                downloadDialog.show();
                                downloadDialog.setTitle("整装待发中……");
                                downloadDialog.setProgress(0);

                            }

                            @Override
                            public void inProgress(float progress, long total, int id) {
                                super.inProgress(progress, total, id);
                                // Progress arrives as a fraction and is scaled to a percentage;
                                // for example, 0.42 becomes 42.
                                downloadDialog.setProgress((int) (progress * 100));
                            }

                            @Override
                            public void onAfter(int id) {
                                super.onAfter(id);
                                downloadDialog.setTitle("整装待发中……");
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                LogUtil.e("Exception2====>" + e.getMessage());
                                downloadDialog.dismiss();
                            }

                            @Override
                            public void onResponse(String response2, int id) {
                                LogUtil.e("response2====>" + response2);

                                DiyRingEntity diyRingEntity = new Gson().fromJson(response2, DiyRingEntity.class);
                                // The size in kilobytes is passed as the duration argument of
                                // getDiyringid; for example, 3,500,000 bytes gives 3417.
                                long fileSize = mp3File.length() / 1024;
                                downloadDialog.dismiss();
                                // The pay argument is fixed to "0", and the title and time come
                                // from the saved entry.
                                getDiyringid(diyRingEntity.getUrl(), saveRingEntity.getName(), fileSize + "", "0", saveRingEntity.getTime());
                            }
                        });

                    }
                });
    }


    /**
     * Registers the uploaded file with the API and stores the returned id. The response handler
     * rewrites shareUrl and writes sharediyringid into the list entry at pos through DiyDao, so
     * the entry at pos must still be the ring being uploaded.
     */
    public void getDiyringid(String path, String title, String duration, String pay, String ftime) {
        try {
            // The duration + "" joins a String with an empty string and leaves the value
            // unchanged.
            Map<String, String> map = ParamsManager.getInstance().getUploadUserring(path, title, duration + "", pay, ftime);
            String url = new ApiConnection().generateRequestUrl(map);
            LogUtil.e("ssssssssss" + url);
            OkHttpUtils.get().url(url).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    LogUtil.e("Exception3====>" + e.getMessage());
                }

                @Override
                public void onResponse(String response, int id) {
                    LogUtil.e("response3====>" + response);
                    UploadEntity uploadEntity = new Gson().fromJson(response, UploadEntity.class);
                    // The new id goes into both the share URL query and the list entry, so a later
                    // share can use this DIY ring's server id.
                    shareUrl = "http://m.share.example/m/appshare/daypush,00000290341.html?ringid=" + uploadEntity.getData().getDiyringid() + "&type=5";
                    list.get(pos).setSharediyringid(uploadEntity.getData().getDiyringid());
                    diyDao.update(list.get(pos));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
