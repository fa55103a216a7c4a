/*
 * Robolectric tests of WebJsAPI, whose WebView page answers init and carrier requests, run against
 * a fresh StandInServer per test. Each test takes the singleton, idles the main looper so the page
 * reports init, then drives requests and reads answers from callback lists. Replies can also be
 * injected directly through JsInterface.notifiyState.
 */
package com.mibebex.data.api;

import android.os.Looper;
import android.webkit.WebView;

import com.mibebex.data.entity.MobBizOperateResultEntity;
import com.mibebex.data.entity.RingEntity;
import com.mibebex.data.entity.RingListDataEntity;
import com.mibebex.data.entity.UserEntity;
import com.mibebex.exception.ResponseException;
import com.mibebex.manager.UserManager;
import com.mibebex.usecase.GetCrbtList;
import com.mibebex.util.PhoneNumberCheck;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.observers.DisposableObserver;
import stubs.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebJsAPITest {

    private StandInServer server;

    @Before
    public void setUp() {
        // A fresh server for each test, stopped in tearDown, so lines and rings one test adds
        // don't reach the next.
        server = StandInServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The carrier page answers init, then a mob-type number's CRBT list comes back through it; a
     * success reply without a list ends the stream with an error.
     */
    @Test
    public void pageInitialisesAndReturnsMobNumbersCrbtList() {
        String phone = mobPhone();
        StandInServer.Ring ring = server.data.rings.get(0);
        // Puts the first catalogue ring on this line's CRBT list on the server, so exactly one
        // ring is expected back.
        server.line(phone).crbt.add(ring.ringid);
        UserEntity user = new UserEntity();
        user.setUid("10001");
        user.setMobile(phone);
        UserManager.getInstance().setUserEntity(user);

        WebJsAPI api = WebJsAPI.getInstance(RuntimeEnvironment.getApplication());
        // Idling runs the queued page load and its init reply, after which the state must be
        // WEBVIEW_INIT_SUCCESS.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WebJsAPI.WEBVIEW_INIT_SUCCESS, api.getWebViewInitState());

        List<Object> results = crbtList(phone);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, results.size());
        if (results.get(0) instanceof Throwable) throw new AssertionError(results.get(0));
        List<RingEntity> rings = ((RingListDataEntity) results.get(0)).getList();
        assertEquals(1, rings.size());
        assertEquals(ring.springid, rings.get(0).getSpringid());
        assertEquals(ring.name, rings.get(0).getName());

        results = crbtList(phone);
        // Runs just one queued task instead of idling, leaving the rest queued; the hand-made
        // reply below, code 1 without a list, then has to end the stream as ResponseException.
        shadowOf(Looper.getMainLooper()).runOneTask();
        api.new JsInterface().notifiyState("{\"code\":1}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results.get(0) instanceof ResponseException);
    }

    private List<Object> crbtList(String phone) {
        final List<Object> results = new ArrayList<>();
        // Data and errors land in the same list, so callers check its size and element type;
        // onComplete adds nothing.
        new GetCrbtList().execute(new DisposableObserver<RingListDataEntity>() {
            @Override
            public void onNext(RingListDataEntity data) {
                results.add(data);
            }

            @Override
            public void onError(Throwable e) {
                results.add(e);
            }

            @Override
            public void onComplete() {
            }
        }, GetCrbtList.Params.params(PhoneNumberCheck.getInstance().getPhoneType(phone)));
        // The list may still be empty here; the tests idle the main looper before reading it.
        return results;
    }

    /**
     * Two queries in quick succession: the first gets its own reply, the second the loading answer;
     * a reply with nothing pending is dropped; a pay asked before the page is initialised gets the
     * loading answer.
     */
    @Test
    public void eachRequestGetsItsOwnAnswer() {
        WebJsAPI api = WebJsAPI.getInstance(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        List<MobBizOperateResultEntity> first = new ArrayList<>(), second = new ArrayList<>();
        api.requestAudition(server.data.rings.get(0).ringid, first::add);
        // Asked before the first is answered, so this one is turned away with WEBVIEW_LOADING.
        api.requestAudition(server.data.rings.get(1).ringid, second::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, first.size());
        assertEquals(1, first.get(0).getCode());
        assertEquals(WebJsAPI.WEBVIEW_LOADING, second.get(0).getCode());

        // No toAudition request is pending now, so this reply must be dropped; the size of 2 below
        // counts only the loading answer and the pay's answer.
        api.new JsInterface().notifiyState("{\"name\":\"toAudition\",\"code\":1}");
        // After destroy the page is no longer initialised, so the pay request gets the loading
        // answer.
        api.destroy();
        api.requestToPay(mobPhone(), second::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, second.size());
        assertEquals(WebJsAPI.WEBVIEW_LOADING, second.get(1).getCode());
    }

    /** Initialising again removes the WebView cache folder and destroys the old WebView. */
    @Test
    public void reInitClearsCacheFolderAndOldWebView() {
        WebJsAPI api = WebJsAPI.getInstance(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        WebView old = api.getWebView();
        File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "webviewCache");
        assertTrue(new File(cache, "data").mkdirs());
        api.reInit();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cache.exists());
        // The old WebView was captured before reInit, so this checks that it, not its replacement,
        // was destroyed.
        assertTrue(shadowOf(old).wasDestroyCalled());
        assertEquals(WebJsAPI.WEBVIEW_INIT_SUCCESS, api.getWebViewInitState());
    }

    private String mobPhone() {
        // Feeds the pattern of the rule whose carrier field contains 移动 into PhoneNumberCheck, so
        // the fixed number below is classed by the server's own rule.
        for (Map<String, String> rule : server.data.phoneregular) {
            if (rule.get("carrier").contains("移动")) PhoneNumberCheck.getInstance().setMobPattern(rule.get("value"));
        }
        return "13800000001";
    }
}
