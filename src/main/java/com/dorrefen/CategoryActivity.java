/*
 * Shows the documents of the Firestore "category" collection as a list sorted by their "order"
 * field, lets the user drag rows into a new order, and adds new categories. onCreate sets up the
 * adapter and a drag helper over the adapter's images list. It then loads the collection in
 * ascending order and adds each document's "img" field and id as a row. After a drag, every row's
 * position is written back as that document's "order", with merge so its other fields remain. A
 * new category is written under its lowercased, trimmed name, and CategoryDetailActivity is then
 * opened for it.
 */
package com.dorrefen;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;
import com.dorrefen.adapter.CategoryListAdapter;
import com.dorrefen.model.CatList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.rishabhkhanna.recyclerswipedrag.OnDragListener;
import me.rishabhkhanna.recyclerswipedrag.RecyclerHelper;

public class CategoryActivity extends AppCompatActivity {
    private static final String TAG = "CategoryActivity";
    private RecyclerView recyclerView;
    private CategoryListAdapter recyclerAdapter;
    /**
     * Drag helper shared with the drag listener, which reads the current row order through its
     * getList.
     */
    RecyclerHelper touchHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        recyclerView = findViewById(R.id.recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerAdapter = new CategoryListAdapter(this);
        recyclerView.setAdapter(recyclerAdapter);

        findViewById(R.id.icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The helper is given the adapter's own images list and the adapter itself, so the list
        // that the drag listener reads is the one the rows are drawn from.
        touchHelper = new RecyclerHelper<>(
                recyclerAdapter.images,
                recyclerAdapter
        );

        // Rows can be dragged but not swiped, so this screen has no swipe-to-remove gesture.
        touchHelper.setRecyclerItemDragEnabled(true);
        touchHelper.setRecyclerItemSwipeEnabled(false);

        touchHelper.setOnDragListener(new OnDragListener() {
            @Override
            public void onDragItemListener(int fromPosition, int toPosition) {
                Log.d(TAG,"from "+touchHelper.getList().get(fromPosition).toString()+" "+fromPosition+"  to "+touchHelper.getList().get(toPosition).toString()+" "+toPosition);


                Map<String, Integer> keys = new HashMap<>();

                // Persist the new position of every category after a drag
                List<CatList> filterList = touchHelper.getList();
                // Positions are rewritten for all rows, not only the two that moved. For example,
                // dragging [a, b, c] into [b, a, c] writes order 0 to b, 1 to a and 2 to c, which
                // is one write per category per drag. The document id comes from
                // getCat().toString(), so it must match the ids the rows were loaded with through
                // d.getId().
                for ( int j = 0; j < filterList.size(); j++) {
                    keys.clear();
                    keys.put( "order", j);
                    FirebaseFirestore.getInstance().collection("category").document(filterList.get(j).getCat().toString())
                            .set(keys, SetOptions.merge());

                }


            }
        });

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(
                touchHelper
        );
        // Without this attach, the helper receives no touch events and rows cannot be dragged.
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // The list follows the order field that drags write.
        FirebaseFirestore.getInstance().collection("category").orderBy("order", Query.Direction.ASCENDING).get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot documentSnapshots) {
                // Rows are added in query order, so the screen starts in the order saved by
                // earlier drags. Documents that have equal "order" values, such as several new
                // ones at 0, share that position.
                for ( DocumentSnapshot d : documentSnapshots ) {
                    recyclerAdapter.add(d.getString("img"),d.getId());
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // On failure the list stays empty and only the toast tells the user.
                Log.d(TAG,"fail "+e.getMessage());
                Toast.makeText(getApplicationContext(),"Could not load the categories",Toast.LENGTH_SHORT).show();
            }
        });

        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MaterialDialog.Builder(CategoryActivity.this)
                        .title("Add New Category")
                        .inputType(InputType.TYPE_CLASS_TEXT)
                        .input("Category name", "", new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {

                                // Empty or whitespace-only names, and names with a slash (which
                                // would not make one document id), are rejected and no write
                                // happens.
                                if ( input.toString().trim().length() == 0 ) {
                                    Toast.makeText(getApplicationContext(),"Cannot be empty",Toast.LENGTH_SHORT).show();
                                }else if ( input.toString().contains("/") ) {
                                    Toast.makeText(getApplicationContext(),"Cannot contain /",Toast.LENGTH_SHORT).show();
                                }else {
                                    Map<String, Object> keys = new HashMap<>();
                                    // The name as typed, untrimmed and in its own case, becomes a
                                    // field set to true. The document id is the lowercased,
                                    // trimmed form, so " Cats " is stored as field " Cats " in
                                    // document "cats". Because this is a merge, adding a name that
                                    // already exists resets its order and count to 0 and keeps its
                                    // other fields.
                                    keys.put(input.toString(), true);
                                    keys.put( "order", 0);
                                    keys.put( "count", 0);

                                    FirebaseFirestore.getInstance().collection("category").document(input.toString().toLowerCase().trim())
                                            .set(keys, SetOptions.merge())
                                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                @Override
                                                public void onSuccess(Void aVoid) {
                                                    // Runs only after the write succeeds. It passes the
                                                    // same lowercased, trimmed id as "cat" and finishes
                                                    // this screen, so going back does not return to the
                                                    // list.
                                                    Intent i = new Intent(CategoryActivity.this, CategoryDetailActivity.class);
                                                    i.putExtra("cat", input.toString().toLowerCase().trim());
                                                    startActivity(i);
                                                    finish();
                                                }
                                            });
                                }
                            }
                        }).show();
            }
        });
    }


}
