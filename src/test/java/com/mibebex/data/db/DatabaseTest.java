package com.mibebex.data.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.mibebex.data.db.dao.PartEntityDao;
import com.mibebex.data.db.dao.RingEntityDao;
import com.mibebex.data.entity.PartEntity;
import com.mibebex.data.entity.RingEntity;
import com.mibebex.manager.DBManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    /**
     * The app's AppContext keeps itself and a session at start; a ring saved through it reads back
     * by the app's ringid query with its play URL, replacing rather than adding on a second save.
     */
    @Test
    public void appContextSessionSavesAndReadsRing() {
        assertSame(RuntimeEnvironment.getApplication(), AppContext.getInstance());
        RingEntityDao rings = AppContext.session.getRingEntityDao();
        RingEntity ring = new RingEntity();
        ring.setRingid("600001");
        ring.setName("晴天");
        ring.setPlayUrl("/sdcard/ring.mp3");
        rings.insertOrReplace(ring);
        ring.setPlayUrl("/sdcard/ring2.mp3");
        rings.insertOrReplace(ring);

        List<RingEntity> found = rings.queryBuilder().where(RingEntityDao.Properties.Ringid.eq("600001")).list();
        assertEquals(1, found.size());
        assertEquals("晴天", found.get(0).getName());
        assertEquals("/sdcard/ring2.mp3", found.get(0).getPlayUrl());
    }

    /** A part's last click time, saved as the holders save it, reads back by pid, the last save winning. */
    @Test
    public void partKeepsLastClickTime() {
        PartEntity part = new PartEntity();
        part.setPid("pid-" + System.nanoTime());
        part.setLastClickTime(1500L);
        DBManager.getInstance().getDaoSession(false).getPartEntityDao().insertOrReplace(part);
        part.setLastClickTime(2500L);
        DBManager.getInstance().getDaoSession(false).getPartEntityDao().insertOrReplace(part);

        List<PartEntity> found = DBManager.getInstance().getDaoSession(true).getPartEntityDao().queryBuilder()
                .where(PartEntityDao.Properties.Pid.eq(part.getPid())).build().list();
        assertEquals(1, found.size());
        assertEquals(2500L, found.get(0).getLastClickTime());
    }

    /**
     * Search words come newest first, a repeated word moves to the front instead of doubling, only
     * the last 10 stay, words of 20 characters or more are not listed, and they clear one or all.
     */
    @Test
    public void searchHistoryKeepsAndClearsWords() {
        SearchHistoryDao history = new SearchHistoryDao(RuntimeEnvironment.getApplication());
        for (String w : "a b c a".split(" ")) history.insert(w);
        assertEquals(Arrays.asList("a", "c", "b"), history.getAll("keyword"));

        for (int i = 0; i < 9; i++) history.insert("w" + i);
        history.insert("twenty characters ok");
        List<String> all = history.getAll("keyword");
        assertEquals(Arrays.asList("w8", "w7", "w6", "w5", "w4", "w3", "w2", "w1", "w0"), all);

        history.remove("w8");
        assertEquals("w7", history.getAll("keyword").get(0));
        history.remove();
        assertNull(history.getAll("keyword"));
    }

    /** An upgrade whose script cannot be read fails and leaves the database at its old version. */
    @Test
    public void upgradeWithoutItsScriptKeepsOldVersion() {
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("RingSetting.db3", 0, null);
        db.setVersion(12);
        db.close();
        try {
            new LogoInfoDao(RuntimeEnvironment.getApplication());
            fail();
        } catch (SQLiteException expected) {
        }
        db = RuntimeEnvironment.getApplication().openOrCreateDatabase("RingSetting.db3", 0, null);
        assertEquals(12, db.getVersion());
        db.close();
    }
}
