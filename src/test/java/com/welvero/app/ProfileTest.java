/*
 * Tests the profile screens under Robolectric. Signed in, the own profile has Info, own-post and
 * like tabs; signed out, it lists likes kept on the device; ProfileVisitorActivity shows another
 * user. Tests seed Firestore and the local like table, open the activity and idle the main looper.
 * They then read tab titles and list rows through helpers that find a fragment by class and take
 * its recyclerView. titles idles before reading and TestData.row idles again, so each read sees
 * the list after pending work has run. Lifecycle steps check that a list empties while stopped and
 * refills on restart.
 */
package com.welvero.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.welvero.app.entity.Post;
import com.welvero.app.fragments_guest.GuestLikeFragment;
import com.welvero.app.fragments_profile.InfoFragment;
import com.welvero.app.fragments_profile.LikeFragment;
import com.welvero.app.fragments_profile.MisFrasesFragment;
import com.welvero.app.fragments_profile.VisitorFragment;
import com.welvero.app.fragments_profile.VisitorInfoFragment;
import com.welvero.app.utils.Query.DbQueryUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /** Signed in, the profile shows name, info, own posts (newest first, delete marks removed) and likes. */
    @Test
    public void ownProfile() {
        String uid = TestData.signIn("ana@example.com");
        FirebaseAuth.getInstance().getCurrentUser()
                .updateProfile(new UserProfileChangeRequest.Builder().setDisplayName("Ana").build());
        // Writes users/{uid} with the bio that the Info tab must show.
        user(uid, "Ana", "Hola");
        Map<String, Object> older = TestData.post("p1", uid, "image", "Primera", "Amor");
        // Fixed create_at times of 1000 and 2000 ms make the order certain: p2 is newer, so the
        // own posts read Segunda, then Primera.
        older.put("create_at", new Date(1000));
        TestData.store(older);
        Map<String, Object> newer = TestData.post("p2", uid, "image", "Segunda", "Amor");
        newer.put("create_at", new Date(2000));
        TestData.store(newer);
        Map<String, Object> liked = TestData.post("p3", "luis", "image", "Ajena", "Vida");
        // p3 belongs to another user, has this uid in its likes map and has a verified owner; p4
        // sets no userVerify.
        liked.put("likes", new HashMap<>(Collections.singletonMap(uid, true)));
        liked.put("userVerify", true);
        TestData.store(liked);
        TestData.store(TestData.post("p4", "luis", "image", "Otra", "Vida"));
        // The likes subcollection dates p3 at 2000 and p4 at 1000, so the like tab is expected to
        // read Ajena before Otra.
        for (String id : new String[]{"p3", "p4"}) {
            Map<String, Object> like = new HashMap<>();
            like.put("status", true);
            like.put("create_at", new Date(id.equals("p3") ? 2000 : 1000));
            FirebaseFirestore.getInstance().collection("users").document(uid).collection("likes").document(id).set(like);
        }

        // The controller is kept so the test can drive pause, stop, restart and resume later.
        ActivityController<ProfileActivity> screen = Robolectric.buildActivity(ProfileActivity.class).setup();
        ProfileActivity activity = screen.get();
        TestData.idle();
        assertEquals("Ana", activity.getTitle().toString());
        assertEquals(Arrays.asList("Info", "Mis frases", "Me gusta"), tabs(activity));
        assertEquals("Hola", text(fragment(activity, InfoFragment.class).getView(), R.id.profile_bio));
        RecyclerView mine = list(activity, MisFrasesFragment.class);
        assertEquals(Arrays.asList("Segunda", "Primera"), titles(mine));

        // Deleting p2 from its row menu marks both copies, with a date in remove_at and "delete"
        // in url. The list then drops the row, leaving only Primera.
        TestData.row(mine, 0).findViewById(R.id.item_menu).performClick();
        TestData.clickPopupItem(R.id.action_delete);
        for (String path : new String[]{"posts/p2", "users/" + uid + "/posts/p2"}) {
            DocumentSnapshot post = TestData.doc(path);
            assertTrue(post.get("remove_at") instanceof Date);
            assertEquals("delete", post.get("url"));
        }
        assertEquals(Collections.singletonList("Primera"), titles(mine));
        // Stopped, the list follows no query; started again, it does.
        screen.pause().stop();
        assertEquals(0, mine.getAdapter().getItemCount());
        screen.restart().resume();
        assertEquals(Collections.singletonList("Primera"), titles(mine));

        ((ViewPager) activity.findViewById(R.id.container)).setCurrentItem(2);
        // Index 2 is the third tab, "Me gusta"; the idle lets its fragment load before the list is
        // read.
        TestData.idle();
        RecyclerView likes = list(activity, LikeFragment.class);
        assertEquals(Arrays.asList("Ajena", "Otra"), titles(likes));
        // Unliking Ajena from the like tab removes it from the list at once. The new first row is
        // Otra, whose post sets no userVerify, so its verify icon has no drawable.
        TestData.row(likes, 0).findViewById(R.id.btn_like).performClick();
        assertEquals(Collections.singletonList("Otra"), titles(likes));
        assertNull(((ImageView) TestData.row(likes, 0).findViewById(R.id.ico_verify)).getDrawable());
        // After a pull to refresh, a new like is listed once.
        refresh(activity, LikeFragment.class);
        Map<String, Object> like = new HashMap<>();
        like.put("status", true);
        like.put("create_at", new Date(3000));
        // Written after the refresh, this like at 3000 ms is the newest, so Primera leads. Ajena
        // stays out after its unlike.
        FirebaseFirestore.getInstance().collection("users").document(uid).collection("likes").document("p1").set(like);
        assertEquals(Arrays.asList("Primera", "Otra"), titles(likes));
        // The floating button on the own profile opens PostsActivity.
        activity.findViewById(R.id.fab).performClick();
        assertEquals(PostsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Signed out, the profile has one Likes tab listing the posts liked on this device. */
    @Test
    public void guestProfile() {
        TestData.store(TestData.post("p1", "luis", "image", "Guardada", "Amor"));
        TestData.store(TestData.post("p2", "luis", "image", "Sin like", "Amor"));
        // addPostLike puts p1, converted to Post, into the local like table. p2 is stored but
        // never liked, so only Guardada may appear.
        DbQueryUtil.addPostLike(TestData.doc("posts/p1").toObject(Post.class), RuntimeEnvironment.getApplication());

        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        TestData.idle();
        // With no user signed in, the title reads Login.
        assertEquals("Login", activity.getTitle().toString());
        assertEquals(Collections.singletonList("Me gusta"), tabs(activity));
        RecyclerView likes = list(activity, GuestLikeFragment.class);
        assertEquals(Collections.singletonList("Guardada"), titles(likes));
        // Unliked and refreshed, the list is empty.
        TestData.row(likes, 0).findViewById(R.id.btn_like).performClick();
        refresh(activity, GuestLikeFragment.class);
        assertEquals(Collections.emptyList(), titles(likes));
    }

    /** Another user's profile shows their name, info and only their published, not deleted posts. */
    @Test
    public void visitorProfile() {
        TestData.signIn("ana@example.com");
        user("luis", "luis", "Poeta");
        TestData.store(TestData.post("p1", "luis", "image", "Visible", "Amor"));
        // p2 is pendiente and p3 has remove_at set, so of the three posts only p1 may appear.
        Map<String, Object> pending = TestData.post("p2", "luis", "image", "Oculta", "Amor");
        pending.put("status", "pendiente");
        TestData.store(pending);
        Map<String, Object> deleted = TestData.post("p3", "luis", "image", "Borrada", "Amor");
        deleted.put("remove_at", new Date());
        TestData.store(deleted);

        // The visited user's uid goes in the itemUser extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileVisitorActivity.class)
                .putExtra("itemUser", "luis");
        ActivityController<ProfileVisitorActivity> screen = Robolectric.buildActivity(ProfileVisitorActivity.class, intent).setup();
        ProfileVisitorActivity activity = screen.get();
        TestData.idle();
        // The stored name is "luis", while the title is expected to read "Luis".
        assertEquals("Luis", activity.getTitle().toString());
        assertEquals(Arrays.asList("Info", "Publicaciones"), tabs(activity));
        assertEquals("Poeta", text(fragment(activity, VisitorInfoFragment.class).getView(), R.id.profile_bio));
        RecyclerView posts = list(activity, VisitorFragment.class);
        assertEquals(Collections.singletonList("Visible"), titles(posts));
        // The same stop-and-restart check as on the own profile: the list empties while stopped
        // and refills once started.
        screen.pause().stop();
        assertEquals(0, posts.getAdapter().getItemCount());
        screen.restart().resume();
        assertEquals(Collections.singletonList("Visible"), titles(posts));
    }

    /** A visited user without a name gets the unnamed title. */
    @Test
    public void visitorProfileWithoutName() {
        // No signIn here, and the name key is stored with a null value.
        user("luis", null, "Poeta");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileVisitorActivity.class)
                .putExtra("itemUser", "luis");
        ProfileVisitorActivity activity = Robolectric.buildActivity(ProfileVisitorActivity.class, intent).setup().get();
        TestData.idle();
        assertEquals(activity.getString(R.string.unnamed), activity.getTitle().toString());
    }

    /**
     * Writes users/{uid} with verify false, then idles so the write lands before any screen opens;
     * a null name or bio is stored as an explicit null.
     */
    private static void user(String uid, String name, String bio) {
        Map<String, Object> user = new HashMap<>();
        user.put("uid", uid);
        user.put("name", name);
        user.put("bio", bio);
        user.put("verify", false);
        FirebaseFirestore.getInstance().collection("users").document(uid).set(user);
        TestData.idle();
    }

    private static List<String> tabs(AppCompatActivity activity) {
        TabLayout tabs = activity.findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        // Reads each tab's text in tab order, so the comparison also checks the order.
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(tabs.getTabAt(i).getText().toString());
        return titles;
    }

    /**
     * Returns the first of the manager's fragments that matches the class. If none matches, it
     * throws an AssertionError naming the class, so a missing tab fails with a clear message.
     */
    private static <T extends Fragment> T fragment(AppCompatActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private static RecyclerView list(AppCompatActivity activity, Class<? extends Fragment> type) {
        // Needs the fragment's view to exist, so it only works for a fragment that has been
        // created and shown.
        return fragment(activity, type).getView().findViewById(R.id.recyclerView);
    }

    /** Pulls the fragment's list down, as a user does to reload it. */
    private static void refresh(AppCompatActivity activity, Class<? extends Fragment> type) {
        SwipeRefreshLayout swipe = fragment(activity, type).getView().findViewById(R.id.swiperefresh);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        TestData.idle();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Idles first, then lays out and reads the title of every adapter position; each list here is
     * short enough that all of its rows get a view holder on TestData.row's 1080 by 1920 layout.
     */
    private static List<String> titles(RecyclerView rv) {
        TestData.idle();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            titles.add(text(TestData.row(rv, i), R.id.list_item_titulo));
        }
        return titles;
    }
}
