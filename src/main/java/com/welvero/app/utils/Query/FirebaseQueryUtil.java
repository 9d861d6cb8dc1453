/*
 * Builds Firestore queries for posts, tags, news, reminders, notifications and comments, and
 * performs the app's writes to those documents. A post or comment can live in more than one place:
 * the top-level posts or comments collection and under users/{uid}/posts. Each write method
 * touches only the paths it names, so keeping the copies in step depends on which methods callers
 * invoke. Deletion is soft: a server timestamp goes into remove_at, and most post and comment
 * queries keep only documents whose remove_at is null. Like and report counters change inside
 * transactions that read the document and write back the count and the map of user IDs together.
 * No write method returns its Task, so callers get no signal of success or failure.
 */
package com.welvero.app.utils.Query;

import android.support.annotation.NonNull;
import android.util.Log;

import com.welvero.app.entity.Comment;
import com.welvero.app.entity.Post;
import com.welvero.app.utils.Auth.FirebaseAuthUtil;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.Transaction;

import java.util.HashMap;
import java.util.Map;

public class FirebaseQueryUtil {

    /**
     * type must not be null, since equals is called on it. "all" leaves out the type filter; any
     * other value must match the post's type field exactly. Both branches return published posts
     * in lang, newest create_at first, at most limit documents.
     */
    public static Query recentQuery(String lang,String type,int limit) {
        FirebaseFirestore mDatabase = FirebaseFirestore.getInstance();
        if (type.equals("all")) {
            // A whereEqualTo with null matches only documents whose remove_at field holds null. A
            // post that lacks the field is not returned, and one that deletePost stamped with a
            // timestamp drops out.
            return mDatabase.collection("posts")
                    .whereEqualTo("status","publicado")
                    .whereEqualTo("lang",lang)
                    .whereEqualTo("remove_at",null)
                    .orderBy("create_at", Query.Direction.DESCENDING)
                    .limit(limit);
        } else {
            return mDatabase.collection("posts")
                    .whereEqualTo("status","publicado")
                    .whereEqualTo("type",type)
                    .whereEqualTo("lang",lang)
                    .whereEqualTo("remove_at",null)
                    .orderBy("create_at", Query.Direction.DESCENDING)
                    .limit(limit);
        }
    }

    public static Query mainQuery(String lang, String type, String tag, int limitSelector, int limit) {
        FirebaseFirestore mDatabase = FirebaseFirestore.getInstance();

        if (tag.equals("Todos")) {
            if (type.equals("all")) {
                return mDatabase.collection("posts")
                        .whereEqualTo("status", "publicado")
                        .whereEqualTo("lang", lang)
                        .whereEqualTo("remove_at",null)
                        .limit(limit)
                        .orderBy("create_at", Query.Direction.DESCENDING);
            } else {
                // Firestore requires the first orderBy to be on the field of a range filter, so
                // this branch sorts by likesCount and not by create_at.
                return mDatabase.collection("posts")
                        .whereEqualTo("status", "publicado")
                        .whereEqualTo("lang", lang)
                        .whereEqualTo("remove_at",null)
                        .whereGreaterThan("likesCount", limitSelector)
                        .orderBy("likesCount", Query.Direction.DESCENDING);


            }
        } else {
            if (type.equals("all")) {
                // tags is stored as a map, and "tags."+tag is a dotted path to one key. A post
                // whose tags map has that tag set to true matches. A dot inside the tag itself
                // would be read as a further level of nesting.
                return mDatabase.collection("posts")
                        .whereEqualTo("status", "publicado")
                        .whereEqualTo("lang", lang)
                        .whereEqualTo("tags."+tag, true)
                        .whereEqualTo("remove_at",null)
                        .orderBy("create_at", Query.Direction.DESCENDING);
            } else {
                return mDatabase.collection("posts")
                        .whereEqualTo("status", "publicado")
                        .whereEqualTo("lang", lang)
                        .whereEqualTo("tags."+tag, true)
                        .whereEqualTo("remove_at",null)
                        .whereGreaterThan("likesCount", limitSelector)
                        .orderBy("likesCount", Query.Direction.DESCENDING);
            }
        }

    }

    /**
     * Lists the signed-in user's own copies under users/{uid}/posts with no status filter, so
     * unpublished posts appear too; only soft-deleted ones are left out.
     */
    public static Query MyPostQuery() {
        FirebaseFirestore mDatabase = FirebaseFirestore.getInstance();
        return mDatabase
                .collection("users")
                .document(FirebaseAuthUtil.getUID())
                .collection("posts")
                .whereEqualTo("remove_at",null)
                .orderBy("create_at", Query.Direction.DESCENDING);
    }

    /**
     * Another user's posts, limited to status "publicado", excluding soft-deleted ones.
     */
    public static Query visitorQuery(String userOwn) {
        // userOwn is used as the document ID under users, so it must be the owner's UID as stored
        // there.
        FirebaseFirestore mDatabase = FirebaseFirestore.getInstance();
        return mDatabase
                .collection("users")
                .document(userOwn)
                .collection("posts")
                .whereEqualTo("status", "publicado")
                .whereEqualTo("remove_at",null)
                .orderBy("create_at", Query.Direction.DESCENDING);
    }

    /**
     * Returns every matching published post in lang, newest first, with no limit. The tag is
     * matched through the same dotted path into the tags map as in mainQuery.
     */
    public static Query byTagQuery(String tag,String lang) {
        FirebaseFirestore mDatabase = FirebaseFirestore.getInstance();
        return mDatabase.collection("posts")
                .whereEqualTo("status", "publicado")
                .whereEqualTo("tags."+tag, true)
                .whereEqualTo("lang",lang)
                .orderBy("create_at", Query.Direction.DESCENDING);
    }

    /**
     * Returns the tags for one language, sorted by name in ascending order.
     */
    public static Query getTags(String lang) {
        FirebaseFirestore mDatabase = FirebaseFirestore.getInstance();
        return mDatabase.collection("tags")
                .whereEqualTo("lang",lang)
                .orderBy("name", Query.Direction.ASCENDING);
    }

    /**
     * Because of limit(1), the snapshot holds the single newest reminder for lang, or nothing when
     * that language has none.
     */
    public static Query getQuoteToday(String lang) {
        FirebaseFirestore mDatabase = FirebaseFirestore.getInstance();
        return mDatabase.collection("reminder")
                .whereEqualTo("lang",lang)
                .orderBy("create_at", Query.Direction.DESCENDING)
                .limit(1);
    }


    /**
     * Returns the newest news items in lang first, capped at limit.
     */
    public static Query newsQuery(String lang,String channel, int limit) {
        FirebaseFirestore mDatabase = FirebaseFirestore.getInstance();

        if (channel == null) {
            return mDatabase.collection("news")
                    .whereEqualTo("lang",lang)
                    .orderBy("create_at", Query.Direction.DESCENDING)
                    .limit(limit);
        } else {
            return mDatabase.collection("news")
                    .whereEqualTo("lang",lang)
                    .orderBy("create_at", Query.Direction.DESCENDING)
                    .limit(limit);
        }
    }


    /**
     * Toggles the current user's like on the top-level post. If their UID is a key in likes, the
     * count drops by one and the key is removed; otherwise the count rises by one and the key is
     * added with true. For example, likesCount 4 with the UID present becomes 3 and the UID is
     * gone; a second call makes it 4 again.
     */
    public static void onLikeClickedPost(String postUID) {

        FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        final DocumentReference sfDocRef = firestore.collection("posts").document(postUID);

        // Firestore may call apply more than once when the document changes between the read and
        // the commit. The toggle therefore always works from the freshly read state, not from any
        // value the caller holds.
        firestore.runTransaction(new Transaction.Function<Void>() {

            @Override
            public Void apply(Transaction transaction) throws FirebaseFirestoreException {
                // The read comes before both updates because a Firestore transaction must do all
                // its reads before any write.
                Post post = transaction.get(sfDocRef).toObject(Post.class);

                if (post.likes.containsKey(FirebaseAuthUtil.getUID())) {
                    post.likesCount = post.likesCount - 1;
                    post.likes.remove(FirebaseAuthUtil.getUID());
                } else {
                    post.likesCount = post.likesCount + 1;
                    post.likes.put(FirebaseAuthUtil.getUID(), true);
                }

                // Both fields are written in the same transaction, so they commit together.
                // likesCount keeps matching the number of keys in likes as long as the two started
                // equal and every change goes through a toggle like this one.
                transaction.update(sfDocRef, "likesCount", post.likesCount);
                transaction.update(sfDocRef, "likes", post.likes);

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

    /**
     * Runs the same toggle as onLikeClickedPost, but on the copy under users/{userOwn}/posts. The
     * top-level posts document is not touched.
     */
    public static void onLikeClickedUserPost(String userOwn, String postUID) {

        FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        final DocumentReference sfDocRef = firestore.collection("users").document(userOwn).collection("posts").document(postUID);

        firestore.runTransaction(new Transaction.Function<Void>() {

            @Override
            public Void apply(Transaction transaction) throws FirebaseFirestoreException {
                Post post = transaction.get(sfDocRef).toObject(Post.class);

                if (post.likes.containsKey(FirebaseAuthUtil.getUID())) {
                    post.likesCount = post.likesCount - 1;
                    post.likes.remove(FirebaseAuthUtil.getUID());
                } else {
                    post.likesCount = post.likesCount + 1;
                    post.likes.put(FirebaseAuthUtil.getUID(), true);
                }

                transaction.update(sfDocRef, "likesCount", post.likesCount);
                transaction.update(sfDocRef, "likes", post.likes);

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

    /**
     * Records the like state in users/{uid}/likes/{postUID} from the passed post's likes map, not
     * from the server. Whatever that local map holds at call time is what gets recorded.
     */
    public static void addLikePost(final Post post) {
        Map<String,Object> data = new HashMap<>();

        // A present UID means liked: status true with a create_at timestamp. An absent UID means
        // unliked: status false with a remove timestamp.
        if (post.likes.containsKey(FirebaseAuthUtil.getUID())){
            data.put("status",true);
            data.put("create_at", FieldValue.serverTimestamp());
        }else{
            data.put("status",false);
            data.put("remove", FieldValue.serverTimestamp());
        }


        // set without merge replaces the whole document, so after an unlike the earlier create_at
        // is gone and only status and remove remain.
        FirebaseFirestore.getInstance()
                .collection("users")
                .document(FirebaseAuthUtil.getUID())
                .collection("likes")
                .document(post.getPostUID())
                .set(data)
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

    /**
     * Returns the 50 newest notifications of the signed-in user.
     */
    public static Query getNotifications() {
        FirebaseFirestore mDatabase = FirebaseFirestore.getInstance();
        return mDatabase.collection("users")
                .document(FirebaseAuthUtil.getUID())
                .collection("notifications")
                .orderBy("create_at", Query.Direction.DESCENDING)
                .limit(50);
    }

    /**
     * Marks one notification read by setting status to true. update fails when the document does
     * not exist, and with no listener attached that failure goes unseen.
     */
    public static void readNotification(String notificationUID){

        Map<String, Object> data = new HashMap<>();

        data.put("status", true);

        FirebaseFirestore.getInstance()
                .collection("users")
                .document(FirebaseAuthUtil.getUID())
                .collection("notifications")
                .document(notificationUID)
                .update(data);

    }

    /**
     * Soft-deletes a post: its copy under the signed-in user and the top-level copy both get
     * remove_at set, which hides them from the queries that filter remove_at to null. The post's
     * owner is taken to be the current user, not read from the post.
     */
    public static void deletePost(Post post){
        FirebaseFirestore mDatabase = FirebaseFirestore.getInstance();

        Map<String, Object> data = new HashMap<>();
        // serverTimestamp is filled in by the server when the write lands; url is overwritten with
        // the literal "delete".
        data.put("remove_at", FieldValue.serverTimestamp());
        data.put("url", "delete");

        mDatabase.collection("users")
        .document(FirebaseAuthUtil.getUID())
                .collection("posts")
                .document(post.getPostUID())
                .update(data);

        // The two updates are independent writes, not a batch, so one copy can change while the
        // other fails.
        mDatabase.collection("posts")
                .document(post.getPostUID())
                .update(data);
    }


    /**
     * Adds the comment under posts/{postUID}/comments with a generated ID, then writes that ID
     * back into the document's commentUID field.
     */
    public static void  writeNewComment(Comment comment) {

        FirebaseFirestore mDatabase = FirebaseFirestore.getInstance();

        Map<String, Object> comentario = comment.toMap();
        mDatabase.collection("posts")
                .document(comment.getPostUID())
                .collection("comments")
                .add(comentario)
                .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                    @Override
                    public void onSuccess(DocumentReference documentReference) {
                        // This second write runs only after add succeeds, so commentUID equals the
                        // generated document ID only once it lands. deleteComment and the comment
                        // like and report methods build their paths from that value.
                        documentReference.update("commentUID", documentReference.getId());
                        Log.e("Commentario ","Guardado");
                    }


                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w("No ", "Error adding document", e);
                    }
                });



    }


    /**
     * Returns a post's live comments, newest first; soft-deleted ones drop out through the null
     * remove_at filter.
     */
    public static Query getCommentPostQuery(String postUID) {
        FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        return firestore.collection("posts").document(postUID)
                .collection("comments")
                .whereEqualTo("remove_at", null)
                .orderBy("create_at", Query.Direction.DESCENDING);
    }


    /**
     * Soft-deletes a comment in three places, each as a separate update: under the signed-in
     * user's copy of the post, under the top-level post, and in the top-level comments collection.
     * The user path uses the current UID, not the comment's owner. Any of the three can fail on
     * its own, for instance when that document does not exist.
     */
    public static void deleteComment(Comment comment) {
        Map<String, Object> data = new HashMap<>();
        data.put("remove_at", FieldValue.serverTimestamp());
        data.put("status", true);

        FirebaseFirestore mDatabase = FirebaseFirestore.getInstance();

        mDatabase
        .collection("users")
        .document(FirebaseAuthUtil.getUID())
        .collection("posts")
                .document(comment.getPostUID())
                .collection("comments")
                .document(comment.getCommentUID())
                .update(data);

        mDatabase
                .collection("posts")
                .document(comment.getPostUID())
                .collection("comments")
                .document(comment.getCommentUID())
                .update(data);

        mDatabase
                .collection("comments")
                .document(comment.getCommentUID())
                .update(data);


    }

    /**
     * Runs the same like toggle as for posts, on one comment under the top-level post, reading and
     * setting likesCount through the getter and setter.
     */
    public static void onLikeClickedPostsComment(Comment comment) {
        FirebaseFirestore mDatabase = FirebaseFirestore.getInstance();
        final DocumentReference sfDocRef = mDatabase.collection("posts")
                .document(comment.getPostUID())
                .collection("comments")
                .document(comment.getCommentUID());

        mDatabase.runTransaction(new Transaction.Function<Void>() {
            @Override
            public Void apply(Transaction transaction) throws FirebaseFirestoreException {
                // This local comment shadows the argument. The argument only supplies the path,
                // while the counts come from the server copy just read.
                Comment comment = transaction.get(sfDocRef).toObject(Comment.class);

                if (comment.likes.containsKey(FirebaseAuthUtil.getUID())) {
                    comment.setLikesCount(comment.getLikesCount() - 1);
                    comment.likes.remove(FirebaseAuthUtil.getUID());
                } else {
                    comment.setLikesCount(comment.getLikesCount() + 1);
                    comment.likes.put(FirebaseAuthUtil.getUID(), true);
                }

                transaction.update(sfDocRef, "likesCount", comment.getLikesCount());
                transaction.update(sfDocRef, "likes", comment.likes);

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

    /**
     * Toggles the like on the comment copy under users/{userOwn}/posts. Here the owner is taken
     * from the comment, whereas deleteComment uses the current UID.
     */
    public static void onLikeClickedMyPostsComment(Comment comment) {
        FirebaseFirestore mDatabase = FirebaseFirestore.getInstance();
        final DocumentReference sfDocRef = mDatabase.collection("users").document(comment.getUserOwn())
                .collection("posts").document(comment.getPostUID())
                .collection("comments")
                .document(comment.getCommentUID());

        mDatabase.runTransaction(new Transaction.Function<Void>() {
            @Override
            public Void apply(Transaction transaction) throws FirebaseFirestoreException {
                Comment comment = transaction.get(sfDocRef).toObject(Comment.class);

                if (comment.likes.containsKey(FirebaseAuthUtil.getUID())) {
                    comment.setLikesCount(comment.getLikesCount() - 1);
                    comment.likes.remove(FirebaseAuthUtil.getUID());
                } else {
                    comment.setLikesCount(comment.getLikesCount() + 1);
                    comment.likes.put(FirebaseAuthUtil.getUID(), true);
                }

                transaction.update(sfDocRef, "likesCount", comment.getLikesCount());
                transaction.update(sfDocRef, "likes", comment.likes);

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

    /**
     * Adds one to reportCount and marks the current UID in reports, for the comment under the
     * top-level post.
     */
    public static void onRepostClickedPostsComment(Comment comment) {
        FirebaseFirestore mDatabase = FirebaseFirestore.getInstance();
        final DocumentReference sfDocRef = mDatabase.collection("posts")
                .document(comment.getPostUID())
                .collection("comments")
                .document(comment.getCommentUID());

        mDatabase.runTransaction(new Transaction.Function<Void>() {
            @Override
            public Void apply(Transaction transaction) throws FirebaseFirestoreException {

                Comment comment = transaction.get(sfDocRef).toObject(Comment.class);

                // reportCount rises on every call, even when the UID is already a key. Two reports
                // from one user add two to the count, while reports keeps a single entry for them.
                comment.setReportCount(comment.getReportCount() + 1);
                comment.reports.put(FirebaseAuthUtil.getUID(), true);

                transaction.update(sfDocRef, "reportCount", comment.getReportCount());
                transaction.update(sfDocRef, "reports", comment.reports);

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

    /**
     * Runs the same report step on the copy under users/{userOwn}/posts/{postUID}/comments.
     */
    public static void onReportClickedMyPostsComment(Comment comment) {
        FirebaseFirestore mDatabase = FirebaseFirestore.getInstance();
        final DocumentReference sfDocRef = mDatabase.collection("users").document(comment.getUserOwn())
                .collection("posts")
                .document(comment.getPostUID())
                .collection("comments")
                .document(comment.getCommentUID());


        mDatabase.runTransaction(new Transaction.Function<Void>() {
            @Override
            public Void apply(Transaction transaction) throws FirebaseFirestoreException {

                Comment comment = transaction.get(sfDocRef).toObject(Comment.class);

                comment.setReportCount(comment.getReportCount() + 1);
                comment.reports.put(FirebaseAuthUtil.getUID(), true);

                transaction.update(sfDocRef, "reportCount", comment.getReportCount());
                transaction.update(sfDocRef, "reports", comment.reports);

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


    /**
     * Runs the same report step on the comment's document in the top-level comments collection,
     * the third place deleteComment also writes to.
     */
    public static void onRepostClickedComments(Comment comment) {
        FirebaseFirestore mDatabase = FirebaseFirestore.getInstance();
        final DocumentReference sfDocRef = mDatabase.collection("comments").document(comment.getCommentUID());
        mDatabase.runTransaction(new Transaction.Function<Void>() {
            @Override
            public Void apply(Transaction transaction) throws FirebaseFirestoreException {
                Comment comment = transaction.get(sfDocRef).toObject(Comment.class);

                comment.setReportCount(comment.getReportCount() + 1);
                comment.reports.put(FirebaseAuthUtil.getUID(), true);

                transaction.update(sfDocRef, "reportCount", comment.getReportCount());
                transaction.update(sfDocRef, "reports", comment.reports);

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

    /**
     * postUID is used as the document ID in posts. reportCount rises by one and the UID is
     * recorded in reports.
     */
    public static void onReportClickedPost(String postUID) {
        // As with the comment reports, the count goes up on every call, including repeated UIDs.
        FirebaseFirestore firestore = FirebaseFirestore.getInstance();

        final DocumentReference sfDocRef = firestore.collection("posts").document(postUID);

        firestore.runTransaction(new Transaction.Function<Void>() {
            @Override
            public Void apply(Transaction transaction) throws FirebaseFirestoreException {
                // toObject maps the snapshot onto Post's public fields reportCount and reports,
                // which are changed in place and written back.
                Post post = transaction.get(sfDocRef).toObject(Post.class);

                post.reportCount++;
                post.reports.put(FirebaseAuthUtil.getUID(), true);

                transaction.update(sfDocRef, "reportCount", post.reportCount);
                transaction.update(sfDocRef, "reports", post.reports);


                return null;
            }
        }).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Transaction completed
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Transaction failed
            }
        });
    }


    /**
     * Runs the report step on the copy under users/{userOwn}/posts; the top-level copy is left as
     * it is.
     */
    public static void onReportClickedUserPost(String userOwn, String postUID) {
        FirebaseFirestore firestore = FirebaseFirestore.getInstance();

        final DocumentReference sfDocRef = firestore.collection("users").document(userOwn).collection("posts").document(postUID);

        firestore.runTransaction(new Transaction.Function<Void>() {
            @Override
            public Void apply(Transaction transaction) throws FirebaseFirestoreException {
                Post post = transaction.get(sfDocRef).toObject(Post.class);

                post.reportCount++;
                post.reports.put(FirebaseAuthUtil.getUID(), true);

                transaction.update(sfDocRef, "reportCount", post.reportCount);
                transaction.update(sfDocRef, "reports", post.reports);

                return null;
            }

        }).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Transaction completed
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Transaction failed
            }
        });

    }
}
