/*
 * Holds one comment on a post in a shape that Firestore can map to and from. The no-argument
 * constructor and the getter/setter pairs let documents be read into it, and toMap builds the
 * field map written back. The argument constructor fills the author, content and post fields and
 * sets the counters to zero. commentUID, path, url, thumbnail and both dates stay null until their
 * setters are called. toMap does not copy every field as it is: it writes a server timestamp for
 * create_at, forces status to true and takes userUID from FirebaseAuthUtil.getUID().
 */
package com.welvero.app.entity;

import com.welvero.app.utils.Auth.FirebaseAuthUtil;
import com.google.firebase.database.Exclude;
import com.google.firebase.firestore.FieldValue;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Comment {

    private String commentUID;

    private String path;
    private int likesCount;
    private int reportCount;
    private Boolean userVerify;
    private String typeComment;
    private String userDisplayName;
    private String userPhoto;
    private String content;
    private Date create_at;
    private Date remove_at;
    private String lang;
    private String type;
    private int replyCount;
    private String replyUID;
    private String reply;

    private String userUID;
    private String postUID;
    private String thumbnail;
    private String url;
    private boolean status;
    private String username;
    private String userOwn;

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public String getReplyUID() {
        return replyUID;
    }

    public void setReplyUID(String replyUID) {
        this.replyUID = replyUID;
    }


    /**
     * Flag maps keyed by string; they start empty and toMap writes them as they are. likesCount
     * and reportCount are separate fields that nothing here computes from these maps.
     */
    public Map<String, Boolean> likes = new HashMap<>();
    public Map<String, Boolean> reports = new HashMap<>();

    /**
     * Firestore needs a public no-argument constructor to build instances from documents.
     */
    public Comment(){}
    public Comment(String content, String lang, String type, String postUID, Boolean userVerify,
                   String userDisplayName, String userPhoto, String userUID,String username,String userOwn, String typeComment) {
        this.content = content;
        this.lang = lang;
        this.type = type;
        this.postUID = postUID;
        this.userVerify = userVerify;
        this.userDisplayName = userDisplayName;
        this.userPhoto = userPhoto;
        this.userUID = userUID;

        this.username = username;
        // A new comment starts with all counters at zero and reply at null.
        this.reportCount = 0;
        this.likesCount = 0;
        this.replyCount = 0;
        this.reply = null;
        this.typeComment = "comment";

        this.userOwn = userOwn;

        // This assignment decides the final value, overwriting the "comment" set above, so
        // typeComment is whatever the caller passed, null included.
        this.typeComment = typeComment;
    }


    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserOwn() {
        return userOwn;
    }

    public void setUserOwn(String userOwn) {
        this.userOwn = userOwn;
    }

    public String getCommentUID() {
        return commentUID;
    }

    public void setCommentUID(String commentUID) {
        this.commentUID = commentUID;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public Date getCreate_at() {
        return create_at;
    }

    public void setCreate_at(Date create_at) {
        this.create_at = create_at;
    }

    public Date getRemove_at() {
        return remove_at;
    }

    public void setRemove_at(Date remove_at) {
        this.remove_at = remove_at;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }


    public int getLikesCount() {
        return likesCount;
    }

    public void setLikesCount(int likesCount) {
        this.likesCount = likesCount;
    }

    public Boolean getUserVerify() {
        return userVerify;
    }

    public void setUserVerify(Boolean userVerify) {
        this.userVerify = userVerify;
    }

    public String getUserDisplayName() {
        return userDisplayName;
    }

    public void setUserDisplayName(String userDisplayName) {
        this.userDisplayName = userDisplayName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPostUID() {
        return postUID;
    }

    public void setPostUID(String postUID) {
        this.postUID = postUID;
    }

    public String getUserUID() {
        return userUID;
    }

    public void setUserUID(String userUID) {
        this.userUID = userUID;
    }

    public int getReportCount() {
        return reportCount;
    }

    public void setReportCount(int reportCount) {
        this.reportCount = reportCount;
    }

    public String getTypeComment() {
        return typeComment;
    }

    public void setTypeComment(String typeComment) {
        this.typeComment = typeComment;
    }


    @Exclude
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();

        result.put("commentUID", commentUID);
        // Firestore fills create_at with the server time when the write is applied, so the local
        // create_at field is not written.
        result.put("create_at", FieldValue.serverTimestamp());
        result.put("content", content);
        result.put("thumbnail", thumbnail);
        result.put("lang", lang);
        // status is written as true whatever the field holds.
        result.put("status", true);
        result.put("type", type);
        result.put("likesCount", likesCount);
        result.put("reportCount", reportCount);
        result.put("replyCount", replyCount);
        // reply has no accessor and neither constructor sets it to anything but null, so it is
        // written as null.
        result.put("reply", reply);
        result.put("typeComment", typeComment);
        result.put("likes", likes);
        result.put("reports", reports);
        result.put("path", path);
        result.put("url", url);

        result.put("postUID", postUID);
        result.put("userDisplayName", userDisplayName);
        result.put("userPhoto", userPhoto);
        result.put("userVerify", userVerify);
        result.put("username", username);
        // userUID is read from FirebaseAuthUtil.getUID() when toMap runs, not from the userUID
        // field.
        result.put("userUID", FirebaseAuthUtil.getUID());
        // remove_at is written as the stored Date, which is null unless setRemove_at was called.
        result.put("remove_at", remove_at);
        result.put("userOwn", userOwn);

        return result;
    }

}
