/*
 * Runs the ringback-tone (彩铃) and phone-ringtone flows for one song. It checks a number's operator
 * type against the song's ringLibrary and uses dialogs to ask for a number, a membership check or
 * a confirmation before it submits the ringback setting through SetCRBT. It can also delete a
 * ringback entry, or download an mp3 and register it in MediaStore as the ringtone, notification
 * or alarm sound. setRing and setDefRing lead through executeCheckUserState, showOpenDialog and
 * showSetCrbtDialog to the static setCrbt, whose result is shown as a prompt or toast and, on
 * success, sent as a RingEvent on RxBus. The singleton is the only shared state; progress dialogs
 * are made per call and closed by that call's callbacks.
 */
package com.mibebex.manager;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.mibebex.R;
import com.mibebex.data.api.WebJsAPI;
import com.mibebex.data.cache.FileManager;
import com.mibebex.data.entity.DataEntity;
import com.mibebex.data.entity.FileUrlEntity;
import com.mibebex.data.entity.ResponseEntity;
import com.mibebex.data.entity.ResultEntity;
import com.mibebex.data.entity.RingEntity;
import com.mibebex.data.okhttp.OkHttpUtils;
import com.mibebex.data.okhttp.callback.FileCallBack;
import com.mibebex.dialog.DownloadDialog;
import com.mibebex.dialog.OpenDialog;
import com.mibebex.dialog.PromptDialog;
import com.mibebex.dialog.SetCrbtDialog;
import com.mibebex.event.CtbtEvent;
import com.mibebex.event.OpenEvent;
import com.mibebex.event.RingEvent;
import com.mibebex.event.RingoneEvent;
import com.mibebex.event.RxBus;
import com.mibebex.usecase.CheckUserState;
import com.mibebex.usecase.DeleteCrbtSetting;
import com.mibebex.usecase.GetFileUrlList;
import com.mibebex.usecase.SetCRBT;
import com.mibebex.util.Constant;
import com.mibebex.util.DateUtil;
import com.mibebex.util.LogUtil;
import com.mibebex.util.PhoneNumberCheck;
import com.mibebex.util.SPUtils;
import com.mibebex.util.UIUtils;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 设置/取消彩铃，设置铃声，下载相关逻辑
 */

public class RingManager {

    /**
     * Lazily created single instance; it is only assigned inside the synchronized block of
     * getInstance.
     */
    private static RingManager instance;

    /**
     * Private, so getInstance is the only way to get a RingManager.
     */
    private RingManager() {

    }


    /**
     * Double-checked creation: the outer null check skips the lock once the instance exists, and
     * the inner check stops two threads that both saw null from each building an instance.
     */
    public static RingManager getInstance() {
        if (instance == null) {
            synchronized (RingManager.class) {
                if (instance == null) {
                    instance = new RingManager();
                }
            }
        }
        return instance;
    }

    /**
     * Submits a ringback setting with no operator or membership checks: ting12Id is used for MOB
     * numbers and ring32Id for others, always with type 12 and an empty ringLibrary. The progress
     * dialog is shown here and closed by setCrbt's observer.
     */
    public void setDefRing(Context context, String ting12Id, String ring32Id, String phone, String pageName, String ringName) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("数据加载中，请稍后");
        LogUtil.e("====>onClick pageName " + pageName);
        // pageName is only logged in this method; it does not affect the request.
        String ringId = ring32Id;
        String sprintId = ting12Id;
        LogUtil.e("====>onClick  iv_set_crbt PhoneType MOB");
        // An empty ring32Id only shows checkRingId's toast and keeps the first message; it does
        // not stop the submission below.
        if (checkRingId(ringId)) {
            progressDialog.setMessage("努力加载中，请稍后");
        }
        progressDialog.show();
        // Because ringLibrary is passed as "", setCrbt sends type 12 rather than 5.
        setCrbt(context, progressDialog, phone,
                PhoneNumberCheck.getInstance().getPhoneType(phone) == Constant.PhoneType.MOB ? sprintId : ringId, ringName, 12, "");
    }

    /**
     * Routes a set request by the number's operator type. ERROR opens the number dialog with no
     * phone filled in. MOB goes straight to the membership check. Any other type first needs a
     * non-empty ringId. sprintId is not validated here.
     */
    public void setRing(Context context, String ringId, String sprintId, String phone, String pageName, String ringName, String ringLibrary) {
        LogUtil.e("====>onClick  iv_set_crbt");
        LogUtil.e("====>onClick iv_set_crbt " + pageName);
        LogUtil.e("====>onClick iv_set_crbt name" + ringName);
        if (PhoneNumberCheck.getInstance().getPhoneType(phone) != Constant.PhoneType.ERROR) {
            if (PhoneNumberCheck.getInstance().getPhoneType(phone) == Constant.PhoneType.MOB) {//移动
                LogUtil.e("====>onClick  iv_set_crbt PhoneType MOB");
                // The type argument 0 is only logged by executeCheckUserState, which passes its
                // own 0 in the request params.
                executeCheckUserState(context, phone, ringId, sprintId, 0, WebJsAPI.getInstance(context),
                        ringName, pageName, ringLibrary);
            } else {//联通电信
                LogUtil.e("====>onClick  iv_set_crbt PhoneType UM|TEL");
                if (checkRingId(ringId)) {
                    // Unlike the MOB branch, this builds WebJsAPI from UIUtils' context rather
                    // than the caller's context.
                    executeCheckUserState(context, phone, ringId, sprintId, 0, WebJsAPI.getInstance(UIUtils.getContext()),
                            ringName, pageName, ringLibrary);
                }
            }
        } else {
            LogUtil.e("====>onClick  iv_set_crbt PhoneType ERROR");
            // An empty phone means the dialog opens without a prefilled number.
            showOpenDialog(context, "", ringId, sprintId, ringName, pageName, ringLibrary);
        }
    }

    /**
     * Returns true for a non-empty id. For null or empty it shows a "try another song" toast,
     * reports the case through MobclickAgent and returns false.
     */
    public boolean checkRingId(String ringId) {
        if (TextUtils.isEmpty(ringId)) {
            UIUtils.showToast("该首铃音暂无法设置，换一首试试呦");
            MobclickAgent.reportError(UIUtils.getContext(), "setRing exception[checkRingId ringId isEmpty ringId=" + ringId);
            return false;
        }
        return true;
    }

    /**
     * Stricter check: both ids must be non-empty and sprintId must be exactly 32 or 12 characters
     * long, so a 20-character sprintId fails and shows the same toast and report as the
     * one-argument version.
     */
    private boolean checkRingId(String ringId, String sprintId) {
        if (TextUtils.isEmpty(ringId) || TextUtils.isEmpty(sprintId) || (sprintId.length() != 32 && sprintId.length() != 12)) {
            UIUtils.showToast("该首铃音暂无法设置，换一首试试呦");
            MobclickAgent.reportError(UIUtils.getContext(), "setRing exception[checkRingId ringId||springId isEmpty ringId=" + ringId + " springId=" + sprintId);
            return false;
        }
        return true;
    }

    /**
     * Shows a progress dialog and runs CheckUserState for the phone. When a value arrives, the
     * next step depends on UserManager.isVIP and isOpenVip: a member goes to the set dialog, a
     * non-member to the number dialog, and a song whose library does not match the number shows an
     * operator toast. Any error falls back to the number dialog with no phone. The type parameter
     * is only logged.
     */
    private void executeCheckUserState(final Context context, final String phone, final String ringId, final String sprintId, int type, final WebJsAPI webJsAPI, final String ringName, final String pageName, String ringLibrary) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("数据加载中，请稍后");
        progressDialog.show();
        LogUtil.e("====>executeCheckUserState phone=" + phone + " type=" + type);
        new CheckUserState().execute(new DisposableObserver<Object>() {
            @Override
            public void onNext(Object value) {
                // Cancelled in onNext and again in onComplete, so the dialog closes however the
                // stream ends.
                progressDialog.cancel();
                if (UserManager.getInstance().isVIP()) {//会员
                    // Passing isOpenVip means the number's operator can use this library; a VIP
                    // may confirm the setting right away.
                    if (isOpenVip(phone, ringLibrary)) {
                        //展示设置彩铃对话框
                        showSetCrbtDialog(context, phone, ringId, sprintId, ringName,ringLibrary);
                    } else {
                        String phoneType;
                        // Only reached when isOpenVip returned false, which needs a non-empty
                        // ringLibrary, so equals cannot hit null here. Example: phone type 0,
                        // orderFlag 0 and ringLibrary "3" give false, and the toast names 移动
                        // because "3" falls to the last branch.
                        if (ringLibrary.equals("2")) {
                            phoneType = "电信";
                        } else if (ringLibrary.equals("4")) {
                            phoneType = "联通";
                        } else {
                            phoneType = "移动";
                        }

                        UIUtils.showToast("当前歌曲仅支持" + phoneType+"用户，其他运营商版权正在争取中，敬请期待");
                        // Returning here skips the onNext log below, so that log is only written
                        // after a dialog was opened.
                        return;
                    }
                } else {//非会员
                    if (isOpenVip(phone, ringLibrary)) {
                        showOpenDialog(context, phone, ringId, sprintId, ringName, pageName, ringLibrary);
                    } else {
                        String phoneType;
                        if (ringLibrary.equals("2")) {
                            phoneType = "电信";
                        } else if (ringLibrary.equals("4")) {
                            phoneType = "联通";
                        } else {
                            phoneType = "移动";
                        }

                        UIUtils.showToast("当前歌曲仅支持" + phoneType+"用户，其他运营商版权正在争取中，敬请期待");
                        return;
                    }
                }
                LogUtil.e("====>executeCheckUserState onNext value=" + value);
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e("====>executeCheckUserState onError e=" + e);
                progressDialog.cancel();
                // Errors are not shown to the user; they only reopen the number-entry flow.
                showOpenDialog(context, "", ringId, sprintId, ringName, pageName, ringLibrary);
            }

            @Override
            public void onComplete() {
                progressDialog.cancel();
                LogUtil.e("====>executeCheckUserState onComplete");
            }
        }, CheckUserState.Params.params(phone, 0, webJsAPI));
    }

    /**
     * 填写手机号对话框
     */
    private void showOpenDialog(final Context context, String phone, final String ringId, final String sprintId, final String ringName, final String pageName,
                                final String ringLibrary) {
        // Builds an OpenDialog and reacts to the OpenEvent it reports. Operate type 1, type 3 with
        // result 1, type 6 and type 9 each lead to submitting, reopening the dialog with a number,
        // or an operator toast. Other event values do nothing, so the dialog stays open.
        LogUtil.e("====>showOpenDialog phone=" + phone);
        final OpenDialog openDialog = new OpenDialog(context, phone, pageName, ringLibrary);
        if (openDialog.isShowing())
            openDialog.dismiss();
        openDialog.setOnReciveResultListener(new OpenDialog.OnReciveResultListener() {
            @Override
            public void onRecivedResult(OpenEvent openEvent) {
                // For type 1 the number is reread from the logged-in user entity instead of the
                // event, and the library check runs on that number.
                if (openEvent.getOperateType() == 1) {
                    openDialog.cancel();
                    final String phone = UserManager.getInstance().getUserEntity(true).getMobile();
                    if (isOpenVip(phone, ringLibrary)) {
                        if (!UserManager.getInstance().isVIP()) {
                            // Recursing builds a fresh OpenDialog prefilled with the account
                            // number; the current one was cancelled just above.
                            showOpenDialog(context, phone, ringId, sprintId, ringName, pageName, ringLibrary);
                        } else {
                            //重新调接口
                            final ProgressDialog progressDialog = new ProgressDialog(context);
                            progressDialog.setMessage("数据加载中，请稍后");
                            progressDialog.show();
                            // Sends sprintId when the number's type is 2 and ringId otherwise. A
                            // non-empty ringLibrary makes setCrbt send type 5 instead of 12.
                            setCrbt(context, progressDialog, phone,
                                    PhoneNumberCheck.getInstance().getPhoneType(phone) == 2 ? sprintId : ringId, ringName, 12, ringLibrary);
                        }
                    } else {


                        // Unlike executeCheckUserState, there is no return here, but nothing
                        // follows in this branch, so the listener ends after the toast.
                        String phoneType;
                        if (ringLibrary.equals("2")) {
                            phoneType = "电信";
                        } else if (ringLibrary.equals("4")) {
                            phoneType = "联通";
                        } else {
                            phoneType = "移动";
                        }

                        UIUtils.showToast("当前歌曲仅支持" + phoneType+"用户，其他运营商版权正在争取中，敬请期待");
                    }

                } else if ((openEvent.getOperateType() == 3 && openEvent.getOperateResult() == 1) || openEvent.getOperateType() == 6) {
                    openDialog.cancel();
                    if (UserManager.getInstance().isVIP()) {
                        // Checks the operator type stored by UserManager rather than the number's
                        // type. Example: stored type 2 with ringLibrary "4" shows the toast naming
                        // 联通 and submits nothing.
                        if (UserManager.getInstance().getPhoneType() == 2 && ("2".equals(ringLibrary) || "4".equals(ringLibrary))) {
                            String phoneType;
                            if (ringLibrary.equals("2")) {
                                phoneType = "电信";
                            } else if (ringLibrary.equals("4")) {
                                phoneType = "联通";
                            } else {
                                phoneType = "移动";
                            }

                            UIUtils.showToast("当前歌曲仅支持" + phoneType+"用户，其他运营商版权正在争取中，敬请期待");
                        } else {
                            final ProgressDialog progressDialog = new ProgressDialog(context);
                            progressDialog.setMessage("数据加载中，请稍后");
                            progressDialog.show();
                            //重新调接口
                            String myPhone;
                            // When not logged in, the number typed into the dialog (from the
                            // event) is used; once logged in, the account mobile is used.
                            if (!UserManager.getInstance().isLogin()) {
                                myPhone = openEvent.getPhone();
                            } else {
                                myPhone = UserManager.getInstance().getUserEntity(true).getMobile();
                            }
                            setCrbt(context, progressDialog, myPhone,
                                    PhoneNumberCheck.getInstance().getPhoneType(myPhone) == 2 ? sprintId : ringId, ringName, 12, ringLibrary);
                        }

                    } else {
                        // The library check uses the account mobile, but the reopened dialog is
                        // prefilled with the number from the event.
                        String phone = UserManager.getInstance().getUserEntity(true).getMobile();
                        if (isOpenVip(phone, ringLibrary)) {
                            showOpenDialog(context, openEvent.getPhone(), ringId, sprintId, ringName, pageName, ringLibrary);
                        } else {
                            String phoneType;
                            if (ringLibrary.equals("2")) {
                                phoneType = "电信";
                            } else if (ringLibrary.equals("4")) {
                                phoneType = "联通";
                            } else {
                                phoneType = "移动";
                            }

                            UIUtils.showToast("当前歌曲仅支持" + phoneType+"用户，其他运营商版权正在争取中，敬请期待");
                        }
                    }

                } else if (openEvent.getOperateType() == 9) {
                    // Type 9 applies the same stored-type check without looking at membership; if
                    // it passes, the replacement dialog is shown before this one is cancelled.
                    if (UserManager.getInstance().getPhoneType() == 2 && ("2".equals(ringLibrary) || "4".equals(ringLibrary))) {
                        String phoneType;
                        if (ringLibrary.equals("2")) {
                            phoneType = "电信";
                        } else if (ringLibrary.equals("4")) {
                            phoneType = "联通";
                        } else {
                            phoneType = "移动";
                        }

                        UIUtils.showToast("当前歌曲仅支持" + phoneType+"用户，其他运营商版权正在争取中，敬请期待");
                    } else {
                        showOpenDialog(context, openEvent.getPhone(), ringId, sprintId, ringName, pageName, ringLibrary);
                        openDialog.cancel();
                    }

                }
            }
        });
        // The listener is attached before show, so no result from this dialog can be missed.
        openDialog.show();
    }

    /**
     * 设置彩铃对话框
     */
    private void showSetCrbtDialog(Context context, String phone, String ringId, String sprintId, String ringName,String ringLibrary) {
        // Created here but shown only when the user confirms in SetCrbtDialog; setCrbt's observer
        // closes it. Each confirmation shows the same progress dialog again.
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("数据加载中，请稍后");
        LogUtil.e("====>showSetCrbtDialog phone=" + phone);
        SetCrbtDialog dialog = new SetCrbtDialog(context, phone, "", ringName);
        dialog.show();
        dialog.setOnReciveResultListener(new SetCrbtDialog.OnReciveResultListener() {
            @Override
            public void onRecivedResult(OpenEvent openEvent) {
                progressDialog.show();
                // Sends sprintId when the number's type is 2 and ringId otherwise, and passes
                // ringLibrary so a non-empty library sends type 5.
                setCrbt(context, progressDialog, phone, PhoneNumberCheck.getInstance().getPhoneType(phone) == 2 ? sprintId : ringId, ringName, 12, ringLibrary);
            }
        });
    }

    /**
     * 设置彩铃
     */
    public static void setCrbt(final Context context, final ProgressDialog progressDialog, final String phone, final String ringId, final String name, int type, String ringLibrary) {
        // Static, so it can run without the instance. The request type is 5 whenever ringLibrary
        // is non-empty and the caller's type otherwise: setDefRing passes "" and sends 12, while a
        // library of "3" sends 5.
        LogUtil.e("====>setCrbt phone=" + phone + " ringId=" + ringId);
        new SetCRBT().execute(new DisposableObserver<ResultEntity>() {
            @Override
            public void onNext(ResultEntity value) {
                LogUtil.e("====>setCrbt onNext value=" + value);
                // Only res 1 counts as success. It shows the review-pending prompt and broadcasts
                // the song name. Codes 1003, 1004, 1006, 1007 and 1008 each map to their own
                // string resource, and any other code shows the failure dialog with the server
                // message.
                if (value.getRes() == 1) {
                    PromptDialog.Builder builder = new PromptDialog.Builder(context);
                    builder.setTitle("设置彩铃");
                    builder.isSetRing(true);
                    builder.setContent("您设置的彩铃已提交审核,审核通过后即可生效。可能需要1-2小时,部分省份需24小时,请耐心等待一下。");
                    builder.setOnlyShowRightButton(true);
                    builder.setRightText("确定");

                    // The RingEvent is sent before the prompt is shown, and only for res 1.
                    RxBus.getInstance().send(new RingEvent(name));
                    builder.build().show();
                } else if (value.getRes() == 1003) {
                    UIUtils.showToast(R.string.set_crbt_buzhichi);
                } else if (value.getRes() == 1004) {
                    UIUtils.showToast(R.string.set_crbt_dgsb);
                } else if (value.getRes() == 1006) {
                    UIUtils.showToast(R.string.set_crbt_shenhe);
                } else if (value.getRes() == 1007) {
                    UIUtils.showToast(R.string.set_crbt_lygq);
                } else if (value.getRes() == 1008) {
                    UIUtils.showToast(R.string.set_crbt_bcz);
                } else {
                    showSetCrbtFailDialog(context, value.getMessage());
                }
                // Closed after whichever message was chosen, whatever the result code.
                if (progressDialog != null) progressDialog.cancel();
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e("====>setCrbt onError  e=" + e + "thread=" + Thread.currentThread().getName());
                String errorMsg = e.getMessage();
                // An exception with no message falls back to the set_crbt_fail string, so the
                // failure dialog always gets text from this path.
                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = UIUtils.getString(R.string.set_crbt_fail);
                }
                // The failure dialog is shown before the progress dialog is closed.
                showSetCrbtFailDialog(context, errorMsg);
                LogUtil.e("====>setCrbt thread=" + Thread.currentThread().getName());
                if (progressDialog.isShowing())
                    progressDialog.cancel();
            }

            @Override
            public void onComplete() {
                LogUtil.e("====>setCrbt onComplete ");
                if (progressDialog.isShowing())
                    progressDialog.cancel();
            }
        }, SetCRBT.Params.params(phone, ringId, !TextUtils.isEmpty(ringLibrary) ? 5 : type));
    }

    private static void showSetCrbtFailDialog(final Context context, String msg) {
        // If msg is empty, such as a result with no server message, the dialog lists default
        // reasons (timeout, full tone library, service not opened) instead.
        PromptDialog.Builder builder = new PromptDialog.Builder(context);
        builder.setTitle("sorry ~亲，彩铃设置失败咯");
        if (!TextUtils.isEmpty(msg)) {
            builder.setContent(msg);
        } else {
            builder.setContent("可能是因为：\n1. 网络连接超时，请稍后再试~\n2. 您的彩铃铃音库已满，请登录个人中心进行删除~\n3.您还未开通彩铃功能，请详询本地运营商。");
        }
        builder.setOnlyShowRightButton(true);
        builder.setRightText("朕知道了");
        builder.build().show();
    }

    //判断该号码所属运营商是否支持此铃音库
    public boolean isOpenVip(String phone, String ringLibrary) {
        // Returns true at once for a null or empty ringLibrary and for any phone type other than
        // 0, 1 or 2. With orderFlag 1, types 0 and 1 also always pass. Otherwise type 0 needs "2",
        // type 1 needs "4" and type 2 needs "3", and type 2 has no orderFlag override. Example:
        // type 1, orderFlag 0 and ringLibrary "2" give false; with orderFlag 1 they give true.
        int orderFlag = ConfigManager.getInstance().getEntity().getNoRightsOrder();

        boolean flag;
        int phoneType = PhoneNumberCheck.getInstance().getPhoneType(phone);
        if (TextUtils.isEmpty(ringLibrary)) {
            //如果没有ringLibrary字段,默认走通
            return true;
        }
        switch (phoneType) {
            case 0:
                if (orderFlag == 1) {
                    flag = true;
                    break;
                }
                flag = "2".equals(ringLibrary);
                break;
            case 1:
                if (orderFlag == 1) {
                    flag = true;
                    break;
                }
                flag = "4".equals(ringLibrary);
                break;
            case 2:
                flag = "3".equals(ringLibrary);
                break;
            default:
                flag = true;
                break;
        }
        return flag;
    }

    /**
     * 下载铃音文件
     */
    public void downloadRing(final Context context, final String ringId, final String ringName, final String ringLibrary, final int type, boolean canDownLoad) {

        // The cache file is named ringName + ".mp3" in the music folder. If it already exists it
        // is applied at once and no network call or progress dialog is made.
        final String musicPath = FileManager.getInstance().getMusicPath();
        File item = new File(musicPath, ringName + ".mp3");
        //判断 sd卡中是否存在
        if (item.exists()) {
            setRingtone(item, context, type);
            return;
        }

        // This progress dialog stays up across both the URL lookup and the download. It is closed
        // by the delayed runnable, by onAfter, by the download error or by the lookup error.
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(UIUtils.getString(R.string.loading_data));
        progressDialog.show();

        // The URL lookup runs even when canDownLoad is false; in that case its result is ignored.
        new GetFileUrlList().execute(new DisposableObserver<DataEntity<FileUrlEntity>>() {
            @Override
            public void onNext(DataEntity<FileUrlEntity> value) {
                if (!canDownLoad) {
                    // When the song cannot be downloaded, an empty placeholder file marked (无法下载)
                    // is created. If that name is taken, a second file with a time stamp in its
                    // name is made, so earlier placeholders are kept.
                    File item = new File(musicPath, ringName + "(无法下载).mp3");
                    try {
                        if (!item.exists()) {
                            item.createNewFile();
                        } else {
                            String time = DateUtil.formatSecond(System.currentTimeMillis());
                            File item1 = new File(musicPath, ringName + time + "(无法下载).mp3");
                            item1.createNewFile();
                        }
                    } catch (IOException e) {
                        // A failed create is only printed; the success toast below still appears
                        // and setRingtone is not called on this path.
                        e.printStackTrace();
                    }
                    // new Handler() uses the looper of the thread running onNext. The 1.5-second
                    // delay closes the dialog and shows the success toast.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.cancel();
                            UIUtils.showToast("设置铃声成功！");
                        }
                    }, 1500);
                    return;
                } else {
                    // Only the first URL in the returned list is used, so the list must not be
                    // empty.
                    OkHttpUtils.get().url(value.getList().get(0).getUrl()).build().execute(new FileCallBack(musicPath, ringName + ".mp3") {
                        DownloadDialog downloadDialog = null;

                        @Override
                        public void onBefore(Request request, int id) {
                            super.onBefore(request, id);
                        }

                        @Override
                        public void onAfter(int id) {
                            super.onAfter(id);
                            progressDialog.cancel();

                            // Checks for the file under the same name the cache check uses; only
                            // if it exists does it become the ringtone of the requested type.
                            File item = new File(musicPath, ringName + ".mp3");
                            if (item.exists())
                                setRingtone(item, context, type);
                        }

                        @Override
                        public void inProgress(float progress, long total, int id) {
                            super.inProgress(progress, total, id);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // A failed download closes the dialog and shows a "try another" toast
                            // without setting anything.
                            progressDialog.cancel();
                            UIUtils.showToast("设置失败,换一首试试");
                        }

                        @Override
                        public void onResponse(File response, int id) {

                        }
                    });
                }

            }

            @Override
            public void onError(Throwable e) {
                // A failed URL lookup ends the flow the same way a failed download does.
                progressDialog.cancel();
                UIUtils.showToast("设置失败,换一首试试");
            }

            @Override
            public void onComplete() {

            }
        }, GetFileUrlList.Params.params(1, ringId));
    }

    /**
     * 删除彩铃铃音
     */
    public void deleteCrbt(final Context context, final List<RingEntity> data, final RingEntity ringName, final String phone, final int pos) {
        // The RingEntity parameter called ringName carries both ids; pos must be its index in data
        // so the right row is removed on success.
        showDeleteCrbtDialog(context, data, ringName, phone, pos);
    }

    /**
     * 显示删除彩铃对话框
     */
    private void showDeleteCrbtDialog(final Context context, final List<RingEntity> data, final RingEntity ringName, final String phone, final int pos) {
        // MOB numbers delete by springid, other types by ringid. An empty id shows checkRingId's
        // toast and returns before any dialog appears.
        final String ringId = PhoneNumberCheck.getInstance().getPhoneType(phone) == Constant.PhoneType.MOB ? ringName.getSpringid() : ringName.getRingid();
        if(!checkRingId(ringId)){
            return;
        }
        PromptDialog.Builder builder = new PromptDialog.Builder(context);
        builder.setContent(R.string.delete_crbt_ask);
        // The delete request is only sent after the user presses the right button of the
        // confirmation prompt.
        builder.setRightButtonClickListener(new PromptDialog.RightButtonClickListener() {
            @Override
            public void onRightButtonClicked(View v) {
                final ProgressDialog dialog = new ProgressDialog(context);
                dialog.setMessage(UIUtils.getString(R.string.loading_data));
                dialog.show();

                // onNext ignores the response; success is handled only in onComplete.
                new DeleteCrbtSetting().execute(new DisposableObserver<ResponseEntity>() {
                                                    @Override
                                                    public void onNext(ResponseEntity value) {
                                                    }

                                                    @Override
                                                    public void onError(Throwable e) {
                                                        if (e != null) {
                                                            String errorMsg = e.getMessage();
                                                            // This exact server message gets its own toast, and
                                                            // the generic "删除失败" toast still follows.
                                                            if (!TextUtils.isEmpty(errorMsg) && errorMsg.equals("系统赠送铃音不能被删除")) {
                                                                UIUtils.showToast("系统赠送铃音不能被删除");
                                                            }
                                                        }
                                                        if (dialog != null && dialog.isShowing())
                                                            dialog.cancel();
                                                        UIUtils.showToast("删除失败");
                                                    }

                                                    @Override
                                                    public void onComplete() {
                                                        if (dialog != null && dialog.isShowing())
                                                            dialog.cancel();
                                                        UIUtils.showToast("删除成功");
                                                        // Removes the entry from the caller's list and then
                                                        // sends the CtbtEvent Class object itself, not an
                                                        // instance, on RxBus.
                                                        data.remove(pos);
                                                        RxBus.getInstance().send(CtbtEvent.class);
                                                    }
                                                },
                        DeleteCrbtSetting.Params.params(phone,
                                ringId));
            }
        });
        builder.build().show();
    }

    /*
       设置手机铃声、通知音、闹铃音
     */
    public void setRingtone(File file, Context context, int ringtoneType) {


        // From API 23 the app needs Settings.System.canWrite. Without it the settings screen for
        // this package is opened and nothing is set, so the user has to try again after granting
        // access. FLAG_ACTIVITY_NEW_TASK is needed because context may not be an Activity.
        if (Build.VERSION.SDK_INT >= 23) {
            boolean canWrite = Settings.System.canWrite(context);
            if (!canWrite) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                // The title is the last path segment, so "/sdcard/music/song.mp3" gives
                // "song.mp3".
                String[] arr = file.toString().split("/");
                String fileName = arr[arr.length - 1];
                setRing(context, ringtoneType, file.toString(), fileName);
            }
        } else {
            String[] arr = file.toString().split("/");
            String fileName = arr[arr.length - 1];
            setRing(context, ringtoneType, file.toString(), fileName);
        }


    }

    ///判断文件是否存在
    public static boolean fileExists(String path) {
        // Plain existence check used by initPathName to find a free name.
        File file = new File(path);
        return file.exists();
    }

    /**
     * Registers the file in MediaStore and makes it the default sound for ringtoneType. The
     * current defaults are read first. Any MediaStore row for this path is looked up, deleted and
     * inserted again with all four audio flags set. Because the old row is removed, any default
     * whose last path segment equals the old row id is also moved to the new uri.
     */
    public void setRing(Context context, int ringtoneType, String path, String title) {
        Uri myUri = null;
        Uri ringtoneUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
        Uri smsuri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
        Uri n = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM);

        File sdfile = new File(path);

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, sdfile.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, title);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        values.put(MediaStore.MediaColumns.SIZE, sdfile.length());
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        values.put(MediaStore.Audio.Media.IS_ALARM, true);
        values.put(MediaStore.Audio.Media.IS_MUSIC, true);
        Uri base = MediaStore.Audio.Media.getContentUriForPath(sdfile.getAbsolutePath());
        // Stays "" when no row exists for the path. A default that is null also gives "", so that
        // default then matches and is pointed at the new file too. Example: no previous row and no
        // alarm default set alarm as well as the requested type.
        String oldId = "";
        try {
            Cursor c = context.getContentResolver().query(base, null,
                    MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null);
            if (c.moveToFirst()) {
                oldId = c.getString(c.getColumnIndex(MediaStore.Audio.Media._ID));
            }
            c.close();
            // Deleting before inserting leaves one row for this path instead of two.
            context.getContentResolver().delete(base, MediaStore.MediaColumns.DATA + "=?", new String[]{sdfile.getAbsolutePath()});
            // Any exception above is only printed, leaves myUri null and skips every settings
            // write below.
            myUri = context.getContentResolver().insert(base, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (myUri != null) {
            String Uri_ringtone = "";
            String Uri_sms = "";
            String Uri_alarm = "";
            if (ringtoneUri != null) {
                Uri_ringtone = ringtoneUri.getLastPathSegment();
            }
            if (smsuri != null) {
                Uri_sms = smsuri.getLastPathSegment();
            }
            if (n != null) {
                Uri_alarm = n.getLastPathSegment();
            }
            // Example: oldId "57", ringtoneType TYPE_RINGTONE and an alarm default ending in "/57"
            // repoint both the ringtone and the alarm to the new row.
            if (ringtoneType == RingtoneManager.TYPE_RINGTONE || Uri_ringtone.equals(oldId))
                ringtoneUri = myUri;

            if (ringtoneType == RingtoneManager.TYPE_NOTIFICATION || Uri_sms.equals(oldId))
                smsuri = myUri;

            if (ringtoneType == RingtoneManager.TYPE_ALARM || Uri_alarm.equals(oldId))
                n = myUri;

            // The ringtone and alarm are written as strings to Settings.System; the notification
            // sound is written both through RingtoneManager and as a setting string.
            Settings.System.putString(context.getContentResolver(), Settings.System.RINGTONE, ringtoneUri.toString());
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, smsuri);
            Settings.System.putString(context.getContentResolver(), Settings.System.NOTIFICATION_SOUND, smsuri.toString());
            Settings.System.putString(context.getContentResolver(), Settings.System.ALARM_ALERT, n.toString());
            Toast.makeText(context.getApplicationContext(), "设置铃声成功！", Toast.LENGTH_SHORT).show();
            // The title is stored under RINGTONE, SMS or ALARM in SPUtils. Only ringtone and alarm
            // changes send a RingoneEvent, and other types save nothing.
            switch (ringtoneType) {
                case RingtoneManager.TYPE_RINGTONE:
                    SPUtils.putStringValue("RINGTONE", title);
                    RxBus.getInstance().send(new RingoneEvent(title, ringtoneType));
                    break;
                case RingtoneManager.TYPE_NOTIFICATION:
                    SPUtils.putStringValue("SMS", title);
                    break;
                case RingtoneManager.TYPE_ALARM:
                    SPUtils.putStringValue("ALARM", title);
                    RxBus.getInstance().send(new RingoneEvent(title, ringtoneType));
                    break;
            }
        }
    }


    /**
     * @param namePrefix 缓存文件名前缀
     * @param path       基本文件路径
     * @return 生成一个不重复的文件名
     */
    public String initPathName(String namePrefix, String path) {
        // Creates the folder if needed and returns folder + "/" + the first free name: the bare
        // prefix first, then the prefix with the str_d-formatted index for i from 1 to 999. If all
        // 1000 names are taken, the folder path itself is returned unchanged.
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }

        for (int i = 0; i < 1000; i++) {
            // Formatted on every pass, even for i 0, where the suffix is not used.
            String suffix = String.format(UIUtils.getString(R.string.str_d), i);
            String name;
            if (i == 0) {
                name = namePrefix + "";
            } else {
                name = namePrefix + suffix;
            }
            // The path parameter is reassigned only when a free name is found, and the loop stops
            // there.
            if (!fileExists(path + "/" + name)) {
                path = path + "/" + name;
                break;
            }
        }
        return path;
    }

    /*去除字符串中所有指定字符 */
    public static String deleteString0(String s, char c) {
        // Copies every character except c, so deleteString0("a-b-c", '-') gives "abc". A null s
        // throws, and repeated string concatenation makes long inputs slow.
        String str = "";
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) != c)
                str += s.charAt(i);
        }
        return str;
    }
}
