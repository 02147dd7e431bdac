/*
 * Robolectric tests of the category import screen against a local search server. The server is
 * started once for the class from stubs/customsearch/sample-index.tsv and reached through the
 * "search.url" property that APIClient reads. Each test resets Fixtures and opens
 * CategoryDetailActivity with a "cat" extra. It then drives either the search dialog (query, start
 * page, then next) or, with "gal", a gallery pick whose files are written under the folder named
 * by "storage.dir". Checks read the grid adapter, Firestore documents, toasts and dialogs.
 */
package com.dorrefen;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorrefen.adapter.CategoryListAdapter;
import com.dorrefen.adapter.GridExtractAdapter;
import com.dorrefen.adapter.ListAdapter;
import com.dorrefen.helper.APIClient;
import com.dorrefen.helper.APIInterface;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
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
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import javax.imageio.ImageIO;

import customsearch.SearchServer;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import static com.dorrefen.CategoryDetailActivity.capitalizeFirstLetter;
import static com.dorrefen.CategoryDetailActivity.isInteger;
import static com.dorrefen.Fixtures.get;
import static com.dorrefen.Fixtures.idle;
import static com.dorrefen.Fixtures.put;
import static com.dorrefen.Fixtures.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CategoryDetailActivityTest {
    private static HttpServer server;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private CategoryDetailActivity activity;
    private MaterialDialog dialog;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system choose a free port. The URL is built from the port actually bound
        // and set before any test builds a client.
        server = SearchServer.start(Paths.get("stubs/customsearch/sample-index.tsv"), 0);
        System.setProperty("search.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @AfterClass
    public static void stopServer() {
        // stop(0) closes the server at once. Clearing the property sends later test classes back
        // to the default host.
        server.stop(0);
        System.clearProperty("search.url");
    }

    @After
    public void clearStorage() {
        // Cleared after every test so one test's storage folder does not carry into the next.
        System.clearProperty("storage.dir");
    }

    @Before
    public void setUp() throws Exception {
        Fixtures.reset();
    }

    private void open(Intent intent) {
        activity = Robolectric.buildActivity(CategoryDetailActivity.class, intent).setup().get();
        idle();
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // On a device Retrofit answers on the main thread; under Robolectric it would answer on
        // OkHttp's thread, where the app's view updates throw. Same client, Android's executor.
        Handler main = new Handler(Looper.getMainLooper());
        activity.apiInterface = APIClient.getClient().newBuilder().callbackExecutor(main::post).build().create(APIInterface.class);
    }

    private EditText field(int id) {
        // The inputs live in the dialog's custom view, not in the activity's layout.
        return dialog.getCustomView().findViewById(id);
    }

    private List<?> results() {
        // Reads the adapter's public list, which is what the grid shows.
        return ((GridExtractAdapter) ((RecyclerView) activity.findViewById(R.id.recycle)).getAdapter()).images;
    }

    private void search(String query) {
        field(R.id.search).setText(query);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    private List<DocumentSnapshot> images() {
        // Same query shape as GridActivity uses, so this counts what that screen would list for
        // "funny".
        return FirebaseFirestore.getInstance().collection("image").whereEqualTo("key.funny", true).get().getResult().getDocuments();
    }

    @Test
    public void searchDialogShowsTheSavedIndexAndFillsTheGrid() throws Exception {
        // The saved index 21 is shown as the last position, while the page field still starts at
        // 1.
        put("category/funny", "search", 21);
        open(new Intent().putExtra("cat", "funny"));
        assertEquals("Last : 21", ((TextView) dialog.getCustomView().findViewById(R.id.num)).getText().toString());
        assertEquals("1", field(R.id.page).getText().toString());

        // An empty query leaves the dialog open.
        search("");
        idle();
        assertTrue(dialog.isShowing());

        // A real query closes the dialog at once. The results arrive later: ten for the first page
        // of the sample index.
        search("funny");
        assertFalse(dialog.isShowing());
        waitFor(() -> results().size() == 10);
        assertEquals(2, ((StaggeredGridLayoutManager) ((RecyclerView) activity.findViewById(R.id.recycle)).getLayoutManager()).getSpanCount());
        assertTrue(activity.findViewById(R.id.next).isShown());
    }

    @Test
    public void nextSavesThePageAndLoadsTheNext() throws Exception {
        open(new Intent().putExtra("cat", "funny"));
        search("funny");
        waitFor(() -> results().size() == 10);

        // next saves the ten shown results as image documents for the category and stores the next
        // page's start index, 11, as the category's search. It then loads that page, which holds
        // the single remaining result.
        activity.findViewById(R.id.next).performClick();
        idle();
        assertEquals(10, images().size());
        // The document id is the link with each '/' turned into '-', since a slash cannot appear
        // in an id. link, thumb and title come from the result, and k1 is the category.
        DocumentSnapshot d = get("image/https:--images.example.org-cats-funny-cat-box.jpg");
        assertEquals("https://images.example.org/cats/funny-cat-box.jpg", d.getString("link"));
        assertEquals("https://images.example.org/thumbs/funny-cat-box.jpg", d.getString("thumb"));
        assertEquals("Funny cat stuck in a box", d.getString("title"));
        assertEquals("funny", d.getString("k1"));
        assertEquals(11L, (long) get("category/funny").getLong("search"));
        waitFor(() -> results().size() == 1);
    }

    @Test
    public void pageFieldSetsTheStartAndTheLastPageKeepsIt() throws Exception {
        open(new Intent().putExtra("cat", "funny"));
        // Starting at 11 gives the last page: a single result with no next page.
        field(R.id.page).setText("11");
        search("funny");
        waitFor(() -> results().size() == 1);

        activity.findViewById(R.id.next).performClick();
        idle();
        // With no next page, the saved index keeps the start that was used, 11. next then loads
        // that same page again, so the grid still holds one result.
        assertEquals(1, images().size());
        assertEquals(11L, (long) get("category/funny").getLong("search"));
        waitFor(() -> activity.findViewById(R.id.next).isShown());
        assertEquals(1, results().size());
        // Reopening the dialog restores the last index, the page field and the previous query.
        activity.findViewById(R.id.search).performClick();
        idle();
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Last : 11", ((TextView) dialog.getCustomView().findViewById(R.id.num)).getText().toString());
        assertEquals("11", field(R.id.page).getText().toString());
        assertEquals("funny", field(R.id.search).getText().toString());
    }

    @Test
    public void aFailedSearchIsShownAndNextAsksAgain() throws Exception {
        open(new Intent().putExtra("cat", "funny"));
        // The server answers start 0 with status 400, which is reported in a toast. next stays
        // visible so the search can be retried.
        field(R.id.page).setText("0");
        search("funny");
        waitFor(() -> activity.findViewById(R.id.next).isShown());
        assertEquals("Search failed: 400", ShadowToast.getTextOfLatestToast());

        // With this client the retry gets no HTTP answer at all. The toast still has the same
        // prefix, and the grid stays empty.
        activity.apiInterface = new Retrofit.Builder().baseUrl("http://127.0.0.1:1/") // nothing listens there
                .addConverterFactory(GsonConverterFactory.create()).callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build().create(APIInterface.class);
        activity.findViewById(R.id.next).performClick();
        waitFor(() -> activity.findViewById(R.id.next).isShown());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Search failed: "));
        assertTrue(results().isEmpty());
    }

    @Test
    public void galleryUploadsEachImageWithTwoThumbnails() throws Exception {
        File storage = tmp.newFolder("storage");
        System.setProperty("storage.dir", storage.getPath());
        // Builds one ClipData holding two 40x20 PNGs, the shape a multi-select pick returns.
        ClipData clip = null;
        for (int i = 0; i < 2; i++) {
            File f = tmp.newFile(i + ".png");
            ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", f);
            ClipData.Item item = new ClipData.Item(Uri.fromFile(f));
            if (clip == null) clip = new ClipData("picked", new String[]{"image/png"}, item);
            else clip.addItem(item);
        }
        open(new Intent().putExtra("cat", "funny").putExtra("gal", true));
        // Opening with gal true starts the ACTION_GET_CONTENT picker straight away. Its result is
        // fed back with receiveResult.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        Intent data = new Intent();
        data.setClipData(clip);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, data);
        idle();

        // Each picked file becomes one image document for the category.
        assertEquals(2, images().size());
        for (DocumentSnapshot d : images()) {
            assertEquals("funny", d.getString("k1"));
            // The full image and two thumbnails are stored under images/, t1/ and t2/, each named
            // by the document id. Their file URIs are saved as link, thumb1 and thumb2.
            assertEquals(Uri.fromFile(new File(storage, "images/" + d.getId())).toString(), d.getString("link"));
            assertEquals(Uri.fromFile(new File(storage, "t1/" + d.getId())).toString(), d.getString("thumb1"));
            assertEquals(Uri.fromFile(new File(storage, "t2/" + d.getId())).toString(), d.getString("thumb2"));
            BufferedImage t1 = ImageIO.read(new File(storage, "t1/" + d.getId()));
            BufferedImage t2 = ImageIO.read(new File(storage, "t2/" + d.getId()));
            BufferedImage full = ImageIO.read(new File(storage, "images/" + d.getId()));
            // t1 is a quarter and t2 a half of each side, so 40x20 gives 10x5 and 20x10.
            assertEquals(full.getWidth() / 4, t1.getWidth());
            assertEquals(full.getHeight() / 4, t1.getHeight());
            assertEquals(full.getWidth() / 2, t2.getWidth());
            assertEquals(full.getHeight() / 2, t2.getHeight());
        }
        // The screen finishes once the uploads are done.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedUploadOrUnreadableImageIsSkippedAndTheScreenCloses() throws Exception {
        // A plain file given as storage.dir makes every write fail.
        System.setProperty("storage.dir", tmp.newFile("not-a-folder").getPath());
        File f = tmp.newFile("a.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", f);
        ClipData clip = new ClipData("picked", new String[]{"image/png"}, new ClipData.Item(Uri.fromFile(f)));
        // The second item names a file that does not exist, so it cannot be read.
        clip.addItem(new ClipData.Item(Uri.fromFile(new File(tmp.getRoot(), "missing.png"))));
        open(new Intent().putExtra("cat", "funny").putExtra("gal", true));
        Intent data = new Intent();
        data.setClipData(clip);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, data);
        idle();
        // Neither item is saved and a failure toast is shown. The latest dialog is no longer
        // showing, and the screen still finishes.
        assertEquals(0, images().size());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Upload failed: "));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyPickUploadsNothing() throws Exception {
        File storage = tmp.newFolder("storage");
        System.setProperty("storage.dir", storage.getPath());
        open(new Intent().putExtra("cat", "funny").putExtra("gal", true));
        // A result with neither clip data nor a URI: nothing is stored, the folder stays empty and
        // no dialog remains shown.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        idle();
        assertEquals(0, images().size());
        assertEquals(0, storage.list().length);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void isIntegerAndCapitalizeRules() {
        // isInteger accepts an optional leading minus followed by digits of the given radix. "1a"
        // fails in base 10 but passes in base 16, and "", "-" and a minus after the first
        // character all fail.
        assertTrue(isInteger("12", 10));
        assertTrue(isInteger("-12", 10));
        assertFalse(isInteger("", 10));
        assertFalse(isInteger("-", 10));
        assertFalse(isInteger("1a", 10));
        assertFalse(isInteger("1-2", 10));
        assertTrue(isInteger("1a", 16));
        assertEquals("Funny Cats", capitalizeFirstLetter("funny cats"));
        assertEquals("A", capitalizeFirstLetter("a"));
        // null gives the text "null" rather than an exception.
        assertEquals("null", capitalizeFirstLetter(null));
        // All three capitalizeFirstLetter versions must agree: a double space is kept as it is,
        // and an empty string stays empty.
        for (Function<String, String> f : Arrays.<Function<String, String>>asList(CategoryDetailActivity::capitalizeFirstLetter,
                ListAdapter::capitalizeFirstLetter, CategoryListAdapter::capitalizeFirstLetter)) {
            assertEquals("Funny  Cats", f.apply("funny  cats"));
            assertEquals("", f.apply(""));
        }
    }
}
