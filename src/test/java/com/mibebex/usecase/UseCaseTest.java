package com.mibebex.usecase;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;
import stubs.host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UseCaseTest {

    private final Thread main = Thread.currentThread();
    private final List<String> got = new ArrayList<>();
    private volatile Thread worker;
    private volatile CountDownLatch gate = new CountDownLatch(0);

    /** Emits its parameter once the gate opens, noting the thread the work runs on. */
    private final UseCase<String, String> echo = new UseCase<String, String>() {
        @Override
        Observable<String> buildUseCaseObservable(String params) {
            return Observable.fromCallable(() -> {
                worker = Thread.currentThread();
                try {
                    gate.await();
                } catch (InterruptedException e) {
                    gate.await(); // dispose interrupts the worker: finish anyway, as slow work would
                }
                return params;
            });
        }
    };

    private DisposableObserver<String> observer() {
        return new DisposableObserver<String>() {
            @Override
            public void onNext(String value) {
                got.add(value + (Looper.myLooper() == Looper.getMainLooper() ? "@main" : "@other"));
            }

            @Override
            public void onError(Throwable e) {
                got.add("error " + e);
            }

            @Override
            public void onComplete() {
                got.add("done");
            }
        };
    }

    /** The work runs off the main thread; its result and the end arrive on the main thread. */
    @Test
    public void runsOffMainAndDeliversOnMain() {
        echo.execute(observer(), "a");
        assertTrue(Host.waitFor(() -> got.size() == 2));
        assertNotSame(main, worker);
        assertEquals("[a@main, done]", got.toString());
    }

    /** dispose stops delivery of a running execution, and the use case still runs afterwards. */
    @Test
    public void disposeStopsDeliveryAndKeepsUseCaseUsable() throws Exception {
        gate = new CountDownLatch(1);
        echo.execute(observer(), "late");
        assertTrue(Host.waitFor(() -> worker != null));
        echo.dispose();
        gate.countDown();
        Thread.sleep(100);
        Host.advance(100);
        assertEquals("[]", got.toString());

        echo.execute(observer(), "again");
        assertTrue(Host.waitFor(() -> got.size() == 2));
        assertEquals("[again@main, done]", got.toString());
    }
}
