package com.mibebex.util;

import com.mibebex.manager.AppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import stubs.host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PhoneNumberCheckTest {

    /** The carrier of a number by the rules get_phoneregular sends, as AppManager files them. */
    @Test
    public void carrierTypeFollowsTheServersRules() throws Exception {
        Host.server();
        // A fresh checker (an earlier test may have filled the shared one): no rules, no carrier.
        Field instance = PhoneNumberCheck.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        assertEquals(-1, PhoneNumberCheck.getInstance().getPhoneType("13312345678"));
        Method fetch = AppManager.class.getDeclaredMethod("getPhoneRegular");
        fetch.setAccessible(true);
        fetch.invoke(null);
        PhoneNumberCheck check = PhoneNumberCheck.getInstance();
        assertTrue(Host.waitFor(() -> check.getPhoneType("18912345678") == 0));
        assertEquals(0, check.getPhoneType("13312345678"));
        assertEquals(1, check.getPhoneType("13012345678"));
        assertEquals(1, check.getPhoneType("18612345678"));
        assertEquals(2, check.getPhoneType("13812345678"));
        assertEquals(2, check.getPhoneType("19812345678"));
        // No carrier's range, a short or long number, letters, nothing: -1.
        assertEquals(-1, check.getPhoneType("12012345678"));
        assertEquals(-1, check.getPhoneType("1381234567"));
        assertEquals(-1, check.getPhoneType("138123456789"));
        assertEquals(-1, check.getPhoneType("1381234567a"));
        assertEquals(-1, check.getPhoneType(""));
        assertEquals(-1, check.getPhoneType(null));
    }
}
