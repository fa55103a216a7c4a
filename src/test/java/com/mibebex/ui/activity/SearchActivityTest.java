/*
 * Drives the search screen through Robolectric and checks it against the data of the server that
 * Host.server() returns, not against fixed lists. Each test opens search from the home screen's
 * search bar with Host.launch and Host.follow, types into et_search_keyword and fires
 * IME_ACTION_SEARCH. It then reads result lists out of the ViewPager's fragments through
 * resultList. Expected rows come from expected, which filters server.data.rings by keyword and
 * carrier library, so the tests follow whatever rings the server holds. The paging test adds rings
 * and removes them in a finally block, so later tests see the data as it was.
 */
package com.mibebex.ui.activity;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mibebex.R;
import com.mibebex.TestUsers;
import com.mibebex.data.db.SearchHistoryDao;
import com.mibebex.data.entity.SearchResultEvent;
import com.mibebex.event.RxBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.host.Host;
import stubs.server.StandInServer;

import static com.mibebex.TestUsers.find;
import static com.mibebex.TestUsers.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search from the home screen's search bar, with hot words, per-carrier results and history. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * Set before each test; expected and the hot-word check read its data.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = Host.server();
    }

    @Test
    public void searchShowsHotWordsListsRingsPerCarrierTabAndKeepsClearableHistory() {
        HomeActivity home = Host.launch(HomeActivity.class, null);
        find(home, R.id.rl_search).performClick();
        Activity search = Host.follow(home);
        assertTrue(search instanceof SearchActivity);

        // Hot words from get_recommend.
        View hot = find(search, R.id.rl_hot_tag);
        // Passes once every hot word from the server is among the texts under rl_hot_tag, in any
        // order and with extra texts allowed.
        assertTrue(Host.waitFor(() -> Host.texts(hot).containsAll(server.data.hotwords)));

        // An empty search says so.
        EditText input = find(search, R.id.et_search_keyword);
        // The field is still empty here, so the search is refused with a toast and no results
        // load.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.search_input_empty_prompt),
                ShadowToast.getTextOfLatestToast());

        // A search lists the matching rings of each carrier library, tab by tab.
        String word = "林小雨";
        input.setText(word);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ViewPager pager = find(search, R.id.view_pager);
        // There is one page per carrier library: page 0 is checked against library "3" and page 2
        // against library "2".
        assertEquals(3, pager.getAdapter().getCount());
        ListView mob = resultList(search, pager, 0);
        assertTrue(Host.waitFor(() -> names(mob).equals(expected(word, "3"))));
        // The tab layout's first child holds the tab views, so its child 2 is the third tab, which
        // matches pager item 2.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) find(search, R.id.tab_layout)).getChildAt(0);
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        ListView tel = resultList(search, pager, 2);
        assertTrue(Host.waitFor(() -> names(tel).equals(expected(word, "2"))));
        // Guards the test itself: if both libraries matched the same rings, the two tab checks
        // above could not tell the pages apart.
        assertTrue(!expected(word, "3").equals(expected(word, "2")));

        // The word is kept in the history, shown when the field takes focus, and can be cleared.
        input.clearFocus();
        // Clearing and then requesting focus makes the field gain focus anew, which brings up the
        // history popup.
        input.requestFocus();
        PopupWindow history = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(history.isShowing());
        assertTrue(Host.waitFor(() -> Host.texts(history.getContentView()).contains(word)));
        history.getContentView().findViewById(R.id.tv_history).performClick();
        assertTrue(!history.isShowing());
        // After the clear, the DAO returns null for the keyword history, not an empty list.
        assertNull(new SearchHistoryDao(search).getAll("keyword"));

        // A search that matches nothing says so in its tab.
        input.setText("zzz");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Reads whichever page is current, still page 2 from the tab click above.
        ListView none = resultList(search, pager, pager.getCurrentItem());
        View noResult = ((View) none.getParent()).findViewById(R.id.ll_no_search_result);
        assertTrue(Host.waitFor(() -> noResult.getVisibility() == View.VISIBLE && none.getVisibility() == View.GONE));
        // The earlier word was cleared, so this failed search is the only stored entry.
        assertEquals(Collections.singletonList("zzz"), new SearchHistoryDao(search).getAll("keyword"));
    }

    @Test
    public void searchWithMoreThanAPageListsEveryMatchAndStopsAsking() throws InterruptedException {
        String word = "翻页歌";
        // Adds 23 rings carrying the word, more than one page of 20, so the list needs a second
        // request; finally removes them.
        List<String> added = TestUsers.addRings(word, 23, null);
        try {
            HomeActivity home = Host.launch(HomeActivity.class, null);
            find(home, R.id.rl_search).performClick();
            Activity search = Host.follow(home);
            EditText input = find(search, R.id.et_search_keyword);
            input.setText(word);
            input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            ListView list = resultList(search, find(search, R.id.view_pager), 0);
            // The first page holds 20 rows; the footer call then brings the remaining 3, for 23 in
            // all.
            assertTrue(Host.waitFor(() -> names(list).size() == 20));
            TestUsers.footer(list);
            assertTrue(Host.waitFor(() -> names(list).size() == 23));
            assertTrue(TestUsers.endsAt(list, "search_ring"));
            // Content and order must match the server's filter for library "3", added rings
            // included.
            assertEquals(expected(word, "3"), names(list));
        } finally {
            TestUsers.removeRings(added);
        }
    }

    /** Pages without a match show the hot words again when the user comes back to them. */
    @Test
    public void eachPageWithoutMatchesShowsTheHotWords() {
        HomeActivity home = Host.launch(HomeActivity.class, null);
        find(home, R.id.rl_search).performClick();
        Activity search = Host.follow(home);
        EditText input = find(search, R.id.et_search_keyword);
        input.setText("海边"); // only the mob library ("3") has a match
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ViewPager pager = find(search, R.id.view_pager);
        pager.setCurrentItem(2);
        ListView tel = resultList(search, pager, 2);
        View noResult = ((View) tel.getParent()).findViewById(R.id.ll_no_search_result);
        assertTrue(Host.waitFor(() -> noResult.getVisibility() == View.VISIBLE));
        // Coming back to another page must bring the fl_hot_search block back into view.
        pager.setCurrentItem(1);
        assertEquals(View.VISIBLE, find(search, R.id.fl_hot_search).getVisibility());
    }

    /** A closed search screen no longer takes the result pages' events. */
    @Test
    public void closedSearchIgnoresResultEvents() {
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
        View scroll = find(controller.get(), R.id.sl_search);
        assertEquals(View.VISIBLE, scroll.getVisibility());
        // The activity is destroyed before the event is sent; the scroll view keeping VISIBLE
        // shows the event changed nothing.
        controller.pause().stop().destroy();
        RxBus.getInstance().send(new SearchResultEvent());
        assertEquals(View.VISIBLE, scroll.getVisibility());
    }

    private List<String> expected(String word, String library) {
        List<String> out = new ArrayList<>();
        for (StandInServer.Ring r : server.data.rings) {
            // A ring with an empty cptype belongs to every library; otherwise cptype must equal
            // the page's library code.
            boolean inLibrary = r.cptype.isEmpty() || r.cptype.equals(library);
            // A match on either the name or the singer counts; the server's ring order is kept, so
            // comparisons with names() depend on order.
            if (inLibrary && (r.name.contains(word) || r.songer.contains(word))) out.add(r.name);
        }
        return out;
    }

    /** The result list of one pager page, found through the pager's own fragment tag. */
    private static ListView resultList(Activity search, ViewPager pager, int page) {
        // FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<position>, so a
        // page's fragment is found without going through the adapter.
        String tag = "android:switcher:" + pager.getId() + ":" + page;
        // The fragment or its list may not exist yet right after a search or page change; the
        // wait's result is ignored, so if the list never appears the lookup below throws a
        // NullPointerException.
        Host.waitFor(() -> {
            Fragment f = ((SearchActivity) search).getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.getView() != null && f.getView().findViewById(R.id.lv_search_result_list) != null;
        });
        return ((SearchActivity) search).getSupportFragmentManager().findFragmentByTag(tag)
                .getView().findViewById(R.id.lv_search_result_list);
    }
}
