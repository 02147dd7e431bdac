// Plain stand-in of the Firebase Authentication sign-in service (com.google.firebase.auth): users live in memory. Not the real library.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    /** The signed-in user, null until sign-in (tests reset it by reflection). */
    private static FirebaseUser user;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return user;
    }

    /** Signs in as a new anonymous user with a fresh random uid. */
    public Task<AuthResult> signInAnonymously() {
        FirebaseUser signedIn = new FirebaseUser(UUID.randomUUID().toString().replace("-", ""));
        user = signedIn;
        return Tasks.forResult(new AuthResult(signedIn));
    }
}
