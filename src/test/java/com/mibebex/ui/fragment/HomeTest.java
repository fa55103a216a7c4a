package com.mibebex.ui.fragment;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.mibebex.R;
import com.mibebex.TestUsers;
import com.mibebex.ui.activity.DetailActivity;
import com.mibebex.ui.activity.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.host.Host;
import stubs.server.StandInServer;

import static com.mibebex.TestUsers.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The home category tabs and the category grid, reached from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = Host.server();
    }

    /** Tab titles from get_part_list type 2; each tab lists its rings and pages at the end. */
    @Test
    public void homeTabsListTheirCategoryRingsAndLoadTheNextPage() {
        HomeActivity home = Host.launch(HomeActivity.class, null);
        List<StandInServer.Part> parts = parts(2);
        List<String> titles = new ArrayList<>();
        for (StandInServer.Part p : parts) titles.add(p.title);
        ViewGroup tabs = find(home, R.id.tab_layout);
        assertTrue(Host.waitFor(() -> Host.texts(tabs).equals(titles)));

        // The first tab shows its category's first page of 20; reaching the list's end loads the rest.
        ViewPager pager = find(home, R.id.view_pager);
        ListView first = TestUsers.ringList(home, 0);
        assertTrue(Host.waitFor(() -> first.getAdapter() != null && first.getAdapter().getCount() == 20 + 1));
        assertTrue(parts.get(0).rings.size() > 20);
        first.setSelection(20);
        assertTrue(Host.waitFor(() -> first.getAdapter().getCount() == parts.get(0).rings.size() + 1));
        assertEquals(names(parts.get(0)), TestUsers.names(first));

        // Tapping the second title shows the second category's rings.
        ArrayList<View> title = new ArrayList<>();
        tabs.findViewsWithText(title, titles.get(1), View.FIND_VIEWS_WITH_TEXT);
        title.get(0).performClick();
        assertEquals(1, pager.getCurrentItem());
        ListView second = TestUsers.ringList(home, 1);
        assertTrue(Host.waitFor(() -> second.getAdapter() != null && TestUsers.names(second).equals(names(parts.get(1)))));
    }

    /** A next page that failed is asked for once more, and once only, by tapping the error row. */
    @Test
    public void aFailedNextPageIsAskedForOnceByTheErrorRow() throws InterruptedException {
        HomeActivity home = Host.launch(HomeActivity.class, null);
        StandInServer.Part part = parts(2).get(0);
        ListView first = TestUsers.ringList(home, 0);
        assertTrue(Host.waitFor(() -> first.getAdapter() != null && first.getAdapter().getCount() == 20 + 1));
        View[] footer = new View[1];
        TestUsers.serverAway(() -> {
            footer[0] = TestUsers.footer(first);
            assertTrue(Host.waitFor(() -> footer[0].findViewById(R.id.rl_load_error).getVisibility() == View.VISIBLE));
        });
        int asked = asked("get_ring_list");
        footer[0].findViewById(R.id.rl_load_error).performClick();
        assertTrue(Host.waitFor(() -> first.getAdapter().getCount() == part.rings.size() + 1));
        Thread.sleep(300);
        assertEquals(asked + 1, asked("get_ring_list"));
        assertEquals(names(part), TestUsers.names(first));
    }

    private int asked(String service) {
        synchronized (server) {
            return Collections.frequency(server.services, service);
        }
    }

    /** A tab whose page was built off-screen, then dropped before it was shown, lists its rings once shown. */
    @Test
    public void homeTabDroppedBeforeItWasShownListsItsRings() {
        HomeActivity home = Host.launch(HomeActivity.class, null);
        List<StandInServer.Part> parts = parts(2);
        ViewPager pager = find(home, R.id.view_pager);
        assertTrue(Host.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 2));
        pager.setCurrentItem(1);
        TestUsers.ringList(home, 1);
        pager.setCurrentItem(0);
        pager.setCurrentItem(2);
        ListView third = TestUsers.ringList(home, 2);
        assertTrue(third != null && Host.waitFor(() -> third.getAdapter() != null && TestUsers.names(third).equals(names(parts.get(2)))));
    }

    /** The bottom_diy tab shows the type 5 categories; a tap lists that category's rings. */
    @Test
    public void categoryGridOpensTheTappedCategorysRings() {
        HomeActivity home = Host.launch(HomeActivity.class, null);
        home.findViewById(R.id.bottom_diy).performClick();
        List<StandInServer.Part> parts = parts(5);
        List<String> names = new ArrayList<>();
        for (StandInServer.Part p : parts) names.add(p.name);
        RecyclerView grid = find(home, R.id.rl_classify);
        assertTrue(Host.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == parts.size()));
        assertEquals(names, Host.texts(grid));

        grid.getChildAt(1).performClick();
        Activity detail = Host.follow(home);
        assertTrue(detail instanceof DetailActivity);
        ListView list = find(detail, R.id.lv_ring_list);
        assertTrue(Host.waitFor(() -> list.getAdapter() != null && TestUsers.names(list).equals(names(parts.get(1)))));
    }

    /** The old class page (ClassifyFragment, set here in the home screen's container) dates the categories never clicked. */
    @Test
    public void oldClassPageDatesCategoriesNeverClicked() {
        HomeActivity home = Host.launch(HomeActivity.class, null);
        home.getSupportFragmentManager().beginTransaction().add(R.id.fl_container, new ClassifyFragment()).commitNow();
        assertTrue(Host.waitFor(() -> home.findViewById(R.id.gv_class_recommend) != null));
        GridView grid = home.findViewById(R.id.gv_class_recommend);
        assertTrue(Host.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0));
        assertEquals(View.VISIBLE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_u_time).getVisibility());
    }

    /** A pull-to-refresh while the next page is on its way is dropped; the list pages once. */
    @Test
    public void aRefreshDuringTheNextPageIsDropped() throws InterruptedException {
        HomeActivity home = Host.launch(HomeActivity.class, null);
        home.findViewById(R.id.bottom_diy).performClick();
        StandInServer.Part part = parts(5).get(1);
        List<String> added = TestUsers.addRings("分类", 25, part.pid);
        try {
            RecyclerView grid = find(home, R.id.rl_classify);
            assertTrue(Host.waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 1));
            grid.getChildAt(1).performClick();
            DetailActivity detail = (DetailActivity) Host.follow(home);
            ListView list = find(detail, R.id.lv_ring_list);
            assertTrue(Host.waitFor(() -> list.getAdapter() != null && TestUsers.names(list).size() == 20));
            int asked = quiet("get_ring_list");
            synchronized (server) { // the server answers nothing until the refresh has begun
                TestUsers.footer(list);
                detail.new CustomPtrHandler().onRefreshBegin(find(detail, R.id.ptr_frame));
            }
            assertTrue(Host.waitFor(() -> TestUsers.names(list).equals(names(part))));
            assertEquals(asked + 1, quiet("get_ring_list"));
            assertEquals(names(part), TestUsers.names(list));
        } finally {
            TestUsers.removeRings(added);
        }
    }

    /** The count of service's requests once the screens have asked nothing more for 300 ms. */
    private int quiet(String service) throws InterruptedException {
        int asked;
        do {
            asked = asked(service);
            Thread.sleep(300);
            Host.advance(0);
        } while (asked != asked(service));
        return asked;
    }

    private List<StandInServer.Part> parts(int type) {
        List<StandInServer.Part> out = new ArrayList<>();
        for (StandInServer.Part p : server.data.parts) if (p.type == type) out.add(p);
        return out;
    }

    private List<String> names(StandInServer.Part part) {
        List<String> out = new ArrayList<>();
        for (String id : part.rings) out.add(server.ring(id).name);
        return out;
    }
}
