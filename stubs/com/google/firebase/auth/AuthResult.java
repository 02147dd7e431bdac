// Plain stand-in of a Firebase Authentication sign-in result (com.google.firebase.auth): holds the user. Not the real library.
package com.google.firebase.auth;

public class AuthResult {
    private final FirebaseUser user;

    AuthResult(FirebaseUser user) {
        this.user = user;
    }

    public FirebaseUser getUser() {
        return user;
    }
}
