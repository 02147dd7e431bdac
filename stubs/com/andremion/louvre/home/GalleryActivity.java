// Stand-in for the Louvre gallery picker's result reader (com.andremion.louvre.home.GalleryActivity). Not the real library.
package com.andremion.louvre.home;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.andremion.louvre.Louvre;

import java.util.ArrayList;
import java.util.List;

public class GalleryActivity {

    private GalleryActivity() {
    }

    /** The picked Uris (clip data first, else the single data Uri), at most the last max selection. */
    public static List<Uri> getSelection(Intent data) {
        List<Uri> selection = new ArrayList<>();
        if (data == null) {
            return selection;
        }
        int max = Math.max(0, Louvre.lastMaxSelection());
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount() && selection.size() < max; i++) {
                Uri uri = clip.getItemAt(i).getUri();
                if (uri != null) {
                    selection.add(uri);
                }
            }
        } else if (data.getData() != null && max > 0) {
            selection.add(data.getData());
        }
        return selection;
    }
}
