/*
 * Robolectric tests for the post-writing screen, PostsActivity, and for the maps that Post.toMap
 * and User.toMap write. author first signs in and writes the author's users document and two ES
 * tag documents; the form is then driven by clicks, by the dialog helpers pickTag and input, and
 * by the submit menu item. Each step calls TestData.idle so that dialogs open and Firestore and
 * Storage work finishes before the next step or check. Collections are read back through results,
 * which idles, asserts that the task succeeded and returns the documents. The checks cover the
 * stored fields, the refusals of bad input, and the status chosen from the author's verify flag.
 */
package com.welvero.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.theartofdev.edmodo.cropper.CropImage;
import com.welvero.app.entity.Post;
import com.welvero.app.entity.User;
import com.welvero.app.utils.Query.FirebaseQueryUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WritePostTest {

    /** An image post with two tags and a credit is uploaded and written, published for a verified user. */
    @Test
    public void writeImagePost() throws Exception {
        // A verified author's post is expected to be stored with status "publicado";
        // refusesAndWritesPendingYouTubePost checks that an unverified one gets "pendiente".
        String uid = author(true);
        PostsActivity activity = Robolectric.buildActivity(PostsActivity.class).setup().get();
        TestData.idle();
        ((EditText) activity.findViewById(R.id.add_frase)).setText("hola mundo");

        byte[] bytes = {1, 2, 3, 4, 5};
        // add_img starts the cropper for a result with CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        // receiveResult then answers it as the cropper would, with RESULT_OK and a Uri of the
        // picked bytes.
        activity.findViewById(R.id.add_img).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, pick.requestCode);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(TestData.pickedImage(bytes)));
        // Tags go on buttons 1 and 3 with button 2 left empty, and the stored tags map holds just
        // the two chosen names, each set to true.
        pickTag(activity, R.id.btn_tag1, "Vida");
        pickTag(activity, R.id.btn_tag3, "Amor");
        // The credit entered through the dialog is stored under the key "credito".
        input(activity, R.id.credit, "http://localhost/source");

        shadowOf(activity).clickMenuItem(R.id.action_submit);
        TestData.idle();

        List<DocumentSnapshot> posts = docs("posts");
        assertEquals(1, posts.size());
        Map<String, Object> post = posts.get(0).getData();
        String id = posts.get(0).getId();
        // Exactly one post is written, and its postUID field equals the id Firestore generated for
        // the document.
        assertEquals(id, post.get("postUID"));
        assertEquals(uid, post.get("userUID"));
        assertEquals("hola mundo", post.get("title"));
        assertEquals("image", post.get("type"));
        assertEquals("publicado", post.get("status"));
        assertEquals("http://localhost/source", post.get("credito"));
        Map<String, Object> tags = new HashMap<>();
        tags.put("Vida", true);
        tags.put("Amor", true);
        assertEquals(tags, post.get("tags"));
        assertTrue(post.get("create_at") instanceof Date);
        // Fetching the stored url returns the same five bytes that were picked, which proves the
        // upload happened before the post was written.
        assertArrayEquals(bytes, TestData.fetch((String) post.get("url")));
        // The post is also recorded under users/<uid>/posts/<id>.
        assertEquals(id, TestData.doc("users/" + uid + "/posts/" + id).get("postUID"));
        assertTrue(activity.isFinishing());
        // A successful submit finishes the screen and opens ProfileActivity.
        assertEquals(ProfileActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** An image that cannot be uploaded writes no post, closes the progress dialog and says so. */
    @Test
    public void imageUploadFails() throws Exception {
        author(true);
        PostsActivity activity = Robolectric.buildActivity(PostsActivity.class).setup().get();
        TestData.idle();
        ((EditText) activity.findViewById(R.id.add_frase)).setText("hola");
        activity.findViewById(R.id.add_img).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(TestData.pickedImage(new byte[]{1})));
        // files/pick.jpg is deleted after the pick, and the test then expects the upload at submit
        // to fail.
        new File(activity.getFilesDir(), "pick.jpg").delete();
        pickTag(activity, R.id.btn_tag1, "Vida");

        shadowOf(activity).clickMenuItem(R.id.action_submit);
        TestData.idle();
        assertTrue(docs("posts").isEmpty());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The success message is never shown; the last toast is the upload error instead.
        assertFalse(ShadowToast.showedToast(activity.getString(R.string.send_posts)));
        assertEquals("Error, no se pudo subir la imagen", ShadowToast.getTextOfLatestToast());
        // After a failed upload the screen stays open.
        assertFalse(activity.isFinishing());
    }

    /** No media, a bad YouTube link, no tag and a repeated tag are refused; an unverified user's post is pending. */
    @Test
    public void refusesAndWritesPendingYouTubePost() {
        author(false);
        // The YouTube thumbnail is loaded from the web; keep Glide from fetching it.
        Glide.with(RuntimeEnvironment.getApplication()).pauseAllRequests();
        PostsActivity activity = Robolectric.buildActivity(PostsActivity.class).setup().get();
        TestData.idle();
        EditText phrase = activity.findViewById(R.id.add_frase);
        phrase.setText("video");

        // With a title but no image or video, submit marks the phrase field with the error
        // "Obligatorio" and writes nothing.
        shadowOf(activity).clickMenuItem(R.id.action_submit);
        assertEquals("Obligatorio", phrase.getError().toString());

        // Clearing the error lets the next check prove that submit sets it again.
        phrase.setError(null);
        // A link with no video id shows a toast and leaves no video selected, so the following
        // submit is refused in the same way.
        input(activity, R.id.add_youtube, "http://localhost/video");
        assertEquals("Error, no se pudo prosesar el Video de YOUTUBE", ShadowToast.getTextOfLatestToast());
        shadowOf(activity).clickMenuItem(R.id.action_submit);
        assertEquals("Obligatorio", phrase.getError().toString());

        // From watch?v=abc123&t=5 only abc123 is kept as youtubeID; the &t=5 part is dropped.
        input(activity, R.id.add_youtube, "http://localhost/watch?v=abc123&t=5");
        shadowOf(activity).clickMenuItem(R.id.action_submit);
        // Once a video is present, a missing tag is the next thing refused.
        assertEquals("Debes Seleccionar al menos 1 Etiqueta.", ShadowToast.getTextOfLatestToast());

        pickTag(activity, R.id.btn_tag1, "Amor");
        pickTag(activity, R.id.btn_tag2, "Amor");
        assertEquals("No se pueden Repetir etiquetas", ShadowToast.getTextOfLatestToast());
        // Choosing a tag already used on another button is refused, and tag_item2 keeps its
        // placeholder text.
        assertEquals(activity.getString(R.string.selected_tag),
                ((TextView) activity.findViewById(R.id.tag_item2)).getText().toString());
        TestData.idle();
        // None of the refused submits wrote a post.
        assertTrue(docs("posts").isEmpty());

        shadowOf(activity).clickMenuItem(R.id.action_submit);
        TestData.idle();
        List<DocumentSnapshot> posts = docs("posts");
        assertEquals(1, posts.size());
        Map<String, Object> post = posts.get(0).getData();
        assertEquals("pendiente", post.get("status"));
        assertEquals("youtube", post.get("type"));
        assertEquals("abc123", post.get("youtubeID"));
        Map<String, Object> tags = new HashMap<>();
        tags.put("Amor", true);
        tags.put("YouTube", true);
        // The author chose only Amor, and the stored tags also hold YouTube for a post of type
        // youtube.
        assertEquals(tags, post.get("tags"));
    }

    /** Post.toMap and User.toMap write the keys the queries and readers rely on. */
    @Test
    public void toMapWritesTheKeysReadersUse() {
        User user = new User();
        user.setUid("u1");
        user.setName("Ana");
        user.setVerify(true);
        Map<String, Object> userMap = user.toMap();
        assertEquals("u1", userMap.get("uid"));
        // remove_at is written as a key with a null value, not left out.
        assertTrue(userMap.containsKey("remove_at") && userMap.get("remove_at") == null);
        // create_at is a FieldValue, not a Date, so Firestore sets the time when the write
        // happens.
        assertTrue(userMap.get("create_at") instanceof FieldValue);

        Map<String, Boolean> tags = new HashMap<>();
        tags.put("Amor", true);
        // The query checks below rely on this post matching language ES, type image and tag Amor.
        Post post = new Post("hola", null, null, tags, "image", null, 5, 0, user, "ES", "publicado", null, null);
        post.setPostUID("p1");
        Map<String, Object> map = post.toMap();
        assertEquals("p1", map.get("postUID"));
        assertEquals("u1", map.get("userUID"));
        assertEquals("Ana", map.get("userDisplayName"));
        assertEquals(true, map.get("userVerify"));
        assertTrue(map.get("create_at") instanceof FieldValue);

        // The map is written as it is, so the queries see exactly the keys that toMap produced.
        FirebaseFirestore.getInstance().collection("posts").document("p1").set(map);
        TestData.idle();
        List<DocumentSnapshot> recent = results(FirebaseQueryUtil.recentQuery("ES", "image", 10).get());
        assertEquals(1, recent.size());
        Post read = recent.get(0).toObject(Post.class);
        assertEquals("p1", read.getPostUID());
        assertEquals(tags, read.getTags());
        assertNull(read.getRemove_at());
        // After the read create_at is filled in, and likes is an empty map, not null, although it
        // was never written.
        assertTrue(read.getCreate_at() != null && read.likes.isEmpty());
        // mainQuery also finds the post through its Amor tag.
        assertEquals(1, results(FirebaseQueryUtil.mainQuery("ES", "all", "Amor", 0, 10).get()).size());
    }

    /** Signs in and writes the author's users doc as the app's first sign-in does; adds two ES tags. */
    private static String author(boolean verified) {
        // The users document is written with toMap, the same map shape the app stores for a user.
        String uid = TestData.signIn("ana@example.com");
        User user = new User();
        user.setUid(uid);
        user.setName("Ana");
        user.setVerify(verified);
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        db.collection("users").document(uid).set(user.toMap());
        // The tag documents are keyed by name and carry lang ES; pickTag later looks up Vida and
        // Amor by exactly these names.
        for (String name : new String[]{"Vida", "Amor"}) {
            Map<String, Object> tag = new HashMap<>();
            tag.put("name", name);
            tag.put("lang", "ES");
            db.collection("tags").document(name).set(tag);
        }
        // The idle call makes these writes land before the activity starts and reads them.
        TestData.idle();
        return uid;
    }

    private static void pickTag(Activity activity, int button, String name) {
        activity.findViewById(button).performClick();
        TestData.idle();
        // The tag list is the first ListView found in the latest dialog; if no dialog or list
        // exists, this throws NullPointerException.
        ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Adapter items are compared to the name with equals. If no item matches, nothing is
            // clicked and no error is raised.
            if (name.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        TestData.idle();
    }

    private static void input(Activity activity, int button, String text) {
        activity.findViewById(button).performClick();
        TestData.idle();
        // The cast throws ClassCastException if the latest dialog is not an AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Text goes into the first EditText of the dialog, so a dialog with several fields gets
        // only its first one filled.
        find(dialog.getWindow().getDecorView(), EditText.class).setText(text);
        // The positive button applies the text, and the idle call that follows lets its effects
        // run.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestData.idle();
    }

    /**
     * A depth-first, pre-order search that returns the view itself if it matches, otherwise the
     * first match among its children, or null if there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static List<DocumentSnapshot> docs(String collection) {
        return results(FirebaseFirestore.getInstance().collection(collection).get());
    }

    private static List<DocumentSnapshot> results(com.google.android.gms.tasks.Task<QuerySnapshot> task) {
        // The idle call lets the query task finish, so isSuccessful and getResult see a completed
        // task.
        TestData.idle();
        assertTrue(task.isSuccessful());
        return task.getResult().getDocuments();
    }
}
