/*
 * Tests ProfileEditActivity: the full edit flow started from ProfileActivity, a bio-only edit, a
 * failed photo upload, and the static user-name check. Each screen test signs in through TestData,
 * seeds users/{uid} in Firestore, and opens the editor with a profile_user extra. That extra comes
 * either from the intent ProfileActivity starts or from editor. The test then changes fields,
 * triggers the save menu item, idles the main looper and reads users/{uid} back. A photo pick is a
 * request under CropImage's request code, answered with a content Uri made by
 * TestData.pickedImage.
 */
package com.welvero.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.theartofdev.edmodo.cropper.CropImage;
import com.welvero.app.entity.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

    /** From the Info tab, an empty name is refused; then name, bio, socials, genre and a new photo are saved. */
    @Test
    public void editProfile() throws Exception {
        String uid = TestData.signIn("ana@example.com");
        FirebaseUser account = FirebaseAuth.getInstance().getCurrentUser();
        // The auth display name starts as Ana, so the test can later see it replaced by the saved
        // name.
        account.updateProfile(new UserProfileChangeRequest.Builder().setDisplayName("Ana").build());
        // An earlier photo is uploaded and referenced from profile_img. After the save, its
        // download URL must fail, which shows that the save removed it.
        StorageReference old = FirebaseStorage.getInstance().getReference().child("image_profile/old.jpg");
        old.putFile(TestData.pickedImage(new byte[]{1}));
        Map<String, Object> user = new HashMap<>();
        user.put("uid", uid);
        user.put("name", "Ana");
        user.put("bio", "Hola");
        user.put("verify", false);
        user.put("profile_img", "image_profile/old.jpg");
        FirebaseFirestore.getInstance().collection("users").document(uid).set(user);
        TestData.idle();

        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        TestData.idle();
        // Opening the editor through the profile's edit button passes it the same intent, with the
        // same extras, that the app itself builds.
        profile.findViewById(R.id.edit_profile).performClick();
        Intent intent = shadowOf(profile).getNextStartedActivity();
        ProfileEditActivity activity = Robolectric.buildActivity(ProfileEditActivity.class, intent).setup().get();
        TestData.idle();
        EditText name = activity.findViewById(R.id.edit_name);
        assertEquals("Ana", name.getText().toString());
        assertEquals("Hola", ((EditText) activity.findViewById(R.id.edit_bio)).getText().toString());

        // With a blank name, save must set the "Obligatorio" error on the field and start no
        // activity.
        name.setText("");
        shadowOf(activity).clickMenuItem(R.id.action_save);
        assertEquals("Obligatorio", name.getError().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        name.setText("Ana Paz");
        ((EditText) activity.findViewById(R.id.edit_bio)).setText("Poeta");
        ((EditText) activity.findViewById(R.id.edit_facebook)).setText("anapaz");
        ((Spinner) activity.findViewById(R.id.genre)).setSelection(1);
        // Distinct bytes let the upload be compared byte for byte with what its download URL
        // returns.
        byte[] bytes = {9, 8, 7};
        activity.findViewById(R.id.photo_profile).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, pick.requestCode);
        // Answering the crop request with RESULT_OK and a data Uri plays the cropper handing back
        // the picked image.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(TestData.pickedImage(bytes)));
        TestData.idle();
        // Drops the intents started during the pick, so the checks after save see only what save
        // starts.
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(activity).clickMenuItem(R.id.action_save);
        // Right after the tap there is no toast and the screen is still open, so the save waits on
        // the async upload and store writes. Only after the idle does it toast and finish.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        TestData.idle();

        DocumentSnapshot saved = TestData.doc("users/" + uid);
        assertEquals("Ana Paz", saved.get("name"));
        assertEquals("Poeta", saved.get("bio"));
        assertEquals("anapaz", saved.get("social_facebook"));
        // Spinner position 1 is stored as the male string.
        assertEquals(activity.getString(R.string.male), saved.get("genre"));
        assertTrue(saved.get("update_at") instanceof Date);
        String url = (String) saved.get("profile_img_url");
        assertArrayEquals(bytes, TestData.fetch(url));
        assertTrue(((String) saved.get("profile_img")).startsWith("image_profile/"));
        // The old photo's download URL is asked for after the save; the task failing shows the old
        // file is gone.
        Task<Uri> oldPhoto = old.getDownloadUrl();
        TestData.idle();
        assertFalse(oldPhoto.isSuccessful());
        assertEquals("Ana Paz", account.getDisplayName());
        assertEquals(url, account.getPhotoUrl().toString());
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.change_profile_toast), ShadowToast.getTextOfLatestToast());
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), back.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP returns to the ProfileActivity already on the stack. The null
        // check that follows shows exactly one activity was started.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Editing only the bio keeps the stored genre. */
    @Test
    public void editBioKeepsGenre() {
        String uid = TestData.signIn("ana@example.com");
        // Only the bio changes here, so the stored male genre must survive the save unchanged.
        ProfileEditActivity activity = editor(uid, RuntimeEnvironment.getApplication().getString(R.string.male));
        ((EditText) activity.findViewById(R.id.edit_bio)).setText("Poeta");
        shadowOf(activity).clickMenuItem(R.id.action_save);
        TestData.idle();
        assertEquals("Poeta", TestData.doc("users/" + uid).get("bio"));
        assertEquals(activity.getString(R.string.male), TestData.doc("users/" + uid).get("genre"));
    }

    /** A photo that cannot be uploaded saves nothing, keeps the screen open and says so. */
    @Test
    public void photoUploadFails() throws Exception {
        String uid = TestData.signIn("ana@example.com");
        // A null genre stores the genre key with a null value.
        ProfileEditActivity activity = editor(uid, null);
        ((EditText) activity.findViewById(R.id.edit_bio)).setText("Poeta");
        activity.findViewById(R.id.photo_profile).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(TestData.pickedImage(new byte[]{1})));
        // Deleting the picked file makes the Uri's stream supplier throw when save opens it, so
        // the upload fails.
        new File(activity.getFilesDir(), "pick.jpg").delete();
        shadowOf(activity).clickMenuItem(R.id.action_save);
        TestData.idle();
        assertEquals("Error, no se pudo subir la imagen", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The bio is still Hola even though it was edited, so a failed upload writes nothing to
        // users/{uid}.
        assertEquals("Hola", TestData.doc("users/" + uid).get("bio"));
    }

    /** Stores users/{uid} with name Ana, bio Hola and the genre, and opens the editor on it as the Info tab does. */
    private static ProfileEditActivity editor(String uid, String genre) {
        Map<String, Object> user = new HashMap<>();
        user.put("uid", uid);
        user.put("name", "Ana");
        user.put("bio", "Hola");
        user.put("genre", genre);
        FirebaseFirestore.getInstance().collection("users").document(uid).set(user);
        // The profile_user extra is the stored document converted to User. TestData.doc idles
        // first, so the set above has landed when it is read.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileEditActivity.class)
                .putExtra("profile_user", TestData.doc("users/" + uid).toObject(User.class));
        ProfileEditActivity activity = Robolectric.buildActivity(ProfileEditActivity.class, intent).setup().get();
        TestData.idle();
        return activity;
    }

    /** The user name rule: a letter or underscore, then 2 to 20 letters, digits or underscores. */
    @Test
    public void userNameRule() {
        // "_a1" passes at the shortest length of 3. " ana_paz " passes, so outer spaces are
        // trimmed first. 21 characters passes and 22 fails. "ab" is too short, "1ana" starts with
        // a digit, and "ana paz" has an inner space.
        assertTrue(ProfileEditActivity.isValidUserName("_a1"));
        assertTrue(ProfileEditActivity.isValidUserName(" ana_paz "));
        assertTrue(ProfileEditActivity.isValidUserName("a12345678901234567890"));
        assertFalse(ProfileEditActivity.isValidUserName("ab"));
        assertFalse(ProfileEditActivity.isValidUserName("1ana"));
        assertFalse(ProfileEditActivity.isValidUserName("ana paz"));
        assertFalse(ProfileEditActivity.isValidUserName("a123456789012345678901"));
    }
}
