package com.dorrefen;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorrefen.fragment.FullScreenFragment;
import com.google.firebase.auth.FirebaseAuth;
import com.squareup.picasso.Picasso;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import static com.dorrefen.Fixtures.idle;
import static com.dorrefen.Fixtures.put;
import static org.robolectric.Shadows.shadowOf;

/** Viewer-side test helpers: a signed-in user, seeded images, rows, and the pictures Picasso is asked for. */
final class Viewer {
    static final List<String> loads = Collections.synchronizedList(new ArrayList<String>());

    /** Signs in through LandingActivity (unverified); verified sets pref "a" false. Returns the uid. */
    static String signIn(boolean verified) {
        Activity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        idle();
        shadowOf(landing).getNextStartedActivity();
        if (verified) RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0).edit().putBoolean("a", false).commit();
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /** An image document as the admin side writes it: counts share, view, like, fav, t1. */
    static void image(String id, String category, long share, long view, long like, long fav, long t1) {
        HashMap<String, Boolean> key = new HashMap<>();
        key.put(category, true);
        put("image/" + id, "id", id, "link", link(id), "thumb", thumb(id), "key", key,
                "share", share, "view", view, "like", like, "fav", fav, "t1", t1);
    }

    static String link(String id) { return "file:///s/" + id + ".jpg"; }

    static String thumb(String id) { return "file:///s/" + id + "-t.jpg"; }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T a = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return a;
    }

    static View row(Activity a, int list, int i) {
        return ((RecyclerView) a.findViewById(list)).findViewHolderForAdapterPosition(i).itemView;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Lays a list out at once, as the next frame would: its rows rebind before pending answers arrive. */
    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(v.getHeight(), View.MeasureSpec.EXACTLY));
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
    }

    static FullScreenFragment fullScreen(FragmentActivity a) {
        return (FullScreenFragment) a.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Picasso records each picture asked for (loads), in place of the app-wide instance. */
    static void recordLoads() throws Exception {
        Field f = Picasso.class.getDeclaredField("singleton");
        f.setAccessible(true);
        f.set(null, new Picasso.Builder(RuntimeEnvironment.getApplication()).requestTransformer(new Picasso.RequestTransformer() {
            @Override
            public com.squareup.picasso.Request transformRequest(com.squareup.picasso.Request r) {
                loads.add(r.uri.toString());
                return r;
            }
        }).build());
        loads.clear();
    }
}
