/*
 * Entry activity with two roles, chosen by the "verify" extra. Without the extra, a device with no
 * signed-in user gets an anonymous sign-in and pref "a" set to true before HomeActivity opens,
 * while a signed-in device goes straight to home. With the extra, the screen shows a phone field.
 * verify then links the verified number to the current user, saves a Users record and sets "a" to
 * false.
 */
package com.dorrefen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.dorrefen.model.Users;

import java.util.concurrent.TimeUnit;

/**
 * The launcher. Signs a new user in anonymously, unverified (pref "a" true), and opens
 * HomeActivity. Started with "verify" true it verifies the user's phone number instead, which
 * enables like and favourite (pref "a" false).
 */
public class LandingActivity extends AppCompatActivity {
    private SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pref = getSharedPreferences("MyPref", MODE_PRIVATE);

        if (getIntent().getBooleanExtra("verify", false)) {
            setContentView(R.layout.activity_landing);
            findViewById(R.id.verify).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    verify(((EditText) findViewById(R.id.phone)).getText().toString().trim());
                }
            });
        } else if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            FirebaseAuth.getInstance().signInAnonymously().addOnSuccessListener(new OnSuccessListener<AuthResult>() {
                @Override
                public void onSuccess(AuthResult authResult) {
                    // Written before openHome so the next screen already sees the unverified
                    // state; apply updates the in-memory value at once and writes to disk later.
                    pref.edit().putBoolean("a", true).apply();
                    openHome();
                }
            });
        } else {
            openHome();
        }
    }

    private void openHome() {
        startActivity(new Intent(LandingActivity.this, HomeActivity.class));
        // finish drops the launcher from the back stack, so back from home leaves the app instead
        // of returning here.
        finish();
    }

    private void verify(String phone) {
        // The caller trims the input, so input of only spaces also ends here.
        if (phone.isEmpty()) {
            Toast.makeText(getApplicationContext(), "Enter your phone number", Toast.LENGTH_SHORT).show();
            return;
        }
        // Uses a 60-second timeout. Passing the activity ties the callbacks to its lifecycle.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(phone, 60, TimeUnit.SECONDS, this, new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                // linkWithCredential attaches the phone to the existing account and keeps its uid.
                // The saved Users record therefore shares the id the user already had.
                FirebaseAuth.getInstance().getCurrentUser().linkWithCredential(credential).addOnSuccessListener(new OnSuccessListener<AuthResult>() {
                    @Override
                    public void onSuccess(AuthResult authResult) {
                        Users user = new Users();
                        user.setoId(authResult.getUser().getUid());
                        user.setPhone(authResult.getUser().getPhoneNumber());
                        user.setProvider("phone");
                        user.save().addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                // "a" turns false only after both the link and the save succeed; a
                                // failure at either step leaves it unchanged and shows nothing.
                                // finish returns to whichever screen started this one rather than
                                // opening home.
                                pref.edit().putBoolean("a", false).apply();
                                Toast.makeText(getApplicationContext(), "Verified", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        });
                    }
                });
            }
        });
    }
}
