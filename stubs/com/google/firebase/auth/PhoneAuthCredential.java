// Plain stand-in of a Firebase Authentication phone credential (com.google.firebase.auth): carries the phone number. Not the real library.
package com.google.firebase.auth;

public class PhoneAuthCredential {
    final String phoneNumber;

    PhoneAuthCredential(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
