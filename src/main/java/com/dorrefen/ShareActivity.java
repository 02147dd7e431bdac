package com.dorrefen;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Transaction;

import java.util.HashMap;
import java.util.Map;

/**
 * The screens that show image grids (HomeActivity, GridActivity): they share an image's link and
 * count the share on its document.
 */
public class ShareActivity extends AppCompatActivity {
    /**
     * The full-screen pager's page, set by FullScreenImageAdapter.
     */
    public int current;

    public void sharingNO(String link, String id) {
        share(link, id, null);
    }

    public void WhatsappNO(String link, String id) {
        share(link, id, "com.whatsapp");
    }

    /**
     * Sends the link as text, to app when it is given, else through the chooser, then adds 1 to
     * the image's share and t1 in one transaction, as a view is counted.
     */
    private void share(String link, String id, String app) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_TEXT, link);
        try {
            if (app == null) {
                startActivity(Intent.createChooser(i, "Share via"));
            } else {
                i.setPackage(app);
                startActivity(i);
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "WhatsApp is not installed", Toast.LENGTH_SHORT).show();
            return;
        }

        final DocumentReference sfDocRef = FirebaseFirestore.getInstance().collection("image").document(id);
        FirebaseFirestore.getInstance().runTransaction(new Transaction.Function<Void>() {
            @Override
            public Void apply(Transaction transaction) throws FirebaseFirestoreException {
                DocumentSnapshot snapshot = transaction.get(sfDocRef);
                Map<String, Object> map = new HashMap<>();
                map.put("share", snapshot.getDouble("share") == null ? 1 : snapshot.getDouble("share") + 1);
                map.put("t1", snapshot.getDouble("t1") == null ? 1 : snapshot.getDouble("t1") + 1);
                transaction.update(sfDocRef, map);
                return null;
            }
        });
    }
}
