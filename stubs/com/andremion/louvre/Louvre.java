// Stand-in for the Louvre gallery picker (com.andremion.louvre): opens the system ACTION_GET_CONTENT picker. Not the real library.
package com.andremion.louvre;

import android.app.Activity;
import android.content.Intent;

public class Louvre {
    /** The last value given to setMaxSelection; GalleryActivity.getSelection caps the result at it. */
    private static int lastMaxSelection = Integer.MAX_VALUE;

    private final Activity activity;
    private int requestCode;
    private String[] mediaTypes = new String[0];

    private Louvre(Activity activity) {
        this.activity = activity;
    }

    public static Louvre init(Activity activity) {
        return new Louvre(activity);
    }

    public Louvre setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public Louvre setMaxSelection(int maxSelection) {
        lastMaxSelection = maxSelection;
        return this;
    }

    public Louvre setMediaTypeFilter(String... mediaTypes) {
        this.mediaTypes = mediaTypes == null ? new String[0] : mediaTypes.clone();
        return this;
    }

    public void open() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        if (mediaTypes.length > 0) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mediaTypes);
        }
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Not in the real API: lets GalleryActivity (another package) read the last max selection. */
    public static int lastMaxSelection() {
        return lastMaxSelection;
    }
}
