package com.mibebex.data.api;

import android.os.Looper;

import com.mibebex.data.entity.RingEntity;
import com.mibebex.data.entity.RingListDataEntity;
import com.mibebex.data.entity.UserEntity;
import com.mibebex.manager.UserManager;
import com.mibebex.usecase.GetCrbtList;
import com.mibebex.util.PhoneNumberCheck;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.observers.DisposableObserver;
import stubs.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebJsAPITest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The carrier page answers init, then a mob-type number's CRBT list comes back through it. */
    @Test
    public void pageInitialisesAndReturnsMobNumbersCrbtList() {
        String phone = "13800000001";
        for (Map<String, String> rule : server.data.phoneregular) {
            if (rule.get("carrier").contains("移动")) PhoneNumberCheck.getInstance().setMobPattern(rule.get("value"));
        }
        StandInServer.Ring ring = server.data.rings.get(0);
        server.line(phone).crbt.add(ring.ringid);
        UserEntity user = new UserEntity();
        user.setUid("10001");
        user.setMobile(phone);
        UserManager.getInstance().setUserEntity(user);

        WebJsAPI api = WebJsAPI.getInstance(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WebJsAPI.WEBVIEW_INIT_SUCCESS, api.getWebViewInitState());

        final List<Object> results = new ArrayList<>();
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
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, results.size());
        if (results.get(0) instanceof Throwable) throw new AssertionError(results.get(0));
        List<RingEntity> rings = ((RingListDataEntity) results.get(0)).getList();
        assertEquals(1, rings.size());
        assertEquals(ring.springid, rings.get(0).getSpringid());
        assertEquals(ring.name, rings.get(0).getName());
    }
}
