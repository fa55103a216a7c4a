/*
 * Builds signed GET request URLs for one service endpoint and fetches the response bodies as
 * strings. requestData(Map) runs generateRequestUrl, which merges common device and app parameters
 * into the caller's map, sorts the keys case-insensitively and appends an MD5 hash, then sends the
 * URL through requestDataByGet. Each GET that gets a response is logged by printResponseLog. A
 * null or non-2xx response becomes a NetworkException carrying the HTTP code, or -1 when there was
 * no response.
 */
package com.mibebex.data.api;

import android.text.TextUtils;

import com.mibebex.data.okhttp.OkHttpUtils;
import com.mibebex.exception.NetworkException;
import com.mibebex.util.CommonUtils;
import com.mibebex.util.LogUtil;
import com.mibebex.util.NetWorkUtils;
import com.mibebex.util.PhoneUtils;
import com.mibebex.util.SPUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import okhttp3.Response;

public class ApiConnection {

    /**
     * Tags the log entry with the last "key=value" segment that starts with "service=", so a URL
     * containing "&service=login&" is tagged "[service=login]". The first segment still holds the
     * path and "?", so a service key placed first would not match.
     */
    private void printResponseLog(String requestUrl, String msg, int code, String body) {
        String errorService = "";

        if (!TextUtils.isEmpty(requestUrl)) {
            String[] urlParamArry = requestUrl.split("&");
            String paramSplitItem;
            for (String aUrlParamArry : urlParamArry) {
                paramSplitItem = aUrlParamArry;
                if (paramSplitItem.startsWith("service=")) {
                    errorService = paramSplitItem;
                }
            }
        }
        LogUtil.e("\n[" + errorService + "] \n" + requestUrl
                + "\nresponse[message]" + msg
                + "\nresponse[code]" + code
                + "\nresponse[body]" + body);

    }

    public String requestData(Map<String, String> param) throws Exception {
        String requestUrl = generateRequestUrl(param);
        LogUtil.e("url=====>" + requestUrl);
        return requestData(requestUrl, param, Method.GET);
    }

    public String requestData(String url) throws Exception {
        return requestData(url, null, Method.GET);
    }


    /**
     * Dispatches on method. With GET the param map is ignored and the URL must already be
     * complete, while a null method leaves the result as the empty string.
     */
    public String requestData(String url, Map<String, String> param, Method method) throws Exception {
        String responseStr = "";

        if (method == Method.GET) {
            responseStr = requestDataByGet(url);
        } else if (method == Method.POST) {
            responseStr = requestDataByPost(param);
        }

        return responseStr;
    }


    private String requestDataByGet(String requestUrl) throws Exception {
        Response response;
        // Assigns and null-checks in one step. Any exception thrown by execute is not caught here,
        // so it propagates out of requestData.
        if ((response = OkHttpUtils.get().url(requestUrl).build().execute()) == null) {
            printResponseLog(requestUrl, null, -1, null);
            throw new NetworkException("response is null!", -1);
        } else if (!response.isSuccessful()) {
            printResponseLog(requestUrl, response.message(), response.code(), "");
            throw new NetworkException(response.message(), response.code());
        } else {
            // A response body can be read only once, so the same string is both logged and
            // returned.
            String responseStr = response.body().string();
            printResponseLog(requestUrl, response.message(), response.code(), responseStr);
            return responseStr;
        }
    }

    /**
     * Requires a non-null, mutable map, because the common keys are put into the caller's map
     * itself and replace any entries with the same names. Values, not keys, are concatenated into
     * the hash input in sorted key order, with null as "". Example, ignoring the common keys:
     * {b="2", A="1"} sorts to A, b, so the hash input starts "12" and the query starts "A=1&b=2&".
     */
    public String generateRequestUrl(Map<String, String> param) {
        param = addCommonParam(param);
        param = sortMapByKey(param);

        Set<String> set = param.keySet();
        StringBuilder md5Sb = new StringBuilder();
        StringBuilder sb = new StringBuilder();
        sb.append("http://api.tonebox.example:8808/ringsetclientv3/phone.htm?");
        String key;
        // Iteration follows the TreeMap's case-insensitive order, which the hash depends on. Raw
        // values feed the hash, while URL-encoded ones go into the query.
        for (Iterator it = set.iterator(); it.hasNext(); ) {
            key = (String) it.next();
            String value = param.get(key);
            if (value == null) {
                value = "";
            }
            md5Sb.append(value);

            String k = encodeString(key);
            String v = encodeString(value);

            sb.append(k).append("=").append(v).append("&");

        }
        // The signing key goes after all values, just before hashing. Since timespan holds the
        // current milliseconds, two calls with the same input give different hashes.
        md5Sb.append("YOUR_HASH_KEY");
        sb.append("hash").append("=").append(CommonUtils.toMd5(md5Sb.toString().getBytes()));
        return sb.toString();
    }

    /**
     * Null or empty strings come back unchanged; otherwise form encoding applies, so a space
     * becomes "+". UTF-8 is a charset every Java platform supports, so the catch is not expected
     * to run.
     */
    private String encodeString(String k) {
        if (TextUtils.isEmpty(k)) {
            return k;
        }
        try {
            k = URLEncoder.encode(k, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return k;
    }

    /**
     * Returns null for null or empty input, a case generateRequestUrl never reaches because
     * addCommonParam has just added entries. Keys that differ only in case count as one TreeMap
     * key, so only one of them is kept.
     */
    private Map<String, String> sortMapByKey(Map<String, String> param) {
        if (param == null || param.isEmpty()) {
            return null;
        } else {
            Map<String, String> result = new TreeMap<>(new ParamComparator());
            result.putAll(param);
            return result;
        }
    }

    /**
     * nettype falls back to "1" if reading the network state throws. Only service get_part_list
     * with type "5" gets the part-list spinfocode; every other request gets the default one.
     */
    private Map<String, String> addCommonParam(Map<String, String> param) {
        try {
            param.put("nettype", NetWorkUtils.getNetworkState() + "");
        } catch (Exception e) {
            param.put("nettype", "1");
        }

        if ("get_part_list".equals(param.get("service")) && "5".equals(param.get("type"))) {
            param.put("spinfocode", "YOUR_PART_LIST_SPINFO_CODE");
        } else {
            param.put("spinfocode", "YOUR_SPINFO_CODE");
        }

        param.put("usercode", PhoneUtils.generateUserCode());

        param.put("uid", SPUtils.getStringValue("uid"));
        param.put("timespan", System.currentTimeMillis() + "");

        param.put("appid", "YOUR_APP_ID");
        param.put("version", "40");

        return param;
    }


    class ParamComparator implements Comparator<String> {

        @Override
        public int compare(String o1, String o2) {
            return o1.compareToIgnoreCase(o2);
        }

    }

    private String requestDataByPost(Map<String, String> para) {
        return null;
    }

    enum Method {
        GET, POST
    }

}
