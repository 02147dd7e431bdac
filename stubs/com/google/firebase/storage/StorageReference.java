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

    /** A reference below this one; slashes at either end of the given path are dropped. */
    public StorageReference child(String childPath) {
        String clean = childPath.replaceAll("^/+|/+$", "");
        if (clean.isEmpty()) {
            throw new IllegalArgumentException("childPath must not be empty");
        }
        return new StorageReference(path.isEmpty() ? clean : path + "/" + clean);
    }

    /** Writes the bytes to storage.dir/path; the task fails if the file cannot be written. */
    public UploadTask putBytes(byte[] bytes) {
        TaskCompletionSource<UploadTask.TaskSnapshot> source = new TaskCompletionSource<>();
        try {
            File file = storedFile();
            File parent = file.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("cannot create folder " + parent);
            }
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
            source.setResult(new UploadTask.TaskSnapshot(Uri.fromFile(file)));
        } catch (IOException | RuntimeException e) {
            source.setException(e);
        }
        return new UploadTask(source.getTask());
    }

    private File storedFile() throws IOException {
        if (path.isEmpty()) {
            throw new IOException("cannot write to the storage root");
        }
        File root = new File(System.getProperty("storage.dir",
                new File(System.getProperty("java.io.tmpdir"), "dorrefen-storage").getPath())).getCanonicalFile();
        File file = new File(root, path).getCanonicalFile();
        if (!file.getPath().startsWith(root.getPath() + File.separator)) {
            throw new IOException("path leaves the storage folder: " + path);
        }
        return file;
    }
}
