// Stand-in for Cloud Firestore: an in-process document store. Not the real library.
package com.google.firebase.firestore;

import java.util.*;

public class CollectionReference extends Query {
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final Random RANDOM = new Random();

    CollectionReference(FirebaseFirestore db, String path) { super(db, path, new ArrayList<>(), null, Direction.ASCENDING); }

    public DocumentReference document() {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 20; i++) id.append(CHARS.charAt(RANDOM.nextInt(62)));
        return document(id.toString());
    }

    /** As in Firestore, a path that names no document (an odd number of segments) is refused. */
    public DocumentReference document(String id) {
        if ((path + "/" + id).split("/").length % 2 != 0) throw new IllegalArgumentException("Invalid document reference: " + path + "/" + id);
        return new DocumentReference(db, path + "/" + id);
    }
}
