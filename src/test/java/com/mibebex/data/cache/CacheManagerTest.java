package com.mibebex.data.cache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

    /**
     * A stored answer reads back (the last one stored under a key wins), also through a helper
     * opened afresh on the same folder as size() and a restarted app do, and counts in the size;
     * after the cache is cleared, a value stored again reads back the same ways.
     */
    @Test
    public void storedValueReadsBackAndCounts() {
        File dir = new File(FileManager.getInstance().getCachePath());
        CacheManager cache = CacheManager.getInstance();
        cache.setCacheHelper(new DiskLruCacheHelper(dir));
        String key = "service=get_ring_list&pid=1124&start=0&records=5&@";
        cache.put(key, "{\"code\":0}");
        String answer = "{\"code\":1,\"msg\":\"ok\",\"data\":{\"list\":[\"新歌\"]}}";
        cache.put(key, answer);

        assertEquals(answer, cache.get(key));
        assertNull(cache.get("service=never_stored&@"));
        assertEquals(answer, new DiskLruCacheHelper(dir).getAsString(cache.generateKey(key)));
        assertTrue(cache.size() >= answer.length());

        cache.delete();
        assertNull(cache.get(key));
        cache.put(key, answer);
        assertEquals(answer, cache.get(key));
        assertEquals(answer, new DiskLruCacheHelper(dir).getAsString(cache.generateKey(key)));
    }
}
