/*
 * Shows a searchable list of categories, each with a "#"-prefixed capitalized name and a picture.
 * Two lists hold the same CatList objects: arraylist keeps every added category, and images holds
 * the rows shown, which filter rebuilds from arraylist. An hd flag, set by checkHD or reload,
 * makes binding use the img URL instead of the thumb; a missing URL is fetched from Firestore and
 * stored on the item. Tapping a row starts a Firestore transaction that adds one to the category's
 * count and, without waiting for it, opens GridActivity for that category.
 */
package com.dorrefen.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.Transaction;
import com.dorrefen.GridActivity;
import com.dorrefen.R;
import com.dorrefen.model.CatList;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ListAdapter extends RecyclerView.Adapter<ListAdapter.MyViewHolder> {

    private Context context;
    /**
     * The rows on screen: all of arraylist, or the matching subset after filter, kept in arraylist
     * order.
     */
    List<CatList> images = new ArrayList<>();
    /**
     * The full set for filtering and reload. Nothing in this class removes from it.
     */
    List<CatList> arraylist = new ArrayList<>();
    /**
     * Read at bind time, so a change affects only rows bound afterwards.
     */
    boolean hd;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        ImageView imageView;

        public MyViewHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.text);
            imageView = view.findViewById(R.id.image);

        }
    }


    public ListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Mutates the caller's item by setting its category, then appends the same instance to both
     * lists. It is appended to images even while a filter is active, so it shows until the next
     * filter call even if it does not match.
     */
    public void add(CatList item, String cat) {
        item.setCat(cat);
        images.add(item);
        arraylist.add(item);
        notifyDataSetChanged();
    }


    /**
     * Sets the flag without a refresh, so rows already on screen keep their pictures until they
     * are rebound.
     */
    public void checkHD(boolean hd) {
        this.hd = hd;

    }

    /**
     * Besides setting the flag, this clears any active filter by copying the whole master list
     * back into the shown rows.
     */
    public void reload(boolean hd) {
        this.hd = hd;
        images.clear();
        images.addAll(arraylist);
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_view_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final CatList item = images.get(position);
        holder.textView.setText("#" + capitalizeFirstLetter(images.get(position).getCat()));
        // HD mode loads img and falls back to the image document's "link" field. Normal mode uses
        // thumb and that document's "thumb" field. The fallback query matches documents whose key
        // map flags this category. Its answer goes into the holder only while the holder still
        // shows this category, and is kept on the category (img in HD mode, thumb otherwise) so
        // later binds can skip the query.
        if (hd) {
            if (images.get(position).getImg() != null && !images.get(position).getImg().isEmpty()) {
                System.out.println("kk " + images.get(position).getThumb());
                Picasso.with(holder.itemView.getContext()).load(images.get(position).getImg()).into(holder.imageView);
            } else {
                FirebaseFirestore.getInstance().collection("image").whereEqualTo("key." + images.get(position).getCat(), true).get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot documentSnapshots) {
                        if (documentSnapshots.getDocuments().size() > 0) {
                            // The holder's current position is checked against NO_POSITION before
                            // indexing, and the list may have been filtered since binding, so the
                            // identity check compares against whatever that position now holds.
                            if (holder.getAdapterPosition() != RecyclerView.NO_POSITION && images.get(holder.getAdapterPosition()) == item)
                                Picasso.with(holder.itemView.getContext()).load(documentSnapshots.getDocuments().get(0).getString("link")).placeholder(R.mipmap.ic_launcher).into(holder.imageView);
                            item.setImg(documentSnapshots.getDocuments().get(0).getString("link"));
                        }
                    }
                });
            }
        } else {
            if (images.get(position).getThumb() != null && !images.get(position).getThumb().isEmpty()) {
                System.out.println("kk " + images.get(position).getThumb());
                Picasso.with(holder.itemView.getContext()).load(images.get(position).getThumb()).into(holder.imageView);
            } else {
                FirebaseFirestore.getInstance().collection("image").whereEqualTo("key." + images.get(position).getCat(), true).get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot documentSnapshots) {
                        if (documentSnapshots.getDocuments().size() > 0) {
                            if (holder.getAdapterPosition() != RecyclerView.NO_POSITION && images.get(holder.getAdapterPosition()) == item)
                                Picasso.with(holder.itemView.getContext()).load(documentSnapshots.getDocuments().get(0).getString("thumb")).placeholder(R.mipmap.ic_launcher).into(holder.imageView);
                            item.setThumb(documentSnapshots.getDocuments().get(0).getString("thumb"));
                        }
                    }
                });
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The count update runs in the background; the activity starts without waiting for
                // it.
                calltransaction(images.get(holder.getAdapterPosition()).getCat());
                Intent myIntent = new Intent(context, GridActivity.class);
                // The category is read at the holder's current position, which follows the list
                // after filtering.
                myIntent.putExtra("category", images.get(holder.getAdapterPosition()).getCat());
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(myIntent);
            }
        });
    }

    private void calltransaction(String cat) {
        // The category document id is the category name.
        final DocumentReference categoryRef = FirebaseFirestore.getInstance().collection("category").document(cat);
        FirebaseFirestore.getInstance().runTransaction(new Transaction.Function<Void>() {
            @Override
            public Void apply(Transaction transaction) throws FirebaseFirestoreException {
                // Firestore reruns the function if the document changes during the transaction, so
                // two quick taps add two rather than one.
                DocumentSnapshot snapshot = transaction.get(categoryRef);
                double newCount;
                // A missing count field gives null and the count starts at 1. An existing 4
                // becomes 5, stored as a double.
                if (snapshot.getDouble("count") == null)
                    newCount = 1;
                else
                    newCount = snapshot.getDouble("count") + 1;
                // update, unlike set, needs the document to exist, so a category with no document
                // makes the transaction fail.
                transaction.update(categoryRef, "count", newCount);
                return null;
            }
        }).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {

            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    /**
     * Same word capitalization as in the category admin list. "funny cats" gives "Funny Cats", an
     * empty word stays empty, and null gives "null".
     */
    public static String capitalizeFirstLetter(String original) {
        String capitalized = "null";
        if (original != null) {
            StringBuilder sb = new StringBuilder(original.length());
            String[] words = original.split("\\ ");
            // A trailing space is dropped by split, so "funny cats " gives "Funny Cats".
            for (int i = 0; i < words.length; i++) {
                sb.append(words[i].isEmpty() ? "" : Character.toUpperCase(words[i].charAt(0)) + words[i].substring(1)).append(" ");
            }
            capitalized = sb.toString().substring(0, sb.toString().length() - 1);
        }
        return capitalized;
    }

    /**
     * Rebuilds the shown rows from the master list by a case-insensitive substring match on the
     * category name, keeping master order. For example "CAT" keeps "funny cats". An empty query
     * restores every row.
     */
    public void filter(String charText) {
        images.clear();
        if (charText.length() == 0) {
            images.addAll(arraylist);
        } else {
            for (CatList category : arraylist) {
                if (category.getCat().toLowerCase().contains(charText.toLowerCase())) {
                    images.add(category);
                }
            }
        }
        // A full refresh is needed because rows can both vanish and reappear in one call.
        notifyDataSetChanged();
    }

}
