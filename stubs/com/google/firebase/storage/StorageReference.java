// Stand-in for Firebase Cloud Storage's StorageReference: a path under the folder named by system property storage.dir. Not the real library.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    /** A reference below this one. */
    public StorageReference child(String childPath) {
        String clean = childPath.replaceAll("^/+|/+$", "");
        return new StorageReference(path.isEmpty() ? clean : path + "/" + clean);
    }

    /** Writes the bytes to storage.dir/path; the task fails if the file cannot be written. */
    public UploadTask putBytes(byte[] bytes) {
        TaskCompletionSource<UploadTask.TaskSnapshot> source = new TaskCompletionSource<>();
        try {
            File file = storedFile();
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
            source.setResult(new UploadTask.TaskSnapshot(Uri.fromFile(file)));
        } catch (IOException | RuntimeException e) {
            source.setException(e);
        }
        return new UploadTask(source.getTask());
    }

    private File storedFile() {
        return new File(System.getProperty("storage.dir",
                new File(System.getProperty("java.io.tmpdir"), "dorrefen-storage").getPath()), path);
    }
}
