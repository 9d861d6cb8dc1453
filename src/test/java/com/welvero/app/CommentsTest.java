/*
 * Robolectric tests for the comment section of ViewImgPostActivity. Each test signs in when it
 * needs to, stores post p1, opens the activity with that post as the "itemPost" extra and calls
 * TestData.idle after each step before it reads anything back. Assertions check both the comment
 * documents under posts/p1/comments and the rows shown in recyclerViewComment. The helpers share
 * no fields; state passes only through Firestore, FirebaseAuth and the activity.
 */
package com.welvero.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.welvero.app.entity.Post;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Robolectric runner lets activities, views, popups and the clipboard run on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    /** Signs in as a user with a display name and a users document, as after the first start. */
    private static String signIn() {
        // TestData.signIn returns the UID, which the tests compare against the stored userUID.
        String uid = TestData.signIn("me@example.com");
        // Sets the display name "Yo" that the comment row is expected to show.
        FirebaseAuth.getInstance().getCurrentUser()
                .updateProfile(new UserProfileChangeRequest.Builder().setDisplayName("Yo").build());
        Map<String, Object> user = new HashMap<>();
        user.put("uid", uid);
        user.put("name", "Yo");
        user.put("username", "yo1");
        FirebaseFirestore.getInstance().collection("users").document(uid).set(user);
        return uid;
    }

    /** Stores post p1 and opens it as a feed row does. */
    private static ViewImgPostActivity openPost() {
        // p1 belongs to "owner", not to the signed-in user, so the user is commenting on someone
        // else's post.
        TestData.store(TestData.post("p1", "owner", "image", "Hola", "Amor"));
        // Reading the stored document back gives the Post as the feed would pass it in the extra.
        Post post = TestData.doc("posts/p1").toObject(Post.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewImgPostActivity.class).putExtra("itemPost", post);
        // setup drives the activity through create, start and resume before the test interacts
        // with it.
        ViewImgPostActivity activity = Robolectric.buildActivity(ViewImgPostActivity.class, intent).setup().get();
        TestData.idle();
        return activity;
    }

    private static List<DocumentSnapshot> comments() {
        // A one-element array lets the lambda store the result, because a lambda cannot assign a
        // captured local.
        final List<DocumentSnapshot>[] result = new List[1];
        FirebaseFirestore.getInstance().collection("posts").document("p1").collection("comments").get()
                .addOnSuccessListener(snapshot -> result[0] = snapshot.getDocuments());
        TestData.idle();
        // Still null if the get has not succeeded by the time idle returns.
        return result[0];
    }

    private static View send(ViewImgPostActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.edit_comment)).setText(text);
        activity.findViewById(R.id.send_comment).performClick();
        TestData.idle();
        // Returned as a View; callers cast it to EditText to read its text or error.
        return activity.findViewById(R.id.edit_comment);
    }

    /** A signed-in user's comment is stored under the post with its commentUID and listed. */
    @Test
    public void comment() {
        String uid = signIn();
        ViewImgPostActivity activity = openPost();

        EditText field = (EditText) send(activity, "Buen post");
        List<DocumentSnapshot> stored = comments();
        assertEquals(1, stored.size());
        // commentUID must equal the document's own ID, so the stored field and the path agree.
        assertEquals(stored.get(0).getId(), stored.get(0).get("commentUID"));
        assertEquals("Buen post", stored.get(0).get("content"));
        assertEquals(uid, stored.get(0).get("userUID"));
        // An empty field shows that the input is cleared after a successful send.
        assertEquals("", field.getText().toString());
        View row = TestData.row((RecyclerView) activity.findViewById(R.id.recyclerViewComment), 0);
        assertEquals("Buen post", ((TextView) row.findViewById(R.id.content)).getText().toString());
        // The display name comes from the profile update in signIn.
        assertEquals("Yo", ((TextView) row.findViewById(R.id.display_name)).getText().toString());
    }

    /** Signed out, sending opens SinPermisoActivity; signed in, empty text is refused with an error. */
    @Test
    public void commentRefused() {
        // There is no sign-in yet, so sending takes the signed-out path.
        ViewImgPostActivity activity = openPost();
        send(activity, "Hola");
        // getNextStartedActivity returns the intent the activity started, which must target
        // SinPermisoActivity.
        assertEquals(SinPermisoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Signing in afterwards reuses the same activity, so the next send takes the signed-in
        // path.
        signIn();
        EditText field = (EditText) send(activity, "");
        assertNotNull(field.getError());
        // Zero documents also shows that the earlier signed-out send stored nothing.
        assertEquals(0, comments().size());
    }

    /** On others' comments plus one toggles the like and the menu reports and copies; one's own is deleted. */
    @Test
    public void commentActions() {
        String uid = signIn();
        ViewImgPostActivity activity = openPost();
        // c1 has time 2000 and c2 has 1000. The test expects c1 at row 0 and c2 at row 1, which
        // means the list shows newest first.
        storeComment("c1", "other", "Primero", 2000);
        storeComment("c2", uid, "Mio", 1000);
        RecyclerView list = activity.findViewById(R.id.recyclerViewComment);

        // The first plus-one takes likesCount from 0 to 1 and sets likes[uid] to true; the second
        // click brings it back to 0.
        TestData.row(list, 0).findViewById(R.id.plus_one).performClick();
        TestData.idle();
        assertEquals(1L, ((Number) TestData.doc("posts/p1/comments/c1").get("likesCount")).longValue());
        assertEquals(true, ((Map<?, ?>) TestData.doc("posts/p1/comments/c1").get("likes")).get(uid));
        TestData.row(list, 0).findViewById(R.id.plus_one).performClick();
        TestData.idle();
        assertEquals(0L, ((Number) TestData.doc("posts/p1/comments/c1").get("likesCount")).longValue());

        // Report takes reportCount from 0 to 1 and records the user in reports, as the next two
        // asserts check.
        TestData.row(list, 0).findViewById(R.id.item_menu).performClick();
        TestData.clickPopupItem(R.id.action_report);
        assertEquals(1L, ((Number) TestData.doc("posts/p1/comments/c1").get("reportCount")).longValue());
        assertEquals(true, ((Map<?, ?>) TestData.doc("posts/p1/comments/c1").get("reports")).get(uid));
        TestData.row(list, 0).findViewById(R.id.item_menu).performClick();
        // Copy puts the row's content, "Primero", on the system clipboard.
        TestData.clickPopupItem(R.id.action_copy);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Primero", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Row 1 is c2, the signed-in user's own comment, so its menu offers delete.
        TestData.row(list, 1).findViewById(R.id.item_menu).performClick();
        TestData.clickPopupItem(R.id.action_delete);
        // Deleting sets remove_at instead of removing the document, so the document can still be
        // read.
        assertNotNull(TestData.doc("posts/p1/comments/c2").get("remove_at"));
        TestData.row(list, 0);
        // A count of 1 shows that c2 left the list while its document remains.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /**
     * Writes a comment with the fields a new comment starts with: empty like and report maps, zero
     * counts and no remove_at. It then idles so the adapter sees the document.
     */
    private static void storeComment(String id, String user, String content, long time) {
        Map<String, Object> comment = new HashMap<>();
        comment.put("commentUID", id);
        comment.put("postUID", "p1");
        comment.put("userUID", user);
        comment.put("userDisplayName", "Ana");
        comment.put("content", content);
        comment.put("likes", new HashMap<>());
        comment.put("reports", new HashMap<>());
        comment.put("likesCount", 0);
        comment.put("reportCount", 0);
        // A null remove_at marks a shown comment; the delete assertion later expects it to be set.
        comment.put("remove_at", null);
        // create_at is built from the given milliseconds and decides the order of rows in the
        // list.
        comment.put("create_at", new Date(time));
        FirebaseFirestore.getInstance().collection("posts").document("p1").collection("comments").document(id).set(comment);
        TestData.idle();
    }
}
