/*
 * Lets a signed-in user compose a post from a text phrase, one media source (a cropped image, a
 * YouTube link or embed code), up to three different tags and an optional source URL. The user's
 * choices are kept in fields (imageUri, youtubeText, embedText, tag1 to tag3, creditoText) that
 * the dialogs fill in and that are read only when Submit is tapped. Submit checks the input, then
 * checkExistUser loads the user's Firestore profile, startPosting builds a Post for the chosen
 * media, and writeNewPost saves it. An auth listener is registered in onStart and removed in
 * onStop. It closes the screen on sign-out and otherwise keeps `user` set, which checkExistUser
 * needs.
 */
package com.welvero.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.welvero.app.entity.Post;
import com.welvero.app.entity.Tag;
import com.welvero.app.entity.User;
import com.welvero.app.utils.Analytics.FirebaseAnalyticsUtil;
import com.welvero.app.utils.AppUtils;
import com.welvero.app.utils.Auth.FirebaseAuthUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import in.galaxyofandroid.spinerdialog.OnSpinerItemClick;
import in.galaxyofandroid.spinerdialog.SpinnerDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PostsActivity extends AppCompatActivity {

    private static final int GALLERY_REQUEST = 1;
    private String TAG = "Mensaje";
    @BindView(R.id.add_frase)
    EditText mEditFrase;
    @BindView(R.id.add_img)
    ImageButton mSelectImg;
    @BindView(R.id.img_selected)
    ImageView mImage;
    @BindView(R.id.btn_tag1)
    ImageButton btnTag1;
    @BindView(R.id.btn_tag2)
    ImageButton btnTag2;
    @BindView(R.id.btn_tag3)
    ImageButton btnTag3;
    @BindView(R.id.tag_item1)
    TextView tagItem1;
    @BindView(R.id.tag_item2)
    TextView tagItem2;
    @BindView(R.id.tag_item3)
    TextView tagItem3;
    @BindView(R.id.add_youtube)
    ImageButton addYoutube;
    @BindView(R.id.add_embed)
    ImageButton addEmbedded;
    @BindView(R.id.credit)
    Button credito;

    /**
     * Root of Firebase Storage; startPosting uploads cropped images under its image_post child.
     */
    private StorageReference mStorage;
    private DatabaseReference mDatabase;
    private Uri imageUri;
    private FirebaseDatabase database;
    private ProgressDialog mProgress;

    /**
     * Shown when Submit passes its checks, and dismissed on every failure path of the read, upload
     * and write steps, or after a successful write.
     */
    private ProgressDialog progressDoalog;

    ArrayList<Integer> mUserItems = new ArrayList<>();
    /**
     * Tag names for the saved language, refilled in place by the Firestore snapshot listener; this
     * same list object is the one given to all three spinner dialogs.
     */
    ArrayList<String> tag = new ArrayList<>();
    Map<String, Boolean> itemTag = new HashMap<>();
    SpinnerDialog spinnerDialog1, spinnerDialog2, spinnerDialog3;
    /**
     * Tag name to true map, rebuilt in startPosting from the filled tag slots and stored on the
     * Post.
     */
    Map<String, Boolean> tags = new HashMap<>();

    /**
     * Tag slots; null means the slot is empty, and the spinner listeners stop the same name from
     * sitting in two slots.
     */
    private String tag1;
    private String tag2;
    private String tag3;
    /**
     * A non-null media field marks that media as chosen; startPosting checks imageUri first, then
     * youtubeText, then embedText.
     */
    private String embedText;
    private String youtubeText;
    /**
     * Set by startPosting to "publicado" for verified users and "pendiente" for everyone else,
     * right before each Post is built.
     */
    private String status;
    /**
     * Optional source URL from pickCredito; writeNewPost copies it onto the Post only when
     * non-null.
     */
    private String creditoText;

    /**
     * Language code from generalPrefs, used both to filter the Firestore tag query and as the
     * language of each Post.
     */
    private String lang;

    /**
     * Rebuilt on every tag snapshot so that both arrays have one slot per tag name.
     */
    private String[] listItems;
    private boolean[] checkedItems;
    int count = 0;

    /**
     * Firestore profile loaded by checkExistUser, whose name and photo are then replaced from auth
     * data; startPosting reads its verify flag and rating.
     */
    private User mUser;

    private FirebaseAuth mAuth;
    private FirebaseAuth.AuthStateListener mAuthStateListener;

    private SharedPreferences prefsGeneral;

    /**
     * Current auth user, stored by the auth listener; checkExistUser reads its uid.
     */
    private FirebaseUser user;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post);
        ButterKnife.bind(this);

        mAuth = FirebaseAuth.getInstance();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        progressDoalog = new ProgressDialog(this);
        progressDoalog.setMessage("Subiendo, Por favor espere....");

        // Runs on every sign-in state change; a signed-out user is sent to SinPermisoActivity and
        // this screen finishes, so no post can be submitted without an account.
        mAuthStateListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                if (firebaseAuth.getCurrentUser() == null) {
                    startActivity(
                            new Intent(PostsActivity.this, SinPermisoActivity.class));

                    finish();
                } else {
                    user = firebaseAuth.getCurrentUser();
                }
            }
        };

        // The "lang" value falls back to AppUtils.getDefaultLang() when the preference has never
        // been saved.
        prefsGeneral = getSharedPreferences("generalPrefs", Context.MODE_PRIVATE);
        lang = prefsGeneral.getString("lang", AppUtils.getDefaultLang());

        database = FirebaseDatabase.getInstance();
        mDatabase = database.getReference();

        mStorage = FirebaseStorage.getInstance().getReference();

        FirebaseFirestore db = FirebaseFirestore.getInstance();
        // Live query on tags with a matching lang, sorted by name A to Z; the listener fires once
        // with the current results and again after each change, so the spinners stay up to date.
        db.collection("tags")
                .whereEqualTo("lang", lang)
                .orderBy("name", Query.Direction.ASCENDING)
                .addSnapshotListener(new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(@Nullable QuerySnapshot value, @Nullable FirebaseFirestoreException e) {
                        // On a listen error the previous tag list is kept unchanged.
                        if (e != null) {
                            Log.w("Menaj", "Listen failed.", e);
                            return;
                        }

                        // Each snapshot holds the full result set, so rebuild the list
                        tag.clear();
                        // Only each Tag's name is kept; for example, documents named "Amor" and
                        // "Vida" give tag = ["Amor", "Vida"].
                        for (DocumentSnapshot document : value) {
                            Tag t = document.toObject(Tag.class);
                            tag.add(t.getName());
                        }

                        // toArray fills the pre-sized array, so two tags give a listItems of
                        // length 2 and a checkedItems of two false values.
                        listItems = new String[tag.size()];
                        listItems = tag.toArray(listItems);

                        checkedItems = new boolean[listItems.length];
                    }
                });

        //Dialog Spinner
        spinnerDialog1 = new SpinnerDialog(PostsActivity.this, tag, "Select or Search City", "Close Button Text");
        // The dialog kept for slot 1 uses the DialogAnimations_SmileWindow style.
        spinnerDialog1 = new SpinnerDialog(PostsActivity.this, tag, "Select or Search City", R.style.DialogAnimations_SmileWindow, "Close");
        // A pick that matches slot 2 or 3 only shows a toast, and tag1 keeps its old value. For
        // example, with tag2 = "Amor", picking "Amor" here changes nothing. item.equals(null) is
        // false, so empty slots never block a pick.
        spinnerDialog1.bindOnSpinerListener(new OnSpinerItemClick() {
            @Override
            public void onClick(String item, int position) {
                if (item.equals(tag2)) {
                    Toast.makeText(PostsActivity.this, "No se pueden Repetir etiquetas", Toast.LENGTH_SHORT).show();
                } else if (item.equals(tag3)) {
                    Toast.makeText(PostsActivity.this, "No se pueden Repetir etiquetas", Toast.LENGTH_SHORT).show();
                } else {
                    tag1 = item;
                    tagItem1.setText(item);
                }
            }
        });

        spinnerDialog2 = new SpinnerDialog(PostsActivity.this, tag, "Select or Search City", "Close Button Text");
        spinnerDialog2 = new SpinnerDialog(PostsActivity.this, tag, "Select or Search City", R.style.DialogAnimations_SmileWindow, "Close");
        // Same rule as slot 1: a pick matching slot 1 or 3 is refused with a toast.
        spinnerDialog2.bindOnSpinerListener(new OnSpinerItemClick() {
            @Override
            public void onClick(String item, int position) {
                if (item.equals(tag1)) {
                    Toast.makeText(PostsActivity.this, "No se pueden Repetir etiquetas", Toast.LENGTH_SHORT).show();
                } else if (item.equals(tag3)) {
                    Toast.makeText(PostsActivity.this, "No se pueden Repetir etiquetas", Toast.LENGTH_SHORT).show();
                } else {
                    tag2 = item;
                    tagItem2.setText(item);
                }
            }
        });

        spinnerDialog3 = new SpinnerDialog(PostsActivity.this, tag, "Select or Search City", "Close Button Text");
        spinnerDialog3 = new SpinnerDialog(PostsActivity.this, tag, "Select or Search City", R.style.DialogAnimations_SmileWindow, "Close");
        // Same rule again: a pick matching slot 1 or 2 is refused with a toast.
        spinnerDialog3.bindOnSpinerListener(new OnSpinerItemClick() {
            @Override
            public void onClick(String item, int position) {
                if (item.equals(tag1)) {
                    Toast.makeText(PostsActivity.this, "No se pueden Repetir etiquetas", Toast.LENGTH_SHORT).show();
                } else if (item.equals(tag2)) {
                    Toast.makeText(PostsActivity.this, "No se pueden Repetir etiquetas", Toast.LENGTH_SHORT).show();
                } else {
                    tag3 = item;
                    tagItem3.setText(item);

                }

            }
        });

        // Each tag button opens the dialog for its own slot, so each slot's listener decides what
        // is stored.
        btnTag1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                spinnerDialog1.showSpinerDialog();
            }
        });

        btnTag2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                spinnerDialog2.showSpinerDialog();
            }
        });

        btnTag3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                spinnerDialog3.showSpinerDialog();
            }
        });

        // Tapping a filled label empties its slot, so that tag is dropped from the post and can be
        // chosen for another slot.
        tagItem1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tag1 = null;
                tagItem1.setText(R.string.selected_tag);
            }
        });

        tagItem2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tag2 = null;
                tagItem2.setText(R.string.selected_tag);
            }
        });

        tagItem3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tag3 = null;
                tagItem3.setText(R.string.selected_tag);
            }
        });

        // Stays null until onActivityResult gets a crop result; the Submit check uses null to mean
        // no image.
        imageUri = null;

        mProgress = new ProgressDialog(this);

        // The image goes through the cropper, and its result returns in onActivityResult.
        mSelectImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pickImg();

            }
        });

        addYoutube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pickYoutube();

            }
        });

        // With the embed button hidden, the image and YouTube buttons are the visible media
        // choices.
        addEmbedded.setVisibility(View.INVISIBLE);

        if (youtubeText != null) {
            mSelectImg.setEnabled(false);
            mSelectImg.setBackgroundColor(getResources().getColor(R.color.gray_bg));
        }

        // The credit button asks for a source URL that is attached to the post when it is saved.
        credito.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pickCredito();

            }
        });

    }

    /**
     * Starts the crop screen with guidelines on and a free aspect ratio; its result comes back
     * with CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    public void pickImg() {
        CropImage.activity().setGuidelines(CropImageView.Guidelines.ON)
                .setFixAspectRatio(false)
                .start(this);
    }

    /**
     * Asks for a YouTube URL. A link whose id can be extracted locks the image and embed buttons
     * and previews the video thumbnail. A link with no extractable id is dropped, and the buttons
     * are unlocked again.
     */
    public void pickYoutube() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("URL de VIDEO (Youtube)");

        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        builder.setView(input);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                youtubeText = input.getText().toString();
                // Only non-empty text locks the other media buttons.
                if (!youtubeText.equalsIgnoreCase("")) {
                    mSelectImg.setEnabled(false);
                    mSelectImg.setBackgroundColor(getResources().getColor(R.color.gray_bg));
                    addEmbedded.setEnabled(false);
                    addEmbedded.setBackgroundColor(getResources().getColor(R.color.gray_bg));
                    String youtubeId = getYoutubeID(youtubeText);
                    if (youtubeId != null) {
                        Glide.with(getApplicationContext()).load(genYoutubeThumb(getYoutubeID(youtubeText))).into(mImage);

                    } else {
                        // Undo the lock and clear youtubeText, so Submit no longer treats the
                        // video as chosen.
                        mSelectImg.setEnabled(true);
                        mSelectImg.setBackgroundColor(getResources().getColor(R.color.colorButton));
                        addEmbedded.setEnabled(true);
                        addEmbedded.setBackgroundColor(getResources().getColor(R.color.colorButton));
                        youtubeText = null;
                        Toast.makeText(getApplicationContext(), "Error, no se pudo prosesar el Video de YOUTUBE", Toast.LENGTH_LONG).show();
                    }

                }
            }
        });
        // Cancel leaves youtubeText and the buttons as they were.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * Stores whatever text is typed as the source URL and echoes it in a toast; writeNewPost later
     * copies it onto the post.
     */
    private void pickCredito() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("URL de Fuente");

        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        builder.setView(input);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                creditoText = input.getText().toString();
                Toast.makeText(PostsActivity.this, creditoText, Toast.LENGTH_LONG).show();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * Takes multi-line embed code; a non-empty entry locks the image and YouTube buttons, much as
     * pickYoutube does for the others.
     */
    private void pickEmbed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Codigo Embedded");

        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        builder.setView(input);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                embedText = input.getText().toString();
                Log.e("Embedded", embedText);
                if (!embedText.equalsIgnoreCase("")) {
                    mSelectImg.setEnabled(false);
                    mSelectImg.setBackgroundColor(getResources().getColor(R.color.gray_bg));
                    addYoutube.setEnabled(false);
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * Registering here, paired with the removal in onStop, means sign-in changes are only handled
     * while the screen is started.
     */
    @Override
    protected void onStart() {
        super.onStart();

        mAuth.addAuthStateListener(mAuthStateListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mAuth.removeAuthStateListener(mAuthStateListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.post_menu, menu);
        // The post_menu menu supplies the action_submit item that onOptionsItemSelected handles.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Submit needs an image or a YouTube link first, then at least one tag slot filled. Only
        // then does the profile check start and the progress dialog appear.
        if (item.getItemId() == R.id.action_submit) {
            final String frase_val = mEditFrase.getText().toString();

            // This check looks only at imageUri and youtubeText, so a post with only embed text
            // stops here with the "Obligatorio" error on the phrase field.
            if (imageUri == null && youtubeText == null) {
                mEditFrase.setHint(R.string.add_frase);
                mEditFrase.setError("Obligatorio");
            } else if (tag1 == null && tag2 == null && tag3 == null) {
                Toast.makeText(this, "Debes Seleccionar al menos 1 Etiqueta.", Toast.LENGTH_LONG).show();
            } else {
                checkExistUser();
                // The profile read is asynchronous and its callback runs later on the main thread,
                // so the dialog is already showing when any dismiss call runs.
                progressDoalog.show();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only cropper results are handled. RESULT_OK stores and previews the new image, the error
        // code shows a toast, and a cancelled crop keeps any earlier imageUri.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                imageUri = result.getUri();
                mImage.setImageURI(imageUri);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                Toast.makeText(this, "Error, no se pudo recortar la imagen", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Loads users/{uid} and starts posting only if that document exists. A missing document or a
     * failed read closes the progress dialog with an error, and no post is written.
     */
    private void checkExistUser() {
        // Relies on `user` having been set by the auth listener; its uid names the profile
        // document.
        DocumentReference docRef = FirebaseFirestore.getInstance().collection("users").document(user.getUid());
        docRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                if (task.isSuccessful()) {
                    DocumentSnapshot document = task.getResult();
                    if (document.exists()) {
                        mUser = document.toObject(User.class);
                        // When auth has a display name, the auth photo is used (or the default
                        // image if there is none) and the auth name is stored. Without a display
                        // name, the name becomes the unnamed string and the photo the default
                        // image, even if auth has a photo.
                        if (FirebaseAuthUtil.getDisplayName() != null) {

                            if (FirebaseAuthUtil.getPhotoUrl() != null) {
                                mUser.setProfile_img_url(FirebaseAuthUtil.getPhotoUrl().toString());
                            } else {
                                mUser.setProfile_img_url("https://firebasestorage.googleapis.com/v0/b/app-bucket.example/o/assets%2Fprofile_default_photo.png?alt=media&token=DOWNLOAD_TOKEN_PLACEHOLDER");
                            }
                            if (FirebaseAuthUtil.getDisplayName() != null) {
                                mUser.setName(FirebaseAuthUtil.getDisplayName());
                            } else {
                                mUser.setName(getString(R.string.unnamed));
                            }
                        } else {
                            mUser.setName(getString(R.string.unnamed));
                            mUser.setProfile_img_url("https://firebasestorage.googleapis.com/v0/b/app-bucket.example/o/assets%2Fprofile_default_photo.png?alt=media&token=DOWNLOAD_TOKEN_PLACEHOLDER");
                        }

                        // Posting starts only after mUser is filled in, because every Post built
                        // in startPosting embeds it.
                        startPosting();

                    } else {
                        Log.e(TAG, "No such document");
                        progressDoalog.dismiss();
                        Toast.makeText(PostsActivity.this, "Error, no se pudo enviar la frase", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Log.d(TAG, "get failed with ", task.getException());
                    progressDoalog.dismiss();
                    Toast.makeText(PostsActivity.this, "Error, no se pudo enviar la frase", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Builds the Post for the first media source that is set, checking image, then YouTube, then
     * embed, and passes it to writeNewPost. The image branch uploads the file first.
     */
    private void startPosting() {
        final String frase_val = mEditFrase.getText().toString().trim();

        // The map is a field, so clearing it drops tags from an earlier attempt. For example, tag1
        // = "Amor" and tag3 = "Vida" give {Amor: true, Vida: true}.
        tags.clear();
        if (tag1 != null) {
            tags.put(tag1, true);
        }

        if (tag2 != null) {
            tags.put(tag2, true);
        }

        if (tag3 != null) {
            tags.put(tag3, true);
        }



        if (imageUri != null) {

            progressDoalog.show();

            // The same filename is used for the stored image path and the thumbnail path on the
            // Post.
            final String filename = generateFileName(frase_val, imageUri);
            final StorageReference filepach = mStorage.child("image_post").child(filename);
            // A failed upload or URL fetch writes no post and tells the user.
            final OnFailureListener uploadFailed = new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    progressDoalog.dismiss();
                    Toast.makeText(PostsActivity.this, "Error, no se pudo subir la imagen", Toast.LENGTH_LONG).show();
                }
            };

            // The upload must succeed before the download URL is requested, and the Post is
            // written only once that URL arrives. A failure at either step goes to uploadFailed.
            filepach.putFile(imageUri)
                    .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                            filepach.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                                @Override
                                public void onSuccess(Uri uri) {

                                    // Status is decided from the verify flag on the profile loaded
                                    // by checkExistUser.
                                    if (mUser.getVerify()) {
                                        status = "publicado";
                                    } else {
                                        status = "pendiente";
                                    }

                                    // The image Post stores the download URL, the storage path
                                    // "image_post/" + filename and the thumbnail path
                                    // "thumbnail_post/" + filename.
                                    Post mPost = new Post(
                                            frase_val,
                                            uri.toString(),
                                            "image_post/" + filename,
                                            tags,
                                            "image",
                                            "thumbnail_post/" + filename,
                                            mUser.getRating(),
                                            0,
                                            mUser,
                                            lang,
                                            status,
                                            null,
                                            FirebaseAuthUtil.getUID()
                                    );

                                    writeNewPost(mPost);
                                }
                            }).addOnFailureListener(uploadFailed);
                        }
                    }).addOnFailureListener(uploadFailed);

        } else if (youtubeText != null) {

            // A YouTube Post is built and written only when an id can be extracted from the saved
            // link.
            final String youtubeId = getYoutubeID(youtubeText);
            if (youtubeId != null) {

                Post mPost;

                if (mUser.getVerify()) {
                    status = "publicado";
                } else {
                    status = "pendiente";
                }

                // Added after the user's tags, so a YouTube post carries a "YouTube" tag on top of
                // the up to three chosen tags.
                tags.put("YouTube", true);

                mPost = new Post(
                        frase_val,
                        tags,
                        "youtube",
                        mUser.getRating(),
                        0,
                        mUser,
                        lang,
                        status,
                        null,
                        youtubeText,
                        youtubeId,
                        genYoutubeThumb(youtubeId),
                        FirebaseAuthUtil.getUID()
                );

                writeNewPost(mPost);
            }

        } else if (embedText != null) {
            Log.e("Embedded", "Embedded");
            final Post mPost;

            if (mUser.getVerify()) {
                status = "publicado";
            } else {
                status = "pendiente";
            }

            // The embed Post carries the raw embed code instead of a media URL.
            mPost = new Post(
                    frase_val,
                    tags,
                    "embedded",
                    mUser.getRating(),
                    0,
                    mUser,
                    lang,
                    status,
                    null,
                    embedText,
                    FirebaseAuthUtil.getUID()
            );

            writeNewPost(mPost);

        } else {
            // Reached when no media is set; the media buttons are unlocked and the text media
            // fields are cleared.
            mSelectImg.setEnabled(true);
            mSelectImg.setBackgroundColor(getResources().getColor(R.color.colorButton));
            addEmbedded.setEnabled(true);
            addEmbedded.setBackgroundColor(getResources().getColor(R.color.colorButton));
            embedText = null;
            youtubeText = null;
            Toast.makeText(this, "Error, no se pudo prosesar el Video de YOUTUBE", Toast.LENGTH_LONG).show();
        }
    }

    private String genYoutubeThumb(String youtubeId) {
        return "https://img.youtube.com/vi/" + youtubeId + "/0.jpg";
    }

    public String getYoutubeID(String youtubeUrl) {
        // Captures the video id that follows one of the known YouTube URL prefixes
        String pattern = "(?<=watch\\?v=|/videos/|embed\\/|youtu.be\\/|\\/v\\/|\\/e\\/|watch\\?v%3D|watch\\?feature=player_embedded&v=|%2Fvideos%2F|embed%2F|youtu.be%2F|%2Fv%2F)[^#\\&\\?\\n]*";

        // The lookbehind keeps the prefix out of the match, so group() is only the id.
        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(youtubeUrl);

        if (matcher.find()) {
            Log.e(TAG, "ID: " + matcher.group());
            return matcher.group();
        } else {
            return null;
        }
    }

    /**
     * Builds the storage name from the current time in milliseconds, the phrase with newlines
     * removed and spaces turned into dashes, and the URI's extension. For example, 1234567890123,
     * the phrase "hola mundo" and ".../cropped.jpg" give "1234567890123hola-mundo.jpg".
     */
    private String generateFileName(String fraseVal, Uri imageUri) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(imageUri.toString());

        String newFrase = fraseVal.replaceAll("\n","");

        String frase = newFrase.replace(" ", "-");
        String timestamp = String.valueOf(System.currentTimeMillis()) + frase;
        return timestamp + "." + extension;
    }

    /**
     * A successful write stores the new id as postUID, writes the author's copy, logs the add-post
     * analytics event, shows the sent toast, closes this screen and opens ProfileActivity. A failed
     * write closes the progress dialog with an error, and the screen stays open.
     */
    private void writeNewPost(final Post mPost) {
        final FirebaseFirestore db = FirebaseFirestore.getInstance();

        // The credit is set before toMap, so both stored copies include it.
        if (creditoText != null) {
            mPost.setCredito(creditoText);
        }

        // The map is taken once and reused, so the user's copy holds the same fields as the main
        // post.
        final Map<String, Object> postValues = mPost.toMap();

        db.collection("posts")
                .add(postValues)
                .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                    @Override
                    public void onSuccess(DocumentReference documentReference) {
                        Log.e(TAG, "Post guardado");
                        // The generated id is written back in three places: the Post object, the
                        // stored document, and the map used for the user's copy.
                        mPost.setPostUID(documentReference.getId());
                        documentReference.update("postUID", mPost.getPostUID());
                        postValues.put("postUID", mPost.getPostUID());
                        // The user's copy goes to users/{uid}/posts under the same id; this write
                        // and the postUID update are started but not awaited before the screen
                        // closes.
                        db.collection("users").document(FirebaseAuthUtil.getUID())
                                .collection("posts").document(mPost.getPostUID()).set(postValues);
                        FirebaseAnalyticsUtil
                                .logEventAddPost(getApplicationContext(), mPost);
                        Toast.makeText(PostsActivity.this, R.string.send_posts, Toast.LENGTH_LONG).show();
                        progressDoalog.dismiss();
                        // Finishing first takes this screen off the back stack, so Back from
                        // ProfileActivity does not return to the filled-in form.
                        finish();
                        startActivity(new Intent(PostsActivity.this, ProfileActivity.class));
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w(TAG, "Error adding document", e);
                        progressDoalog.dismiss();
                        Toast.makeText(PostsActivity.this, "Error, no se pudo enviar la frase", Toast.LENGTH_LONG).show();
                    }
                });
    }
}
