// Stand-in for Cloud Firestore: an in-process document store. Not the real library.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import static java.util.Collections.singletonList;

import static com.google.firebase.firestore.FirebaseFirestore.*;

public class DocumentReference {
    final FirebaseFirestore db;
    final String path;

    DocumentReference(FirebaseFirestore db, String path) { this.db = db; this.path = path; }

    public String getId() { return path.substring(path.lastIndexOf('/') + 1); }

    /**
     * Completes at once from memory, whereas Firestore's get() finishes later, after a server or
     * cache read.
     */
    public Task<DocumentSnapshot> get() { return Tasks.forResult(db.snapshot(path)); }

    /** null options replace the document. */
    public Task<Void> set(Object data, SetOptions options) {
        return db.commit(singletonList(write(path, data, options == null ? SET : MERGE)));
    }

    public Task<Void> delete() { return db.commit(singletonList(write(path, null, DELETE))); }

    public CollectionReference collection(String collectionPath) { return new CollectionReference(db, path + "/" + collectionPath); }
}
