/*
 * Checks the category grid opened for "cats": which images it lists, the counts on its tiles, and
 * the like, favourite and share actions with the store writes they make, the verification gate and
 * errors. Each test empties the store in setUp, seeds documents, opens the grid, then clicks tile
 * views and idles before reading the store and the tile back. grid() is also used by the
 * full-screen tests to reach a grid they can tap into.
 */
package com.dorrefen;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorrefen.adapter.GridAdapter;
import com.dorrefen.model.GetList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static java.util.Collections.singletonMap;

import static com.dorrefen.Fixtures.get;
import static com.dorrefen.Fixtures.put;
import static com.dorrefen.Fixtures.idle;
import static com.dorrefen.Viewer.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GridActivityTest {

    @Before
    public void setUp() throws Exception {
        Fixtures.reset();
    }

    /**
     * The "category" extra picks which images the grid lists.
     */
    static GridActivity grid() {
        return open(GridActivity.class, new Intent().putExtra("category", "cats"));
    }

    @Test
    public void showsOnlyTheCategorysImagesWithCountsAndTapOpensFullScreen() {
        signIn(false);
        image("a", "cats", 3, 4, 5, 6, 0);
        image("b", "dogs", 0, 0, 0, 0, 0);
        image("c", "cats", 0, 0, 0, 0, 0);
        // put merges a key.cats entry into c and d. c, seeded in cats, drops out once its entry is
        // false; d, seeded in funny, is listed once its entry is true. That leaves the ids "ad".
        put("image/c", "key", singletonMap("cats", false));
        image("d", "funny", 0, 0, 0, 0, 0);
        put("image/d", "key", singletonMap("cats", true));
        GridActivity grid = grid();
        RecyclerView list = grid.findViewById(R.id.recycle);
        assertEquals(2, ((StaggeredGridLayoutManager) list.getLayoutManager()).getSpanCount());
        StringBuilder ids = new StringBuilder();
        for (GetList g : ((GridAdapter) list.getAdapter()).images) ids.append(g.getId());
        assertEquals("ad", ids.toString());
        // The seeded 3, 4, 5, 6 show as shares, views, likes and favourites, which is the order
        // image takes them in.
        View tile = row(grid, R.id.recycle, 0);
        assertEquals("3 Shares", text(tile, R.id.share));
        assertEquals("4 Views", text(tile, R.id.view));
        assertEquals("5 Likes", text(tile, R.id.like));
        assertEquals("6 Favourites", text(tile, R.id.fav));

        // Tapping the second tile opens the full-screen pager at item 1.
        row(grid, R.id.recycle, 1).performClick();
        idle();
        assertEquals(1, ((ViewPager) fullScreen(grid).getView().findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void verifiedLikeAddsThenRemoves() {
        String uid = signIn(true);
        image("a", "cats", 0, 0, 2, 0, 7);
        GridActivity grid = grid();
        View tile = row(grid, R.id.recycle, 0);
        View like = tile.findViewById(R.id.like_image);

        // The first click raises like from 2 to 3 and t1 from 7 to 8, writes a record under both
        // the image and the user, and sets the icon's tag to true. The second click undoes each of
        // these steps and leaves the icon visible.
        like.performClick();
        idle();
        assertEquals(3.0, get("image/a").getDouble("like"), 0);
        assertEquals(8.0, get("image/a").getDouble("t1"), 0);
        assertTrue(get("image/a/likes/" + uid).exists());
        assertTrue(get("Users/" + uid + "/likes/a").exists());
        assertEquals(true, like.getTag());
        assertEquals("3 Likes", text(tile, R.id.like));

        like.performClick();
        idle();
        assertEquals(2.0, get("image/a").getDouble("like"), 0);
        assertEquals(7.0, get("image/a").getDouble("t1"), 0);
        assertFalse(get("image/a/likes/" + uid).exists());
        assertFalse(get("Users/" + uid + "/likes/a").exists());
        assertEquals(false, like.getTag());
        assertEquals(View.VISIBLE, like.getVisibility());
    }

    @Test
    public void aLikeReturningAfterItsTileScrolledAwayStaysWithItsImage() {
        String uid = signIn(true);
        for (int i = 0; i < 20; i++) image("i" + i, "cats", 0, 0, 0, 0, 0);
        GridActivity grid = grid();
        RecyclerView list = grid.findViewById(R.id.recycle);
        // The first image's id is read from the adapter because the test does not assume the list
        // order.
        String first = ((GridAdapter) list.getAdapter()).images.get(0).getId();
        row(grid, R.id.recycle, 0).findViewById(R.id.like_image).performClick();
        // The scroll runs before idle, so the like finishes after the tile's view may have been
        // rebound to another image; the like must still land on the image that was tapped.
        list.scrollToPosition(19);
        layout(list);
        idle();
        assertTrue(get("Users/" + uid + "/likes/" + first).exists());
        assertEquals(1.0, get("image/" + first).getDouble("like"), 0);
    }

    @Test
    public void removingAFavouriteAtZeroLeavesZero() {
        String uid = signIn(true);
        image("a", "cats", 0, 0, 0, 0, 0);
        // The favourite records exist while the count is already 0, so removing the favourite must
        // stop at 0 for both fav and t1 rather than going negative.
        put("image/a/favs/" + uid, "by", uid);
        put("Users/" + uid + "/favs/a", "by", uid);
        GridActivity grid = grid();
        View tile = row(grid, R.id.recycle, 0);

        tile.findViewById(R.id.fav_image).performClick();
        idle();
        assertEquals(0.0, get("image/a").getDouble("fav"), 0);
        assertEquals(0.0, get("image/a").getDouble("t1"), 0);
        assertEquals("0 Favourites", text(tile, R.id.fav));
        assertFalse(get("image/a/favs/" + uid).exists());
        assertFalse(get("Users/" + uid + "/favs/a").exists());
    }

    @Test
    public void unverifiedTapAsksToVerifyAndChangesNothing() {
        String uid = signIn(false);
        image("a", "cats", 0, 0, 2, 0, 7);
        GridActivity grid = grid();
        row(grid, R.id.recycle, 0).findViewById(R.id.like_image).performClick();
        idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("You Need To Verify", dialog.getTitleView().getText().toString());
        // The dialog's positive button opens LandingActivity with verify set, while the like count
        // and the user record stay as they were.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        Intent verify = shadowOf(grid).getNextStartedActivity();
        assertEquals(LandingActivity.class.getName(), verify.getComponent().getClassName());
        assertTrue(verify.getBooleanExtra("verify", false));
        assertEquals(2.0, get("image/a").getDouble("like"), 0);
        assertFalse(get("Users/" + uid + "/likes/a").exists());
    }

    @Test
    public void tapOnADeletedImageShowsTheErrorAndWritesNothing() {
        String uid = signIn(true);
        image("a", "cats", 0, 0, 0, 0, 0);
        GridActivity grid = grid();
        // The image is deleted after the grid has loaded it, so the tile still shows it but the
        // like update fails: a toast appears, the icon comes back, and no like record or new image
        // document is written.
        Fixtures.doc("image/a").delete();
        View like = row(grid, R.id.recycle, 0).findViewById(R.id.like_image);

        like.performClick();
        idle();
        assertEquals("Something Went Wrong.\nPlease try Again", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, like.getVisibility());
        assertFalse(get("image/a").exists());
        assertFalse(get("image/a/likes/" + uid).exists());
        assertFalse(get("Users/" + uid + "/likes/a").exists());
    }

    @Test
    public void shareIconSendsTheLinkAndCountsTheShare() {
        signIn(false);
        // Sharing sends a's link through ACTION_SEND, raises share from 41 to 42 and t1 from 2 to
        // 3, and refreshes the tile text.
        image("a", "cats", 41, 0, 0, 0, 2);
        GridActivity grid = grid();
        View tile = row(grid, R.id.recycle, 0);
        tile.findViewById(R.id.share_image).performClick();
        idle();
        Intent send = shadowOf(grid).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(link("a"), send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(42.0, get("image/a").getDouble("share"), 0);
        assertEquals(3.0, get("image/a").getDouble("t1"), 0);
        assertEquals("42 Shares", text(tile, R.id.share));
    }
}
