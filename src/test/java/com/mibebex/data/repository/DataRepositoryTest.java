/*
 * Drives DataRepository.getRingList against the StandInServer from Host.server(), blocking on the
 * first item of each observable. The tests cover three cases: how a good answer maps into a
 * RingListDataEntity, how a refused answer surfaces, and how cached first pages outlive the server
 * once the mibebex.server system property points at a closed local port. Errors come back as a
 * RuntimeException from blockingFirst, so each test reads the typed error from getCause().
 */
package com.mibebex.data.repository;

import com.mibebex.data.entity.RingEntity;
import com.mibebex.data.entity.RingListDataEntity;
import com.mibebex.exception.NetworkException;
import com.mibebex.exception.ResponseException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import stubs.host.Host;
import stubs.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class DataRepositoryTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = Host.server();
    }

    @After
    public void tearDown() {
        Host.server();
    }

    /** A page of a part's rings: the page, the counts, the part's header, every ring tagged source 1. */
    @Test
    public void ringListAnswerIsParsedIntoItsPage() {
        StandInServer.Part part = server.part("1124");
        // Offset 0 and count 5 ask for the first five rings of part 1124, so the ids must equal
        // the first five entries of part.rings, in order.
        RingListDataEntity page = DataRepository.getInstance().getRingList("1124", 0, 5).blockingFirst();
        assertEquals(part.rings.subList(0, 5), ids(page));
        assertEquals(5, page.getList_count());
        // total_count is the part's full ring count, not the size of the page.
        assertEquals(part.rings.size(), page.getTotal_count());
        assertEquals(part.name, page.getList_name());
        assertEquals(server.ring(part.rings.get(0)).name, page.getList().get(0).getName());
        for (RingEntity ring : page.getList()) assertEquals(1, ring.getSource());
    }

    /** An answer with a code other than 1 becomes a ResponseException carrying the server's msg. */
    @Test
    public void refusedAnswerRaisesResponseException() {
        try {
            DataRepository.getInstance().getRingList("no-such-part", 0, 5).blockingFirst();
            // fail() throws AssertionError, which the RuntimeException catch below does not take,
            // so a missing error still fails the test.
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof ResponseException);
            assertEquals("分类不存在", e.getCause().getMessage());
        }
    }

    /**
     * With the server out of reach, a first page fetched before comes from the cache; a later page
     * (never cached) fails with NetworkException.
     */
    @Test
    public void firstPageComesFromCacheWhenServerIsDown() throws Exception {
        List<String> online = ids(DataRepository.getInstance().getRingList("1130", 0, 3).blockingFirst());
        // Page two is fetched online too, so its later failure shows that only the first page is
        // served from cache.
        DataRepository.getInstance().getRingList("1130", 3, 3).blockingFirst();
        // Port 0 picks a free port, and the socket closes when the try block ends, so connections
        // to that port are then refused.
        try (ServerSocket free = new ServerSocket(0)) {
            System.setProperty("mibebex.server", "http://127.0.0.1:" + free.getLocalPort());
        }
        assertEquals(online, ids(DataRepository.getInstance().getRingList("1130", 0, 3).blockingFirst()));
        try {
            DataRepository.getInstance().getRingList("1130", 3, 3).blockingFirst();
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof NetworkException);
        }
    }

    private static List<String> ids(RingListDataEntity page) {
        List<String> ids = new ArrayList<>();
        for (RingEntity ring : page.getList()) ids.add(ring.getRingid());
        return ids;
    }
}
