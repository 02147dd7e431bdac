package com.dorrefen;

import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: an empty store and no user before each test, seed documents, and running
 * the main looper.
 */
public final class Fixtures {

    /** The stand-ins keep their state for the whole run: empty the store and sign out. */
    public static void reset() throws Exception {
        Field docs = FirebaseFirestore.class.getDeclaredField("docs");
        docs.setAccessible(true);
        ((Map<?, ?>) docs.get(FirebaseFirestore.getInstance())).clear();
        Field user = FirebaseAuth.class.getDeclaredField("user");
        user.setAccessible(true);
        user.set(null, null);
    }

    /** Runs what the main looper has due, Task listeners and layout included. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Idles until the condition holds, for work done on other threads (the search requests). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(25);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The document at a path such as "image/a" or "Users/u/likes/a". */
    public static DocumentReference doc(String path) {
        String[] p = path.split("/");
        DocumentReference d = FirebaseFirestore.getInstance().collection(p[0]).document(p[1]);
        for (int i = 2; i < p.length; i += 2) d = d.collection(p[i]).document(p[i + 1]);
        return d;
    }

    /** Writes fields (name, value, name, value ...) into a document, merging. */
    public static void put(String path, Object... fields) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < fields.length; i += 2) m.put((String) fields[i], fields[i + 1]);
        doc(path).set(m, SetOptions.merge());
    }

    public static DocumentSnapshot get(String path) {
        return doc(path).get().getResult();
    }
}
