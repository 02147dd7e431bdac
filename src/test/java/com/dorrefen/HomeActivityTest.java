/*
 * Checks the home screen: the category list with its search filter and tap counting, the HD switch
 * that swaps thumbnails for full pictures, the trending strip ordered by t1, and the long-press
 * share menu. setUp empties the store and signs in an unverified user before every test. Tests
 * call idle or layout so that pending reads, listeners and binding finish before they assert.
 */
package com.dorrefen;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.dorrefen.adapter.GridAdapter;
import com.dorrefen.model.GetList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static com.dorrefen.Fixtures.get;
import static com.dorrefen.Fixtures.idle;
import static com.dorrefen.Fixtures.put;
import static com.dorrefen.Viewer.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void setUp() throws Exception {
        Fixtures.reset();
        signIn(false);
    }

    private static HomeActivity home() {
        return open(HomeActivity.class, new Intent());
    }

    /**
     * Reads every row the adapter currently holds by position, so the result is what the search
     * filter keeps.
     */
    private static List<String> rows(HomeActivity home) {
        List<String> r = new ArrayList<>();
        RecyclerView list = home.findViewById(R.id.recycle);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) r.add(text(row(home, R.id.recycle, i), R.id.text));
        return r;
    }

    @Test
    public void categoriesInOrderFilterAndTapCountsAndOpensGrid() {
        // Rows follow order rather than name and show the id title-cased after a '#': dogs (1),
        // funny cats (2), Cats (3).
        put("category/funny cats", "order", 2, "count", 4);
        put("category/dogs", "order", 1);
        put("category/Cats", "order", 3, "count", 0);
        HomeActivity home = home();
        assertEquals(Arrays.asList("#Dogs", "#Funny Cats", "#Cats"), rows(home));

        EditText search = home.findViewById(R.id.search);
        // The filter ignores case: "CAT" keeps both cat rows, and clearing it brings all three
        // back.
        search.setText("CAT");
        idle();
        assertEquals(Arrays.asList("#Funny Cats", "#Cats"), rows(home));
        search.setText("");
        idle();
        assertEquals(3, rows(home).size());

        // After clearing, row 0 is dogs and row 1 is funny cats. Each tap raises that category's
        // count, so a missing count becomes 1 and funny cats goes from 4 to 5. The grid's extra is
        // the document id "funny cats", not the shown title.
        row(home, R.id.recycle, 0).performClick();
        row(home, R.id.recycle, 1).performClick();
        idle();
        assertEquals(5.0, get("category/funny cats").getDouble("count"), 0);
        assertEquals(1.0, get("category/dogs").getDouble("count"), 0);
        Intent grid = shadowOf(home).getNextStartedActivity();
        assertEquals(GridActivity.class.getName(), grid.getComponent().getClassName());
        assertEquals("funny cats", grid.getStringExtra("category"));
    }

    @Test
    public void hdSwitchChangesThePicturesOfRowsAndTiles() throws Exception {
        recordLoads();
        put("category/cats", "order", 1, "img", link("c"), "thumb", thumb("c"));
        image("a", "cats", 0, 0, 0, 0, 1);
        HomeActivity home = home();
        // Loads are compared as sets, so order and repeated loads do not matter. Without HD, the
        // category row and the trending tile load their thumbnails.
        assertEquals(new HashSet<>(Arrays.asList(thumb("c"), thumb("a"))), new HashSet<>(loads));

        CompoundButton hd = home.findViewById(R.id.hd);
        loads.clear();
        // Turning HD on reloads both with their full links, and turning it off goes back to
        // thumbnails.
        hd.setChecked(true);
        idle();
        assertEquals(new HashSet<>(Arrays.asList(link("c"), link("a"))), new HashSet<>(loads));
        loads.clear();
        hd.setChecked(false);
        idle();
        assertEquals(new HashSet<>(Arrays.asList(thumb("c"), thumb("a"))), new HashSet<>(loads));
    }

    @Test
    public void aFallbackPictureGoesOnlyToItsOwnRow() throws Exception {
        recordLoads();
        // cats has no picture of its own, so its row must find one from an image in the category.
        // a has no t1 and is not in trending, so any load of a's link can come only from that
        // lookup.
        put("category/cats", "order", 0);
        put("category/dogs", "order", 1, "img", link("d"), "thumb", thumb("d"));
        put("image/a", "link", link("a"), "key", Collections.singletonMap("cats", true)); // no t1: not trending
        HomeActivity home = home();
        RecyclerView list = home.findViewById(R.id.recycle);
        ((CompoundButton) home.findViewById(R.id.hd)).setChecked(true);
        layout(list);
        ((EditText) home.findViewById(R.id.search)).setText("dog");
        layout(list);
        idle();
        assertEquals(Arrays.asList("#Dogs"), rows(home));
        assertFalse(loads.contains(link("a")));
    }

    @Test
    public void reboundTilesWaitForTheirOwnLikeAndFavouriteState() {
        image("a", "cats", 0, 0, 0, 0, 2);
        HomeActivity home = home();
        ((CompoundButton) home.findViewById(R.id.hd)).setChecked(true);
        layout(home.findViewById(R.id.trending));
        View tile = row(home, R.id.trending, 0);
        assertFalse(tile.findViewById(R.id.like_image).isShown());
        assertFalse(tile.findViewById(R.id.fav_image).isShown());
        idle();
        assertTrue(tile.findViewById(R.id.like_image).isShown());
        assertTrue(tile.findViewById(R.id.fav_image).isShown());
    }

    @Test
    public void trendingByT1TapOpensFullScreenAndCloseRemovesIt() {
        image("a", "cats", 0, 0, 0, 0, 1);
        image("b", "cats", 0, 0, 0, 0, 5);
        image("c", "dogs", 0, 0, 0, 0, 3);
        HomeActivity home = home();
        StringBuilder ids = new StringBuilder();
        // Trending spans every category and sorts by t1 in descending order: b (5), c (3), a (1).
        for (GetList g : ((GridAdapter) ((RecyclerView) home.findViewById(R.id.trending)).getAdapter()).images) ids.append(g.getId());
        assertEquals("bca", ids.toString());

        row(home, R.id.trending, 1).performClick();
        // Only the fragment transaction is run, not the looper, so the pager is checked and then
        // closed while its store reads are still pending; closing must still remove the fragment.
        home.getSupportFragmentManager().executePendingTransactions();
        assertEquals(1, ((android.support.v4.view.ViewPager) fullScreen(home).getView().findViewById(R.id.pager)).getCurrentItem());
        // closed before its reads return
        fullScreen(home).getView().findViewById(R.id.close_image).performClick();
        idle();
        assertNull(fullScreen(home));
    }

    @Test
    public void longPressSharesOrWhatsAppsTheLinkAndCountsIt() {
        image("a", "cats", 3, 0, 0, 0, 2);
        HomeActivity home = home();
        View tile = row(home, R.id.trending, 0);
        assertTrue(tile.performLongClick());
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        PopupMenu.OnMenuItemClickListener click = shadowOf(popup).getOnMenuItemClickListener();

        // Item 0 shares through a chooser wrapping ACTION_SEND, and item 1 sends to the WhatsApp
        // package. Both carry a's link and each counts one share, so share goes from 3 to 5 and t1
        // from 2 to 4.
        click.onMenuItemClick(popup.getMenu().getItem(0));
        idle();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(link("a"), send.getStringExtra(Intent.EXTRA_TEXT));

        click.onMenuItemClick(popup.getMenu().getItem(1));
        idle();
        Intent whatsApp = shadowOf(home).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsApp.getPackage());
        assertEquals(link("a"), whatsApp.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(5.0, get("image/a").getDouble("share"), 0);
        assertEquals(4.0, get("image/a").getDouble("t1"), 0);

        // A popup window is showing next to the menu; the third item, Hide, dismisses it and
        // starts no activity.
        android.widget.PopupWindow bubble = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(bubble.isShowing());
        assertEquals("Hide", popup.getMenu().getItem(2).getTitle().toString());
        popup.getMenu().performIdentifierAction(popup.getMenu().getItem(2).getItemId(), 0);
        idle();
        assertFalse(bubble.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());

        // With checkActivities on, Robolectric refuses to start an activity that nothing resolves,
        // so the WhatsApp item shows a toast and the share count stays at 5.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click.onMenuItemClick(popup.getMenu().getItem(1));
        idle();
        assertEquals("WhatsApp is not installed", ShadowToast.getTextOfLatestToast());
        assertEquals(5.0, get("image/a").getDouble("share"), 0);
    }
}
