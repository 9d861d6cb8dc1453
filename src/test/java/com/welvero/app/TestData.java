package com.welvero.app;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** Puts test data in through the stand-ins' public API, as the backend would hold it. */
public final class TestData {

    private TestData() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in through the auth stand-in and returns the uid. */
    public static String signIn(String email) {
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "secret123");
        idle();
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /** A published ES post of the given type and tag, in posts/{id} and the owner's copy. */
    public static Map<String, Object> post(String id, String owner, String type, String title, String tag) {
        Map<String, Object> post = new HashMap<>();
        Map<String, Object> tags = new HashMap<>();
        tags.put(tag, true);
        post.put("postUID", id);
        post.put("userUID", owner);
        post.put("userDisplayName", "Ana");
        post.put("type", type);
        post.put("title", title);
        post.put("status", "publicado");
        post.put("lang", "ES");
        post.put("remove_at", null);
        post.put("tags", tags);
        post.put("likes", new HashMap<>());
        post.put("reports", new HashMap<>());
        post.put("likesCount", 0);
        post.put("commentCount", 0);
        post.put("reportCount", 0);
        post.put("create_at", new Date());
        return post;
    }

    /** Writes a post map to posts/{id} and users/{owner}/posts/{id}. */
    public static void store(Map<String, Object> post) {
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        String id = (String) post.get("postUID");
        db.collection("posts").document(id).set(post);
        db.collection("users").document((String) post.get("userUID")).collection("posts").document(id).set(post);
        idle();
    }

    /** Reads one document back from the store. */
    public static DocumentSnapshot doc(String path) {
        final DocumentSnapshot[] result = new DocumentSnapshot[1];
        String[] parts = path.split("/");
        com.google.firebase.firestore.DocumentReference ref =
                FirebaseFirestore.getInstance().collection(parts[0]).document(parts[1]);
        for (int i = 2; i < parts.length; i += 2) {
            ref = ref.collection(parts[i]).document(parts[i + 1]);
        }
        ref.get().addOnSuccessListener(snapshot -> result[0] = snapshot);
        idle();
        return result[0];
    }

    /** Lays a RecyclerView out on a phone-sized screen and returns the view of row i. */
    public static View row(RecyclerView list, int i) {
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Picks the item with this id in the popup menu shown last. */
    public static void clickPopupItem(int id) {
        idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = find(popup.getContentView());
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == id) {
                items.performItemClick(null, i, id);
                idle();
                return;
            }
        }
        throw new AssertionError("no such menu item");
    }

    private static ListView find(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** An image as the system picker hands it back: a content Uri over a new file in the files dir. */
    public static Uri pickedImage(byte[] bytes) throws IOException {
        final File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pick.jpg");
        Files.write(file.toPath(), bytes);
        Uri uri = Uri.parse("content://picker/pick.jpg");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        return uri;
    }

    /** Fetches a stored file as an image loader does: an HTTP GET of its download URL. */
    public static byte[] fetch(String url) throws IOException {
        try (InputStream in = ((HttpURLConnection) new URL(url).openConnection()).getInputStream()) {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) bytes.write(buffer, 0, n);
            return bytes.toByteArray();
        }
    }
}
