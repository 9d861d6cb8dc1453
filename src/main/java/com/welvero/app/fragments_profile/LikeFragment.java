/*
 * Lists the posts the signed-in user has liked and lets the user open, like or unlike, share or
 * report them, or visit their authors. getData attaches a snapshot listener on users/{uid}/likes,
 * filtered to status true and ordered by create_at newest first. On every event it clears
 * mPostList and reads each liked post from "posts" separately, appending each one as its read
 * returns. The displayed order therefore follows completion order, not create_at. mPostList is the
 * same list the CustomAdapter renders, and the adapter is notified after each change. A like tap
 * runs two transactions that toggle the likes map and likesCount on the global post and on the
 * author's copy, then rewrites the user's like record. That record write feeds back into the
 * listener and rebuilds the list.
 */
package com.welvero.app.fragments_profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.welvero.app.ProfileActivity;
import com.welvero.app.ProfileVisitorActivity;
import com.welvero.app.R;
import com.welvero.app.ViewImgPostActivity;
import com.welvero.app.adapters.CustomAdapter;
import com.welvero.app.entity.Item;
import com.welvero.app.entity.Post;
import com.welvero.app.listener.OnLikeClickListener;
import com.welvero.app.listener.OnPostImgClickListener;
import com.welvero.app.listener.OnPostRepostClickListener;
import com.welvero.app.listener.OnPostSharedClickListener;
import com.welvero.app.listener.OnPostTextClickListener;
import com.welvero.app.listener.OnProfileClickListener;
import com.welvero.app.utils.Analytics.FirebaseAnalyticsUtil;
import com.welvero.app.utils.Auth.FirebaseAuthUtil;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.Transaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LikeFragment extends Fragment{
    private final String TAG = "LikeFragment";

    /**
     * This list is cleared and refilled in place, never replaced, so the adapter keeps seeing the
     * same reference.
     */
    private List<Item> mPostList = new ArrayList<>();
    private List<Item> mPostL = new ArrayList<>();

    private FirebaseDatabase database;                       // Database
    private DatabaseReference mDatabase;
    private FirebaseAnalytics mFirebaseAnalytics;          // Analytics

    /**
     * The fragment argument representing the section number for a
     * fragment.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";

    // RecyclerView
    protected RecyclerView mRecyclerView;
    protected RecyclerView.LayoutManager mLayoutManager;

    // SwipeRefresh
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Holds the active snapshot listener so that getData can detach it before attaching a new one.
     * It is also removed in onDestroyView.
     */
    private ListenerRegistration likesListener;



    /**
     * An empty public constructor lets the framework recreate the fragment; arguments go through
     * newInstance instead.
     */
    public LikeFragment() {
    }

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static LikeFragment newInstance(int sectionNumber) {
        LikeFragment fragment = new LikeFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /*Firebase Analytics*/
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());

        /*Firebase DB*/
        database    = FirebaseDatabase.getInstance();
        mDatabase   = database.getReference();
        Log.e(TAG,"AQUi");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main_swipe, container, false);

        mRecyclerView   = rootView.findViewById(R.id.recyclerView);
        mLayoutManager  = new LinearLayoutManager(getActivity());
        mSwipeRefreshLayout = rootView.findViewById(R.id.swiperefresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark,R.color.colorPrimary,R.color.colorPrimaryDark);

        mRecyclerView.setLayoutManager(mLayoutManager);
        // Each listener receives the tapped row's Post. The profile listener receives the author's
        // UID instead.
        mRecyclerView.setAdapter(new CustomAdapter(getContext(), mPostList,
                // Method onItemClick - Img
                new OnPostImgClickListener() {
                    @Override
                    public void onItemClick(Post item) {
                        startActivity(new Intent(getContext(), ViewImgPostActivity.class).putExtra("itemPost",item));
                    }
                },
                // Method onItemClick - Txt
                new OnPostTextClickListener() {
                    @Override
                    public void onItemClick(Post item) {
                        startActivity(new Intent(getContext(), ViewImgPostActivity.class).putExtra("itemPost",item));
                    }
                },
                // Method onItemClick - Like
                new OnLikeClickListener() {
                    @Override
                    public void onItemClick(Post item) {
                        // The two transactions run independently, so one copy can be updated while
                        // the other fails. Their failure handlers are empty, so a failure does not
                        // reach the UI.
                        onLikeClickedPost(item.getPostUID()); // Global
                        onLikeClickedUserPost(item.getUserUID(), item.getPostUID()); // User
                        // likePost decides from item.likes as the row's holder left it after the
                        // tap. The transactions above read and write their own copies and do not
                        // change this object.
                        likePost(item);
                    }
                },
                // Method onItemClick - Repost
                new OnPostRepostClickListener() {
                    @Override
                    public void onItemClick(Post item) {
                        // Reporting only shows a toast; nothing is written.
                        Toast.makeText(getContext(), "Posts Reportado", Toast.LENGTH_LONG).show();
                    }
                },
                // Method onItemClick - Shared
                new OnPostSharedClickListener() {
                    @Override
                    public void onItemClick(Post item) {

                        /**
                         * Si el posts es del tipo text , enviarlo siempre sin link
                         * Si el posts es del tipo imagen , enviarlo con el link
                         */
                        String mensaje = item.getTitle() + " #WelveRo";
                        // Only "image" posts get a link appended; a null type or any other type
                        // shares the title and hashtag alone. For example, title "Hola" with type
                        // "image" and id "abc" gives "Hola #WelveRo", two newlines, then the posts
                        // URL ending in "/abc".
                        if (item.getType() != null && item.getType().equals("image")){
                            String link = "\n\n" + "https://posts-app.example/posts/p/"+item.getPostUID();
                            mensaje = mensaje + link;
                        }
                        /*Logs*/
                        FirebaseAnalyticsUtil.logEventShared(getContext(),item);
                        // Preparing Shared Content
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("text/plain");
                        share.putExtra(Intent.EXTRA_SUBJECT, "\n\n");
                        share.putExtra(Intent.EXTRA_TEXT, mensaje);
                        // The chooser makes the user pick the target app on each share.
                        startActivity(Intent.createChooser(share, "Dezz Funny"));
                    }
                },
                new OnProfileClickListener() {
                    @Override
                    public void onItemClick(String item) {
                        // Own posts open ProfileActivity with no extra, and other authors open
                        // ProfileVisitorActivity with their UID as "itemUser". With no signed-in
                        // user the UID is null, so the visitor path is always taken.
                        if (FirebaseAuthUtil.getUID() != null && FirebaseAuthUtil.getUID().equals(item)){
                            startActivity(new Intent(getContext(), ProfileActivity.class));
                        }else{
                            startActivity(new Intent(getContext(), ProfileVisitorActivity.class).putExtra("itemUser",item));
                        }
                    }
                }
        ));

        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The spinner is turned off right away, not when the new data arrives.
                        getData();
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
        );
        getData();
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching here stops snapshot callbacks from touching mRecyclerView after the view is
        // gone.
        likesListener.remove();
    }

    // Funciones para actualizar
    private void getData() {
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        // This clear empties the list before re-attaching. The event handler clears again on every
        // event.
        mPostList.clear();

        // Removing the previous registration keeps a single listener active, so events are not
        // handled twice after a refresh.
        if (likesListener != null) likesListener.remove();
        likesListener = db.collection("users")
                .document(getUid())
                .collection("likes")
                .whereEqualTo("status",true)
                .orderBy("create_at", Query.Direction.DESCENDING)
                .addSnapshotListener(new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(@Nullable QuerySnapshot snapshots,
                                        @Nullable FirebaseFirestoreException e) {
                        // On a listen error the current list is kept as it is.
                        if (e != null) {
                            Log.w("Menaj", "Listen failed.", e);
                            return;
                        }
                        // Each event rebuilds the list from scratch. Notifying now shows an empty
                        // list while the per-post reads are still in flight.
                        mPostList.clear();
                        mRecyclerView.getAdapter().notifyDataSetChanged();
                        FirebaseFirestore db = FirebaseFirestore.getInstance();

                        // Obtener ID de cada like del usuario
                         for (DocumentSnapshot doc : snapshots){
                             // The like record's document id is the post id, matching the key
                             // likePost writes under.
                             final String like = doc.getId();
                             // Referencia
                             db.collection("posts").document(like).get()
                                     .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                         @Override
                                         public void onSuccess(DocumentSnapshot documentSnapshot) {
                                             if ( documentSnapshot.exists() ){
                                                 Post mPost = documentSnapshot.toObject(Post.class);
                                                 // The post id is set from the document id, so later
                                                 // like and share actions on this item have the key.
                                                 mPost.setPostUID(documentSnapshot.getId());
                                                 // Add List
                                                 mPostList.add(mPost);
                                                 mRecyclerView.getAdapter().notifyDataSetChanged();
                                             }else{
                                                 // A like pointing at a post that no longer exists is
                                                 // deleted. That delete changes the query result, so
                                                 // the listener fires again and rebuilds the list.
                                                 db.collection("users").document(getUid()).collection("likes").document(like).delete();
                                             }
                                         }
                                     });
                         }
                    }
        });
    }


    // Like Post
    private void onLikeClickedPost(String postKey) {
        // The transaction reads the post and flips the current user's like. If it does not exist
        // in likes, likesCount goes up by one and the UID is added with true; if it does, the
        // count goes down by one and the UID is removed. For example, count 5 with likes {u1:true}
        // becomes count 4 with {} when u1 taps, and count 6 when u2 taps. Firestore may rerun
        // apply on contention, so all values come only from the snapshot read inside it.
        final FirebaseFirestore db  = FirebaseFirestore.getInstance();
        final DocumentReference sfDocRef = db.collection("posts").document(postKey);

        db.runTransaction(new Transaction.Function<Void>() {
            @Override
            public Void apply(Transaction transaction) throws FirebaseFirestoreException {
                DocumentSnapshot snapshot = transaction.get(sfDocRef);
                Post p = snapshot.toObject(Post.class);
                if (p.likes.containsKey(getUid())) {
                    // Unlike the post and remove self from likes
                    p.likesCount = p.likesCount - 1;
                    p.likes.remove(getUid());

                } else {
                    // Like the post and add self to likes
                    p.likesCount = p.likesCount + 1;
                    p.likes.put(getUid(), true);
                }
                // Both field updates to the same document are committed together when the
                // transaction succeeds.
                transaction.update(sfDocRef, "likesCount", p.likesCount);
                transaction.update(sfDocRef, "likes", p.likes);
                return null;
            }
        }).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
            }
        });
    }

    // Like Post on User
    private void onLikeClickedUserPost(String userPost,String postKey) {
        // Applies the same toggle to the author's copy at users/{author}/posts/{post}. Each
        // transaction decides from its own document, so the two copies only stay in step if they
        // already agreed.
        final FirebaseFirestore db  = FirebaseFirestore.getInstance();
        final DocumentReference sfDocRef = db.collection("users")
                .document(userPost)
                .collection("posts")
                .document(postKey);

        db.runTransaction(new Transaction.Function<Void>() {
            @Override
            public Void apply(Transaction transaction) throws FirebaseFirestoreException {
                DocumentSnapshot snapshot = transaction.get(sfDocRef);
                Post p = snapshot.toObject(Post.class);
                if (p.likes.containsKey(getUid())) {
                    // Unlike the post and remove self from likes
                    p.likesCount = p.likesCount - 1;
                    p.likes.remove(getUid());

                } else {
                    // Like the post and add self to likes
                    p.likesCount = p.likesCount + 1;
                    p.likes.put(getUid(), true);
                }
                transaction.update(sfDocRef, "likesCount", p.likesCount);
                transaction.update(sfDocRef, "likes", p.likes);
                return null;
            }
        }).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
            }
        });
    }

    // Like My post
    private void likePost(final Post p){
        // The decision comes from the local p.likes, not from the transactions' results. If the
        // UID is present, the record gets status true and a create_at server timestamp, which puts
        // it in getData's query. If it is absent, the record gets status false and a remove
        // timestamp, which drops it from the query.
        Map<String, Object> like = new HashMap<>();
        if (p.likes.containsKey(getUid())){
            like.put("status",true);
            like.put("create_at", FieldValue.serverTimestamp());
        }else {
            like.put("status",false);
            like.put("remove", FieldValue.serverTimestamp());
        }
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        // Store the like under the post ID
        db.collection("users").document(getUid()).collection("likes")
                    .document(p.getPostUID())
                    .set(like)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {

                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {

                        }
                    });
    }

    // Obtenemos la id del usuario
    public String getUid() {
        // A signed-in user is required here, since the result of getCurrentUser is dereferenced
        // directly.
        FirebaseAuth mFirebase = FirebaseAuth.getInstance();
        return mFirebase.getCurrentUser().getUid();
    }
}
