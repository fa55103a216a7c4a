/*
 * Builds tab-separated usage records and posts each one to a fixed log endpoint over HTTP. Every
 * reportLog overload pads its missing arguments with empty strings and ends in the four-argument
 * version. That version assembles the record with logBuild on the calling thread, performs the
 * POST on a new thread and handles the response on the Android main thread. The nested classes
 * hold the string codes that callers pass as event name, failure kind and page name. getContent is
 * a separate helper that joins six fields with a pipe, and the manager itself is a lazily created
 * singleton with no other state.
 */
package com.mibebex.manager;

import com.mibebex.data.okhttp.OkHttpUtils;
import com.mibebex.util.DateUtil;
import com.mibebex.util.LogUtil;
import com.mibebex.util.NetWorkUtils;
import com.mibebex.util.PhoneUtils;
import com.mibebex.util.SPUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.Response;

/**
 * Description:统计日志相关类
 */

public class LogReportManager {

    /**
     * Created on the first getInstance call. The class keeps no other state, so every caller
     * shares this one stateless object.
     */
    private static LogReportManager instance;

    private LogReportManager() {
    }

    /**
     * Double-checked creation under the class lock: a second thread that passes the outer null
     * check waits on the lock and then finds the instance already set.
     */
    public static LogReportManager getInstance() {
        if (instance == null) {
            synchronized (LogReportManager.class) {
                if (instance == null) {
                    instance = new LogReportManager();
                }
            }
        }
        return instance;
    }


    //统计常量定义
    public class EventType {
        //日志类型
        public static final String EVENT = "Event";
        public static final String VISIT = "Visit";
    }

    /**
     * Event codes go into the record's event field unchanged, and the log holds the string value,
     * not the constant name. Several differ: CLICK_SET_RING sends "doSetRing" and
     * GET_VCODE_SUCCESS sends "doSendCheckcode", so search logs by value.
     */
    public class Event {
        public static final String CANNOTORDER = "cannotOrder";//订购失败
        public static final String OLD_USER_LOGIN = "regularuser";//常规用户
        public static final String VIP_USER = "vip_user";//vip用户
        public static final String GET_VCODE = "get_vcode";//点击获取验证码
        /**
         * Shares the "doSendCheckcode" root with GET_VCODE_SUCCESS, and only the ".before" suffix
         * tells the two records apart, so keep the suffix if either value changes.
         */
        public static final String CLICK_GET_VCODE = "doSendCheckcode.before";
        public static final String LOGIN = "login";
        public static final String MINE = "click_mine";

        public static final String CATEGORY = "category";//绑定用户的来源
        public static final String LOGINUSER = "loginUser";//点击登录的用户
        public static final String KEEP_TIME = "keep_time";
        public static final String CANCEL_PAY = "cancel_pay";//取消支付
        public static final String INPUT_VCODE_ERROR = "input_vcode_error";//输入验证码出错
        public static final String LOGIN_SUCCESS = "login_success";//登录成功
        public static final String LOGIN_FAIL = "login_fail";//登录失败

        public static final String GET_VCODE_SUCCESS = "doSendCheckcode";//获取验证码成功
        public static final String GET_VCODE_FAIL = "get_vcode_fail";//获取验证码失败
        public static final String LISTED = "listed";//已订购
        public static final String UNLISTED = "unlisted";//未订购
        public static final String SHARE_SUCCESS = "share_success";

        /**
         * Both this and OLD_BINDING end in "not_vip" but are distinct strings, so they are logged
         * as separate events.
         */
        public static final String NEW_BINDING = "new_binding_not_vip";//绑定，未是vip（用于判断老用户绑定，可细分）
        public static final String OLD_BINGDING_VIP = "old_binding_vip";//绑定，已是vip
        public static final String OLD_BINDING = "old_binding_not_vip";//绑定，未是vip
        public static final String BIND_SUCCESS = "bind_success";//绑定成功
        public static final String BIND_FAIL = "bind_fail";//绑定失败
        public static final String OPEN_SUCCESS = "open_success";//开通vip成功
        public static final String OPEN_FAIL = "open_fail";//开通vip失败
        public static final String IN_OPEN_QUEEN = "open_inProcess";//提示用户正在开通vip
        public static final String ENTER_LOGINBIND_PAGE = "enter_loginbind_page";//进入绑定页
        public static final String ENTER_OPEN_PAGE = "enter_open_page";//进入开通页
        public static final String HOMEPAGE = "home_page";//首页


        //按钮点击事件
        public static final String CLICK_ITUNES_SET_RING = "click_itunes_set_ring";//itunes设置铃声
        public static final String CLICK_MYDIY_ITUNES_SET_RING = "click_myDiy_itunes_set_ring";//itunes设置铃声
        public static final String CLICK_ICLOUD_SET_RING = "click_icloud_set_ring";//icloud云盘设置铃声
        public static final String CLICK_MYDIY_ICLOUD_SET_RING = "click_myDiy_icloud_set_ring";//icloud云盘设置铃声
        public static final String CLICK_ADD_ICOUD_DRIVE_BUTTON = "click_add_icoud_drive_button";//添加到icloud云盘文件夹
        public static final String CLICK_EDIT_BUTTON = "click_edit_button";//编辑
        public static final String CLICK_CUT_BUTTON = "click_cut_button";//剪切
        public static final String CLICK_SET_RING_TONE = "click_set_ring_tone";//设铃声
        public static final String CLICK_MY_RING_TONE = "click_my_ring_tone";//我的铃声库
        public static final String CLICK_FEEDBACK_BUTTON = "click_feedback_button";//反馈
        public static final String CLICK_HELP_BUTTON = "click_help_button";//帮助
        public static final String CLICK_UPGRADE_BUTTON = "click_upgrade_button";//升级会员
        public static final String CLICK_SET_NOTIFICATION = "click_set_notification";//设置通知
        public static final String CLICK_SET_ALARM = "click_set_alarm";//设闹钟
        /**
         * Distinct from CLICK_BACK below, which sends "click_back". The two values are logged as
         * different events.
         */
        public static final String CLICK_BACK_BUTTON = "click_back_button";//返回
        public static final String CLICK_UNSUBSCRIBE_BUTTON = "click_unsubscribe_button";//退订
        public static final String CLICK_MAKE_DIY_RING = "click_make_diy_ring";//制作铃声
        public static final String CLICK_RINGONE_LIBRARY = "click_ringtone_library";//铃声库
        public static final String CLICK_SYSTEM_SETTING = "click_system_settings";//系统设置
        public static final String CLICK_MY_ALARM = "click_my_alarm";//我的闹钟
        public static final String CLICK_PERSONAL_DATA = "click_personal_data";//个人资料
        public static final String CLICK_MORE_BUTTON = "click_more_button";//更多
        public static final String CLICK_MSG_BUTTON = "click_msg_button";//通知
        public static final String CLICK_BACK = "click_back";//返回
        public static final String CLICK_MY_CRBT = "click_my_crbt";//我的彩铃
        /**
         * CLICK_CRSQ_BUTTON and CLICK_MOB_CRSQ_BUTTON send different strings, as do
         * CLICK_ZGCJH_BUTTON and CLICK_MOB_ZGCJH_BUTTON, so the two variants of each button are
         * counted separately.
         */
        public static final String CLICK_CRSQ_BUTTON = "click_cancelSubscribe";//cancelSubscribe
        public static final String CLICK_CONFIRM_UNSUBSCRIBE_BUTTON = "click_confirm_unsubscribe_button";//确定退订
        public static final String CLICK_CANCEL_UNSUBSCRIBE_BUTTON = "click_cancel_unsubscribe_button";//取消退订
        public static final String CLICK_MOB_CRSQ_BUTTON = "click_mobCancelSubscribe";//确认退订
        public static final String CLICK_MYDIYSET_ALARM = "click_myDiyset_alarm";
        public static final String CLICK_MYDIY_SETRING = "click_myDiy_setRing";
        public static final String CLICK_MYDIY_RING_TONE = "click_myDiyset_ring_tone";
        public static final String CLICK_MYDIY_CUT = "click_myDiy_cut";
        public static final String CLICK_MYDIY_DELETERING = "click_myDiy_deleteRing";
        public static final String CLICK_MYDIY_MORE = "click_myDiy_more";

        public static final String CLICK_TAB_RANK = "click_tab_rank";
        public static final String CLICK_TAB_SUBJECT = "click_tab_subject";
        public static final String CLICK_TAB_CLASS = "click_tab_class";
        public static final String CLICK_TAB_RECOMMEND = "click_tab_recommend";
        public static final String CLICK_RANK_ITEM = "click_rank_item";
        public static final String CLICK_CONSTELLATION_ITEM = "click_constellation_item";
        public static final String CLICK_SUBJECT_ITEM = "click_subject_item";
        public static final String CLICK_CLASS_ITEM = "click_class_item";
        public static final String CLICK_MORE_CLASS = "click_more_class";
        public static final String CLICK_RECOMMEND_ONE = "click_recommend_one";
        public static final String CLICK_RECOMMEND_TEN = "click_recommend_ten";
        public static final String CLICK_RECOMMEND_BANNER = "click_recommend_banner";
        public static final String CLICK_SINGLE_SET_BTN = "click_single_set_btn";
        public static final String CLICK_SINGLE_SHARE = "click_single_share";
        public static final String CLICK_SINGLE_CUT = "click_single_cut";
        public static final String CLICK_SINGLE_LIKE = "click_single_like";
        /**
         * The doSetRing family shares one root: the plain value and the ".doOK", ".doNOT",
         * "_success" and "_fail" variants are distinct strings. Changing a separator produces a
         * new event name in the logs.
         */
        public static final String CLICK_SET_RING = "doSetRing";  //设置彩铃(这个不是按钮关键点)
        public static final String CLICK_SET_RING_OK = "doSetRing.doOK";
        public static final String VIP_CANCEL_SET_RING = "doSetRing.doNOT";
        public static final String CLICK_SET_RING_SUCCESS = "doSetRing_success";
        public static final String CLICK_SET_RING_FAIL = "doSetRing_fail";
        public static final String CLICK_DOWNLOAD_RING = "doDown";//下载铃声
        public static final String CLICK_MY_LIKE = "click_my_like";
        public static final String CLICK_MY_DIY = "click_my_diy";
        public static final String CLICK_OPEN_BUTTON = "doOpenServe";//开通业务

        public static final String CLICK_SHARE = "click_share";
        public static final String CLICK_SHARE_APP = "click_shareApp";
        public static final String CLICK_TELL_EDITER = "click_tell_editer";
        public static final String CLICK_SET_RING_COURSE = "click_set_ring_course";
        public static final String CLICK_PLAY_RING = "click_play_ring";
        public static final String CLICK_HOT_SEARCH = "click_hot_search";//点击热门搜索
        public static final String CLICK_LOG_OFF = "click_log_off";//注销登录
        public static final String CLICK_TO_SEARCH = "click_to_search";


        public static final String CLICK_TAKE_PHOTO = "click_take_photo";
        public static final String CLICK_ACTIVITY_ITEM = "click_activity_item";    //活动点击
        public static final String CLICK_SUBJECT_LIKE = "click_subject_like";    //专题点赞
        public static final String CLICK_To_LIKE = "click_to_like";    //去点赞
        public static final String CLICK_SAVE_BUTTON = "click_save_button";//保存
        public static final String CLICK_FINISH_BUTTON = "click_finish_button";//完成
        public static final String CLICK_RECORD_BUTTON = "click_record_button";//录制
        public static final String CLICK_RERECORDING_BUTTON = "click_rerecording_button";//重新录制
        public static final String CLICK_RECORDALERT_CANCEL = "click_recordAlert_cancel";//录制取消
        public static final String CLICK_RECORDALERT_CONFIRM = "click_recordAlert_confirm";//录制确定

        public static final String CLICK_LOGIN_DIALOG = "click_login_dialog";
        public static final String CLICK_LOGIN = "click_login_button";//登录

        public static final String CLICK_CLOSE_OPEN_DIALOG = "click_close_open_dialog";//关闭开通会员弹窗
        public static final String CLICK_AUDITION_BUTTON = "click_audition_button";//立即试听
        public static final String CLICK_CANCEL = "click_cancel_button";//取消
        public static final String CLICK_EXIT_DIALOG_CONFIRM = "click_exit_dialog_confirm";//离开当前页面
        public static final String CLICK_EXIT_DIALOG_CANCEL = "click_exit_dialog_cancel";//留在当前页面
        public static final String CLICK_CONFIRM = "click_confirm_button";//确认
        public static final String CLICK_ZGCJH_BUTTON = "click_continueSubscribe";//继续订购
        public static final String CLICK_MOB_ZGCJH_BUTTON = "click_mobContinueSubscribe";//继续订购
        public static final String CLICK_CHANGE_PHONENUMBER = "click_change_phonenumber";//更换号码
        public static final String getPolicyInfo = "getPolicyInfo";

        public static final String CLICK_CUTALERT_CANCEL = "click_cutAlert_cancel";//取消剪切
        public static final String CLICK_CUTALERT_CONFIRM = "click_cutAlert_confirm";//确认剪切
        public static final String CLOSE_LOGIN = "close_login";


        public static final String USER = "user";//用户
    }

    /**
     * Plain strings like the Event codes; they reach a record only when a caller passes one as a
     * reportLog argument.
     */
    public class OpenFail {
        public static final String OPEN_FAIL = "openCrbtFailed";//开通失败
        public static final String BIND_FAIL = "bindFailed";//绑定失败
        public static final String JSINIT_FAIL = "jsinitFailed";
        public static final String LOGIN_FAIL = "loginFailed";
    }

    /**
     * Page names are sent verbatim as the currentPage field, so these Chinese labels are the page
     * identifiers in the logs. Changing a label changes what the logs record for that page.
     */
    public class Page {

        public static final String MINE = "我的页";
        public static final String MY_CRBT = "我的彩铃页";
        public static final String PERSONAL_DATA = "个人资料页";
        public static final String MY_DIY = "我的DIY页";
        public static final String MY_LIKE = "我的点赞页";
        public static final String MY_SingLike = "我的单曲点赞页";
        public static final String MY_SubjectLike = "我的专题点赞页";
        public static final String SET_RING_PAGE = "设铃页";
        public static final String CHANGE_MOBILE = "更换号码页";
        public static final String RECOMMEND = "铃声库-推荐页";
        public static final String SUBJECT = "铃声库-专题页";
        public static final String CLASS = "铃声库-分类页";
        public static final String RANK = "铃声库-排行页";
        public static final String UNSUBSCRIBE = "退订页";
        public static final String SETTING = "设置页";
        public static final String DIY = "DIY";
        public static final String RECORD = "录制页";
        public static final String LZ = "我的DIY-录制";
        public static final String CUT = "剪辑页";
        public static final String JJ = "我的DIY-剪辑";
        public static final String ZHW = "惊喜-真好玩";
        public static final String ZYQ = "惊喜-真有钱";
        public static final String DETAIL_RECOMMEND_ONE = "日推一首详情页";
        public static final String DETAIL_RECOMMEND_TEN = "日推十首详情页";
        public static final String DETAIL_SUBJECT = "专题详情页";
        public static final String DETAIL_CLASS = "分类详情页";
        public static final String DETAIL_RANK = "排行详情页";
        public static final String DETAIL_ACTIVITY_ZHW = "真好玩活动详情页";
        public static final String DETAIL_ACTIVITY_ZYQ = "真有钱活动详情页";
        public static final String DETAIL_CONSTELLATION = "星座详情页";
        public static final String SEARCH = "搜索页";
        public static final String LOGIN = "登录页";
        public static final String UPGRADE = "升级会员页";
        public static final String OPEN_DIALOG = "开业务弹窗";
    }

    /**
     * 上报日志
     *
     * @param event 统计上报内容：操作事件描述或代码
     */
    public void reportLog(String event) {
        // Shortest overload: currentPage, param3 and phone all become empty strings, so the phone
        // field falls back to the stored number.
        reportLog(event, "");
    }

    public void reportLog(String event, String currentPage) {
        reportLog(event, currentPage, "");
    }


    public void reportLog(String event, String currentPage, String param3) {
        // An empty phone here makes logBuild use SPUtils.getPhone("") instead.
        reportLog(event, currentPage, param3, "");
    }

    /**
     * Sends one record per call with no batching, and each call starts its own thread through
     * Schedulers.newThread. phone must be non-null because logBuild calls isEmpty() on it; a null
     * for the other strings is written as the text "null".
     */
    public void reportLog(String event, String currentPage, String param3, String phone) {
        // Built here, before subscribing, so the timestamp, uid and network type reflect the
        // moment of the call rather than when the request runs.
        String logBuild = logBuild(EventType.EVENT, event, currentPage, param3, phone);
        LogUtil.e("reportLog build=" + logBuild);
        // Wraps the synchronous request so subscribeOn can move it off the calling thread. The
        // emitter sends one Response and then completes.
        Observable.create(new ObservableOnSubscribe<Response>() {
            @Override
            public void subscribe(ObservableEmitter<Response> e) throws Exception {
                // A blocking execute() is acceptable here because this runs on the new thread. The
                // whole record travels as the single form parameter "info", and an exception
                // thrown by the request goes to onError instead of onNext.
                e.onNext(OkHttpUtils.post().url("http://203.0.113.1:8080/l/addLog.htm?").addParams("info", logBuild).build().execute());
                e.onComplete();
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Response>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Response value) {
                // Runs on the main thread because of observeOn, and receives whatever the server
                // returned, whatever the HTTP status.
                LogUtil.e("reportLog onNext value=" + value);
                // Closing the response releases its body and connection; without it the connection
                // stays held.
                value.close();
            }

            @Override
            public void onError(Throwable e) {
                // A failed post is only logged. The record is dropped, with no retry and no local
                // storage.
                LogUtil.e("reportLog onError value=" + e);
            }

            @Override
            public void onComplete() {
            }
        });
    }


    /**
     * 拼接一条以\t分隔的日志：时间、固定编号、日志类型、设备唯一标识、uid、手机号、
     * 事件、附加参数、网络类型、当前页面等，空字段留空
     */
    private String logBuild(String type, String event, String currentPage, String param3, String phone) {
        // Appends 17 fields in a fixed order, each followed by a tab including the last, so the
        // line ends with a tab and empty fields leave adjacent tabs. Fields have no names, only
        // positions, so inserting or removing an append shifts every later field.
        StringBuilder sb = new StringBuilder();
        sb.append(DateUtil.forDate(System.currentTimeMillis())).append("\t");//date
        sb.append("00000940811").append("\t");
        sb.append(type).append("\t");//eventType
        sb.append(PhoneUtils.generateUserCode()).append("\t");//usercode
        sb.append(SPUtils.getStringValue("uid")).append("\t");//uid
        // An empty phone argument falls back to SPUtils.getPhone(""), while a null one throws
        // NullPointerException at isEmpty().
        sb.append(phone.isEmpty() ? SPUtils.getPhone("") : phone).append("\t");//手机号
        sb.append("").append("\t");

        sb.append(event).append("\t");//event
        sb.append(param3).append("\t");
        sb.append("").append("\t");
        sb.append("").append("\t");
        // Network label from getgetNetworkTypeStr, for example code 13 becomes "4G".
        sb.append(getgetNetworkTypeStr(NetWorkUtils.getNetworkType())).append("\t");//2G,3G,4G,WIFI
        sb.append("").append("\t");
        sb.append("").append("\t");
        // Example: reportLog("click_share", "搜索页") writes click_share in field 8, an empty param3
        // in field 9 and 搜索页 in field 15.
        sb.append(currentPage).append("\t");//当前页面
        sb.append("").append("\t");
        sb.append("16").append("\t");

        return sb.toString();
    }

    /**
     * Joins six values with "|" in argument order. Null arguments appear as "null" and empty ones
     * leave adjacent pipes, so ("a","b","c","d","7","") gives "a|b|c|d|7|". Being static, it needs
     * no instance.
     */
    public static String getContent(String fun_area, String activity_name, String res_type, String sub_res_type, String res_id, String other) {
        return fun_area + "|" + activity_name + "|" + res_type + "|" + sub_res_type + "|" + res_id + "|" + other;
    }

    /**
     * Maps NetWorkUtils codes to labels: 0 is WIFI, and 11, 12 and 13 are 2G, 3G and 4G. Any other
     * code, including negatives, yields "Unknown".
     */
    private String getgetNetworkTypeStr(int networkType) {
        String netWorkTypeStr;
        switch (networkType) {
            case 0:
                netWorkTypeStr = "WIFI";
                break;
            case 11:
                netWorkTypeStr = "2G";
                break;
            case 12:
                netWorkTypeStr = "3G";
                break;
            case 13:
                netWorkTypeStr = "4G";
                break;
            default:
                netWorkTypeStr = "Unknown";
                break;
        }
        return netWorkTypeStr;
    }
}
