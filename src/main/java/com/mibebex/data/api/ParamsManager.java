/*
 * Builds the request parameter maps for the service API, one method per server operation. Each
 * method returns a new HashMap whose "service" entry names the operation, with int arguments
 * turned into decimal strings, so callers may change the result freely. The maps hold only
 * per-call keys. ApiConnection.generateRequestUrl is what adds the shared device and app keys and
 * the hash. The class is a lazily created singleton that keeps no state of its own.
 */
package com.mibebex.data.api;

import com.mibebex.util.Constant;

import java.util.HashMap;
import java.util.Map;

public class ParamsManager {

    /**
     * Created on the first getInstance call and the only field of the class.
     */
    private static ParamsManager mInstance;

    /**
     * Double-checked creation. The first test skips locking once the instance exists, and the
     * second test inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static ParamsManager getInstance() {
        if (mInstance == null) {
            synchronized (ParamsManager.class) {
                if (mInstance == null) {
                    mInstance = new ParamsManager();
                }
            }
        }
        return mInstance;
    }

    private ParamsManager() {
        initParams();
    }

    /**
     * Empty, so construction has no side effects.
     */
    private void initParams() {

    }

    /**
     * imsi is always sent as "-1" and checktype as "0"; ver, time1 and time2 pass through as
     * given.
     */
    public Map<String, String> getCheckinParams(String ver, String date1, String date2) {
        Map<String, String> param = new HashMap<>();
        param.put("service", "check_in");
        param.put("ver", ver);
        param.put("time1", date1);
        param.put("time2", date2);
        param.put("imsi", "-1");
        param.put("checktype", "0");
        return param;
    }

    /**
     * type and autoregister are sent as decimal strings; for example type 2 becomes "2".
     */
    public Map<String, String> getLoginParams(int type, String userinfo, int autoRegister) {
        Map<String, String> param = new HashMap<>();
        param.put("service", "login");
        param.put("type", type + "");
        param.put("userinfo", userinfo);
        param.put("autoregister", autoRegister + "");
        return param;
    }

    /**
     * 用户绑定
     */
    public Map<String, String> getBindParams(int type, String info, int oprer) {
        // oprer is sent under the key operating. A null info is stored as null and only becomes ""
        // when ApiConnection.generateRequestUrl builds the URL.
        Map<String, String> param = new HashMap<>();
        param.put("service", "user_binding");
        param.put("type", type + "");
        param.put("info", info);
        param.put("operating", oprer + "");
        return param;
    }

    /**
     * 获取用户信息
     */
    public Map<String, String> getInformationParams(String code) {
        // Only the service name and code go in; the user identity comes from the common uid and
        // usercode keys.
        Map<String, String> param = new HashMap<>();
        param.put("service", "get_information");
        param.put("code", code);
        return param;
    }

    /**
     * 获取用户CRBT状态接口
     */
    public Map<String, String> getCrbtStateParams(String phone) {
        Map<String, String> param = new HashMap<>();
        param.put("service", "get_user_crbt_state");
        param.put("phone", phone);
        return param;
    }

    /**
     * 获取用户套餐信息接口
     */
    public Map<String, String> getOrderStateParams(String phone) {
        Map<String, String> param = new HashMap<>();
        param.put("service", "get_user_orderstate");
        param.put("phone", phone);
        return param;
    }

    /**
     * 获取彩铃列表
     */
    public Map<String, String> getRingListParams(String pid, int start, int reocrds) {
        // pid passes through as given, and start and records are sent as decimal strings.
        Map<String, String> param = new HashMap<>();
        param.put("service", "get_ring_list");
        param.put("pid", pid);
        // 开始
        param.put("start", start + "");
        // 获取的条数
        param.put("records", reocrds + "");
        return param;
    }

    public Map<String, String> getPartListParams(int type, int pictype, int start, int records, int picSize) {
        // The type value also picks the spinfocode in ApiConnection.addCommonParam: with type 5,
        // this request gets the part-list code. pid is always sent empty.
        Map<String, String> param = new HashMap<>();
        param.put("service", "get_part_list");
        // 通过type值，获取部分列表数据
        param.put("type", type + "");
        param.put("pid", "");

        param.put("pictype", picSize + "");
        // 开始
        param.put("start", start + "");
        // 获取的条数
        param.put("records", records + "");
        return param;
    }

    public Map<String, String> getRecommend() {
        // Shares the get_recommend service with getRecommendParams, but fixes position at 1 and
        // asks for a logo 750 wide and 300 high, while getRecommendParams sends 0 for both sizes.
        Map<String, String> param = new HashMap<>();
        param.put("service", "get_recommend");
        param.put("position", "1");
        //图片高度
        param.put("logohigh", "300");
        //图片宽度
        param.put("logowidth", "750");
        return param;
    }

    public Map<String, String> getUserlikelist(String phone, int type) {
        Map<String, String> param = new HashMap<>();
        param.put("service", "get_userlikelist");
        param.put("phone", phone);
        param.put("type", type + "");
        return param;
    }

    /**
     * 获取星座
     */
    public Map<String, String> getConstellationParams() {
        // Sends only the service key; every other value comes from the common parameters.
        Map<String, String> param = new HashMap<>();
        param.put("service", "get_constellationlist");
        return param;
    }

    /**
     * 获取星座内容
     *
     * @param constellation 星座名称
     */
    public Map<String, String> getConstellationContentParams(String constellation, int reocrds) {
        Map<String, String> param = new HashMap<>();
        param.put("service", "get_constellationringlist");
        param.put("constellation", constellation);
        // 获取的条数
        param.put("records", reocrds + "");
        return param;
    }

    /**
     * 获取文件播放地址
     */
    public Map<String, String> getFileUrlListParams(String ringId, int source) {
        // A source of 0 is sent as "1", and any other value as itself, so 3 becomes "3". type is
        // "5" only when the source argument, taken before that mapping, equals
        // Constant.RingSourceType.USER_CRBT_LIST. The empty keys still appear in the URL, as
        // "downtype=", but add nothing to the hash input.
        Map<String, String> param = new HashMap<>();
        param.put("service", "get_fileurllist");
        param.put("ringid", ringId);
        if (source == 0) {
            param.put("source", "1");
        } else {
            param.put("source", source + "");
        }
        if (source == Constant.RingSourceType.USER_CRBT_LIST) {
            param.put("type", "5");
        } else {
            param.put("type", "1");
        }
        param.put("downtype", "");
        param.put("stype", "");
        param.put("rphone", "");
        param.put("only", "");
        return param;
    }

    public Map<String, String> getDayRecommendDataParams() {
        Map<String, String> param = new HashMap<>();
        param.put("service", "getrecommenddaily");
        return param;
    }

    /**
     * 选歌列表tag
     */
    public Map<String, String> getTagListDataParams(String tagid, int start, int records) {
        // tagid is sent under the key type.
        Map<String, String> param = new HashMap<>();
        param.put("service", "get_taglist");
        param.put("type", tagid);
        param.put("start", start + "");
        param.put("records", records + "");
        return param;
    }

    /**
     * 获得搜索彩铃列表
     *
     * @param key     搜索内容
     * @param start   开始
     * @param records 获取的记录条数
     */
    public Map<String, String> getSearchRingListParams(String type, String key, int start, int records) {
        // type and key pass through as Strings; a null stays null here and is sent as "".
        Map<String, String> param = new HashMap<>();
        param.put("service", "search_ring");
        param.put("type", type);
        param.put("key", key);
        param.put("start", start + "");
        param.put("records", records + "");
        return param;
    }


    public Map<String, String> getRecommendParams(int position) {
        Map<String, String> param = new HashMap<>();
        param.put("service", "get_recommend");
        param.put("position", position + "");
        param.put("logohigh", "0");
        param.put("logowidth", "0");
        return param;
    }

    /**
     * 活动列表
     */
    public Map<String, String> getActivitiesListParams(int atype, int start, int records) {
        // isweb and both logo sizes are always "0".
        Map<String, String> params = new HashMap<>();
        params.put("service", "act_getlist");
        params.put("atype", atype + "");
        params.put("start", start + "");
        params.put("records", records + "");
        params.put("isweb", "0");
        params.put("logohigh", "0");
        params.put("logowidth", "0");
        return params;
    }

    public Map<String, String> getLogoParams() {
        // Builds the same map as getLogoinfo: only the service getlogoinfo.
        Map<String, String> params = new HashMap<>();
        params.put("service", "getlogoinfo");
        return params;
    }

    public Map<String, String> setpartlike(String lid, String phone, int type) {
        // setpartlike and setSingLike send the same three keys, lid, phone and type, and differ
        // only in the service name.
        Map<String, String> params = new HashMap<>();
        params.put("service", "setpartlike");
        params.put("lid", lid);
        params.put("phone", phone);
        params.put("type", type + "");
        return params;
    }

    public Map<String, String> getMsg(String type, String objtype, String datetime, String objid) {
        Map<String, String> params = new HashMap<>();
        params.put("service", "get_message");
        params.put("type", type);
        params.put("objtype", objtype);
        // Concatenating with "" turns a null datetime into the text "null". The other values stay
        // null and are sent as "".
        params.put("datetime", datetime + "");
        params.put("objid", objid);
        return params;
    }

    public Map<String, String> setSingLike(String objId, String phone, int type) {
        Map<String, String> params = new HashMap<>();
        params.put("service", "setringlike");
        params.put("lid", objId);
        params.put("phone", phone);
        params.put("type", type + "");
        return params;
    }

    /**
     * 获取手机验证码
     *
     * @param phone 手机号
     */
    public Map<String, String> getVcodeParams(String phone, int type) {
        // The phone number goes under the key mobile, and type is sent as a decimal string.
        Map<String, String> params = new HashMap<>();
        params.put("service", "send_vcode");
        params.put("mobile", phone);
        params.put("type", type + "");
        return params;
    }

    /**
     * 开通CRBT服务
     */
    public Map<String, String> getOpenCRBTParams(String phone, String pwd, int type, int smsdebug) {
        Map<String, String> params = new HashMap<>();
        // The phone is sent as userphone, and smsdebug and type as decimal strings.
        params.put("service", "open_crbt");
        params.put("pwd", pwd);
        params.put("userphone", phone);
        params.put("smsdebug", smsdebug + "");
        //是否在队列
        params.put("inqueue", "1");
        params.put("type", type + "");
        return params;
    }

    /**
     * 反馈
     */
    public Map<String, String> getFeedbackParams(String phone, String store) {
        Map<String, String> param = new HashMap<>();
        // The first argument is sent as content and the second as ver.
        param.put("service", "feedback");
        param.put("content", phone);
        param.put("ver", store);
        return param;
    }

    public Map<String, String> getLogoinfo() {
        Map<String, String> param = new HashMap<>();
        param.put("service", "getlogoinfo");
        return param;
    }

    /**
     * 获取CRBT设置列表
     */
    public Map<String, String> getCRBTListParams(String phone, String caller, int start, int reocrds, int isdebug) {
        Map<String, String> param = new HashMap<>();
        // Only caller, the paging values and isdebug go into this map.
        param.put("service", "get_crbt_list");
        param.put("caller", caller);
        param.put("start", start + "");
        param.put("records", reocrds + "");
        param.put("isdebug", isdebug + "");

        return param;
    }

    /**设置CRBT
     */
    public Map<String, String> getSetCRBTParams(String phone, String caller,String callername, int mode, int idtype, String ringid, int isdel, int issyn, int issms, int isset, int isasyn) {
        // Every int flag is sent as a decimal string, so isdel 1 becomes "1"; caller, callername,
        // phone and ringid pass through.
        Map<String, String> param = new HashMap<>();
        param.put("service", "set_user_crbt");

        param.put("caller", caller);
        param.put("callername", callername);
        param.put("phone", phone);
        param.put("ringid", ringid);
        param.put("mode", mode + "");
        param.put("idtype", idtype+"");
        param.put("isdel", isdel+"");
        param.put("issyn", issyn+"");
        param.put("issms", issms+"");
        param.put("isset", isset+"");
        param.put("isasyn", isasyn+"");
        return param;
    }

    /**删除CRBT设置
     */
    public Map<String, String> getDeleteCrbtSettingParams(String phone, String caller,String ringid, int issyn) {
        // issyn is sent as a decimal string; caller, phone and ringid pass through.
        Map<String, String> param = new HashMap<>();
        param.put("service", "del_crbt_setting");
        param.put("caller", caller);
        param.put("issyn", issyn+"");

        param.put("phone", phone);
        param.put("ringid", ringid);

        return param;
    }

    /**退订套餐
     */
    public Map<String, String> getUnsubscribeVIPParams(String phone, int debug,String sms, String isCancell) {
        Map<String, String> param = new HashMap<>();
        param.put("service", "unsubscribe_ringset_order");
        param.put("sms", sms);
        param.put("debug", debug+"");
        param.put("phone", phone);
        // Concatenating with "" turns a null isCancell into the text "null"; debug is sent as a
        // decimal string.
        param.put("iscancell", isCancell+"");
        return param;
    }
    public Map<String, String> getPhoneRegularParams() {
        Map<String, String> param = new HashMap<>();
        param.put("service", "get_phoneregular");
        return param;
    }

    public Map<String, String> getOrderReportParams(String reserved, int reqid) {
        Map<String, String> param = new HashMap<>();
        param.put("service", "open_orderreport");
        // orderid is fixed. reqid goes under type, and reserved + "" turns a null reserved into
        // the text "null" under phone.
        param.put("orderid", "600927020000006638");
        param.put("type", reqid + "");
        param.put("phone", reserved + "");
        return param;
    }

    public Map<String, String> getUploadUrl(String fileName) {
        Map<String, String> param = new HashMap<>();
        param.put("service", "get_uploadurl");
        param.put("filename", fileName);
        // ApiConnection.addCommonParam puts nettype into every map it gets, so a map sent through
        // it carries the device network state instead of this "0".
        param.put("nettype", "0");
        return param;
    }

    public Map<String, String> getUploadUserring(String url, String title, String maxSize, String usetype, String playtime) {
        Map<String, String> param = new HashMap<>();
        // maxSize is sent as filesize, and a null usetype becomes the text "null". backring is
        // fixed at "0" and ispublic at "1", while objid, introduction and recording stay empty.
        param.put("service", "upload_userring");
        //上传文件的URL
        param.put("url", url);
        param.put("backring", "0");
        //彩铃名称
        param.put("title", title);
        param.put("usetype", usetype + "");
        param.put("objid", "");

        //彩铃简介
        param.put("introduction", "");
        //歌曲播放时间
        param.put("playtime", playtime);
        //彩铃文件大小
        param.put("filesize", maxSize);
        //是否公开上传
        param.put("ispublic", "1");
        param.put("recording", "");

        return param;
    }

    public Map<String, String> getUserInfo(String reserved, String reserved1) {
        // Has no service key, so ApiConnection.addCommonParam gives it the default spinfocode and
        // printResponseLog finds no service tag. The key "OMPAUTH realm" contains a space, which
        // encodeString turns into "OMPAUTH+realm".
        Map<String, String> params = new HashMap<>();
        params.put("OMPAUTH realm", "OMP");
        params.put("clientId", "YOUR_CLIENT_ID");
        params.put("accessToken", "YOUR_ACCESS_TOKEN");
        params.put("uniqueId", "YOUR_UNIQUE_ID");
        params.put("apptype", "1");
        return params;
    }

    /**
     * 验证码校验
     */
    public Map<String, String> CheckVcode(String phone, String pwd) {
        // The phone goes under mobile, next to pwd.
        Map<String, String> params = new HashMap<>();
        params.put("service", "check_vcode");
        params.put("mobile", phone);
        params.put("pwd", pwd);
        return params;
    }

    /**
     * 开通彩铃套餐
     */
    public Map<String, String> OpenRingSetOrder(String phone, String ordertype, String key) {
        // ordertype must not be null, since equals is called on it. The later put replaces the "8"
        // written before it, so the ordertype sent is always the argument. Any value other than
        // "8" adds isrsms, isosms and key, while "8" only writes returnurl again.
        Map<String, String> params = new HashMap<>();
        params.put("service", "open_ringset_order");
        params.put("userphone", phone);
        params.put("type", "1");
        params.put("ordertype", "8");
        //会话返回地址
        params.put("returnurl", "http://www.tonebox.example/m/index&00000290251.html");
        params.put("ordertype", ordertype);
        if(!ordertype.equals("8")){
            params.put("isrsms", "1");
            params.put("isosms", "1");
            params.put("key", key);
        }else {
            params.put("returnurl", "http://www.tonebox.example/m/index&00000290251.html");
        }
        return params;
    }

    /**
     * 更新二次确认订单状态
     */
    public Map<String, String> UpdateSecondConfirmOrder(String ordernum, String uesrphone, String state) {
        // serialnum and content are always sent empty; only ordernum and state come from the
        // arguments.
        Map<String, String> params = new HashMap<>();
        params.put("service", "update_secondConfirmOrder");
        //订单号
        params.put("ordernum", ordernum);
        //流水号
        params.put("serialnum", "");
        //状态
        params.put("state", state);
        //日志
        params.put("content", "");
        return params;
    }
}
