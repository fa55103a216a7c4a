/*
 * Static helpers for app startup and housekeeping. init logs in and stores the user in
 * UserManager. It then checks user state and fetches notifications, and after a completed login it
 * reports VIP users and loads remote config into ConfigManager. Phone-number patterns are loaded
 * into PhoneNumberCheck as well. Update checks compare server and installed versions and may show
 * an optional or forced prompt that starts UpdateApkService. Logo info from DataRepository is
 * downloaded into the FileManager logo directory and recorded through LogoInfoDao, and exitApp
 * finishes every tracked activity before killing the process.
 */
package com.mibebex.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.mibebex.R;
import com.mibebex.data.api.WebJsAPI;
import com.mibebex.data.api.WebJsInitObserver;
import com.mibebex.data.cache.FileManager;
import com.mibebex.data.db.LogoInfoDao;
import com.mibebex.data.entity.ChecKInEntity;
import com.mibebex.data.entity.ConfigEntity;
import com.mibebex.data.entity.DataEntity;
import com.mibebex.data.entity.InformationEntity;
import com.mibebex.data.entity.LogoEntity;
import com.mibebex.data.entity.PhoneRegularEntity;
import com.mibebex.data.entity.UserEntity;
import com.mibebex.data.okhttp.OkHttpUtils;
import com.mibebex.data.okhttp.callback.FileCallBack;
import com.mibebex.data.okhttp.callback.StringCallback;
import com.mibebex.data.repository.DataRepository;
import com.mibebex.dialog.PromptDialog;
import com.mibebex.service.UpdateApkService;
import com.mibebex.ui.activity.BaseActivity;
import com.mibebex.usecase.CheckUpdate;
import com.mibebex.usecase.CheckUserState;
import com.mibebex.usecase.GetInformation;
import com.mibebex.usecase.GetPhoneRegular;
import com.mibebex.usecase.Login;
import com.mibebex.util.ActivityCollection;
import com.mibebex.util.CommonUtils;
import com.mibebex.util.LogUtil;
import com.mibebex.util.PhoneNumberCheck;
import com.mibebex.util.SPUtils;
import com.mibebex.util.UIUtils;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import okhttp3.Call;

/**
 * Holds no mutable state of its own; everything it changes lives in the singletons and preferences
 * it writes to.
 */
public class AppManager {

    /**
     * Remote JSON that getConfig downloads and parses into ConfigEntity.
     */
    private static final String CONFIG = "https://m.toneshop.example/config/YOUR_SPINFOCODE.json";

    /**
     * Private so the class is only used through its static members.
     */
    private AppManager() {
    }

    /**
     * Shared body of init(Activity). The dialog may be null, in which case every show and cancel
     * step is skipped; Login is given an empty-string parameter.
     */
    private static void init(final ProgressDialog dialog) {
        if (dialog != null) {
            dialog.show();
        }
        new Login().execute(new DisposableObserver<UserEntity>() {
            @Override
            public void onNext(UserEntity value) {
                if (dialog != null) {
                    dialog.cancel();
                }
                // The user is stored in onNext, which runs before onComplete, so checkUserState
                // and the VIP check there read this entity.
                UserManager.getInstance().setUserEntity(value);
                UserManager.getInstance().setInitSuccess(true);

                LogUtil.e("init Login onNext value=" + value);
            }

            @Override
            public void onError(Throwable e) {
                if (dialog != null) {
                    dialog.cancel();
                }
                // On failure a user is rebuilt from the phone and uid saved through SPUtils, so
                // later steps still have a mobile number; checkUserState returns early if that
                // phone is empty.
                UserManager.getInstance().setInitSuccess(false);
                UserEntity userEntity = new UserEntity();
                userEntity.setMobile(SPUtils.getPhone(""));
                userEntity.setUid(SPUtils.getStringValue("uid"));
                UserManager.getInstance().setUserEntity(userEntity);
                LogUtil.e("init Login onError e=" + e);
                checkUserState();
                //获取通知信息
                getInformation();
            }

            @Override
            public void onComplete() {
                LogUtil.e("init Login onComplete");
                // checkUserState and getInformation run on both the error and completion paths,
                // but the VIP log report and getConfig run only after a completed login.
                checkUserState();
                //获取通知信息
                getInformation();
                if (dialog != null) {
                    dialog.cancel();
                }
                // Reports the regularuser log only when the user stored during login counts as
                // VIP.
                if (UserManager.getInstance().isVIP()) {
                    LogReportManager.getInstance().reportLog("regularuser");
                }
                getConfig();
            }
        }, Login.Params.params(""));
        // Called right after Login is submitted, outside its callbacks, so phone patterns are
        // requested whatever the login outcome.
        getPhoneRegular();
    }

    private static void getPhoneRegular() {
        new GetPhoneRegular().execute(new DisposableObserver<DataEntity<PhoneRegularEntity>>() {
            @Override
            public void onNext(DataEntity<PhoneRegularEntity> value) {
                // Each entry's carrier text is tested against three keywords in order, and the
                // first match picks the setter; e.g. a carrier containing 联通 but not 移动 sets the
                // Um pattern. Entries matching none are skipped, and a later entry for the same
                // carrier overwrites an earlier one.
                List<PhoneRegularEntity> datas = value.getList();
                for (PhoneRegularEntity entity : datas) {
                    if (entity.getCarrier().contains("移动")) {
                        PhoneNumberCheck.getInstance().setMobPattern(entity.getValue());
                    } else if (entity.getCarrier().contains("联通")) {
                        PhoneNumberCheck.getInstance().setUmPattern(entity.getValue());
                    } else if (entity.getCarrier().contains("电信")) {
                        PhoneNumberCheck.getInstance().setTelPattern(entity.getValue());
                    }
                }
            }

            // Errors are ignored, leaving PhoneNumberCheck with whatever patterns it already held.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        }, null);
    }


    /**
     * Notification info is requested, but every outcome is only logged here.
     */
    private static void getInformation() {
        new GetInformation().execute(new DisposableObserver<DataEntity<InformationEntity>>() {
            @Override
            public void onNext(DataEntity<InformationEntity> value) {
                LogUtil.e("init getInformation onNext value=" + value);

            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e("init getInformation onError e=" + e);

            }

            @Override
            public void onComplete() {
                LogUtil.e("init getInformation onComplete ");

            }
        }, null);
    }


    private static void checkUserState() {
        // Nothing is checked without a stored user and a non-empty mobile number.
        final UserEntity userEntity = UserManager.getInstance().getUserEntity(false);
        if (userEntity == null || TextUtils.isEmpty(userEntity.getMobile())) {
            return;
        }
        WebJsAPI webJsAPI = WebJsAPI.getInstance(null);
        int webViewInitState = webJsAPI.getWebViewInitState();
        // 号码类型为2且WebView尚未就绪(-4)时，等待初始化完成再查询
        if (PhoneNumberCheck.getInstance().getPhoneType(userEntity.getMobile()) == 2 && webViewInitState != -4) {
            // In this branch the check waits for the WebJsAPI init observer to complete; if the
            // observer reports an error instead, the check is not run for this call.
            webJsAPI.subscribeWebJsInitObserver(new WebJsInitObserver("init Checkinit") {
                @Override
                public void onError(Throwable e) {
                    LogUtil.e("init Checkinit onError e= " + e);
                }

                @Override
                public void onComplete() {
                    LogUtil.e("init Checkinit onComplete ");
                    executeCheckUserState(userEntity);

                }
            });
        } else {
            executeCheckUserState(userEntity);
        }

    }

    /**
     * Passes the mobile, a fixed 2 and the WebJsAPI instance to CheckUserState; every outcome is
     * only logged, so nothing here acts on the result.
     */
    private static void executeCheckUserState(UserEntity userEntity) {
        new CheckUserState().execute(new DisposableObserver<Object>() {
            @Override
            public void onNext(Object value) {
                LogUtil.e("init CheckUserState onNext value=" + value);
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e("init CheckUserState onError e=" + e);
            }

            @Override
            public void onComplete() {
                LogUtil.e("init CheckUserState onComplete ");
            }
        }, CheckUserState.Params.params(userEntity.getMobile(), 2, WebJsAPI.getInstance(UIUtils.getContext())));
    }

    /**
     * Fetches the logo entity and downloads its picture for each emitted value via doOnNext;
     * subscribe supplies the threading and a log-only observer.
     */
    public static void getLogoInfo() {
        subscribe(DataRepository.getInstance().getLogoEntity().doOnNext(new Consumer<LogoEntity>() {
            @Override
            public void accept(LogoEntity entity) throws Exception {
                getLogoSuccess(entity);
            }
        }));
    }

    /**
     * Builds a non-cancelable loading dialog when an activity is given; with a null activity,
     * login runs without any dialog.
     */
    public static void init(Activity activity) {
        ProgressDialog dialog = null;
        if (activity != null) {
            dialog = new ProgressDialog(activity);
            dialog.setCancelable(false);
            dialog.setMessage(activity.getString(R.string.loading_data));
        }
        init(dialog);
    }

    /**
     * On success the parsed ConfigEntity replaces ConfigManager's entity; on error nothing
     * changes, so ConfigManager keeps its previous entity, which is null if no download has
     * succeeded.
     */
    public static void getConfig() {
        OkHttpUtils.get()
                .url(CONFIG)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        ConfigEntity configEntity = gson.fromJson(response, ConfigEntity.class);
                        ConfigManager.getInstance().setEntity(configEntity);

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }
                });
    }

    /**
     * Called only from checkUpdate after a version mismatch; activity must be non-null because it
     * is used for the permission check and both dialogs.
     */
    private static void checkInSuccess(final Activity activity, final ChecKInEntity data) {
        // On Android 8.0 and later, installing a downloaded APK needs the unknown-sources
        // permission, so the settings screen is opened if it is missing; this happens before the
        // update URL is checked.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            if (!activity.getPackageManager().canRequestPackageInstalls()) {
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + activity.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);

            }
        }
        // A null or empty update URL means no prompt. Otherwise isupdate picks the dialog: "0"
        // gives a dismissible prompt, "1" a forced one, and any other value shows nothing;
        // isupdate is expected to be non-null here.
        if (data.getUpdate() == null || data.getUpdate().equals("")) {
            //不需要更新
        } else
            //需要更新
            if (data.getIsupdate().equals("0")) {

                PromptDialog.Builder builder = new PromptDialog.Builder(activity);
                builder.setContent(UIUtils.getString(R.string.upload_apk));
                builder.setLeftText(UIUtils.getString(R.string.no_update));
                builder.setRightText(R.string.start_upload_apk);
                // Only the right button starts the download; no left listener is set, so the left
                // button takes no update action.
                builder.setRightButtonClickListener(new PromptDialog.RightButtonClickListener() {
                    @Override
                    public void onRightButtonClicked(View view) {
                        startUpdateApkService(activity, data);
                    }
                });
                builder.build().show();
            } else if (data.getIsupdate().equals("1")) {
                //强制更新
                final ProgressDialog progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage("正在下载");
                progressDialog.setCancelable(false);
                PromptDialog.Builder builder = new PromptDialog.Builder(activity);
                builder.setContent(UIUtils.getString(R.string.upload_apk));
                builder.setLeftText(UIUtils.getString(R.string.no_update));
                builder.setRightText(R.string.start_upload_apk);
                builder.setRightButtonClickListener(new PromptDialog.RightButtonClickListener() {
                    @Override
                    public void onRightButtonClicked(View view) {
                        progressDialog.show();
                        startUpdateApkService(activity, data);
                    }
                });
                builder.setLeftButtonClickListener(new PromptDialog.LeftButtonClickListener() {
                    @Override
                    public void onLeftButtonClicked(View view) {
                        exitApp();
                    }
                });
                builder.setCancleble(false);
                builder.build().show();
            }
    }

    public static final String API_URL = "http://api.toneshop.example:8808/ringsetclientv3/phone.htm?";

    /**
     * The service gets the download URL and a force flag that is true only when isupdate is "1".
     */
    private static void startUpdateApkService(Context context, ChecKInEntity data) {
        Intent intent = new Intent(context, UpdateApkService.class);
        intent.putExtra("UPDATE_URL", data.getUpdate());
        intent.putExtra("is_force_update", data.getIsupdate().equals("1"));
        context.startService(intent);
    }

    public static final String DEFAULT_IP = "203.0.113.10";

    public static final String SHARE_APP_ICON = "https://res.toneshop.example/m/images/100.png";
    public static final String SHARE_APP_URL = "https://m.toneshop.example/download/?appinstall=0";

    /**
     * 是否debug调试
     */
    public static final boolean IS_DEBUG = false;

    public static final String API_KEY = "YOUR_API_KEY";
    public static final String API_VERSION = "40";
    public static final String API_SPINFOCODE = "YOUR_SPINFOCODE";

    public static final String WEBJS = "https://m.toneshop.example/app/mobile-proxy-2,YOUR_SPINFOCODE.html";
    /**
     * 隐私声明网址
     */
    public static final String POLICY_URL = "https://res.toneshop.example/app/ppPrivacyPolicy.html";

    public static final String MOB_URL = "http://crm.toneshop.example:8089/crack/crack.htm?";
    public static final String REPORT_URL = "http://203.0.113.20:8080/l/addLog.htm?";
    public static final String IP_URL = "http://crm.toneshop.example:8089/crack/checkIP.htm";

    //帮助页面
    public static final String HELP_PAGE_URL = "http://m.toneshop.example/m/helps.html";

    //测试用手机号
    public static final String TEST_PHONE = "13000000000";
    //测试用密码
    public static final String TEST_PWD = "YOUR_TEST_PWD";


    public static final String Mob_Url = "https://open.mmarket.com:443/omp/2.0/idmp/getUserInfo";

    //数据库文件
    public static final String DatabaseFile = "RingSetting.db3";

    /**
     * Versions are compared as strings for equality, not order: any difference, e.g. server "2.1"
     * against installed "2.0", leads to checkInSuccess. message is toasted only when the app is
     * already current, which lets a manual check report that no update exists.
     */
    public static void checkUpdate(Activity activity, String message) {
        new CheckUpdate().execute(new DisposableObserver<ChecKInEntity>() {
            @Override
            public void onNext(ChecKInEntity data) {
                // A response carrying this exact version string is ignored entirely, leaving
                // can_update unchanged.
                if (data.getVer().equals("1010027")) {
                    return;
                }
                if (data.getVer().equals(CommonUtils.getAppVersionName())) {
                    if (!TextUtils.isEmpty(message)) {
                        UIUtils.showToast(message);
                    }
                    //不可更新点击其他页面时候才能再弹更新提示
                    SPUtils.putBooleanValue("can_update", false);
                } else {
                    //弹过更新提示
                    SPUtils.putBooleanValue("can_update", true);
                    // The prompt is attached to whichever activity ActivityCollection reports as
                    // current when the response arrives.
                    checkInSuccess(ActivityCollection.getInstance().getCurrentActivity(), data);
                }
            }

            // Failures are silent and leave can_update as it was.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        }, null);
    }

    /**
     * Variant with no toast when the app is already up to date.
     */
    public static void checkUpdate(Activity activity) {
        checkUpdate(activity, null);
    }


    /**
     * Downloads to logo.temp first and renames it to logo.png only in onResponse, so a failed
     * download leaves the previous logo.png in place; the entity is saved through LogoInfoDao
     * after the rename step.
     */
    private static void getLogoSuccess(final LogoEntity logoEntity) {

        OkHttpUtils.get()
                .url(logoEntity.getPicPath())
                .build()
                .execute(new FileCallBack(FileManager.getInstance().getLogoPath(), "logo.temp") {


                    @Override
                    public void onResponse(File response, int id) {
                        LogUtil.e("==response==" + response + " id=" + id);
                        File geshu = new File(FileManager.getInstance().getLogoPath(), "logo.png");
                        // An existing logo.png is removed first so the downloaded file can take
                        // its name.
                        if (geshu.exists()) {
                            //修改前先删除
                            geshu.delete();
                        }
                        response.renameTo(geshu);
                        LogoInfoDao dao = new LogoInfoDao(UIUtils.getContext());
                        dao.addLogoInfo(logoEntity);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }
                });

    }

    /**
     * Work runs on a new thread and results are delivered on the Android main thread. The observer
     * only logs, so callers attach their side effects upstream, as getLogoInfo does with doOnNext.
     * The observer is not stored, so nothing here can dispose it.
     */
    private static <T> void subscribe(Observable<T> observable) {
        observable.subscribeOn(Schedulers.newThread())             // 指定Subscribe()发生在新线程
                .observeOn(AndroidSchedulers.mainThread())           // Subscriber()主线程运行，接收/处理事件
                .subscribe(new DisposableObserver<T>() {
                    @Override
                    public void onNext(T value) {
                        LogUtil.e("==onNext==" + value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e("==onError==" + e);
                    }

                    @Override
                    public void onComplete() {
                        LogUtil.e("==onComplete==");
                    }
                });

    }

    /**
     * Finishes every tracked activity, releases WebJsAPI, lets MobclickAgent record the process
     * end, and only then kills the process, since nothing after killProcess runs.
     */
    public static void exitApp() {
        for (BaseActivity activity : ActivityCollection.getInstance().getActivities()) {
            if (activity != null) {
                activity.finish();
            }
        }
        WebJsAPI.getInstance(UIUtils.getContext()).destroy();
        MobclickAgent.onKillProcess(UIUtils.getContext());
        android.os.Process.killProcess(android.os.Process.myPid());

    }


    /**
     * Reads the int meta-data UMENG_CHANNEL from the manifest. The fallback number is returned
     * when the key is absent or not an int, or when the package lookup throws.
     */
    public static int getAPPID() {
        int appId = 40006041;
        try {
            appId = UIUtils.getContext().getPackageManager()
                    .getApplicationInfo(UIUtils.getContext().getPackageName(),
                            PackageManager.GET_META_DATA)
                    .metaData.getInt("UMENG_CHANNEL", 40006041);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        LogUtil.e("appid=" + appId);
        return appId;
    }

}
