/*
 * Binds a grid of image cards in a RecyclerView: each row loads a picture with Picasso, shows
 * share, view, like and favourite counts, and routes taps, shares and long presses to the hosting
 * activity chosen by the type string. For a signed-in user, each bind asks Firestore whether the
 * user already liked or favourited the image, and a tap on either icon runs a transaction on the
 * image's document in the "image" collection, then writes or deletes the matching per-user and
 * per-image documents, and only then updates the row. The image documents are read and written
 * only inside transactions. The adapter-wide count fields carry the number from the transaction
 * into its success listener. The images list drives what is shown, while imagesfinal keeps every
 * item passed to add so reload can restore them.
 */
package com.dorrefen.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.firestore.Transaction;
import com.dorrefen.GridActivity;
import com.dorrefen.HomeActivity;
import com.dorrefen.LandingActivity;
import com.dorrefen.R;
import com.dorrefen.helper.Reff;
import com.dorrefen.model.GetList;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.samthompson.bubbleactions.BubbleActions;

/**
 * The context given to this adapter is cast to GridActivity when type is "g" and to HomeActivity
 * when type is "f", so it must be that activity or the click, share and bubble handlers throw a
 * ClassCastException.
 */
public class GridAdapter extends RecyclerView.Adapter<GridAdapter.MyViewHolder> {


    /**
     * The rows shown and counted by getItemCount. The constructor replaces this empty list with
     * the caller's list object itself, so add, reload and addALL also change the list the caller
     * holds.
     */
    public List<GetList> images = new ArrayList<>();
    /**
     * Grows only through add. The constructor and addALL never touch it, so items given at
     * construction are not restored by reload.
     */
    public List<GetList> imagesfinal = new ArrayList<>();
    /**
     * Read on each like or favourite tap: only when the "a" flag is stored as false does the tap
     * write to Firestore. When the flag is absent it defaults to true and the verification dialog
     * is shown instead.
     */
    private final SharedPreferences pref;
    private Context context;
    /**
     * False until CheckHD is called, so rows load the thumbnail by default and the full link only
     * after CheckHD(true).
     */
    private boolean hd;
    /**
     * Compared with equalsIgnoreCase against "g" and "f". Any other value makes row clicks, shares
     * and bubble actions do nothing.
     */
    String type;
    /**
     * Shared by every row: each transaction's apply writes these, and its success listener reads
     * them to set the row's text. A tap on another row in between can change the value that is
     * read.
     */
    private double t1Count;
    private double likeCount;
    private double favCount;

    /**
     * No copy is made of resource. The preferences file and the context are held for the whole
     * life of the adapter.
     */
    public GridAdapter(Context context, List<GetList> resource, String type) {
        pref = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        this.context = context;
        this.images = resource;
        this.type = type;

    }

    /**
     * Only stores the flag and does not notify, so rows already bound keep their current image
     * until they are bound again.
     */
    public void CheckHD(boolean hd) {
        this.hd = hd;
    }

    /**
     * Appends to both lists and refreshes every row. Example: with 3 items from the constructor,
     * two add calls give images 5 items and imagesfinal 2.
     */
    public void add(GetList getList) {
        images.add(getList);
        imagesfinal.add(getList);
        notifyDataSetChanged();
    }

    /**
     * Replaces the shown rows with the items collected by add. In the example above, images drops
     * from 5 to 2, because the 3 constructor items were never in imagesfinal.
     */
    public void reload() {
        images.clear();
        images.addAll(imagesfinal);
        notifyDataSetChanged();
    }

    /**
     * Replaces the shown rows but leaves imagesfinal alone, so a later reload brings back the
     * added items. Passing the adapter's own images list leaves it empty, because the list is
     * cleared before the copy.
     */
    public void addALL(List<GetList> getList) {
        images.clear();
        images.addAll(getList);
        notifyDataSetChanged();
    }

    /**
     * There is a single view type. The item layout is inflated with attachToRoot false because
     * RecyclerView attaches the view itself.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_view_item, parent, false);
        return new MyViewHolder(v);
    }


    /**
     * Runs on every bind of a recycled holder, so each listener is set again here and replaces the
     * one left by the row that used the holder before.
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The full image is loaded with no callback. Only the thumbnail path reports load errors.
        if (hd) {
            Picasso.with(holder.itemView.getContext())
                    .load(images.get(position).getLink())
                    .noFade()
                    .into(holder.imageView);
        } else {
            // On failure, the callback prints the full link of the row the holder shows at that
            // moment, which is not necessarily the bound position.
            Picasso.with(holder.itemView.getContext())
                    .load(images.get(position).getThumb())
                    .noFade()
                    .into(holder.imageView, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {

                            // NO_POSITION means the holder is no longer tied to a row, for example
                            // after a data set change, so indexing images with it would throw.
                            if (holder.getAdapterPosition() != RecyclerView.NO_POSITION)
                                System.out.println(images.get(holder.getAdapterPosition()).getLink());
                        }
                    });
        }
        // The position is read when the tap happens, so it follows any change to the list after
        // binding. HomeActivity also receives the whole images list.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type.equalsIgnoreCase("g")) {
                    ((GridActivity) context).callPopup(holder.getAdapterPosition());
                } else if (type.equalsIgnoreCase("f")) {
                    ((HomeActivity) context).callPopup(holder.getAdapterPosition(), images);
                }
            }
        });

        // Before the Firestore lookups return, the icon colour comes from the tag left by
        // whichever row last used this holder. For a signed-out user no lookup runs, so that
        // leftover colour and tag stay.
        if ((holder.like_image.getTag() != null) && ((boolean) holder.like_image.getTag())) {
            holder.like_image.setColorFilter(context.getResources().getColor(R.color.black));
        } else {
            holder.like_image.setColorFilter(context.getResources().getColor(R.color.grey_like_fav));
        }
        if ((holder.fav_image.getTag() != null) && ((boolean) holder.fav_image.getTag())) {
            holder.fav_image.setColorFilter(context.getResources().getColor(R.color.black));
        } else {
            holder.fav_image.setColorFilter(context.getResources().getColor(R.color.grey_like_fav));
        }

        // Only a signed-in user gets the like/fav lookup and the click handlers. A user document
        // existing under getuser_fav or getuser_like for this image id is what marks the icon
        // black and sets its tag to true. The icons stay hidden until their lookup returns, so
        // a tap never reads a tag that is missing or left from another row.
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            holder.fav_image.setVisibility(View.GONE);
            holder.like_image.setVisibility(View.GONE);
            // The image id is the document id looked up under the current user's favourites. For
            // example, an existing document for id "x" marks image "x" as favourited.
            Reff.getuser_fav(FirebaseAuth.getInstance().getCurrentUser().getUid()).document(images.get(position).getId()).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                @Override
                public void onSuccess(DocumentSnapshot documentSnapshot) {
                    // An answer for a row this holder no longer shows changes nothing.
                    if (holder.getAdapterPosition() != position) return;
                    holder.fav_image.setVisibility(View.VISIBLE);
                    if (documentSnapshot.exists()) {
                        holder.fav_image.setColorFilter(context.getResources().getColor(R.color.black));
                        holder.fav_image.setTag(true);
                    } else {
                        holder.fav_image.setColorFilter(context.getResources().getColor(R.color.grey_like_fav));
                        holder.fav_image.setTag(false);
                    }
                }
            });
            Reff.getuser_like(FirebaseAuth.getInstance().getCurrentUser().getUid()).document(images.get(position).getId()).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                @Override
                public void onSuccess(DocumentSnapshot documentSnapshot) {
                    // An answer for a row this holder no longer shows changes nothing.
                    if (holder.getAdapterPosition() != position) return;
                    holder.like_image.setVisibility(View.VISIBLE);
                    if (documentSnapshot.exists()) {
                        holder.like_image.setColorFilter(context.getResources().getColor(R.color.black));
                        holder.like_image.setTag(true);
                    } else {
                        holder.like_image.setColorFilter(context.getResources().getColor(R.color.grey_like_fav));
                        holder.like_image.setTag(false);
                    }
                }
            });
            holder.like_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check runs on every tap, so a change to the stored flag takes effect on
                    // the next tap without a new bind.
                    if (!pref.getBoolean("a", true)) {
                        holder.like_image.setVisibility(View.GONE);
                        // The image is taken at the tap, as the holder may show another row by
                        // the time the writes return.
                        final String id = images.get(holder.getAdapterPosition()).getId();
                        // The tag is the Boolean set by the like lookup or by an earlier
                        // successful tap. True means this tap removes the like.
                        if ((boolean) holder.like_image.getTag()) {//remove
                            final DocumentReference imageRef = FirebaseFirestore.getInstance().
                                    collection("image").document(id);

                            // Firestore may run apply more than once when the document changes
                            // during the transaction, so the count fields hold the values from the
                            // last attempt, which is the one that commits.
                            FirebaseFirestore.getInstance().runTransaction(new Transaction.Function<Void>() {
                                @Override
                                public Void apply(Transaction transaction) throws FirebaseFirestoreException {
                                    DocumentSnapshot snapshot = transaction.get(imageRef);
                                    // A missing "t1" or "like" field becomes 0 on the remove path
                                    // and 1 on the add path. Otherwise the remove path subtracts
                                    // one and clamps at 0. For example, like 5 becomes 4, and like
                                    // 0 becomes -1 and then 0.
                                    if (snapshot.getDouble("t1") == null) {
                                        t1Count = 0;
                                    } else {
                                        t1Count = snapshot.getDouble("t1") - 1;
                                    }
                                    if (t1Count <= 0) {
                                        t1Count = 0;
                                    }
                                    // If "t1" and "like" are both missing, the update writes 0 for
                                    // both. With t1 at 10 and like at 5, it writes 9 and 4.
                                    if (snapshot.getDouble("like") == null) {
                                        likeCount = 0;
                                    } else {
                                        likeCount = snapshot.getDouble("like") - 1;
                                    }
                                    if (likeCount <= 0) {
                                        likeCount = 0;
                                    }
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("like", likeCount);
                                    map.put("t1", t1Count);
                                    map.put("tAt", FieldValue.serverTimestamp());
                                    // transaction.update requires the image document to exist. A
                                    // missing document fails the transaction and sends control to
                                    // the failure listener below, with no side documents touched.
                                    transaction.update(imageRef, map);
                                    return null;
                                }
                            }).addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    // Both deletes start only after the counters have committed
                                    // and are not awaited, so the row turns grey and shows the new
                                    // count even if a delete later fails.
                                    Reff.getimg_like(id).
                                            document(FirebaseAuth.getInstance().getCurrentUser().getUid()).
                                            delete();
                                    Reff.getuser_like(FirebaseAuth.getInstance().getCurrentUser().getUid()).
                                            document(id).
                                            delete();

                                    holder.like_image.setVisibility(View.VISIBLE);
                                    holder.like_image.setTag(false);
                                    holder.like_image.setColorFilter(context.getResources().getColor(R.color.grey_like_fav));
                                    Toast.makeText(context, "Un-Liked Successfully", Toast.LENGTH_LONG).show();

                                    // The text comes from the committed transaction, not from the
                                    // GetList model. It is cast to int, so a stored count of 4.0
                                    // shows as "4 Likes".
                                    holder.like.setText((int) likeCount + " Likes");
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    // The tag is left unchanged, so the next tap tries the same
                                    // removal again.
                                    System.out.println("kk " + e);
                                    holder.like_image.setVisibility(View.VISIBLE);

                                    Toast.makeText(context, "Something Went Wrong.\nPlease try Again", Toast.LENGTH_LONG).show();

                                }
                            });
                        } else {

                            // The same map is written to both the per-image and the per-user like
                            // documents: the user id, the image id, and a server-set creation
                            // time. Merge keeps any other fields already in those documents.
                            final Map<String, Object> map = new HashMap<>();
                            map.put("by", FirebaseAuth.getInstance().getCurrentUser().getUid());
                            map.put("id", id);
                            map.put("c", FieldValue.serverTimestamp());

                            final DocumentReference imageRef = FirebaseFirestore.getInstance().
                                    collection("image").
                                    document(id);

                            FirebaseFirestore.getInstance().runTransaction(new Transaction.Function<Void>() {
                                @Override
                                public Void apply(Transaction transaction) throws FirebaseFirestoreException {
                                    DocumentSnapshot snapshot = transaction.get(imageRef);

                                    // Add path: a missing "t1" becomes 1 and an existing t1 of 7
                                    // becomes 8. The clamp below only matters when the stored
                                    // value is -1 or lower.
                                    if (snapshot.getDouble("t1") == null) {
                                        t1Count = 1;
                                    } else {
                                        t1Count = snapshot.getDouble("t1") + 1;
                                    }
                                    if (t1Count <= 0) {
                                        t1Count = 0;
                                    }
                                    if (snapshot.getDouble("like") == null) {
                                        likeCount = 1;
                                    } else {
                                        likeCount = snapshot.getDouble("like") + 1;
                                    }
                                    // This clamp uses < while the remove path uses <=, but a
                                    // result of 0 is written as 0 either way.
                                    if (likeCount < 0) {
                                        likeCount = 0;
                                    }
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("like", likeCount);
                                    map.put("t1", t1Count);
                                    map.put("tAt", FieldValue.serverTimestamp());
                                    transaction.update(imageRef, map);
                                    return null;
                                }
                            }).addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    // The per-user document is written only after the per-image
                                    // document succeeds. Neither write has a failure listener, so
                                    // if one fails the icon stays hidden and the tag keeps its old
                                    // value.
                                    Reff.getimg_like(id).
                                            document(FirebaseAuth.getInstance().getCurrentUser().getUid()).
                                            set(map, SetOptions.merge()).addOnSuccessListener(new OnSuccessListener<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {
                                            Reff.getuser_like(FirebaseAuth.getInstance().getCurrentUser().getUid()).
                                                    document(id).
                                                    set(map, SetOptions.merge()).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                @Override
                                                public void onSuccess(Void aVoid) {
                                                    // These UI changes run only after the counter update
                                                    // and both documents have been written. They set the
                                                    // tag that the next tap reads.
                                                    holder.like.setText((int) likeCount + " Likes");
                                                    holder.like_image.setVisibility(View.VISIBLE);
                                                    holder.like_image.setTag(true);
                                                    holder.like_image.setColorFilter(context.getResources().getColor(R.color.black));

                                                    Toast.makeText(context, "Liked Successfully", Toast.LENGTH_LONG).show();
                                                }
                                            });
                                        }
                                    });
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    System.out.println("kk " + e);
                                    holder.like_image.setVisibility(View.VISIBLE);

                                    Toast.makeText(context, "Something Went Wrong.\nPlease try Again", Toast.LENGTH_LONG).show();

                                }
                            });
                        }

                    } else {
                        // The dialog shows when the stored "a" flag is true or absent. "Verify
                        // Now" opens LandingActivity with the "verify" extra set to true, and
                        // "Cancel" only closes the dialog.
                        new MaterialDialog.Builder(context)
                                .title("You Need To Verify")
                                .iconRes(R.mipmap.ic_launcher)
                                .content("You need to get Phone or Google Verification to Enjoy this feature")
                                .positiveText("Verify Now")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        Intent i = new Intent(context, LandingActivity.class);
                                        i.putExtra("verify", true);
                                        context.startActivity(i);
                                    }
                                })
                                .negativeText("Cancel")
                                .show();
                    }
                }
            });
            // Same flow as the like handler, but it uses the "fav" field, the favourite
            // collections and their own toasts. It shares t1Count with the like handler, so both
            // kinds of tap change "t1".
            holder.fav_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!pref.getBoolean("a", true)) {
                        holder.fav_image.setVisibility(View.GONE);
                        // The image is taken at the tap, as the holder may show another row by
                        // the time the writes return.
                        final String id = images.get(holder.getAdapterPosition()).getId();
                        // The tag comes from the favourite lookup or an earlier favourite tap.
                        // True means this tap removes the favourite.
                        if ((boolean) holder.fav_image.getTag()) {//remove
                            final DocumentReference imageRef = FirebaseFirestore.getInstance().
                                    collection("image").document(id);

                            FirebaseFirestore.getInstance().runTransaction(new Transaction.Function<Void>() {
                                @Override
                                public Void apply(Transaction transaction) throws FirebaseFirestoreException {
                                    DocumentSnapshot snapshot = transaction.get(imageRef);
                                    if (snapshot.getDouble("t1") == null) {
                                        t1Count = 0;
                                    } else {
                                        t1Count = snapshot.getDouble("t1") - 1;
                                    }
                                    if (t1Count <= 0) {
                                        t1Count = 0;
                                    }
                                    // Same arithmetic as "like": fav 3 becomes 2 on remove and 4
                                    // on add, and a missing field becomes 0 or 1.
                                    if (snapshot.getDouble("fav") == null) {
                                        favCount = 0;
                                    } else {
                                        favCount = snapshot.getDouble("fav") - 1;
                                    }
                                    if (favCount <= 0) {
                                        favCount = 0;
                                    }
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("fav", favCount);
                                    map.put("t1", t1Count);
                                    map.put("tAt", FieldValue.serverTimestamp());
                                    // Like the like path, update fails on a missing image
                                    // document, and the icon is shown again through the failure
                                    // listener.
                                    transaction.update(imageRef, map);
                                    return null;
                                }
                            }).addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    // Both deletes start after the commit and are not awaited. The
                                    // row is updated right away from favCount.
                                    Reff.getimg_fav(id).
                                            document(FirebaseAuth.getInstance().getCurrentUser().getUid()).
                                            delete();
                                    Reff.getuser_fav(FirebaseAuth.getInstance().getCurrentUser().getUid()).
                                            document(id).
                                            delete();

                                    holder.fav_image.setVisibility(View.VISIBLE);
                                    holder.fav_image.setTag(false);
                                    holder.fav_image.setColorFilter(context.getResources().getColor(R.color.grey_like_fav));
                                    Toast.makeText(context, "Removed Successfully", Toast.LENGTH_LONG).show();

                                    holder.fav.setText((int) favCount + " Favourites");
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    System.out.println("kk " + e);
                                    holder.fav_image.setVisibility(View.VISIBLE);

                                    Toast.makeText(context, "Something Went Wrong.\nPlease try Again", Toast.LENGTH_LONG).show();

                                }
                            });
                        } else {
                            // The map holds the user id, the image id and a server timestamp, and
                            // is merged into both favourite documents.
                            final Map<String, Object> map = new HashMap<>();
                            map.put("by", FirebaseAuth.getInstance().getCurrentUser().getUid());
                            map.put("id", id);
                            map.put("c", FieldValue.serverTimestamp());

                            final DocumentReference imageRef = FirebaseFirestore.getInstance().
                                    collection("image").
                                    document(id);

                            FirebaseFirestore.getInstance().runTransaction(new Transaction.Function<Void>() {
                                @Override
                                public Void apply(Transaction transaction) throws FirebaseFirestoreException {
                                    DocumentSnapshot snapshot = transaction.get(imageRef);

                                    if (snapshot.getDouble("t1") == null) {
                                        t1Count = 1;
                                    } else {
                                        t1Count = snapshot.getDouble("t1") + 1;
                                    }
                                    if (t1Count <= 0) {
                                        t1Count = 0;
                                    }
                                    // Example: a stored fav of 3 becomes 4, and a missing fav
                                    // becomes 1, written together with t1 plus one.
                                    if (snapshot.getDouble("fav") == null) {
                                        favCount = 1;
                                    } else {
                                        favCount = snapshot.getDouble("fav") + 1;
                                    }
                                    if (favCount < 0) {
                                        favCount = 0;
                                    }
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("fav", favCount);
                                    map.put("t1", t1Count);
                                    map.put("tAt", FieldValue.serverTimestamp());
                                    transaction.update(imageRef, map);
                                    return null;
                                }
                            }).addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    // Chained like the like path: the per-user favourite document
                                    // is written only after the per-image one succeeds, and
                                    // neither write has a failure listener.
                                    Reff.getimg_fav(id).
                                            document(FirebaseAuth.getInstance().getCurrentUser().getUid()).
                                            set(map, SetOptions.merge()).addOnSuccessListener(new OnSuccessListener<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {
                                            Reff.getuser_fav(FirebaseAuth.getInstance().getCurrentUser().getUid()).
                                                    document(id).
                                                    set(map, SetOptions.merge()).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                @Override
                                                public void onSuccess(Void aVoid) {
                                                    holder.fav_image.setVisibility(View.VISIBLE);
                                                    holder.fav_image.setTag(true);
                                                    holder.fav_image.setColorFilter(context.getResources().getColor(R.color.black));
                                                    Toast.makeText(context, "Added Successfully", Toast.LENGTH_LONG).show();
                                                    // favCount was set by this tap's transaction, unless
                                                    // another tap ran a transaction before this
                                                    // callback.
                                                    holder.fav.setText((int) favCount + " Favourites");
                                                }
                                            });
                                        }
                                    });
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    System.out.println("kk " + e);
                                    holder.fav_image.setVisibility(View.VISIBLE);

                                    Toast.makeText(context, "Something Went Wrong.\nPlease try Again", Toast.LENGTH_LONG).show();

                                }
                            });
                        }

                    } else {
                        new MaterialDialog.Builder(context)
                                .title("You Need To Verify")
                                .iconRes(R.mipmap.ic_launcher)
                                .content("You need to get Phone or Google Verification to Enjoy this feature")
                                .positiveText("Verify Now")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        Intent i = new Intent(context, LandingActivity.class);
                                        i.putExtra("verify", true);
                                        context.startActivity(i);
                                    }
                                })
                                .negativeText("Cancel")
                                .show();
                    }
                }
            });

        }
        // These texts come from the model on every bind. The higher counts shown after a like,
        // favourite or share tap last only until the row is bound again.
        holder.share.setText(images.get(position).getShare() + " Shares");
        holder.view.setText(images.get(position).getView() + " Views");
        holder.like.setText(images.get(position).getLike() + " Likes");
        holder.fav.setText(images.get(position).getFav() + " Favourites");
        // The share count is kept on the view as a Long so the share tap can show one more without
        // going back to the model.
        holder.share.setTag(Long.valueOf(images.get(position).getShare()));
        holder.share_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.equalsIgnoreCase("g")) {
                    ((GridActivity) context).sharingNO(images.get(holder.getAdapterPosition()).getLink(), images.get(holder.getAdapterPosition()).getId());
                } else if (type.equalsIgnoreCase("f")) {
                    ((HomeActivity) context).sharingNO(images.get(holder.getAdapterPosition()).getLink(), images.get(holder.getAdapterPosition()).getId());
                }
                // Example: a tag of 12 shows "13 Shares". The tag is not updated, so later taps
                // before a rebind still show 13.
                int s = (int) (1 + (long) holder.share.getTag());
                holder.share.setText(s + " Shares");
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The long-press bubble passes getId, as the share icon does. Returning true
                // consumes the long press, so the regular click does not also fire.
                BubbleActions.on(view)
                        .addAction("Share", R.drawable.bubble_share, new me.samthompson.bubbleactions.Callback() {
                            @Override
                            public void doAction() {
                                if (type.equalsIgnoreCase("g")) {
                                    ((GridActivity) context).sharingNO(images.get(holder.getAdapterPosition()).getLink(), images.get(holder.getAdapterPosition()).getId());
                                } else if (type.equalsIgnoreCase("f")) {
                                    ((HomeActivity) context).sharingNO(images.get(holder.getAdapterPosition()).getLink(), images.get(holder.getAdapterPosition()).getId());
                                }
                            }
                        })
                        .addAction("WhatsApp", R.drawable.ic_whatsapp, new me.samthompson.bubbleactions.Callback() {
                            @Override
                            public void doAction() {
                                if (type.equalsIgnoreCase("g")) {
                                    ((GridActivity) context).WhatsappNO(images.get(holder.getAdapterPosition()).getLink(), images.get(holder.getAdapterPosition()).getId());
                                } else if (type.equalsIgnoreCase("f")) {
                                    ((HomeActivity) context).WhatsappNO(images.get(holder.getAdapterPosition()).getLink(), images.get(holder.getAdapterPosition()).getId());
                                }
                            }
                        })
                        .addAction("Hide", R.drawable.bubble_hide, new me.samthompson.bubbleactions.Callback() {
                            @Override
                            public void doAction() {
                            }
                        })
                        .show();
                return true;
            }
        });

    }

    private void callLike(Boolean tag) {
    }


    /**
     * The size of the shown list, so reload and addALL change the row count before they notify.
     */
    @Override
    public int getItemCount() {
        return images.size();
    }

    /**
     * Each view is looked up once per holder. The tags on like_image and fav_image carry the like
     * and favourite state between binds and taps on this holder.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textView, share, view, like, fav;
        ImageView imageView, share_image, like_image, fav_image;


        public MyViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text);
            share = itemView.findViewById(R.id.share);
            view = itemView.findViewById(R.id.view);
            like = itemView.findViewById(R.id.like);
            fav = itemView.findViewById(R.id.fav);
            imageView = itemView.findViewById(R.id.image);
            share_image = itemView.findViewById(R.id.share_image);
            like_image = itemView.findViewById(R.id.like_image);
            fav_image = itemView.findViewById(R.id.fav_image);


        }
    }
}
