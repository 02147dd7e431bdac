/*
 * Builds LandingActivity, drains the main looper, and reads the intent it started, then opens
 * HomeActivity with that intent and CategoryActivity with none, dumping each window's visible
 * views. The landing screen must run first, because its intent is what HomeActivity receives. All
 * three steps share the single main looper, which is drained before each dump so posted work has
 * finished.
 */
package com.dorrefen;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric, with the stand-ins of stubs/, and prints what each opened screen
 * shows (README: "Start the app"). Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Activity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        // Runs posted work so the redirect has been started; if nothing has started yet, next is
        // null and the following line throws.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(landing).getNextStartedActivity();
        System.out.println("LandingActivity opened " + next.getComponent().getShortClassName());
        show(Robolectric.buildActivity(HomeActivity.class, next).setup().get());
        show(Robolectric.buildActivity(CategoryActivity.class).setup().get());
    }

    private static void show(Activity activity) {
        // Drains work posted during setup, such as loads, so the dump shows the settled screen.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // A view that is invisible or gone is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Only app resource ids get a name, since their top byte is 0x7f (0x7f0a0012 >>> 24 is
        // 0x7f); View.NO_ID (-1) and framework ids such as android.R.id.content print null.
        String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f
                ? RuntimeEnvironment.getApplication().getResources().getResourceEntryName(view.getId()) : null;
        if (view instanceof TextView) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + id + ": \"" + ((TextView) view).getText()
                    + "\"" + (((TextView) view).getHint() != null ? " (" + ((TextView) view).getHint() + ")" : ""));
        } else if (view instanceof RecyclerView) {
            System.out.println(indent + "list " + id + ": " + ((RecyclerView) view).getAdapter().getItemCount() + " items");
        } else if (id != null) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + id);
        }
        // RecyclerView is a ViewGroup too, so after its item count its laid-out rows are printed,
        // each level indented two more spaces.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
