/*
 * Fills one category, named by the "cat" extra, with images in one of two ways chosen by the "gal"
 * extra. Without gal, a search dialog takes a query and a start index. callImages fetches one page
 * of image results into a two-column grid. Next saves every shown result that has a link into the
 * "image" collection in one batch, stores the start index as the category's "search" value and
 * fetches the following page. With gal, up to 30 picked images are handled one at a time: upload
 * sends the full image and two scaled copies to Storage, and addUpload records them in "image".
 * After each image the head of mSelection is removed, and the activity finishes once the queue is
 * empty.
 */
package com.dorrefen;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.andremion.louvre.Louvre;
import com.andremion.louvre.home.GalleryActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.firestore.WriteBatch;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.dorrefen.adapter.GridExtractAdapter;
import com.dorrefen.helper.APIClient;
import com.dorrefen.helper.APIInterface;
import com.dorrefen.helper.Reff;
import com.dorrefen.model.GetImages;
import com.dorrefen.model.GetList;
import com.dorrefen.model.Item;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoryDetailActivity extends AppCompatActivity {
    private static final int LOUVRE_REQUEST_CODE = 123;
    /**
     * Static, so it is shared by every instance in the process. It is set only on the gallery
     * path, and upload uses it rather than cat when writing records.
     */
    private static String cat_static = "";
    private RecyclerView recyclerView;
    /**
     * Last search text entered. It prefills the dialog when it reopens and is the query that
     * callImages sends.
     */
    String key;
    private GridExtractAdapter adapter;
    private boolean loading = true;
    private int pastVisiblesItems, visibleItemCount, totalItemCount;
    int nextstart;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    private Menu menu;
    APIInterface apiInterface;
    private MaterialDialog searchDialog, materialDialog;
    private EditText searchEdit;
    /**
     * Start index of the result page to fetch. The page field in the dialog sets it, each response
     * moves it to the next page, and after a batch it is saved as the category's "search" value.
     */
    int start = 1;
    long numb = 0;
    private EditText pageEdit;
    TextView num;
    private String cat;
    private boolean gal;
    /**
     * Queue of picked images. Index 0 is always the one being uploaded, and it is removed once
     * that image is recorded or has failed.
     */
    private List<Uri> mSelection;
    /**
     * Download URLs of the current image's three copies. The chained upload callbacks fill them in
     * turn, and they are read together only at the final step.
     */
    private Uri downloadUrl, t1Url, t2Url;
    /**
     * total is the number of images selected. current is the 1-based position of the image being
     * uploaded, shown as "current/total".
     */
    int total = 0, current = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid);
        findViewById(R.id.search).setVisibility(View.VISIBLE);
        apiInterface = APIClient.getClient().create(APIInterface.class);
        // Used directly as a document id in "category", so the caller must supply it.
        cat = getIntent().getStringExtra("cat");
        gal = getIntent().getBooleanExtra("gal", false);
        TextView title = findViewById(R.id.title);
        // For example, "funny cats" is shown as "Funny Cats".
        title.setText(capitalizeFirstLetter(cat));


        recyclerView = findViewById(R.id.recycle);
        adapter = new GridExtractAdapter();
        recyclerView.setAdapter(adapter);
        // Two columns.
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);


        // Next hides itself until callImages reports a response or a failure, so a page cannot be
        // batched twice while the next one is loading.
        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.next).setVisibility(View.GONE);
                addFirebase(adapter.images);
            }
        });


        findViewById(R.id.icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The category document is read again on each tap, so "Last" shows the most
                // recently saved start index. A document without "search" shows "Last : null".
                FirebaseFirestore.getInstance().collection("category").document(cat).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        search(documentSnapshot.getLong("search"));
                    }
                });
            }
        });

        // Gallery mode opens the picker at once. Its result arrives in onActivityResult under
        // LOUVRE_REQUEST_CODE.
        if (gal) {
            cat_static = cat;
            Louvre.init(CategoryDetailActivity.this)
                    // Set the request code to be used on gallery selection
                    .setRequestCode(LOUVRE_REQUEST_CODE)
                    // Set the max number of selection
                    .setMaxSelection(30)
                    // Set the media type filter
                    .setMediaTypeFilter("image/jpeg", "image/png")
                    .open();
        } else {
            // Search mode opens the dialog as soon as the saved start index has been read.
            FirebaseFirestore.getInstance().collection("category").document(cat).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                @Override
                public void onSuccess(DocumentSnapshot documentSnapshot) {
                    search(documentSnapshot.getLong("search"));
                }
            });
        }

    }


    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Takes back the queue that onRetainCustomNonConfigurationInstance handed over from the
        // previous instance, so a configuration change does not lose the selection.
        mSelection = (List<Uri>) getLastCustomNonConfigurationInstance();
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return mSelection;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == LOUVRE_REQUEST_CODE && resultCode == RESULT_OK) {

            mSelection = GalleryActivity.getSelection(data);
            System.out.println("kk " + mSelection.size());
            if (mSelection.size() > 0) {
                System.out.println("kk " + mSelection.get(0).getPath());
            }
            // For example, if three images are picked, total is 3 and current is 1, and the dialog
            // first reads "1/3 Done ..  Please Wait..".
            total = mSelection.size();
            current = 1;
            materialDialog = new MaterialDialog.Builder(CategoryDetailActivity.this)
                    .content("Please Wait..").progress(true, 0).show();

            // An empty selection closes the dialog and leaves the activity open.
            if (mSelection.size() > 0) {
                upload();
            } else {
                materialDialog.dismiss();
            }


        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // Uploads the first selected image plus two scaled thumbnails, then records it
    private void upload() {

        // One generated id names all four outputs: images/<id>, t1/<id> and t2/<id> in Storage,
        // and the record image/<id>.
        String id = Reff.admin.document().getId();
        // An image that cannot be read or uploaded is reported and skipped, and the rest go on.
        final OnFailureListener failed = new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Toast.makeText(getApplicationContext(), "Upload failed: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                // Shares the queue handling of addUpload's completion: drop the head, then either
                // move to the next image or close the dialog and finish.
                mSelection.remove(0);
                if (mSelection.size() > 0) {
                    current++;
                    upload();
                } else {
                    materialDialog.dismiss();
                    finish();
                }
            }
        };
        try {
            materialDialog.setContent(current + "/" + total + " Done ..  Please Wait..");

            // The file is decoded in full and re-encoded as JPEG at quality 100, so PNG picks are
            // also stored as JPEG.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), mSelection.get(0));
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] data = baos.toByteArray();


            final StorageReference storageRef = FirebaseStorage.getInstance().getReference();
            final StorageReference imagesRef = storageRef.child("images/" + id);
            final StorageReference t1 = storageRef.child("t1/" + id);
            final StorageReference t2 = storageRef.child("t2/" + id);

            // The full image, then the quarter-size copy, then the half-size copy upload in
            // sequence. If any step fails, the rest of that image's chain is not run.
            UploadTask uploadTask = imagesRef.putBytes(data);
            uploadTask.addOnFailureListener(failed).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    downloadUrl = taskSnapshot.getDownloadUrl();
                    UploadTask uploadTask = t1.putBytes(getT1(bitmap));
                    uploadTask.addOnFailureListener(failed).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            t1Url = taskSnapshot.getDownloadUrl();

                            UploadTask uploadTask = t2.putBytes(getT2(bitmap));
                            uploadTask.addOnFailureListener(failed).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                @Override
                                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                    t2Url = taskSnapshot.getDownloadUrl();

                                    // Only addUpload moves the queue forward on success, so this
                                    // check also decides whether the remaining images are
                                    // processed.
                                    if (cat_static != null && !cat_static.isEmpty())
                                        addUpload(downloadUrl.toString(), t1Url.toString(), t2Url.toString(), id, cat_static);

                                }
                            });
                        }
                    });
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            // A read error goes through the same path as an upload failure, so the remaining
            // images still go ahead.
            failed.onFailure(e);
        }
    }

    /**
     * Scales each side to a quarter using integer division, so 4000x3000 becomes 1000x750.
     */
    public byte[] getT1(Bitmap b) {
        Bitmap bitmap = Bitmap.createScaledBitmap(b, b.getWidth() / 4, b.getHeight() / 4, true);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * Scales each side to a half, so 4000x3000 becomes 2000x1500.
     */
    public byte[] getT2(Bitmap b) {
        Bitmap bitmap = Bitmap.createScaledBitmap(b, b.getWidth() / 2, b.getHeight() / 2, true);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * With autoDismiss off, pressing Search with an empty field leaves the dialog open and sends
     * nothing. The search value is the category's saved start index, and it is only displayed.
     */
    private void search(Long search) {
        searchDialog = new MaterialDialog.Builder(this)
                .title("Search")
                .inputType(InputType.TYPE_CLASS_TEXT)
                .customView(R.layout.search, true)
                .positiveText("Search")
                .autoDismiss(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (searchEdit.getText().toString().length() > 0) {
                            key = searchEdit.getText().toString();
                            searchDialog.dismiss();
                            callImages();
                        }
                    }
                })
                .build();

        searchDialog.show();
        searchEdit = searchDialog.getCustomView().findViewById(R.id.search);
        num = searchDialog.getCustomView().findViewById(R.id.num);
        pageEdit = searchDialog.getCustomView().findViewById(R.id.page);
        num.setText("Last : " + search);

        // Prefills the previous query, so reopening the dialog keeps the same search and moves
        // only the page.
        if (key != null && key.length() > 0) {
            searchEdit.setText(key);
        }

        if (pageEdit != null) {
            // Shows the current start, so Search without edits continues from where the last page
            // left off.
            pageEdit.setText("" + start);
            pageEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Only whole numbers update start. Clearing the field, or a number beyond int
                    // range, keeps the last value.
                    if (isInteger(charSequence.toString(), 10)) {
                        try {
                            start = Integer.parseInt(charSequence.toString());
                        } catch (NumberFormatException e) {
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
        }

    }

    /**
     * Accepts an optional leading '-' followed by digits valid in radix. The empty string and "-"
     * alone are false, "-12" is true, and "1a" is false in radix 10 but true in 16. Since a minus
     * sign passes, start can become negative.
     */
    public static boolean isInteger(String s, int radix) {
        if (s.isEmpty()) return false;
        for (int i = 0; i < s.length(); i++) {
            if (i == 0 && s.charAt(i) == '-') {
                if (s.length() == 1) return false;
                else continue;
            }
            if (Character.digit(s.charAt(i), radix) < 0) return false;
        }
        return true;
    }

    /**
     * Builds one record per result that has a link and writes them all in one batch. The key map
     * {cat: true} and k1 tie each record to the category. oId is a fresh auto id taken from a new
     * reference into "category", which creates no document.
     */
    private void addFirebase(List<Item> images) {

        Map<String, Boolean> keys = new HashMap<>();
        Map<String, Boolean> keysWord = new HashMap<>();

        keys.put(cat.toLowerCase().trim(), true);
        keysWord.put(cat.toLowerCase().trim(), true);
        WriteBatch batch = FirebaseFirestore.getInstance().batch();
        for (Item i : images) {

            GetList getImages = new GetList();
            if (i.getLink() != null) {

                getImages.setTitle(i.getTitle());
                getImages.setDisplayLink(i.getDisplayLink());
                getImages.setHtmlSnippet(i.getHtmlSnippet());
                getImages.setKind(i.getKind());
                getImages.setLink(i.getLink());
                getImages.setHtmlTitle(i.getHtmlTitle());

                getImages.setThumb(i.getImage().getThumbnailLink());
                getImages.setContext(i.getImage().getContextLink());
                getImages.setThumb(i.getImage().getThumbnailLink());
                getImages.setSnippet(i.getSnippet());
                getImages.setKey(keys);
                getImages.setK1(cat.toLowerCase().trim());
                getImages.setoId(FirebaseFirestore.getInstance().collection("category").document().getId());

                String id = i.getLink().replaceAll("/", "-");
                getImages.setId(id);


                batch.set(FirebaseFirestore.getInstance().collection("image").document(id), getImages.child, SetOptions.merge());
            }
            if (i.getLink() == null) {
                Toast.makeText(getApplicationContext(), i.getTitle() + " Does not have link", Toast.LENGTH_SHORT).show();
            }
        }

        // Runs whether or not the commit succeeded. By now start has already been moved to the
        // next page by the last response, so saving it makes the next visit resume after this
        // page.
        batch.commit().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {

                Map<String, Long> keysWord = new HashMap<>();
                keysWord.put("search", (long) start);

                FirebaseFirestore.getInstance().collection("category").document(cat).set(keysWord, SetOptions.merge());

                Toast.makeText(getApplicationContext(), "Images Added , Moving to next 10 : next" + start, Toast.LENGTH_SHORT).show();
                callImages();
            }
        });

    }

    /**
     * Same record shape as addFirebase, but holding the full image link, the two scaled copies and
     * the Storage id as the document id.
     */
    private void addUpload(String link, String t1, String t2, String id, String cat) {

        Map<String, Boolean> keys = new HashMap<>();
        Map<String, Boolean> keysWord = new HashMap<>();

        keys.put(cat.toLowerCase().trim(), true);
        keysWord.put(cat.toLowerCase().trim(), true);
        WriteBatch batch = FirebaseFirestore.getInstance().batch();
        GetList getImages = new GetList();
        getImages.setLink(link);
        getImages.setThumb1(t1);
        getImages.setThumb2(t2);
        getImages.setKey(keys);
        getImages.setK1(cat.toLowerCase().trim());
        getImages.setoId(FirebaseFirestore.getInstance().collection("category").document().getId());
        getImages.setId(id);
        System.out.println(id);

        batch.set(FirebaseFirestore.getInstance().collection("image").document(id), getImages.child, SetOptions.merge());
        // Runs on success or failure. It removes the finished image and starts the next upload, or
        // on the last image closes the dialog and finishes.
        batch.commit().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {

                Toast.makeText(getApplicationContext(), "Done" + start, Toast.LENGTH_SHORT).show();
                mSelection.remove(0);
                if (mSelection.size() > 0) {
                    current++;
                    upload();
                } else {
                    materialDialog.dismiss();
                    finish();
                }
            }
        });

    }

    /**
     * Splits on single spaces and capitalizes each word, so "funny cats" becomes "Funny Cats".
     * null returns "null". An empty string or two adjacent spaces give an empty word, which stays
     * empty.
     */
    public static String capitalizeFirstLetter(String original) {
        if (original != null) {
            StringBuilder result = new StringBuilder(original.length());
            String[] words = original.split("\\ ");
            for (int i = 0; i < words.length; i++) {
                result.append(words[i].isEmpty() ? "" : Character.toUpperCase(words[i].charAt(0)) + words[i].substring(1)).append(" ");
            }
            // Every word is followed by an appended space, so the final character is always a
            // space and is removed here.
            return result.toString().substring(0, result.toString().length() - 1);
        }
        return "null";
    }

    private void callImages() {
        // Requests image results for key starting at start. The response's next-page start index
        // replaces start, so with ten results per page start 1 becomes 11.
        apiInterface.getImages("YOUR_API_KEY", "YOUR_SEARCH_ENGINE_ID", key, "image", start, 0).enqueue(new Callback<GetImages>() {
            @Override
            public void onResponse(Call<GetImages> call, Response<GetImages> response) {
                // Next reappears on any response, even one with no items or an error, so the
                // page can be asked for again.
                findViewById(R.id.next).setVisibility(View.VISIBLE);
                if (response.body() == null) {
                    Toast.makeText(getApplicationContext(), "Search failed: " + response.code(), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (response.body().getQueries().getNextPage().size() > 0)
                    start = response.body().getQueries().getNextPage().get(0).getStartIndex();

                if (response.body().getItems() != null) {
                    // The grid is replaced only when the page has items. Otherwise the previous
                    // page stays on screen.
                    adapter.clear();

                    for (Item d : response.body().getItems()) {

                        adapter.add(d);
                    }
                    loading = true;
                }

            }

            @Override
            public void onFailure(Call<GetImages> call, Throwable t) {
                // A network failure also shows Next again, so the same page can be requested once
                // more.
                findViewById(R.id.next).setVisibility(View.VISIBLE);
                Toast.makeText(getApplicationContext(), "Search failed: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }


}
