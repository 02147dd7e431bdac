// Stand-in for Cloud Firestore: an in-process document store. Not the real library.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.*;

public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore db;
    final String path;
    private final List<Object[]> filters;
    private final String order;
    private final Direction direction;

    Query(FirebaseFirestore db, String path, List<Object[]> filters, String order, Direction direction) {
        this.db = db; this.path = path; this.filters = filters; this.order = order; this.direction = direction;
    }

    public Query whereEqualTo(String field, Object value) {
        List<Object[]> f = new ArrayList<>(filters);
        f.add(new Object[]{field, FirebaseFirestore.normalize(value)});
        return new Query(db, path, f, order, direction);
    }

    public Query orderBy(String field) { return orderBy(field, Direction.ASCENDING); }

    /**
     * A second orderBy replaces the first here, whereas Firestore keeps each as a further sort
     * key.
     */
    public Query orderBy(String field, Direction direction) { return new Query(db, path, filters, field, direction); }

    public Task<QuerySnapshot> get() {
        List<DocumentSnapshot> out = new ArrayList<>();
        synchronized (db) {
            for (String p : new TreeSet<>(db.docs.keySet())) {
                if (!p.startsWith(path + "/") || p.indexOf('/', path.length() + 1) >= 0) continue;
                DocumentSnapshot d = db.snapshot(p);
                boolean ok = order == null || lookup(d.data, order) != null;
                for (Object[] f : filters) ok &= cmp(lookup(d.data, (String) f[0]), f[1]) == 0;
                if (ok) out.add(d);
            }
        }
        if (order != null) out.sort((a, b) -> {
            int c = cmp(lookup(a.data, order), lookup(b.data, order));
            c = c != 0 ? c : a.getId().compareTo(b.getId());
            return direction == Direction.DESCENDING ? -c : c;
        });
        return Tasks.forResult(new QuerySnapshot(out));
    }

    /** Value at a dotted path ("key.funny"), or null. */
    static Object lookup(Map<String, Object> doc, String dotted) {
        Object v = doc;
        for (String part : dotted.split("\\.")) v = v instanceof Map ? ((Map<?, ?>) v).get(part) : null;
        return v;
    }

    /** Numbers numerically; mixed kinds by class name. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int cmp(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) return a instanceof Long && b instanceof Long ? Long.compare((Long) a, (Long) b)
                : Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (Objects.equals(a, b)) return 0;
        // Mixed kinds sort by Java class name, not by Firestore's fixed order of value types,
        // where null sorts first and numbers before strings.
        String ka = a == null ? "" : a.getClass().getName(), kb = b == null ? "" : b.getClass().getName();
        return !ka.equals(kb) ? ka.compareTo(kb) : a instanceof Comparable ? ((Comparable) a).compareTo(b) : a.toString().compareTo(b.toString());
    }
}
