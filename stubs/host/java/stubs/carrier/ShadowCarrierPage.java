/*
 * Stand-in for the carrier's page that WebJsAPI loads in its hidden WebView, for runs under
 * Robolectric (tests and the start command), which runs no JavaScript. A shadow of WebView,
 * registered in robolectric.properties: when the page URL loads (or reloads) it answers
 * {"name":"init"} through the registered "CL" object, and each "javascript:fn('arg',...)" loaded
 * on that page gets the reply the page would send, worked out from the stand-in server's state over
 * HTTP (System property mibebex.server). Billing answers unpaid. Any other http page reports to
 * its WebViewClient that it has finished loading; nothing else changes Robolectric's default.
 */
package stubs.carrier;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.server.StandInServer;

@Implements(WebView.class)
public class ShadowCarrierPage extends ShadowWebView {

    /** The page WebJsAPI.loadUrl loads. */
    private static final String PAGE = "https://m.ringtone-app.example/app/mobile-proxy-2,00000940811.html";

    private static final Pattern CALL = Pattern.compile("javascript:(\\w+)\\((.*)\\)");
    private static final Pattern ARG = Pattern.compile("'((?:[^'\\\\]|\\\\u[0-9a-fA-F]{4})*)'");

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> headers) {
        Matcher call = url == null ? null : CALL.matcher(url);
        if (call != null && call.matches() && PAGE.equals(getUrl())) {
            final List<String> args = new ArrayList<>();
            for (Matcher a = ARG.matcher(call.group(2)); a.find(); ) args.add(unescape(a.group(1)));
            final String fn = call.group(1);
            onMainLooper(() -> {
                String reply;
                try {
                    JSONObject r = reply(fn, args);
                    reply = r == null ? null : r.toString();
                } catch (Exception e) {
                    reply = "{\"name\":" + JSONObject.quote(name(fn)) + ",\"code\":0,\"msg\":" + JSONObject.quote("network error: " + e) + "}";
                }
                if (reply != null) notifyState(reply);
            });
            return;
        }
        super.loadUrl(url, headers);
        if (PAGE.equals(url)) {
            answerInit();
        } else if (url != null && url.startsWith("http")) {
            // Any other page (help, terms) just finishes loading, as a real one would.
            onMainLooper(this::performSuccessfulPageLoadClientCallbacks);
        }
    }

    @Implementation
    @Override
    protected void reload() {
        super.reload();
        if (PAGE.equals(getUrl())) answerInit();
    }

    private void answerInit() {
        onMainLooper(() -> notifyState("{\"name\":\"init\"}"));
    }

    private static void onMainLooper(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /**
     * The page's call CL.notifiyState(json). As with a real WebView's bridge, an exception thrown
     * by the app's method goes back to the page's script: it is logged and the page gets no answer.
     */
    private void notifyState(String json) {
        Object cl = getJavascriptInterface("CL");
        if (cl == null) return;
        try {
            cl.getClass().getMethod("notifiyState", String.class).invoke(cl, json);
        } catch (InvocationTargetException e) {
            Log.w("ShadowCarrierPage", "CL.notifiyState threw on " + json, e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The request type WebJsAPI gives each function. */
    private static String name(String fn) {
        return fn.equals("to_cancel_token") ? "canceltoken" : fn;
    }

    /** The page's answer to fn(args); null for a function the page does not have (it answers nothing). */
    private static JSONObject reply(String fn, List<String> a) throws Exception {
        JSONObject r = new JSONObject().put("name", name(fn)).put("code", 0);
        JSONObject s, d;
        switch (fn) {
            case "toQryUserRingBase":
            case "toQryDefRing": {
                s = call("get_crbt_list", "phone", a.get(0));
                if (!ok(r, s)) return r;
                d = s.getJSONObject("data");
                JSONArray list = d.getJSONArray("list"), rings = new JSONArray();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject x = list.getJSONObject(i);
                    if (fn.equals("toQryDefRing") && !x.getString("ringid").equals(d.optString("defaultring"))) continue;
                    rings.put(new JSONObject().put("contentId", x.getString("springid")).put("singerName", x.optString("songer"))
                            .put("toneName", x.optString("name")).put("tonePreListenAddress", audioUrl(x.getString("ringid"))));
                }
                if (fn.equals("toQryDefRing") && rings.length() == 0) return r.put("msg", "未设置默认铃音");
                return r.put("code", 1).put("ringbase", rings.toString());
            }
            case "toGetCrbtState":
                s = call("get_user_crbt_state", "phone", a.get(0));
                return ok(r, s) ? r.put("code", "1".equals(s.getJSONObject("data").optString("iscrbt")) ? 1 : 0) : r;
            case "toGetOrderState": {
                s = call("get_user_orderstate", "phone", a.get(0));
                if (!ok(r, s)) return r;
                d = s.getJSONObject("data");
                int state = d.optInt("orderstate");
                long end = d.optLong("orderendtime");
                boolean vip = end == -1 ? state == 2 || state == 3 : end != 0 && System.currentTimeMillis() <= end;
                return r.put("code", vip ? 1 : 0).put("msg", d.optString("message"));
            }
            case "toSetRing":
            case "toSetDefRing":
                s = call("set_user_crbt", "phone", a.get(0), "ringid", a.get(a.size() - 1));
                if (!ok(r, s)) return r;
                d = s.getJSONObject("data");
                return r.put("code", d.optInt("res") == 1 ? 1 : 0).put("msg", d.optString("message"));
            case "toDelRing":
                ok(r, call("del_crbt_setting", "phone", a.get(0), "ringid", a.get(1)));
                return r;
            case "toCancelOrder":
                s = call("unsubscribe_ringset_order", "phone", a.get(0));
                return ok(r, s) ? r.put("msg", s.getJSONObject("data").optString("message")) : r;
            case "toAudition":
                String url = audioUrl(a.get(0));
                return url == null ? r.put("msg", "铃音不存在") : r.put("code", 1).put("auditionUrl", url);
            case "toPay":
                // A failed payment reads "-2<code>|<text>", the form OpenBizActivity.showOpenFailMsg cuts up.
                s = call("open_ringset_order", "userphone", a.get(0));
                return ok(r, s) ? r : r.put("msg", "-2" + s.optInt("code") + "|" + s.optString("msg"));
            case "to_cancel_token":
                return r.put("code", 1).put("msg", "ok");
            default:
                return null;
        }
    }

    /** Copies the server's msg into the reply, and its success as code 1. */
    private static boolean ok(JSONObject r, JSONObject s) throws Exception {
        boolean ok = s.optInt("code") == 1;
        r.put("code", ok ? 1 : 0).put("msg", s.optString("msg"));
        return ok;
    }

    private static String audioUrl(String ringId) throws Exception {
        JSONObject s = call("get_fileurllist", "ringid", ringId);
        JSONArray list = s.optInt("code") == 1 ? s.getJSONObject("data").getJSONArray("list") : new JSONArray();
        return list.length() == 0 ? null : list.getJSONObject(0).getString("url");
    }

    /** A signed GET of phone.htm on the stand-in server, as the app signs its own. */
    private static JSONObject call(String service, String... kv) throws Exception {
        Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        p.put("service", service);
        for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
        StringBuilder values = new StringBuilder(), query = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            values.append(e.getValue());
            query.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
        }
        StringBuilder hash = new StringBuilder();
        byte[] digest = MessageDigest.getInstance("MD5").digest((values + StandInServer.HASH_KEY).getBytes(StandardCharsets.UTF_8));
        for (byte b : digest) hash.append(String.format("%02x", b & 0xff));
        URL url = new URL(System.getProperty("mibebex.server") + "/ringsetclientv3/phone.htm?" + query + "hash=" + hash);
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } finally {
            c.disconnect();
        }
    }

    /** Undoes the page-call encoding: every non-alphanumeric character arrives as \\uXXXX. */
    private static String unescape(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == '\\') {
                sb.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
                i += 5;
            } else {
                sb.append(s.charAt(i));
            }
        }
        return sb.toString();
    }
}
