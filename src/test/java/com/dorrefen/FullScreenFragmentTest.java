/*
 * Drives the full-screen pager that a tapped grid tile opens, and checks how showing, swiping, HD,
 * sharing, liking and the verification gate change the store. Each test starts from an empty
 * store, seeds images a, b and c through openAt, then clicks views and idles so that queued Task
 * listeners and layout finish before documents are read back.
 */
package com.dorrefen;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dorrefen.adapter.FullScreenImageAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.dorrefen.Fixtures.get;
import static com.dorrefen.Fixtures.idle;
import static com.dorrefen.Viewer.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FullScreenFragmentTest {

    @Before
    public void setUp() throws Exception {
        Fixtures.reset();
    }

    /** The category grid of a, b, c with the full-screen view opened at the tile tapped. */
    private static GridActivity openAt(int tile) {
        // The five numbers are shares, views, likes, favourites and t1, as the count texts below
        // bear out: b's 6, 7, 8, 9 read as 6 Shares, 7 Views, 8 Likes, 9 Favourites.
        image("a", "cats", 1, 2, 3, 4, 5);
        image("b", "cats", 6, 7, 8, 9, 10);
        image("c", "cats", 0, 0, 0, 0, 0);
        GridActivity grid = GridActivityTest.grid();
        row(grid, R.id.recycle, tile).performClick();
        idle();
        return grid;
    }

    /** The pager's page showing "n/N". */
    private static View page(ViewPager pager, String count) {
        // The pager keeps neighbouring pages as children beside the current one, so a page is
        // found by its "n/N" text rather than by child index.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (text(pager.getChildAt(i), R.id.count).equals(count)) return pager.getChildAt(i);
        }
        throw new AssertionError("no page " + count);
    }

    @Test
    public void pagesFromTheTappedImageCountingViewsWithHdAndShare() throws Exception {
        signIn(false);
        recordLoads();
        GridActivity grid = openAt(1);
        View root = fullScreen(grid).getView();
        ViewPager pager = root.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, grid.current);
        View b = page(pager, "2/3");
        assertEquals("8 Likes", text(b, R.id.like));
        assertEquals("9 Favourites", text(b, R.id.fav));
        assertEquals("6 Shares", text(b, R.id.share));
        assertEquals("7 Views", text(b, R.id.view));
        // Opening on b counts one view, so view goes from 7 to 8 and t1 from 10 to 11.
        assertEquals(8.0, get("image/b").getDouble("view"), 0);
        assertEquals(11.0, get("image/b").getDouble("t1"), 0);

        // Swiping to c and back counts c once (view and t1 from 0 to 1) and b again (8 to 9); a is
        // built as a neighbour but is never current, so it keeps its seeded 2 views.
        pager.setCurrentItem(2);
        idle();
        pager.setCurrentItem(1);
        idle();
        assertEquals(1.0, get("image/c").getDouble("view"), 0);
        assertEquals(1.0, get("image/c").getDouble("t1"), 0);
        assertEquals(9.0, get("image/b").getDouble("view"), 0);
        assertEquals(2.0, get("image/a").getDouble("view"), 0);

        // Loads are cleared so that only pictures requested by the HD toggle are seen: the current
        // page b loads its full link and not its thumbnail, and page a stays non-HD.
        loads.clear();
        root.findViewById(R.id.hd_image).performClick();
        idle();
        FullScreenImageAdapter adapter = (FullScreenImageAdapter) pager.getAdapter();
        assertTrue(adapter._imagePaths.get(1).isHd());
        assertFalse(adapter._imagePaths.get(0).isHd());
        assertTrue(loads.contains(link("b")));
        assertFalse(loads.contains(thumb("b")));
        root.findViewById(R.id.hd_image).performClick();
        idle();
        assertFalse(adapter._imagePaths.get(1).isHd());

        // Sharing starts an intent that wraps a send intent carrying b's link, and b's share count
        // goes from 6 to 7.
        root.findViewById(R.id.share_image).performClick();
        idle();
        Intent send = shadowOf(grid).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(link("b"), send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(7.0, get("image/b").getDouble("share"), 0);
    }

    @Test
    public void verifiedLikeInFullScreenAddsThenRemoves() {
        String uid = signIn(true);
        // Opening at tile 0 has already counted a view on a, taking t1 from 5 to 6. The like then
        // takes it to 7 and the unlike back to 6, while likes go 3, 4, 3.
        View like = fullScreen(openAt(0)).getView().findViewById(R.id.like_image);
        like.performClick();
        idle();
        assertEquals(4.0, get("image/a").getDouble("like"), 0);
        assertEquals(7.0, get("image/a").getDouble("t1"), 0);
        assertTrue(get("image/a/likes/" + uid).exists());
        assertTrue(get("Users/" + uid + "/likes/a").exists());

        like.performClick();
        idle();
        assertEquals(3.0, get("image/a").getDouble("like"), 0);
        assertEquals(6.0, get("image/a").getDouble("t1"), 0);
        assertFalse(get("image/a/likes/" + uid).exists());
        assertFalse(get("Users/" + uid + "/likes/a").exists());
    }

    @Test
    public void aLikeThatReturnsAfterASwipeStaysWithItsImage() {
        String uid = signIn(true);
        View root = fullScreen(openAt(0)).getView();
        View like = root.findViewById(R.id.like_image);
        // The swipe happens before idle, so a's like finishes after the pager already shows b;
        // straight after the swipe the favourite icon is hidden until b's state is known.
        like.performClick();
        ((ViewPager) root.findViewById(R.id.pager)).setCurrentItem(1);
        assertFalse(root.findViewById(R.id.fav_image).isShown());
        idle();
        // The pending like lands only on a and the icon shows again, so a fresh click likes b,
        // taking its 8 likes to 9.
        assertTrue(get("Users/" + uid + "/likes/a").exists());
        assertFalse(get("Users/" + uid + "/likes/b").exists());
        assertTrue(like.isShown());
        like.performClick();
        idle();
        assertEquals(9.0, get("image/b").getDouble("like"), 0);
    }

    @Test
    public void unverifiedFavouriteInFullScreenAsksToVerify() {
        signIn(false);
        GridActivity grid = openAt(0);
        // An unverified user gets the verification dialog, and a's favourite count stays at its
        // seeded 4.
        fullScreen(grid).getView().findViewById(R.id.fav_image).performClick();
        idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("You Need To Verify", dialog.getTitleView().getText().toString());
        assertEquals(4.0, get("image/a").getDouble("fav"), 0);
    }
}
