// Stand-in for Cloud Firestore: an in-process document store. Not the real library.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.*;

@SuppressWarnings("unchecked")
public class FirebaseFirestore {
    static final int SET = 0, MERGE = 1, UPDATE = 2, DELETE = 3;
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();
    /** Every document, keyed by its full path ("image/abc", "Users/u1/likes/img1"). */
    final Map<String, Map<String, Object>> docs = new HashMap<>();

    private FirebaseFirestore() {}

    public static FirebaseFirestore getInstance() { return INSTANCE; }

    public CollectionReference collection(String path) { return new CollectionReference(this, path); }

    public WriteBatch batch() { return new WriteBatch(this); }

    /** Runs the function once, holding the store, then applies its writes. */
    public <T> Task<T> runTransaction(Transaction.Function<T> function) {
        // Runs the function exactly once under a lock, whereas Firestore may rerun it several
        // times when documents change concurrently.
        try {
            synchronized (this) {
                Transaction t = new Transaction(this);
                T result = function.apply(t);
                apply(t.writes);
                return Tasks.forResult(result);
            }
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    Task<Void> commit(List<Object[]> writes) {
        return runTransaction(t -> { t.writes.addAll(writes); return null; });
    }

    static Object[] write(String path, Object data, int mode) { return new Object[]{path, normalize(data), mode}; }

    /** Works the writes out on copies; stores them only if none failed. */
    private void apply(List<Object[]> writes) throws FirebaseFirestoreException {
        Map<String, Map<String, Object>> staged = new LinkedHashMap<>();
        for (Object[] w : writes) {
            String path = (String) w[0];
            int mode = (Integer) w[2];
            Map<String, Object> cur = staged.containsKey(path) ? staged.get(path) : docs.get(path), next = null;
            if (mode != DELETE) {
                if (mode == UPDATE && cur == null) throw new FirebaseFirestoreException("No document to update: " + path);
                Map<String, Object> data = (Map<String, Object>) normalize(w[1]);
                next = mode == SET || cur == null ? new LinkedHashMap<>() : (Map<String, Object>) normalize(cur);
                if (mode == UPDATE) next.putAll(data); else merge(next, data);
            }
            staged.put(path, next);
        }
        staged.forEach((p, d) -> { if (d == null) docs.remove(p); else docs.put(p, d); });
    }

    synchronized DocumentSnapshot snapshot(String path) {
        return new DocumentSnapshot(path.substring(path.lastIndexOf('/') + 1), (Map<String, Object>) normalize(docs.get(path)));
    }

    /** Deep merge: nested maps merge key by key, anything else replaces. */
    private static void merge(Map<String, Object> into, Map<String, Object> from) {
        for (Map.Entry<String, Object> e : from.entrySet()) {
            Object old = into.get(e.getKey());
            if (old instanceof Map && e.getValue() instanceof Map) merge((Map<String, Object>) old, (Map<String, Object>) e.getValue());
            else into.put(e.getKey(), e.getValue());
        }
    }

    /** Stored form: Integer as Long, Float as Double, maps copied, the timestamp marker as now. */
    static Object normalize(Object v) {
        if (v instanceof Integer || v instanceof Short || v instanceof Byte) return ((Number) v).longValue();
        if (v instanceof Float) return ((Float) v).doubleValue();
        // The write takes the local clock here, whereas Firestore fills the time in on its server.
        if (v == FieldValue.serverTimestamp()) return new Date();
        if (v instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            ((Map<?, ?>) v).forEach((k, x) -> m.put(String.valueOf(k), normalize(x)));
            return m;
        }
        return v;
    }
}
