/*
 * Checks the landing screen's two launches: a plain start that signs a user in and moves on to
 * home, and a start with "verify" set that saves a phone number for the current user. setUp
 * empties the store and signs out, so each test begins with no user.
 */
package com.dorrefen;

import android.content.Intent;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.dorrefen.Fixtures.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LandingActivityTest {

    @Before
    public void setUp() throws Exception {
        Fixtures.reset();
    }

    @Test
    public void launchSignsInUnverifiedAndOpensHome() {
        // With no user at the start, setup plus idle leaves a signed-in user, the "a" preference
        // true, HomeActivity started and the landing screen finishing.
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        idle();
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(landing.getSharedPreferences("MyPref", 0).getBoolean("a", false));
        assertEquals(HomeActivity.class.getName(), shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
        assertTrue(landing.isFinishing());
    }

    @Test
    public void verifySavesThePhoneUserAndEnablesLikes() {
        // A plain launch runs first so that a user exists; the verify launch then works on that
        // user's id.
        Robolectric.buildActivity(LandingActivity.class).setup();
        idle();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        ActivityController<LandingActivity> c = Robolectric.buildActivity(LandingActivity.class,
                new Intent().putExtra("verify", true)).setup();
        LandingActivity verify = c.get();

        // With the phone field empty, the click only shows a toast: the screen stays open and no
        // phone is stored.
        verify.findViewById(R.id.verify).performClick();
        idle();
        assertEquals("Enter your phone number", ShadowToast.getTextOfLatestToast());
        assertFalse(verify.isFinishing());
        assertNull(Fixtures.get("Users/" + uid).getString("phone"));

        ((EditText) verify.findViewById(R.id.phone)).setText("+15550100");
        // With a number entered, the user document gets oId, phone and provider "phone", the "a"
        // preference turns false, and the screen finishes.
        verify.findViewById(R.id.verify).performClick();
        idle();
        DocumentSnapshot user = Fixtures.get("Users/" + uid);
        assertEquals(uid, user.getString("oId"));
        assertEquals("+15550100", user.getString("phone"));
        assertEquals("phone", user.getString("provider"));
        assertFalse(verify.getSharedPreferences("MyPref", 0).getBoolean("a", true));
        assertTrue(verify.isFinishing());
    }
}
