/*
 * Lists categories as RecyclerView rows, each with a "#"-prefixed capitalized name, a picture and
 * a delete icon. Rows come from add, which appends to the public images list that every position
 * lookup reads. The picture is the category's thumb URL, else its img URL, else the "link" of the
 * first Firestore image document flagged for that category. Tapping a row opens GridActivity for
 * the category. Tapping delete asks for confirmation, deletes the Firestore category document and
 * drops the row only after the delete succeeds.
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

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.dorrefen.GridActivity;
import com.dorrefen.R;
import com.dorrefen.model.CatList;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.MyViewHolder> {

    private Context context;
    /**
     * Row order is list order. Being public, it can be changed from outside, and such changes
     * appear only after a notify call.
     */
    public ArrayList<CatList> images = new ArrayList<>();

    /**
     * Caches the name text, the picture and the delete icon of one inflated row so binding does
     * not search the layout again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        ImageView imageView, del;

        public MyViewHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.text);
            imageView = view.findViewById(R.id.image);
            del = view.findViewById(R.id.del);
        }
    }


    public CategoryListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends without checking for duplicates, so adding the same category twice gives two rows. A
     * full refresh follows each add.
     */
    public void add(String img, String cat) {
        images.add(new CatList(img, cat));
        notifyDataSetChanged();
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_view_item_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Kept as an identity reference so the async query below can tell whether the holder was
        // rebound to another category meanwhile.
        final CatList item = images.get(position);
        holder.textView.setText("#" + capitalizeFirstLetter(images.get(position).getCat()));
        // Picture choice order: a non-null, non-empty thumb wins, then a non-null, non-empty img,
        // and only if both are missing or empty does a query run.
        if (images.get(position).getThumb() != null && !images.get(position).getThumb().isEmpty()) {
            Picasso.with(holder.itemView.getContext()).load(images.get(position).getThumb()).into(holder.imageView);
        } else if (images.get(position).getImg() != null && !images.get(position).getImg().isEmpty()) {
            Picasso.with(holder.itemView.getContext()).load(images.get(position).getImg()).into(holder.imageView);
        } else {
            // Matches image documents whose key map has this category name set to true. Nothing is
            // stored back on the item, so each bind of such a row runs the query again. A query
            // with no match leaves the picture unchanged.
            FirebaseFirestore.getInstance().collection("image").whereEqualTo("key." + images.get(position).getCat(), true).get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                @Override
                public void onSuccess(QuerySnapshot documentSnapshots) {
                    // Only while the holder still shows this category, not another row's.
                    if (documentSnapshots.getDocuments().size() > 0 && holder.getAdapterPosition() != RecyclerView.NO_POSITION && images.get(holder.getAdapterPosition()) == item)
                        Picasso.with(holder.itemView.getContext()).load(documentSnapshots.getDocuments().get(0).getString("link")).into(holder.imageView);
                }
            });
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK, whatever context the constructor was handed.
                Intent myIntent = new Intent(context, GridActivity.class);
                // The category is read at the holder's current adapter position rather than the
                // bound position, since deletes shift rows after binding.
                myIntent.putExtra("admin",true);
                myIntent.putExtra("img",true);
                myIntent.putExtra("category", images.get(holder.getAdapterPosition()).getCat());
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(myIntent);
            }
        });
        holder.del.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The category is taken at the tap, as the holder may show another row by the
                // time the delete returns.
                final CatList deleted = images.get(holder.getAdapterPosition());
                // The dialog needs the activity that shows the row, whatever context the
                // constructor was handed.
                new MaterialDialog.Builder(v.getContext())
                        .title("Do You want to Delete??")
                        .positiveText("YES")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // The category document id is the category name itself. The row is
                                // removed only in the success callback, so a failed delete leaves
                                // the list untouched.
                                FirebaseFirestore.getInstance().collection("category").document(deleted.getCat()).delete().addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        images.remove(deleted);
                                        CategoryListAdapter.this.notifyDataSetChanged();
                                    }
                                });
                            }
                        })
                        .negativeText("NO")
                        .show();

            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    /**
     * Uppercases the first character of each space-separated word and rejoins the words with
     * single spaces. For example, "funny cats" gives "Funny Cats". An empty word, between two
     * spaces or in "", stays empty. A null input returns the literal text "null".
     */
    public static String capitalizeFirstLetter(String original) {
        // Returned unchanged when the input is null.
        String capitalized = "null";
        if (original != null) {
            StringBuilder sb = new StringBuilder(original.length());
            // String.split drops trailing empty strings, so "funny cats " gives "Funny Cats"
            // without the trailing space, while a leading space is kept as an empty first word.
            String[] words = original.split("\\ ");
            for (int i = 0; i < words.length; i++) {
                sb.append(words[i].isEmpty() ? "" : Character.toUpperCase(words[i].charAt(0)) + words[i].substring(1)).append(" ");
            }
            // Removes the one space appended after the last word.
            capitalized = sb.toString().substring(0, sb.toString().length() - 1);
        }
        return capitalized;
    }

}
