/*
 * Shows a swipeable full-screen pager of images and lets the signed-in user like, favourite,
 * share, toggle HD on and close it. onCreateView wires the buttons, opens the pager at
 * startPosition, and for that page and each later selected page counts a view through callview and
 * reads the user's fav and like records to set the button tints and favBoolean and likeBoolean.
 * fav() and like() use those flags to choose add or remove: a Firestore transaction adjusts the
 * counters on the image document, then the per-image and per-user record documents are written or
 * deleted. pos is the shared state that ties the pager to every button. Liking and favouriting
 * need the stored "a" preference to be false; otherwise a dialog offers verification.
 */
package com.dorrefen.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.dorrefen.adapter.FullScreenImageAdapter;
import com.dorrefen.helper.Reff;
import com.dorrefen.model.GetList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Arguments come in through the constructor rather than a Bundle; the annotation turns off the
 * lint check that flags a Fragment constructor with parameters.
 */
@SuppressLint("ValidFragment")
public class FullScreenFragment extends Fragment {
    /**
     * Scratch result of the fav and like transactions. Each transaction function assigns it on
     * every branch before putting it in its update map, so no value carries over from an earlier
     * tap.
     */
    private double t1Count;
    /**
     * Index of the page now shown. It starts at startPosition and is moved by onPageSelected;
     * every button handler reads it at tap time, and fav and like compare it with their tap-time
     * copy before retinting.
     */
    private int pos;
    /**
     * Page the pager opens on, and the image whose view is counted and whose records are read
     * first; it must be a valid index into images or the first get throws.
     */
    private final int startPosition;
    /**
     * Images behind the pager, indexed by page position; their ids key every Firestore document
     * read and written here.
     */
    List<GetList> images;

    /**
     * Opened in onCreateView from the private MyPref file; fav and like read its "a" flag on each
     * tap.
     */
    private SharedPreferences pref;

    /**
     * Like and fav counter values computed inside the transactions, in the same way as t1Count.
     */
    private double likeCount;
    private double favCount;
    private ViewPager viewPager;
    /**
     * Built in onCreateView with the images list, a mode string and the hd flag; the HD toggle and
     * onPageSelected read items through its _imagePaths list.
     */
    private FullScreenImageAdapter adapter;
    private View root;
    /**
     * Found in onCreateView; like and fav start hidden and reappear only when their read or write
     * completes.
     */
    ImageView share_image,like_image,fav_image,hd_image,close_image;
    /**
     * Mirror whether the current image has a user fav or like record. They are refreshed from
     * Firestore on every page change and flipped after a successful add or remove on the page
     * still shown.
     */
    boolean favBoolean,likeBoolean;
    /**
     * grid picks the host activity cast for sharing and the adapter mode "g" or "f", and it hides
     * the close button; hd is passed to the adapter at creation and holds the result of the last
     * HD toggle.
     */
    boolean grid,hd;

    /**
     * Only stores the arguments; views, reads and the view count all start in onCreateView, once
     * an activity is attached.
     */
    public FullScreenFragment(int startPosition, List<GetList> images, boolean grid) {
        this.startPosition = startPosition;
        this.images=images;
        this.grid=grid;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        root = inflater.inflate(R.layout.fragment_full_screen, container, false);

        // getActivity() is not null while onCreateView runs, so the preferences can be opened
        // here.
        pref=getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);

        like_image=root.findViewById(R.id.like_image);
        hd_image=root.findViewById(R.id.hd_image);
        // A like tap goes straight to like(), which checks the verification flag itself.
        like_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                like();
            }
        });
        hd_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // Flips the HD flag stored on the item at the shown page and tints the button
                    // black for on and grey for off. The adapter is then set again so the pager
                    // rebuilds its pages with the new flag, and setCurrentItem(pos) keeps the user
                    // on the same image.
                    if (!adapter._imagePaths.get(pos).isHd()) {
                        hd_image.setColorFilter(getActivity().getResources().getColor(R.color.black));
                        hd=true;
                        adapter._imagePaths.get(pos).setHd(true);
                    } else {
                        hd_image.setColorFilter(getActivity().getResources().getColor(R.color.grey_like_fav));
                        hd=false;
                        adapter._imagePaths.get(pos).setHd(false);
                    }
                    viewPager.setAdapter(adapter);
                    viewPager.setCurrentItem(pos);
                    adapter.notifyDataSetChanged();
                }
        });
        share_image=root.findViewById(R.id.share_image);
        share_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The host is cast to GridActivity in grid mode and to HomeActivity otherwise, so
                // the fragment must sit in the matching activity or the cast throws
                // ClassCastException. The link and id of the image at pos are passed on.
                if (grid) {
                    assert getActivity() != null;
                    ((GridActivity) getActivity()).sharingNO(images.get(pos).getLink(), images.get(pos).getId());
                } else {
                    assert getActivity() != null;
                    ((HomeActivity) getActivity()).sharingNO(images.get(pos).getLink(), images.get(pos).getId());
                }
            }
        });
        fav_image=root.findViewById(R.id.fav_image);
        fav_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fav();
            }
        });
        close_image=root.findViewById(R.id.close_image);
        close_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the back press to the activity; in grid mode this button is hidden further
                // down.
                getActivity().onBackPressed();
            }
        });

        // pos is set before any tap can arrive, so the handlers above act on the opening page.
        pos=startPosition;

        // The like and fav buttons stay hidden until these reads return, so a tap never decides
        // between add and remove on a value left from before. A read that returns after the
        // fragment has closed changes nothing.
        fav_image.setVisibility(View.GONE);
        like_image.setVisibility(View.GONE);
        // Both reads dereference getCurrentUser() directly, so a signed-in user is a precondition.
        // The record is keyed by image id under the user's fav collection, and its existence alone
        // marks the image as favourited; only a successful read makes the button visible again.
        Reff.getuser_fav(FirebaseAuth.getInstance().getCurrentUser().getUid())
                .document(images.get(startPosition).getId())
                .get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        if (getActivity() == null) return;
                        fav_image.setVisibility(View.VISIBLE);
                        if (documentSnapshot.exists()){
                            fav_image.setColorFilter(getActivity().getResources().getColor(R.color.black));
                            favBoolean=true;
                        }
                        else {
                            fav_image.setColorFilter(getActivity().getResources().getColor(R.color.grey_like_fav));
                            favBoolean=false;
                        }
                    }
                });
        // Same as the fav read but against the user's like collection; the two reads run
        // independently and may finish in either order.
        Reff.getuser_like(FirebaseAuth.getInstance().getCurrentUser().getUid())
                .document(images.get(startPosition).getId())
                .get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        if (getActivity() == null) return;
                        like_image.setVisibility(View.VISIBLE);
                        if (documentSnapshot.exists()){
                            like_image.setColorFilter(getActivity().getResources().getColor(R.color.black));
                            likeBoolean=true;
                        }
                        else {
                            like_image.setColorFilter(getActivity().getResources().getColor(R.color.grey_like_fav));
                            likeBoolean=false;
                        }
                    }
                });


        viewPager = root.findViewById(R.id.pager);
        if (grid){
            // Mode "g" in grid mode and "f" otherwise; hd is still false here because no toggle
            // can have run yet.
            adapter = new FullScreenImageAdapter(getActivity(), images,"g",hd);
        }else {
            adapter = new FullScreenImageAdapter(getActivity(), images,"f",hd);
        }
        viewPager.setAdapter(adapter);
        // The page-change listener is added only further down, so this jump does not go through
        // onPageSelected; the reads above and the callview below do that work for the opening
        // page.
        viewPager.setCurrentItem(startPosition);

        // Both branches count one view of the opening image; grid mode also hides the close
        // button.
        if (grid){
            close_image.setVisibility(View.GONE);
            callview(images.get(startPosition).getId());
        }
        else {
        callview(images.get(startPosition).getId());
        }

        // Only onPageSelected does work; the two scroll callbacks are left empty.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {

                // Once the fragment is detached the whole body is skipped, so a page change then
                // neither counts a view nor moves pos.
                if (getActivity() != null && getActivity().getResources() != null) {
                    // The view is counted by the id from the adapter's list, while the record
                    // reads below take the id from images at the same position.
                    callview(adapter._imagePaths.get(position).getId());

                        // From here every button acts on the new page; a fav or like still in
                        // flight compares against this value and leaves the new page's tint alone.
                        pos=position;

                    // As on the first page, the buttons wait for this page's reads.
                    fav_image.setVisibility(View.GONE);
                    like_image.setVisibility(View.GONE);
                    Reff.getuser_fav(FirebaseAuth.getInstance().getCurrentUser().getUid())
                            .document(images.get(position).getId())
                            .get()
                            .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                @Override
                                public void onSuccess(DocumentSnapshot documentSnapshot) {
                                    if (getActivity() == null) return;
                                    fav_image.setVisibility(View.VISIBLE);
                                    if (documentSnapshot.exists()){
                                        fav_image.setColorFilter(getActivity().getResources().getColor(R.color.black));
                                        favBoolean=true;
                                    }
                                    else {
                                        fav_image.setColorFilter(getActivity().getResources().getColor(R.color.grey_like_fav));
                                        favBoolean=false;
                                    }
                                }
                            });
                    Reff.getuser_like(FirebaseAuth.getInstance().getCurrentUser().getUid())
                            .document(images.get(position).getId())
                            .get()
                            .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                @Override
                                public void onSuccess(DocumentSnapshot documentSnapshot) {
                                    if (getActivity() == null) return;
                                    like_image.setVisibility(View.VISIBLE);
                                    if (documentSnapshot.exists()){
                                        like_image.setColorFilter(getActivity().getResources().getColor(R.color.black));
                                        likeBoolean=true;
                                    }
                                    else {
                                        like_image.setColorFilter(getActivity().getResources().getColor(R.color.grey_like_fav));
                                        likeBoolean=false;
                                    }
                                }
                            });
                    // The HD tint follows the selected item's own flag, which is kept on the item
                    // and so survives paging away and back.
                    if (adapter._imagePaths.get(position).isHd()){
                        hd_image.setColorFilter(getActivity().getResources().getColor(R.color.black));
                    }
                    else {
                        hd_image.setColorFilter(getActivity().getResources().getColor(R.color.grey_like_fav));
                    }

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        return root;
    }

    /**
     * Adds or removes the user's favourite of the image at pos, chosen by favBoolean. It runs only
     * when "a" is stored as false; a missing key reads as true and leads to the verify dialog. The
     * button stays hidden for the whole write, so a second tap cannot start another add or remove
     * before the first finishes.
     */
    private void fav() {
        if (!pref.getBoolean("a",true)) {
            fav_image.setVisibility(View.GONE);
            // The page is taken at the tap: the user may swipe on before the writes return.
            final int at = pos;
            if (favBoolean) {

                // Remove: the image document's fav and t1 counters each drop by one inside a
                // transaction, and only after it commits are the two record documents deleted.
                final DocumentReference imageRef = FirebaseFirestore.getInstance()
                        .collection("image")
                        .document(images.get(at).getId());

                FirebaseFirestore.getInstance().runTransaction(new Transaction.Function<Void>() {
                    @Override
                    public Void apply(Transaction transaction) throws FirebaseFirestoreException {
                        // Firestore may run this function more than once if the document changes
                        // under it, so the counts are recomputed from the snapshot on every
                        // attempt.
                        DocumentSnapshot snapshot = transaction.get(imageRef);
                        // A t1 of 5 becomes 4 and 1 becomes 0; a missing t1 writes 0, and a result
                        // below zero, such as 0 becoming -1, is clamped to 0.
                        if (snapshot.getDouble("t1") == null) {
                            t1Count = 0;
                        } else {
                            t1Count = snapshot.getDouble("t1") - 1;
                        }
                        if (t1Count <= 0) {
                            t1Count = 0;
                        }
                        // Same rule for fav: 3 becomes 2, missing becomes 0, and nothing is
                        // written below 0.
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
                        // tAt takes the server's commit time, not the device clock. update() needs
                        // the image document to exist, so a missing image fails the transaction
                        // and lands in the failure listener.
                        map.put("tAt", FieldValue.serverTimestamp());
                        transaction.update(imageRef, map);
                        return null;
                    }

                })
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {

                                // The two deletes are issued without waiting for them, and the
                                // button comes back straight after. The per-image record is keyed
                                // by user id and the per-user record by image id, so each mirrors
                                // the other.
                                Reff.getimg_fav(images.get(at).getId())
                                        .document(FirebaseAuth.getInstance().getCurrentUser().getUid())
                                        .delete();
                                Reff.getuser_fav(FirebaseAuth.getInstance().getCurrentUser().getUid())
                                        .document(images.get(at).getId())
                                        .delete();
                                // Returns once the fragment has left its activity; the deletes
                                // above have already been sent either way.
                                if (getActivity() == null) return;
                                fav_image.setVisibility(View.VISIBLE);
                                // Retints only if the user is still on the tapped page; otherwise
                                // favBoolean already belongs to the newer page and was set by that
                                // page's own read.
                                if (pos == at) {
                                    favBoolean = false;
                                    fav_image.setColorFilter(getActivity().getResources().getColor(R.color.grey_like_fav));
                                }
                                Toast.makeText(getContext(), "Removed Successfully", Toast.LENGTH_LONG).show();
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                // The exception is printed with a "kk" prefix; the flag and tint
                                // stay unchanged, so the user can simply tap again.
                                System.out.println("kk " + e);
                                if (getActivity() == null) return;
                                fav_image.setVisibility(View.VISIBLE);
                                Toast.makeText(getContext(), "Something Went Wrong.\nPlease try Again", Toast.LENGTH_LONG).show();
                            }
                        });
            } else {

                // Add: this record holds the user id, the image id and a server timestamp in c,
                // and the same map is written to both the per-image and the per-user collection.
                // The transaction's own map below shadows it.
                final Map<String, Object> map = new HashMap<>();
                map.put("by", FirebaseAuth.getInstance().getCurrentUser().getUid());
                map.put("id", images.get(at).getId());
                map.put("c", FieldValue.serverTimestamp());

                final DocumentReference imageRef = FirebaseFirestore.getInstance()
                        .collection("image")
                        .document(images.get(at).getId());

                FirebaseFirestore.getInstance().runTransaction(new Transaction.Function<Void>() {
                    @Override
                    public Void apply(Transaction transaction) throws FirebaseFirestoreException {
                        DocumentSnapshot snapshot = transaction.get(imageRef);
                        // Add counters: a missing t1 starts at 1, otherwise it goes up by one, so
                        // 4 becomes 5. The clamp only acts on a stored value of -1 or lower.
                        if (snapshot.getDouble("t1") == null) {
                            t1Count = 1;
                        } else {
                            t1Count = snapshot.getDouble("t1") + 1;
                        }
                        if (t1Count <= 0) {
                            t1Count = 0;
                        }
                        // fav follows the same rule, 2 becoming 3 and missing becoming 1; its
                        // clamp only acts on a stored value below -1.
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
                })
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {

                                // The writes form a chain: the per-image record first, then the
                                // per-user record once that succeeds, and only then is the button
                                // shown and the flag set. SetOptions.merge() keeps any other
                                // fields already in those documents.
                                Reff.getimg_fav(images.get(at).getId())
                                        .document(FirebaseAuth.getInstance().getCurrentUser().getUid())
                                        .set(map, SetOptions.merge())
                                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                                            @Override
                                            public void onSuccess(Void aVoid) {
                                                Reff.getuser_fav(FirebaseAuth.getInstance().getCurrentUser().getUid())
                                                        .document(images.get(at).getId())
                                                        .set(map, SetOptions.merge())
                                                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                            @Override
                                                            public void onSuccess(Void aVoid) {
                                                                if (getActivity() == null) return;
                                                                fav_image.setVisibility(View.VISIBLE);
                                                                // As in removal, only a page that is still shown
                                                                // takes the new state.
                                                                if (pos == at) {
                                                                    favBoolean = true;
                                                                    fav_image.setColorFilter(getActivity().getResources().getColor(R.color.black));
                                                                }
                                                                Toast.makeText(getContext(), "Added Successfully", Toast.LENGTH_LONG).show();
                                                            }
                                                        });
                                            }
                                        });
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                // Printed with the same prefix; favBoolean is left unchanged, so
                                // the next tap tries the add again.
                                System.out.println("kk " + e);
                                if (getActivity() == null) return;
                                fav_image.setVisibility(View.VISIBLE);
                                Toast.makeText(getContext(), "Something Went Wrong.\nPlease try Again", Toast.LENGTH_LONG).show();
                            }
                        });
            }
        }
        else {
            // Unverified users get this dialog instead. Verify Now opens LandingActivity with the
            // verify extra set to true, and Cancel only dismisses it.
            new MaterialDialog.Builder(getActivity())
                    .title("You Need To Verify")
                    .iconRes(R.mipmap.ic_launcher)
                    .content("You need to get Phone or Google Verification to Enjoy this feature")
                    .positiveText("Verify Now")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            Intent i=new Intent(getContext(), LandingActivity.class);
                            i.putExtra("verify",true);
                            getActivity().startActivity(i);
                        }
                    })
                    .negativeText("Cancel")
                    .show();
        }
    }


    /**
     * Mirrors fav() step for step, but with the like counter, the like record collections and
     * likeBoolean. t1 moves with both, so a like and a favourite of the same image each add one to
     * it.
     */
    private void like() {
        if (!pref.getBoolean("a",true)) {
            like_image.setVisibility(View.GONE);
            // The page is taken at the tap: the user may swipe on before the writes return.
            final int at = pos;
            if (likeBoolean) {

                // Remove: like and t1 each drop by one in the transaction, and the records are
                // deleted only after it commits.
                final DocumentReference imageRef = FirebaseFirestore.getInstance()
                        .collection("image")
                        .document(images.get(at).getId());

                FirebaseFirestore.getInstance().runTransaction(new Transaction.Function<Void>() {
                    @Override
                    public Void apply(Transaction transaction) throws FirebaseFirestoreException {
                        // Recomputed from the snapshot on each attempt, since the transaction may
                        // retry.
                        DocumentSnapshot snapshot = transaction.get(imageRef);
                        if (snapshot.getDouble("t1") == null) {
                            t1Count = 0;
                        } else {
                            t1Count = snapshot.getDouble("t1") - 1;
                        }
                        if (t1Count <= 0) {
                            t1Count = 0;
                        }
                        // A like of 3 becomes 2, 1 becomes 0, and a missing like writes 0; the
                        // clamp keeps it from going below zero.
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
                        // update() fails on a missing image document, which sends the tap to the
                        // failure listener.
                        transaction.update(imageRef, map);
                        return null;
                    }

                })
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                // Both deletes are issued without waiting; the record keyed by
                                // user id under the image mirrors the one keyed by image id under
                                // the user.
                                Reff.getimg_like(images.get(at).getId())
                                        .document(FirebaseAuth.getInstance().getCurrentUser().getUid())
                                        .delete();
                                Reff.getuser_like(FirebaseAuth.getInstance().getCurrentUser().getUid())
                                        .document(images.get(at).getId())
                                        .delete();
                                // Returns once the fragment is detached; the deletes have already
                                // been sent.
                                if (getActivity() == null) return;
                                like_image.setVisibility(View.VISIBLE);
                                // Only the page that was tapped, if it is still shown, is flipped
                                // to unliked.
                                if (pos == at) {
                                    likeBoolean = false;
                                    like_image.setColorFilter(getActivity().getResources().getColor(R.color.grey_like_fav));
                                }
                                Toast.makeText(getContext(), "Un-Liked Successfully", Toast.LENGTH_LONG).show();
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                // The exception is printed with a "kk" prefix and likeBoolean
                                // stays as it was, so the next tap retries the unlike.
                                System.out.println("kk " + e);
                                if (getActivity() == null) return;
                                like_image.setVisibility(View.VISIBLE);
                                Toast.makeText(getContext(), "Something Went Wrong.\nPlease try Again", Toast.LENGTH_LONG).show();
                            }
                        });
            } else {

                // Add: this record of user id, image id and server timestamp c goes to both like
                // collections; the transaction's own map below shadows it.
                final Map<String, Object> map = new HashMap<>();
                map.put("by", FirebaseAuth.getInstance().getCurrentUser().getUid());
                map.put("id", images.get(at).getId());
                map.put("c", FieldValue.serverTimestamp());

                final DocumentReference imageRef = FirebaseFirestore.getInstance()
                        .collection("image")
                        .document(images.get(at).getId());

                FirebaseFirestore.getInstance().runTransaction(new Transaction.Function<Void>() {
                    @Override
                    public Void apply(Transaction transaction) throws FirebaseFirestoreException {
                        DocumentSnapshot snapshot = transaction.get(imageRef);
                        // A missing t1 or like starts at 1, otherwise each goes up by one, so like
                        // 7 becomes 8.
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
                        // Only a stored like below -1 reaches this clamp.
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
                })
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {

                                // Chained as in fav(): the per-image record first, then the
                                // per-user record, then the UI; merge keeps other fields in those
                                // documents.
                                Reff.getimg_like(images.get(at).getId())
                                        .document(FirebaseAuth.getInstance().getCurrentUser().getUid())
                                        .set(map, SetOptions.merge())
                                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                                            @Override
                                            public void onSuccess(Void aVoid) {

                                                Reff.getuser_like(FirebaseAuth.getInstance().getCurrentUser().getUid())
                                                        .document(images.get(at).getId())
                                                        .set(map, SetOptions.merge())
                                                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                            @Override
                                                            public void onSuccess(Void aVoid) {

                                                                // The button returns and, if the tapped page is
                                                                // still shown, turns black with likeBoolean set.
                                                                if (getActivity() == null) return;
                                                                like_image.setVisibility(View.VISIBLE);
                                                                if (pos == at) {
                                                                    likeBoolean = true;
                                                                    like_image.setColorFilter(getActivity().getResources().getColor(R.color.black));
                                                                }
                                                                Toast.makeText(getContext(), "Liked Successfully", Toast.LENGTH_LONG).show();

                                                            }
                                                        });

                                            }
                                        });
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                // Failure of the counter transaction leaves likeBoolean unchanged
                                // and shows the button again.
                                System.out.println("kk " + e);
                                if (getActivity() == null) return;
                                like_image.setVisibility(View.VISIBLE);
                                Toast.makeText(getContext(), "Something Went Wrong.\nPlease try Again", Toast.LENGTH_LONG).show();
                            }
                        });
            }

        }
        else {
            // Same verify dialog as in fav(), reached when "a" is true or missing.
            new MaterialDialog.Builder(getActivity())
                    .title("You Need To Verify")
                    .iconRes(R.mipmap.ic_launcher)
                    .content("You need to get Phone or Google Verification to Enjoy this feature")
                    .positiveText("Verify Now")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            Intent i=new Intent(getContext(), LandingActivity.class);
                            i.putExtra("verify",true);
                            getActivity().startActivity(i);
                        }
                    })
                    .negativeText("Cancel")
                    .show();
        }
    }


    /**
     * Counts one view of image id by adding 1 to both view and t1 in one transaction. It runs on
     * every page selection, so swiping back to an image counts it again. The result is ignored,
     * and a failure changes nothing on screen.
     */
    public void callview(String id) {

        // Only the image document is touched; no user record is written for a view.
        final DocumentReference imageRef = FirebaseFirestore.getInstance()
                .collection("image")
                .document(id);
        System.out.println(id);

        FirebaseFirestore.getInstance().runTransaction(new Transaction.Function<Void>() {
            @Override
            public Void apply(Transaction transaction) throws FirebaseFirestoreException {
                // Recomputed on each transaction attempt: a missing view or t1 counts as 0 and
                // becomes 1, otherwise each goes up by one, so view 9 becomes 10.
                DocumentSnapshot snapshot = transaction.get(imageRef);
                double newViews;
                if (snapshot.getDouble("view") == null) {
                    newViews=1;
                }
                else {
                    newViews = snapshot.getDouble("view") + 1;
                }
                double newT1;
                if (snapshot.getDouble("t1")==null){
                    newT1=1;
                }else {
                    newT1=snapshot.getDouble("t1")+1;
                }

                // This clamp only acts when t1 was stored at -1 or lower; view has no clamp.
                if (newT1<=0){
                    newT1=0;
                }
                Map<String,Object> map=new HashMap<>();
                map.put("view",newViews);
                map.put("t1",newT1);
                // Unlike the like and fav transactions, no tAt is written, so a view alone does
                // not move it. update() fails on a missing image document, and the empty listeners
                // below drop that failure.
                transaction.update(imageRef, map);
                return null;
            }
        })
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                    }
                });
    }

}
