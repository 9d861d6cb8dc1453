/*
 * Robolectric tests for the screens that show a single post and for the quote-of-the-day screen.
 * Each test first writes Firestore documents, and for the image post a Storage upload, through
 * TestData and the Firebase instances. It then opens the activity, either with the Post under the
 * "itemPost" extra or with no extra at all. After that it calls TestData.idle so pending reads and
 * writes finish, and checks the bound text, the documents a click writes and the intents the
 * screen starts. Started intents are read with getNextStartedActivity, which takes them off a
 * queue, so the checks must follow the order of the clicks.
 */
package com.welvero.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.welvero.app.entity.Post;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ViewPostTest {

    /** Stores an image post p1, its image uploaded through the Storage stand-in, and its comment c1. */
    private static Post imagePost() throws Exception {
        // The download URL of this upload becomes the post's url field, so the download test can
        // compare the queued URI with post.getUrl().
        StorageReference image = FirebaseStorage.getInstance().getReference().child("image_post/p1.jpg");
        image.putFile(TestData.pickedImage(new byte[]{1}));
        Map<String, Object> data = TestData.post("p1", "owner", "image", "Hola", "Amor");
        // getResult is read straight away, so this relies on the download-URL task being already
        // complete; a Play services Task that has not finished throws IllegalStateException here.
        data.put("url", image.getDownloadUrl().getResult().toString());
        TestData.store(data);
        Map<String, Object> comment = new HashMap<>();
        comment.put("commentUID", "c1");
        comment.put("postUID", "p1");
        comment.put("content", "Muy bueno");
        comment.put("remove_at", null);
        comment.put("create_at", new Date());
        // The comment is stored in the subcollection posts/p1/comments, and viewImagePost expects
        // to find it in row 0 of recyclerViewComment.
        FirebaseFirestore.getInstance().collection("posts").document("p1").collection("comments").document("c1").set(comment);
        // The Post is read back from the stored document, so it carries exactly the fields, url
        // included, that the screen would load from Firestore.
        return TestData.doc("posts/p1").toObject(Post.class);
    }

    /**
     * setup drives the activity through create, start and resume. The idle call afterwards lets
     * the screen's Firestore reads deliver their results, so the views are bound before any
     * assertion runs.
     */
    private static <T extends Activity> T open(Class<T> screen, Post post) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), screen).putExtra("itemPost", post);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        TestData.idle();
        return activity;
    }

    /**
     * Throws ClassCastException if the id belongs to a view that is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Each call removes the intent it returns, so two clicks need two calls, made in the same
     * order as the clicks.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** An image post shows title, author, likes and comments; like, author and image act. */
    @Test
    public void viewImagePost() throws Exception {
        // The uid returned here is the key the like click must set to true in the post's likes
        // map.
        String uid = TestData.signIn("me@example.com");
        ViewImgPostActivity activity = open(ViewImgPostActivity.class, imagePost());
        assertEquals("Hola", text(activity, R.id.view_title));
        assertEquals("Ana", text(activity, R.id.display_name));
        assertEquals("0", text(activity, R.id.likes_count));
        RecyclerView comments = activity.findViewById(R.id.recyclerViewComment);
        // Only comment c1 exists, so it fills row 0.
        assertEquals("Muy bueno", ((TextView) TestData.row(comments, 0).findViewById(R.id.content)).getText().toString());

        activity.findViewById(R.id.btn_like_view).performClick();
        // Without idle the like write and the listener that refreshes likes_count have not run
        // yet, and the count would still read "0".
        TestData.idle();
        assertEquals("1", text(activity, R.id.likes_count));
        assertEquals(true, ((Map<?, ?>) TestData.doc("posts/p1").get("likes")).get(uid));

        activity.findViewById(R.id.btn_view_more).performClick();
        Intent profile = next(activity);
        assertEquals(ProfileVisitorActivity.class.getName(), profile.getComponent().getClassName());
        // The profile intent carries the owner's uid as a plain string, not a User object.
        assertEquals("owner", profile.getStringExtra("itemUser"));
        activity.findViewById(R.id.img_thumb).performClick();
        Intent full = next(activity);
        assertEquals(FullscreenActivity.class.getName(), full.getComponent().getClassName());
        // The fullscreen view receives the whole Post, checked here by its id.
        assertEquals("p1", ((Post) full.getSerializableExtra("itemPost")).getPostUID());
    }

    /** The menu asks for storage permission, then downloads the image; it also shares and opens the web page. */
    @Test
    public void imagePostMenu() throws Exception {
        TestData.signIn("me@example.com");
        Post post = imagePost();
        ViewImgPostActivity activity = open(ViewImgPostActivity.class, post);
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);

        // Without the storage permission, the first click only requests WRITE_EXTERNAL_STORAGE and
        // queues no download, which the count of 0 shows.
        shadowOf(activity).clickMenuItem(R.id.action_download_img);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(0, shadowOf(downloads).getRequestCount());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // After the grant, the same menu item queues exactly one request, and its URI is the
        // post's image url.
        shadowOf(activity).clickMenuItem(R.id.action_download_img);
        Cursor queued = downloads.query(new DownloadManager.Query());
        assertEquals(1, queued.getCount());
        queued.moveToFirst();
        assertEquals(post.getUrl(), queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_URI)));

        shadowOf(activity).clickMenuItem(R.id.action_shared);
        // Sharing goes through a chooser, so the SEND intent with the text sits under EXTRA_INTENT
        // of the started intent.
        Intent send = next(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Hola"));
        shadowOf(activity).clickMenuItem(R.id.action_view_img);
        Intent web = next(activity);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // The web link ends with the post id as its last path segment.
        assertTrue(web.getDataString().endsWith("/p1"));
    }

    /** A YouTube post loads its embed page and an embedded post its HTML, under title and author. */
    @Test
    public void viewYouTubeAndEmbeddedPost() {
        Map<String, Object> data = TestData.post("p2", "owner", "youtube", "Video", "Amor");
        data.put("youtubeID", "abc123");
        TestData.store(data);
        ViewYouTubePostActivity video = open(ViewYouTubePostActivity.class, TestData.doc("posts/p2").toObject(Post.class));
        assertEquals("Video", text(video, R.id.view_title));
        assertEquals("Ana", text(video, R.id.display_name));
        // A post of type youtube loads an embed URL built from youtubeID: abc123 gives a URL
        // ending in /embed/abc123.
        assertTrue(shadowOf((WebView) video.findViewById(R.id.video_webView)).getLastLoadedUrl().endsWith("/embed/abc123"));

        data = TestData.post("p3", "owner", "embedded", "Embebido", "Amor");
        data.put("embedded", "<p>hola</p>");
        TestData.store(data);
        ViewYouTubePostActivity embedded = open(ViewYouTubePostActivity.class, TestData.doc("posts/p3").toObject(Post.class));
        assertEquals("Embebido", text(embedded, R.id.view_title));
        // The same activity class handles type embedded by loading the stored HTML verbatim
        // through loadDataWithBaseURL.
        assertEquals("<p>hola</p>", shadowOf((WebView) embedded.findViewById(R.id.video_webView)).getLastLoadDataWithBaseURL().data);
    }

    /** The quote of the day is the newest reminder of the user's language; like, share and open it. */
    @Test
    public void quoteOfTheDay() {
        String uid = TestData.signIn("me@example.com");
        // The reminders are r1 (ES, 1000 ms), r2 (ES, 2000 ms) and r3 (PT, 3000 ms). The expected
        // quote is p2, which means r3 is skipped for its language even though it is the newest,
        // and r1 loses to the newer r2.
        reminder("r1", "p1", "ES", 1000);
        reminder("r2", "p2", "ES", 2000);
        reminder("r3", "p3", "PT", 3000);
        // Every reminder points at an existing post, so only language and time decide which one is
        // shown.
        for (String id : new String[]{"p1", "p2", "p3"}) {
            Map<String, Object> data = TestData.post(id, "owner", "image", "Frase " + id, "Amor");
            data.put("url", "http://localhost/" + id + ".jpg");
            TestData.store(data);
        }
        // The activity gets no extras and must find its post from the reminders by itself.
        ViewTodayActivity activity = Robolectric.buildActivity(ViewTodayActivity.class).setup().get();
        TestData.idle();
        assertEquals("Frase p2", text(activity, R.id.title_today));
        assertEquals("Ana", text(activity, R.id.display_name));
        assertEquals("0", text(activity, R.id.count_like));

        activity.findViewById(R.id.btn_like).performClick();
        TestData.idle();
        assertEquals("1", text(activity, R.id.count_like));
        assertEquals(true, ((Map<?, ?>) TestData.doc("posts/p2").get("likes")).get(uid));

        activity.findViewById(R.id.btn_shared).performClick();
        String shared = ((Intent) next(activity).getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The shared text starts with the title and ends with a link ending in the post id.
        assertTrue(shared, shared.startsWith("Frase p2") && shared.endsWith("/p2"));
        activity.findViewById(R.id.img_post).performClick();
        Intent open = next(activity);
        assertEquals(ViewImgPostActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("p2", ((Post) open.getSerializableExtra("itemPost")).getPostUID());
    }

    /** A quote of the day whose post has no type shows its title, and the title opens it. */
    @Test
    public void quoteOfTheDayWithoutType() {
        TestData.signIn("me@example.com");
        reminder("r1", "p1", "ES", 1000);
        Map<String, Object> data = TestData.post("p1", "owner", "image", "Sin tipo", "Amor");
        // Removing the type key leaves a post document with no type at all.
        data.remove("type");
        TestData.store(data);
        ViewTodayActivity activity = Robolectric.buildActivity(ViewTodayActivity.class).setup().get();
        TestData.idle();
        assertEquals("Sin tipo", text(activity, R.id.title_today));
        activity.findViewById(R.id.title_today).performClick();
        // The title click still opens the post even without a type; only the post id is checked
        // here, not which activity class is started.
        assertEquals("p1", ((Post) next(activity).getSerializableExtra("itemPost")).getPostUID());
    }

    /**
     * Reminders live in the top-level reminder collection. create_at is milliseconds since the
     * epoch, so a larger time means a newer reminder.
     */
    private static void reminder(String id, String post, String lang, long time) {
        Map<String, Object> data = new HashMap<>();
        data.put("postUID", post);
        data.put("lang", lang);
        data.put("create_at", new Date(time));
        FirebaseFirestore.getInstance().collection("reminder").document(id).set(data);
    }
}
