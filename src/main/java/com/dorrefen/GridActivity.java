/*
 * Shows the images of one category, named by the "category" extra, in a two-column staggered grid.
 * onCreate wires the back icon, the grid and, for admin launches, the upload button. It then
 * queries the "image" collection once for documents whose "key" map holds the category as true,
 * and adds each one to the adapter as it arrives. The list handed to the adapter is the same
 * object that callPopup passes to the full-screen pager, so a tapped position refers to that one
 * list.
 */
package com.dorrefen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.dorrefen.adapter.GridAdapter;
import com.dorrefen.adapter.ListAdapter;
import com.dorrefen.fragment.FullScreenFragment;
import com.dorrefen.model.GetList;

import java.util.ArrayList;
import java.util.List;

/**
 * One category's images in two columns. Opened from the admin list ("admin" true) it also offers
 * the gallery upload into this category.
 */
public class GridActivity extends ShareActivity {
    private final List<GetList> images = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid);
        // Final so the upload listener can read it. It is also spliced into the field path of the
        // query below, so a category of "love" queries "key.love".
        final String category = getIntent().getStringExtra("category");
        ((TextView) findViewById(R.id.title)).setText(ListAdapter.capitalizeFirstLetter(category));

        findViewById(R.id.icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        RecyclerView recyclerView = findViewById(R.id.recycle);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        final GridAdapter adapter = new GridAdapter(this, images, "g");
        recyclerView.setAdapter(adapter);

        // Only launches with "admin" true show and wire the upload button. Otherwise the button
        // keeps whatever visibility the layout gives it.
        if (getIntent().getBooleanExtra("admin", false)) {
            findViewById(R.id.upload).setVisibility(View.VISIBLE);
            findViewById(R.id.upload).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(GridActivity.this, CategoryDetailActivity.class);
                    i.putExtra("cat", category);
                    i.putExtra("gal", true);
                    startActivity(i);
                }
            });
        }

        // The query runs once, with no listener and no ordering. Images added later appear only
        // when the screen is reopened, and a failed query leaves the grid empty.
        FirebaseFirestore.getInstance().collection("image").whereEqualTo("key." + category, true).get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot documentSnapshots) {
                for (DocumentSnapshot d : documentSnapshots) {
                    adapter.add(d.toObject(GetList.class));
                }
            }
        });
    }

    /**
     * Shows the full-screen pager over this screen at the tapped image; back removes it.
     */
    public void callPopup(int position) {
        // The pager is added on top of android.R.id.content rather than replacing it, so the grid
        // stays underneath. The back-stack entry is what lets back remove the pager.
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new FullScreenFragment(position, images, true))
                .addToBackStack(null)
                .commit();
    }
}
