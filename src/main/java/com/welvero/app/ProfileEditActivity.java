/*
 * Lets the user edit their profile and saves it to the Firestore "users" document keyed by their
 * id. onCreate needs a serialized User under the "profile_user" extra and fills the form and the
 * genre spinner from it. The photo button opens a crop screen, and its result in onActivityResult
 * sets imageUri. The save menu item runs saveUser and then updateProfile. With a new image,
 * updateProfile uploads it to Storage, gets its download URL, updates the document and the
 * account's name and photo, and deletes the old stored image. Without a new image, it updates the
 * document and the name. The screen goes back to ProfileActivity only after the document update
 * succeeds.
 */
package com.welvero.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.welvero.app.entity.User;
import com.welvero.app.utils.Auth.FirebaseAuthUtil;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class ProfileEditActivity extends AppCompatActivity {
    private EditText edit_name, edit_bio, edit_twitter, edit_instagram, edit_facebook;
    private Spinner genreSpinner;
    private CircleImageView profile_image;
    private Button mButtonPhoto;
    private FirebaseUser user;
    private FirebaseAnalytics mFirebaseAnalytics;
    private StorageReference mStorage;
    /**
     * Profile passed in by the caller. It supplies the starting form values and the storage path
     * of the old image to delete.
     */
    private User miUser;
    /**
     * nameOp is compared with the edited name to decide whether the image branch changes the
     * account display name.
     */
    private String nameOp, usernameOp;
    /**
     * Written only by the spinner listener, as the chosen label or "default", and sent as the
     * genre field.
     */
    private String genreText;
    private final String TAG = "ProfileEditActivity";
    /**
     * Null until a crop succeeds. updateProfile decides whether to upload from this value.
     */
    private Uri imageUri;
    private Boolean nuevaImg = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_edit);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Intent i = getIntent();
        List<String> listGero = new ArrayList<String>();
        // The activity must be started with a User under this key, because the lines below read it
        // without a null check.
        miUser = (User) i.getSerializableExtra("profile_user");
        user = FirebaseAuth.getInstance().getCurrentUser();

        listGero.add(getString(R.string.female));
        listGero.add(getString(R.string.male));
        listGero.add(getString(R.string.other));
        mStorage = FirebaseStorage.getInstance().getReference();
        profile_image = findViewById(R.id.profile_image);
        edit_name = findViewById(R.id.edit_name);
        edit_bio = findViewById(R.id.edit_bio);
        edit_twitter = findViewById(R.id.edit_twitter);
        edit_instagram = findViewById(R.id.edit_instagram);
        edit_facebook = findViewById(R.id.edit_facebook);
        mButtonPhoto = findViewById(R.id.photo_profile);
        genreSpinner = findViewById(R.id.genre);
        // Without a photo URL the default photo is shown.
        if (miUser.getProfile_img_url() != null) {
            Glide.with(getApplicationContext()).load(miUser.getProfile_img_url()).into(profile_image);
        } else {
            profile_image.setImageResource(R.drawable.profile_default_photo);
        }
        //obtener el nombre para actualizar
        if (FirebaseAuthUtil.getDisplayName() != null) {
            // With no account display name, nameOp becomes the unnamed string, so any other typed
            // name counts as a change in the image branch.
            nameOp = miUser.getName();
        } else {
            nameOp = getString(R.string.unnamed);
        }
        usernameOp = miUser.getUsername();

        //setteo los datos del user a los campos
        edit_name.setText(miUser.getName());
        if (miUser.getBio() != null)
            edit_bio.setText(miUser.getBio());
        if (miUser.getSocial_twitter() != null)
            edit_twitter.setText(miUser.getSocial_twitter());
        if (miUser.getSocial_instagram() != null)
            edit_instagram.setText(miUser.getSocial_instagram());
        if (miUser.getSocial_facebook() != null)
            edit_facebook.setText(miUser.getSocial_facebook());

        ArrayAdapter<String> dataAdapter;

        // Creating adapter for spinner
        dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listGero);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        genreSpinner.setAdapter(dataAdapter);
        // Preselects the stored genre only if it equals one of the three labels. Any other value
        // leaves the spinner at position 0.
        if (listGero.contains(miUser.getGenre())) genreSpinner.setSelection(listGero.indexOf(miUser.getGenre()));
        //item Selected in Spinner
        genreSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                genreText = (String) parent.getItemAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                genreText = "default";
            }
        });
        mButtonPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickImg();
            }
        });
    }

    //crop imagen Activity
    public void pickImg() {
        // Opens an oval, fixed-ratio crop. The result comes back to onActivityResult under
        // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity()
                .setGuidelines(CropImageView.Guidelines.ON)
                .setCropShape(CropImageView.CropShape.OVAL)
                .setFixAspectRatio(true)
                .start(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored. A cancelled crop matches neither branch and keeps any
        // earlier imageUri.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                nuevaImg = true;
                imageUri = result.getUri();
                profile_image.setImageURI(result.getUri());
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                Toast.makeText(this, "Error, no se pudo recortar la imagen", Toast.LENGTH_LONG).show();
            }
        }
    }

    //regex name
    public static final boolean isValidUserName(String userName) {
        // The first character must be a letter or underscore, followed by 2 to 20 letters, digits
        // or underscores, checked after trimming. So "_a1" matches, while "ab" and "9abc" do not.
        return Pattern.compile("^[A-Za-z_][A-Za-z0-9_]{2,20}$").matcher(userName.trim()).matches();
    }

    // barra
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_register, menu);

        // Returning true makes the inflated menu visible.
        return true;
    }

    //guardar perfil
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Save falls through to super like any other item, after saving has only been started.
        if (id == R.id.action_save) {


            saveUser();
        }
        return super.onOptionsItemSelected(item);
    }

    // validar formulario y guardar Registro de usuario
    private void saveUser() {
        String name = edit_name.getText().toString();
        // An empty name shows the hint and error and saves nothing. A name made only of spaces is
        // not empty and goes on to be saved.
        if (name.equalsIgnoreCase("")) {
            edit_name.setHint(R.string.request_name);
            edit_name.setError("Obligatorio");
        } else if (name.equalsIgnoreCase("")) {
            edit_name.setError("Obligatorio");
        } else {

            // updateProfile returns before its uploads and writes finish; the write's success
            // shows the toast and goes back to the profile.
            updateProfile();
        }
    }

    //actualiza los datos del usuario
    public void updateProfile() {
        if (imageUri != null) {
            // Only spaces are replaced, after a millisecond prefix. For example, "Ana Ruiz" at
            // millis 123 becomes "123Ana-Ruiz".
            final String filename = generateFileName(edit_name.getText().toString());
            // The same "image_profile/" prefix is saved in profile_img below, so a later edit can
            // delete this file by that path.
            final StorageReference filepach = mStorage.child("image_profile").child(filename);
            // A failed upload or URL fetch saves nothing and tells the user.
            final OnFailureListener uploadFailed = new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Toast.makeText(ProfileEditActivity.this, "Error, no se pudo subir la imagen", Toast.LENGTH_LONG).show();
                }
            };
            // Each step starts only after the previous one succeeds: upload, then download URL,
            // then document update. uploadFailed is attached to both of the first two steps.
            filepach.putFile(imageUri).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    filepach.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri uri) {
                            FirebaseFirestore mFirestore = FirebaseFirestore.getInstance();
                            Map<String, Object> user = new HashMap<>();
                            // The name is trimmed in this branch but not in the branch without an
                            // image.
                            user.put("name", edit_name.getText().toString().trim());
                            user.put("update_at", FieldValue.serverTimestamp());
                            user.put("genre", genreText);
                            user.put("profile_img", "image_profile/" + filename);
                            user.put("profile_img_url", uri.toString());
                            // An emptied field is still sent as an empty string and replaces the
                            // stored value.
                            if (edit_bio.getText() != null)
                                user.put("bio", edit_bio.getText().toString());
                            if (edit_twitter.getText() != null) {
                                user.put("social_twitter", edit_twitter.getText().toString().trim());
                            }
                            if (edit_instagram.getText() != null) {
                                user.put("social_instagram", edit_instagram.getText().toString().trim());
                            }
                            if (edit_facebook.getText() != null) {
                                user.put("social_facebook", edit_facebook.getText().toString().trim());
                            }
                            // update changes only the listed fields and fails if the document does
                            // not exist. A failure is only logged.
                            mFirestore.collection("users").document(FirebaseAuthUtil.getUID()).update(user)
                                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {
                                            Log.d(TAG, "Success writing document");
                                            Toast.makeText(ProfileEditActivity.this, R.string.change_profile_toast, Toast.LENGTH_LONG).show();
                                            startActivity(new Intent(ProfileEditActivity.this, ProfileActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                            finish();
                                        }
                                    })
                                    .addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(@NonNull Exception e) {
                                            Log.w(TAG, "Error writing document", e);
                                        }
                                    });

                            // chage nombre user
                            if (!nameOp.equals(edit_name.getText().toString())) {
                                FirebaseAuthUtil.setDisplayname(edit_name.getText().toString());
                            }
                            // The account photo points at the new download URL, which is what
                            // ProfileActivity loads into its header.
                            FirebaseAuthUtil.setPhotoUrl(uri.toString());
                            // The old image is deleted by the path stored in the passed-in
                            // profile, before the document update's result is known.
                            if (miUser.getProfile_img() != null) {
                                //borra imagen anterior
                                deleteImagen(miUser.getProfile_img());
                            }
                        }
                    }).addOnFailureListener(uploadFailed);
                }
            }).addOnFailureListener(uploadFailed);
        } else {
            FirebaseFirestore mFirestore = FirebaseFirestore.getInstance();
            Map<String, Object> user = new HashMap<>();
            // Nothing here changes profile_img or profile_img_url, so the current photo stays in
            // place.
            user.put("name", edit_name.getText().toString());
            user.put("genre", genreText);
            user.put("update_at", FieldValue.serverTimestamp());

            if (edit_bio.getText() != null)
                user.put("bio", edit_bio.getText().toString());
            if (edit_twitter.getText() != null)
                user.put("social_twitter", edit_twitter.getText().toString());
            if (edit_instagram.getText() != null)
                user.put("social_instagram", edit_instagram.getText().toString());
            if (edit_facebook.getText() != null)
                user.put("social_facebook", edit_facebook.getText().toString());

            mFirestore.collection("users").document(FirebaseAuthUtil.getUID()).update(user)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            Log.d(TAG, "Success writing document");
                            Toast.makeText(ProfileEditActivity.this, R.string.change_profile_toast, Toast.LENGTH_LONG).show();
                            startActivity(new Intent(ProfileEditActivity.this, ProfileActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                            finish();
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Log.w(TAG, "Error writing document", e);
                        }
                    });
            // In this branch the display name is always set, whether or not it changed, and before
            // the write completes.
            FirebaseAuthUtil.setDisplayname(edit_name.getText().toString());
        }
    }

    //borrar imagen del servidor cuando se cambia
    private void deleteImagen(String urlImg) {
        FirebaseStorage storage = FirebaseStorage.getInstance();
        StorageReference storageRef = storage.getReference();

        StorageReference desertRef = storageRef.child(urlImg);

// Delete the file
        desertRef.delete().addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // File deleted successfully
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                // Uh-oh, an error occurred!
            }
        });
    }

    /**
     * The millisecond prefix makes repeated saves under the same name produce different file
     * names.
     */
    private String generateFileName(String imgName) {
        long millis = System.currentTimeMillis();
        imgName = imgName.replace(" ", "-");
        return millis + imgName;
    }

}
