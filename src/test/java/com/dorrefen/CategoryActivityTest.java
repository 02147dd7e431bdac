/*
 * Robolectric tests of the admin category screen. Each test starts from Fixtures.reset() and seeds
 * documents with put. It then opens CategoryActivity through open or show, drives the views and
 * dialogs, and checks stored documents with get and rows with text. Every action that starts a
 * load is followed by idle() before anything is read, and image loads are awaited with waitFor.
 */
package com.dorrefen;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static com.dorrefen.Fixtures.get;
import static com.dorrefen.Fixtures.idle;
import static com.dorrefen.Fixtures.put;
import static java.util.Collections.singletonMap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private CategoryActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        Fixtures.reset();
    }

    /** Seeds three categories (order 2, 0, 1; count 3, 1, 2) and opens the admin list. */
    private void open() {
        // The orders 2, 0, 1 force a reorder, giving rows dogs, love, funny cats. The counts
        // differ from the orders, so a test can tell which field a write touched.
        put("category/funny cats", "count", 3, "order", 2);
        put("category/dogs", "count", 1, "order", 0);
        put("category/love", "count", 2, "order", 1);
        show();
    }

    private void show() {
        // setup runs create, start and resume, so the load issued in onCreate is pending before
        // idle.
        activity = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        idle();
        list = activity.findViewById(R.id.recycle);
    }

    private String text(int row) {
        // The row must be laid out, since findViewHolderForAdapterPosition returns null otherwise.
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.text)).getText().toString();
    }

    private MaterialDialog addDialog(String name) {
        // Opens the add dialog, which is taken to be the latest dialog shown.
        activity.findViewById(R.id.button).performClick();
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        d.getInputEditText().setText(name);
        d.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        return d;
    }

    private String png() throws Exception {
        // Uses a fresh name per call, because TemporaryFolder.newFile fails if the file exists.
        // The file URI string lets the screen load the picture from disk.
        File f = tmp.newFile("p" + System.nanoTime() + ".png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", f);
        return Uri.fromFile(f).toString();
    }

    @Test
    public void listsCategoriesInOrderWithTheirPreview() throws Exception {
        // dogs gets its own img. love has none, but one image's key map names it. funny cats has
        // neither, so its row should stay without a picture.
        put("category/dogs", "img", png());
        put("image/a", "link", png(), "key", singletonMap("love", true));
        open();
        assertEquals(3, list.getAdapter().getItemCount());
        // Rows show a "#" and each word capitalised, built from the document ids.
        assertEquals("#Dogs", text(0));
        assertEquals("#Love", text(1));
        assertEquals("#Funny Cats", text(2));
        // the preview: the category's img, else the first image of the category
        Fixtures.waitFor(() -> image(0) && image(1));
        // Checked after the wait, so funny cats has had as long as the others to load and still
        // shows nothing.
        assertFalse(image(2));
    }

    private boolean image(int row) {
        return ((ImageView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.image)).getDrawable() != null;
    }

    @Test
    public void addRejectsBlankNamesAndOpensTheNewCategory() {
        open();
        // Both the empty name and the spaces-only name are refused, so the name is trimmed before
        // the check.
        for (String blank : new String[]{"", "   "}) {
            ShadowToast.reset();
            addDialog(blank);
            assertEquals("Cannot be empty", ShadowToast.getTextOfLatestToast());
        }
        // A slash would split the Firestore document path, so it is refused. The count check
        // confirms nothing was written, and the screen stays open.
        addDialog("cats/dogs");
        assertEquals("Cannot contain /", ShadowToast.getTextOfLatestToast());
        assertEquals(3, FirebaseFirestore.getInstance().collection("category").get().getResult().getDocuments().size());
        assertFalse(activity.isFinishing());

        // An existing memes document holds other values. Adding " Memes " trims and lowercases it
        // to that id, sets order and count to 0 and keeps img, so the add merges into the document
        // instead of replacing it.
        put("category/memes", "img", "x", "count", 7, "order", 4);
        addDialog(" Memes ");
        assertEquals(0L, (long) get("category/memes").getLong("order"));
        assertEquals(0L, (long) get("category/memes").getLong("count"));
        assertEquals("x", get("category/memes").getString("img"));
        // After a successful add, the screen hands over to CategoryDetailActivity for the new
        // category and finishes.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategoryDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("memes", next.getStringExtra("cat"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dragWritesEveryCategorysNewOrder() {
        open();
        // Dragging row 0 (dogs) onto row 2 gives love, funny cats, dogs. Every category's order is
        // rewritten to its new index: love 0, funny cats 1, dogs 2, while count is untouched.
        // Reopening with show proves the order was stored.
        activity.touchHelper.onMove(list, list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(2));
        idle();
        assertEquals(0L, (long) get("category/love").getLong("order"));
        assertEquals(1L, (long) get("category/funny cats").getLong("order"));
        assertEquals(2L, (long) get("category/dogs").getLong("order"));
        assertEquals(1L, (long) get("category/dogs").getLong("count"));
        show();
        assertEquals("#Love", text(0));
        assertEquals("#Funny Cats", text(1));
        assertEquals("#Dogs", text(2));
    }

    @Test
    public void deleteAsksFirstAndRemovesOnlyOnYes() {
        open();
        // Row 1 is love. The negative button must leave both its document and its row.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.del).performClick();
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do You want to Delete??", d.getTitleView().getText().toString());
        d.getActionButton(DialogAction.NEGATIVE).performClick();
        idle();
        assertTrue(get("category/love").exists());
        assertEquals(3, list.getAdapter().getItemCount());

        // After a confirmed delete, the rows below shift up: dogs stays at 0 and funny cats moves
        // to 1.
        confirmDelete(1);
        idle();
        assertFalse(get("category/love").exists());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("#Dogs", text(0));
        assertEquals("#Funny Cats", text(1));

        // both rows confirmed before either delete returns
        confirmDelete(0);
        // Row 1 is read before the first delete returns, so it still names funny cats. Both
        // documents and both rows must be gone after idle.
        confirmDelete(1);
        idle();
        assertFalse(get("category/dogs").exists());
        assertFalse(get("category/funny cats").exists());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    private void confirmDelete(int row) {
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.del).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void rowOpensTheCategoryGridWithUpload() {
        // love and dogs get one image each, so the opened grid must show only love's.
        put("image/a", "link", "l", "thumb", "t", "key", singletonMap("love", true));
        put("image/b", "link", "l", "thumb", "t", "key", singletonMap("dogs", true));
        open();
        // Row 1 is love.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent grid = shadowOf(activity).getNextStartedActivity();
        assertEquals(GridActivity.class.getName(), grid.getComponent().getClassName());
        assertTrue(grid.getBooleanExtra("admin", false));
        assertEquals("love", grid.getStringExtra("category"));

        GridActivity g = Robolectric.buildActivity(GridActivity.class, grid).setup().get();
        idle();
        // A single tile shows GridActivity's key filter at work: dogs' image is left out.
        assertEquals(1, ((RecyclerView) g.findViewById(R.id.recycle)).getAdapter().getItemCount());
        assertTrue(g.findViewById(R.id.upload).isShown());
        // Upload passes the category on as "cat", with "gal" set to true.
        g.findViewById(R.id.upload).performClick();
        Intent upload = shadowOf(g).getNextStartedActivity();
        assertEquals(CategoryDetailActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals("love", upload.getStringExtra("cat"));
        assertTrue(upload.getBooleanExtra("gal", false));
    }
}
