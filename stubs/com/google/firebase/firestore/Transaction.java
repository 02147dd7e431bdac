// Stand-in for Cloud Firestore: an in-process document store. Not the real library.
package com.google.firebase.firestore;

import java.util.*;

public class Transaction {
    public interface Function<TResult> {
        TResult apply(Transaction transaction) throws FirebaseFirestoreException;
    }

    private final FirebaseFirestore db;
    final List<Object[]> writes = new ArrayList<>();

    Transaction(FirebaseFirestore db) { this.db = db; }

    /**
     * Reads the live store with no read-before-write check, which Firestore enforces inside a
     * transaction.
     */
    public DocumentSnapshot get(DocumentReference ref) throws FirebaseFirestoreException { return db.snapshot(ref.path); }

    public Transaction update(DocumentReference ref, String field, Object value) { return update(ref, Collections.singletonMap(field, value)); }

    /** Top-level fields. */
    public Transaction update(DocumentReference ref, Map<String, Object> data) {
        writes.add(FirebaseFirestore.write(ref.path, data, FirebaseFirestore.UPDATE));
        return this;
    }
}
