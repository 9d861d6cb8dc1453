/*
 * Robolectric tests for sign-in and the screens reached from MainActivity's drawer, header and
 * menu: login, notifications, settings, language, the offers button and the rate dialog. Tests
 * build activities with Robolectric, click views, and call TestData.idle after each step that
 * starts Firebase work, then assert on documents read through TestData.doc. They also check
 * started intents taken with next and view text read with text. Messaging topics and analytics
 * events are read straight from the FirebaseMessaging and FirebaseAnalytics instances to confirm
 * side effects such as subscriptions and logged events.
 */
package com.welvero.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.messaging.FirebaseMessaging;
import com.welvero.app.entity.Post;
import com.welvero.app.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    /** Sign in from the header; back in MainActivity users/{uid} and usernames/{name} exist and the header shows them. */
    @Test
    public void signIn() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        TestData.idle();
        // The header's sign-in button starts LoginActivity; next picks up that intent.
        main.get().findViewById(R.id.btn_sing_in).performClick();
        Intent toLogin = next(main.get());
        // MainActivity is stopped while LoginActivity is in front, the way a real launch would
        // leave it.
        main.pause().stop();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.edit_email)).setText("ana@localhost");
        ((EditText) login.findViewById(R.id.edit_password)).setText("secret123");
        login.findViewById(R.id.btn_login).performClick();
        TestData.idle();
        // A successful login finishes LoginActivity.
        assertTrue(login.isFinishing());
        // Back in front, MainActivity sees the signed-in user; the checks below expect users/{uid}
        // and usernames/{name} to exist by then.
        main.restart().resume();
        TestData.idle();

        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        DocumentSnapshot user = TestData.doc("users/" + uid);
        assertEquals(uid, user.getData().get("uid"));
        // The usernames entry points back to the user through its userID field.
        assertEquals(uid, TestData.doc("usernames/" + user.getData().get("username")).getData().get("userID"));
        View header = ((NavigationView) main.get().findViewById(R.id.nav_view)).getHeaderView(0);
        // With no display name the header shows the unnamed string, and the phrase count reads "
        // 0" with a leading space.
        assertEquals(main.get().getString(R.string.unnamed), text(header, R.id.display_name_nav));
        assertEquals(" 0", text(header, R.id.count_frase));
        assertEquals(View.INVISIBLE, main.get().findViewById(R.id.btn_sing_in).getVisibility());
    }

    /** After the app went to the background and back, a sign-in creates one usernames entry. */
    @Test
    public void signInAfterReturn() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        TestData.idle();
        // One extra background round trip before signing in; the assertion then expects a single
        // usernames entry.
        main.pause().stop().restart().resume();
        TestData.idle();
        TestData.signIn("ana@localhost");
        Task<QuerySnapshot> names = FirebaseFirestore.getInstance().collection("usernames").get();
        TestData.idle();
        // Exactly one usernames document, even though MainActivity was started and resumed twice.
        assertEquals(1, names.getResult().size());
    }

    /** An empty email or password gets an error on its field and signs nobody in. */
    @Test
    public void loginEmptyFieldError() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText email = login.findViewById(R.id.edit_email);
        EditText password = login.findViewById(R.id.edit_password);
        // Email is left empty first, then password, so each field's error is checked on its own.
        password.setText("secret123");
        login.findViewById(R.id.btn_login).performClick();
        TestData.idle();
        assertEquals(login.getString(R.string.required), email.getError().toString());
        email.setText("ana@localhost");
        password.setText("");
        login.findViewById(R.id.btn_login).performClick();
        TestData.idle();
        assertEquals(login.getString(R.string.required), password.getError().toString());
        // Neither attempt signs anyone in, and LoginActivity stays open.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(login.isFinishing());
    }

    /** Notifications newest first; a tap marks it read and opens the post; signed out asks for sign-in. */
    @Test
    public void notifications() {
        NotificationActivity signedOut = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        // Signed out, NotificationActivity redirects to SinPermisoActivity and finishes itself.
        assertEquals(SinPermisoActivity.class.getName(), next(signedOut).getComponent().getClassName());
        assertTrue(signedOut.isFinishing());

        String uid = TestData.signIn("ana@localhost");
        TestData.store(TestData.post("p1", "u2", "image", "Hola", "Amor"));
        // Dates are in milliseconds: n2 at 2000 is newer than n1 at 1000, so "Nuevo" must be the
        // first row.
        notification(uid, "n1", "Viejo", new Date(1000));
        notification(uid, "n2", "Nuevo", new Date(2000));
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        TestData.idle();
        RecyclerView rows = activity.findViewById(R.id.recyclerView);
        // A fixed-size layout so the RecyclerView creates holders for both rows.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        assertEquals(2, rows.getAdapter().getItemCount());
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Nuevo", text(first, R.id.title_noti));
        assertEquals("Viejo", text(rows.findViewHolderForAdapterPosition(1).itemView, R.id.title_noti));

        first.performClick();
        TestData.idle();
        // Tapping the first row (n2) sets its status to true; n1 keeps false.
        assertEquals(true, TestData.doc("users/" + uid + "/notifications/n2").getData().get("status"));
        assertEquals(false, TestData.doc("users/" + uid + "/notifications/n1").getData().get("status"));
        Intent open = next(activity);
        assertEquals(ViewImgPostActivity.class.getName(), open.getComponent().getClassName());
        // The opened screen receives the post named by the notification's postUID as the
        // "itemPost" extra.
        assertEquals("p1", ((Post) open.getSerializableExtra("itemPost")).getPostUID());
    }

    /** The settings switches are stored where AppUtils reads them and shown again on return. */
    @Test
    public void settings() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Switch notifications = settings.findViewById(R.id.switch_notifications);
        // Notifications start switched on before any preference is stored.
        assertTrue(notifications.isChecked());
        notifications.performClick();
        // Each switch click writes at once where AppUtils reads it; turning notifications off
        // leaves the "today" preference on.
        assertFalse(AppUtils.getNotificationsPref(settings));
        assertTrue(AppUtils.getNotificationTodayPref(settings));
        settings.findViewById(R.id.switch_notification_today).performClick();
        assertFalse(AppUtils.getNotificationTodayPref(settings));

        // A new SettingsActivity reads the stored values, so both switches show off.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertFalse(((Switch) again.findViewById(R.id.switch_notifications)).isChecked());
        assertFalse(((Switch) again.findViewById(R.id.switch_notification_today)).isChecked());
    }

    /** The nav_lang dialog stores PT and leaves today_ES; after the restart MainActivity subscribes today_PT. */
    @Test
    public void changeLanguage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestData.idle();
        // Under the default ES language MainActivity subscribes to today_ES.
        assertTrue(FirebaseMessaging.getInstance().topics.contains("today_ES"));
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_lang, 0);
        TestData.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // List position 1 selects PT, as the stored preference below shows.
        dialog.getListView().performItemClick(null, 1, 1);
        TestData.idle();
        assertEquals("PT", main.getSharedPreferences("generalPrefs", Context.MODE_PRIVATE).getString("lang", null));
        // today_ES is already dropped when PT is selected, before the dialog is confirmed.
        assertFalse(FirebaseMessaging.getInstance().topics.contains("today_ES"));

        // Confirming restarts MainActivity; the new instance is built from the intent the old one
        // started.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestData.idle();
        assertTrue(main.isFinishing());
        Robolectric.buildActivity(MainActivity.class, next(main)).setup();
        TestData.idle();
        assertTrue(FirebaseMessaging.getInstance().topics.contains("today_PT"));
    }

    /** The FAB opens the offers page with ACTION_VIEW and logs an analytics event. */
    @Test
    public void offersLink() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestData.idle();
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(main);
        // Counting the events first makes the click's event index equal to this count.
        int logged = analytics.events.size();
        main.findViewById(R.id.fab).performClick();
        Intent view = next(main);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(main.getString(R.string.ogads_url), view.getDataString());
        assertEquals(logged + 1, analytics.events.size());
        // eventParams is indexed like events, so this reads the click's LANG parameter, ES by
        // default.
        assertEquals("ES", analytics.eventParams.get(logged).getString("LANG"));
    }

    /** MainActivity's onStart counts launches; the rate dialog shows at the tenth (restart() runs onStart). */
    @Test
    public void rateThisApp() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // setup() is launch 1; the loop adds launches 2 to 9, which show no dialog.
        for (int launch = 2; launch < 10; launch++) main.pause().stop().restart().resume();
        TestData.idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // This tenth onStart shows the rate dialog.
        main.pause().stop().restart().resume();
        TestData.idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /**
     * Writes users/{uid}/notifications/{id} as an unread click_like notice for post p1, then waits
     * for the write.
     */
    private static void notification(String uid, String id, String title, Date created) {
        Map<String, Object> notification = new HashMap<>();
        notification.put("nUID", id);
        notification.put("action", "click_like");
        notification.put("title", title);
        notification.put("description", "Le gustó tu frase");
        notification.put("postUID", "p1");
        notification.put("create_at", created);
        notification.put("status", false);
        FirebaseFirestore.getInstance().collection("users").document(uid)
                .collection("notifications").document(id).set(notification);
        TestData.idle();
    }

    /**
     * Pops the oldest intent the activity started that has not been read yet.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Reads the text of the TextView with that id under root; a view of another type would fail
     * the cast.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
