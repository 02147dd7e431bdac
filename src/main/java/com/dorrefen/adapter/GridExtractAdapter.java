/*
 * Recycler adapter over web search result Items. Callers fill it with add and empty it with clear.
 * Each bind sets the row's title and loads the result's thumbnail link into the image with
 * Picasso.
 */
package com.dorrefen.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrefen.R;
import com.dorrefen.model.Item;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The web image search's results on the current page, each tile its thumbnail and title.
 */
public class GridExtractAdapter extends RecyclerView.Adapter<GridExtractAdapter.MyViewHolder> {

    /**
     * Public so that callers, and the tests, can read the results currently shown.
     */
    public List<Item> images = new ArrayList<>();

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        ImageView imageView;

        public MyViewHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.text);
            imageView = view.findViewById(R.id.image);
        }
    }

    public void add(Item item) {
        images.add(item);
        // Each add reports a full data change rather than one insert, so every visible tile
        // rebinds.
        notifyDataSetChanged();
    }

    public void clear() {
        images.clear();
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_view_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.textView.setText(images.get(position).getTitle());
        // Picasso tracks its target view, so a recycled tile's earlier load is replaced by this
        // one.
        Picasso.with(holder.itemView.getContext()).load(images.get(position).getImage().getThumbnailLink()).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }
}
