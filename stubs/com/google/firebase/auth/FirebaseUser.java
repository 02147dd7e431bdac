// Plain stand-in of a Firebase Authentication user (com.google.firebase.auth): a uid plus an optional phone number. Not the real library.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    private final String uid;
    private String phoneNumber;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    /** Null until a phone credential has been linked. */
    public String getPhoneNumber() {
        return phoneNumber;
    }

    /** Keeps the uid and attaches the credential's phone number to this user. */
    public Task<AuthResult> linkWithCredential(PhoneAuthCredential credential) {
        if (credential == null || credential.phoneNumber == null || credential.phoneNumber.isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("credential has no phone number"));
        }
        phoneNumber = credential.phoneNumber;
        return Tasks.forResult(new AuthResult(this));
    }
}
