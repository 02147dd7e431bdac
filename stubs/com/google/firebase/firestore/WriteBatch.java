// Stand-in for Cloud Firestore: an in-process document store. Not the real library.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import java.util.*;

import static com.google.firebase.firestore.FirebaseFirestore.*;

public class WriteBatch {
    private final FirebaseFirestore db;
    private final List<Object[]> writes = new ArrayList<>();

    WriteBatch(FirebaseFirestore db) { this.db = db; }

    public WriteBatch set(DocumentReference ref, Object data, SetOptions options) {
        writes.add(write(ref.path, data, options == null ? SET : MERGE));
        return this;
    }

    /**
     * The batch stays usable after commit here, whereas Firestore refuses further writes.
     */
    public Task<Void> commit() { return db.commit(writes); }
}
