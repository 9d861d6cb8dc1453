/*
 * Tests the controls on a post row in MainActivity's Popular feed: liking while signed in or
 * signed out, the immediate look of the like button, reporting from the row menu, and sharing.
 * Each test seeds Firestore through TestData, calls popularRow to open the app and get a laid-out
 * row, and taps a control. It then idles the main looper so the async work finishes and reads
 * documents back with TestData.doc. TestData.store writes every post twice, to posts/{id} and
 * users/{owner}/posts/{id}, and the like and report tests check both copies. The last test drives
 * FrasesDBHelper directly, with no screen.
 */
package com.welvero.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.firestore.DocumentSnapshot;
import com.welvero.app.data.FrasesDBHelper;
import com.welvero.app.entity.Post;
import com.welvero.app.fragments.PopularFragment;

import de.hdodenhof.circleimageview.CircleImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PostActionsTest {

    /**
     * Set by popularRow, so a test must call popularRow before it reads this.
     */
    private MainActivity activity;

    /** Opens the app and returns the first row of the Popular feed, which lists post p1. */
    private View popularRow() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestData.idle();
        // The feed lives inside a fragment, not in the activity's own layout, so every fragment
        // the manager holds is searched and the first PopularFragment is used.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PopularFragment) {
                return TestData.row((RecyclerView) f.getView().findViewById(R.id.recyclerView), 0);
            }
        }
        throw new AssertionError("no Popular tab");
    }

    /** Signed in, the row's like button likes and unlikes p1 in both copies and the user's likes. */
    @Test
    public void likeSignedIn() {
        String uid = TestData.signIn("me@example.com");
        TestData.store(TestData.post("p1", "owner", "image", "Hola", "Amor"));
        View row = popularRow();

        // The first tap likes and the second unlikes. The idle after each tap lets the store
        // writes land before the documents are read.
        row.findViewById(R.id.btn_like).performClick();
        TestData.idle();
        assertEquals("1", ((TextView) row.findViewById(R.id.likes_count)).getText().toString().trim());
        for (String path : new String[]{"posts/p1", "users/owner/posts/p1"}) {
            DocumentSnapshot post = TestData.doc(path);
            assertEquals(1L, ((Number) post.get("likesCount")).longValue());
            // The post's likes map is keyed by uid with the value true; on unlike the key is
            // removed rather than set to false, as the loop further down checks.
            assertEquals(true, ((Map<?, ?>) post.get("likes")).get(uid));
        }
        // Unlike the post's map, the user's own like record keeps its document and flips status
        // from true to false.
        assertEquals(true, TestData.doc("users/" + uid + "/likes/p1").get("status"));

        row.findViewById(R.id.btn_like).performClick();
        TestData.idle();
        for (String path : new String[]{"posts/p1", "users/owner/posts/p1"}) {
            DocumentSnapshot post = TestData.doc(path);
            assertEquals(0L, ((Number) post.get("likesCount")).longValue());
            assertFalse(((Map<?, ?>) post.get("likes")).containsKey(uid));
        }
        assertEquals(false, TestData.doc("users/" + uid + "/likes/p1").get("status"));
    }

    /** Signed in, a tap on the like button of an ad row shows the new state at once: liked and 1, then not liked and 0. */
    @Test
    public void likeButtonFollowsTap() {
        TestData.signIn("me@example.com");
        TestData.store(TestData.post("p1", "owner", "image", "Hola", "Amor"));
        TestData.store(TestData.post("p2", "owner", "image", "Adios", "Amor"));
        // The first row's parent is the feed's RecyclerView, so this takes the row at adapter
        // position 1 from the same list.
        View row = TestData.row((RecyclerView) popularRow().getParent(), 1);
        CircleImageView like = row.findViewById(R.id.btn_like);
        TextView count = row.findViewById(R.id.likes_count);

        // These assertions run before any idle, so they prove the color and the count change
        // during the tap itself, not after a store round trip. The idle before the second tap lets
        // the first write settle.
        like.performClick();
        assertEquals(activity.getResources().getColor(R.color.colorAccent), like.getCircleBackgroundColor());
        assertEquals("1", count.getText().toString().trim());
        TestData.idle();
        like.performClick();
        assertEquals(activity.getResources().getColor(R.color.white), like.getCircleBackgroundColor());
        assertEquals("0", count.getText().toString().trim());
    }

    /** Signed out, a like only adds and removes the local postlike row; the store is untouched. */
    @Test
    public void likeSignedOut() {
        // No signIn here, so the activity runs with no current user.
        TestData.store(TestData.post("p1", "owner", "image", "Hola", "Amor"));
        View row = popularRow();
        // Opened on the activity, and used only to read the local like table after each tap.
        FrasesDBHelper db = new FrasesDBHelper(activity);

        row.findViewById(R.id.btn_like).performClick();
        TestData.idle();
        assertTrue(db.checkPostLike("p1"));
        row.findViewById(R.id.btn_like).performClick();
        TestData.idle();
        assertFalse(db.checkPostLike("p1"));
        // likesCount staying 0 shows that the signed-out path wrote nothing to the store.
        assertEquals(0L, ((Number) TestData.doc("posts/p1").get("likesCount")).longValue());
    }

    /** The row menu's report raises reportCount and records the reporter on both copies. */
    @Test
    public void report() {
        String uid = TestData.signIn("me@example.com");
        TestData.store(TestData.post("p1", "owner", "image", "Hola", "Amor"));
        View row = popularRow();

        row.findViewById(R.id.item_menu).performClick();
        // The row menu opens as a popup, and clickPopupItem finds its list and clicks the report
        // entry.
        TestData.clickPopupItem(R.id.action_report);
        TestData.idle();
        for (String path : new String[]{"posts/p1", "users/owner/posts/p1"}) {
            DocumentSnapshot post = TestData.doc(path);
            assertEquals(1L, ((Number) post.get("reportCount")).longValue());
            assertEquals(true, ((Map<?, ?>) post.get("reports")).get(uid));
        }
    }

    /** The row's share button opens a chooser sending the title and the post's link. */
    @Test
    public void share() {
        TestData.store(TestData.post("p1", "owner", "image", "Hola", "Amor"));
        View row = popularRow();

        row.findViewById(R.id.buttonShared).performClick();
        // No idle is needed here, because the shadow records the chooser intent as soon as
        // startActivity is called.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // Passing text as the message prints the real text on failure. The check needs the title
        // at the start and the post id as the last path segment.
        assertTrue(text, text.startsWith("Hola") && text.endsWith("/p1"));
    }

    /** The local like table keeps one row per post, lists newest first up to the limit, deletes by uid. */
    @Test
    public void localLikeTable() {
        FrasesDBHelper db = new FrasesDBHelper(RuntimeEnvironment.getApplication());
        // p1 is inserted twice, so four inserts must leave three rows.
        for (String id : new String[]{"p1", "p2", "p3", "p1"}) {
            Post post = new Post(0, id, "ES");
            post.setCreate_at(new Date());
            db.postLike(post);
        }
        List<Post> all = db.getPostLike(10);
        assertEquals(3, all.size());
        // Newest first means p3, then p2, then p1: p1 must still come last despite its second
        // insert.
        assertEquals("p3", all.get(0).getPostUID());
        assertEquals("p1", all.get(2).getPostUID());
        // With a limit of 2, only the newest two come back, p3 then p2.
        List<Post> two = db.getPostLike(2);
        assertEquals(2, two.size());
        assertEquals("p2", two.get(1).getPostUID());
        // Deleting by the uid p2 must leave p1's row in place.
        db.deletePostLike("p2");
        assertFalse(db.checkPostLike("p2"));
        assertTrue(db.checkPostLike("p1"));
    }
}
