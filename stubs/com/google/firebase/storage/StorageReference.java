// Stand-in for Firebase Storage's StorageReference: a path in the local file store, served over HTTP.
package com.google.firebase.storage;

import android.app.ActivityThread;
import android.app.Application;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageReference {

    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        String child = pathString.replaceAll("^/+|/+$", "");
        return new StorageReference(path.isEmpty() ? child : path + "/" + child);
    }

    /**
     * This returns a Task already finished by a local copy, whereas the library's putFile returns
     * an UploadTask that uploads in the background.
     */
    public Task<UploadTask.TaskSnapshot> putFile(Uri uri) {
        Application app = ActivityThread.currentApplication();
        File target = file();
        target.getParentFile().mkdirs();
        try (InputStream in = app.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            if (in == null) throw new FileNotFoundException(uri.toString());
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        } catch (IOException | RuntimeException e) {
            target.delete();
            return Tasks.forException(e);
        }
        return Tasks.forResult(new UploadTask.TaskSnapshot());
    }

    public Task<Uri> getDownloadUrl() {
        File file = file();
        // A missing object fails with FileNotFoundException here, whereas the library fails it
        // with a StorageException.
        if (!file.isFile()) return Tasks.forException(new FileNotFoundException("Object does not exist: " + path));
        try {
            return Tasks.forResult(new Uri.Builder().scheme("http")
                    .encodedAuthority("localhost:" + FirebaseStorage.port()).path(path).build());
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    public Task<Void> delete() {
        if (!file().delete()) return Tasks.forException(new FileNotFoundException("Object does not exist: " + path));
        return Tasks.forResult(null);
    }

    private File file() {
        return new File(FirebaseStorage.root(), path);
    }
}
