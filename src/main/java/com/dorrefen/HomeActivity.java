/*
 * Home screen: a horizontal, searchable list of categories above a two-column grid of images. Two
 * Firestore reads run once in onCreate and fill their adapters as results arrive. The search field
 * filters the category adapter on every keystroke, and the HD switch pushes its state into both
 * adapters. Tapping a tile reaches callPopup with a list from the caller, and callPopup layers the
 * full-screen pager over the screen.
 */
package com.dorrefen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.dorrefen.adapter.GridAdapter;
import com.dorrefen.adapter.ListAdapter;
import com.dorrefen.fragment.FullScreenFragment;
import com.dorrefen.model.CatList;
import com.dorrefen.model.GetList;

import java.util.ArrayList;
import java.util.List;

/**
 * The categories in their admin order, searchable, above a grid of the trending images (highest
 * t1 first). The HD switch changes which picture both load.
 */
public class HomeActivity extends ShareActivity {
    private ListAdapter listAdapter;
    private GridAdapter gridAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        RecyclerView categories = findViewById(R.id.recycle);
        categories.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        listAdapter = new ListAdapter(this);
        categories.setAdapter(listAdapter);

        RecyclerView trending = findViewById(R.id.trending);
        trending.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // The grid gets a fresh list that no field keeps, unlike GridActivity's. That is why
        // callPopup here takes the list as a parameter.
        gridAdapter = new GridAdapter(this, new ArrayList<GetList>(), "f");
        trending.setAdapter(gridAdapter);

        ((EditText) findViewById(R.id.search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs on each change with the whole current text, so clearing the field filters
                // with an empty string.
                listAdapter.filter(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        ((CompoundButton) findViewById(R.id.hd)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean hd) {
                listAdapter.reload(hd);
                // CheckHD is followed by notifyDataSetChanged so that tiles already on screen
                // rebind under the new setting, not only tiles bound later.
                gridAdapter.CheckHD(hd);
                gridAdapter.notifyDataSetChanged();
            }
        });

        findViewById(R.id.admin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the admin list; no check on the user is made here.
                startActivity(new Intent(HomeActivity.this, CategoryActivity.class));
            }
        });

        // Sorted by ascending "order", the value that CategoryActivity's drag rewrites. Firestore
        // leaves out documents that lack an ordered field, so a category with no "order" is not
        // listed. The document id is passed separately because it is the category's name.
        FirebaseFirestore.getInstance().collection("category").orderBy("order").get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot documentSnapshots) {
                for (DocumentSnapshot d : documentSnapshots) {
                    listAdapter.add(d.toObject(CatList.class), d.getId());
                }
            }
        });

        // Highest t1 first. ShareActivity's transaction adds 1 to t1 on each share, so shared
        // images move up the grid. Images without a t1 field are excluded by this orderBy.
        FirebaseFirestore.getInstance().collection("image").orderBy("t1", Query.Direction.DESCENDING).get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot documentSnapshots) {
                for (DocumentSnapshot d : documentSnapshots) {
                    gridAdapter.add(d.toObject(GetList.class));
                }
            }
        });
    }

    /**
     * Shows the full-screen pager over this screen at the tapped image; back or its close button
     * removes it.
     */
    public void callPopup(int position, List<GetList> images) {
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new FullScreenFragment(position, images, false))
                .addToBackStack(null)
                .commit();
    }
}
