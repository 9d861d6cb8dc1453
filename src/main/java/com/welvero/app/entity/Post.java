/*
 * Holds one post's data and turns it into a Firestore field map for writing. A post is built
 * through one of several constructors that differ in which content fields they fill: one takes a
 * url, path and thumbnail, one an embedded string, and one a YouTube link, id and thumbnail. Each
 * of those three sets the comment, report and coin counters to zero. Setters then adjust single
 * fields, and toMap reads the fields together with the attached User to build the document. For
 * that reason the User must be set before toMap is called.
 */
package com.welvero.app.entity;

import com.welvero.app.utils.Auth.FirebaseAuthUtil;
import com.google.firebase.firestore.FieldValue;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Post extends Item implements Serializable {

    //region Definicion variables globales
    private String postUID;
    private String title;
    private String thumbnail;
    private String path;
    private String type;
    private String userDisplayName;
    private String userPhoto;
    private int rating;
    private String url;
    private String lang;
    private String status;
    private String userUID;
    /**
     * Author object. toMap takes userUID, display name, photo, verify flag and username from it,
     * not from the matching fields of this class.
     */
    private User mUser;
    private Date create_at;
    private String youtubeLink;
    private String youtubeID;
    private String youtubeThumb;
    private String credito;
    private String postedFrom;
    private String approved_by;
    private Date remove_at;
    private String embedded;
    //endregion

    //region Definicion de contadores de elementos
    public int likesCount;
    public int commentCount;
    public int reportCount;
    /**
     * These maps start out empty, so toMap writes empty maps rather than null for likes and
     * reports unless they are filled. The three long constructors replace tags with whatever map
     * they are given, null included.
     */
    public Map<String, Boolean> likes = new HashMap<>();
    public Map<String, Boolean> reports = new HashMap<>();
    public Map<String, Boolean> tags = new HashMap<>();
    private int rangoCoins;
    //endregion

    //region Definicion campos verificados
    private Boolean userVerify;
    //endregion

    public String getCredito() {
        return credito;
    }

    public void setCredito(String credito) {
        this.credito = credito;
    }

    //region Contructores de la entidad
    public Post() {
    }

    /**
     * Fills only the display name and photo fields, and mUser stays null. toMap needs mUser, so it
     * must be set before this object is written.
     */
    public Post(String userDisplayName, String userPhoto){
        this.userDisplayName = userDisplayName;
        this.userPhoto = userPhoto;
    }

    /**
     * The int argument is not stored. It only keeps this signature apart from the two-String
     * constructor above, which would otherwise have the same parameter types.
     */
    public Post(int ignored, String postUID, String lang) {
        this.postUID = postUID;
        this.lang = lang;
    }

    /**
     * Builds a post that carries a url, path and thumbnail, while the YouTube and embedded fields
     * stay null. The counters are set to 0 explicitly, which is also the default for int fields.
     */
    public Post(String title, String url, String path, Map<String, Boolean> tags, String type, String thumbnail, int rating, int likesCount, User mUser, String lang, String status, Date remove_at, String approved_by){
        this.title = title;
        this.url = url;
        this.path = path;
        this.tags = tags;
        this.type = type;
        this.thumbnail = thumbnail;
        this.rating = rating;
        this.likesCount = likesCount;
        this.mUser = mUser;
        this.lang = lang;
        this.status = status;
        this.remove_at = remove_at;
        this.approved_by = approved_by;
        this.commentCount = 0;
        this.reportCount = 0;
        this.rangoCoins = 0;
    }

    /**
     * Same shape as the constructor above, but it carries the embedded string instead of url, path
     * and thumbnail, which stay null.
     */
    public Post(String title, Map<String, Boolean> tags, String type, int rating, int likesCount, User mUser, String lang, String status, Date remove_at, String embedded, String approved_by){
        this.title = title;
        this.tags = tags;
        this.type = type;
        this.rating = rating;
        this.likesCount = likesCount;
        this.mUser = mUser;
        this.lang = lang;
        this.status = status;
        this.remove_at = remove_at;
        this.embedded = embedded;
        this.approved_by = approved_by;
        this.commentCount = 0;
        this.reportCount = 0;
        this.rangoCoins = 0;
    }

    /**
     * This variant carries the YouTube link, id and thumbnail. The url, path, thumbnail and
     * embedded fields stay null.
     */
    public Post(String title, Map<String, Boolean> tags, String type, int rating, int likesCount, User mUser, String lang, String status, Date remove_at, String youtubeLink, String youtubeID, String youtubeThumb, String approved_by){
        this.title = title;
        this.tags = tags;
        this.type = type;
        this.rating = rating;
        this.likesCount = likesCount;
        this.mUser = mUser;
        this.lang = lang;
        this.status = status;
        this.remove_at = remove_at;
        this.youtubeLink = youtubeLink;
        this.youtubeID = youtubeID;
        this.youtubeThumb = youtubeThumb;
        this.approved_by = approved_by;
        this.commentCount = 0;
        this.reportCount = 0;
        this.rangoCoins = 0;
    }
    //endregion

    //region Getter and Setter Properties

    public void setRemove_at(Date remove_at) {
        this.remove_at = remove_at;
    }

    public Date getRemove_at() {
        return remove_at;
    }

    public String getApproved_by() {
        return approved_by;
    }

    public void setApproved_by(String approved_by) {
        this.approved_by = approved_by;
    }

    public Date getCreate_at() {
        return create_at;
    }

    public void setCreate_at(Date create_at) {
        this.create_at = create_at;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public User getmUser() {
        return mUser;
    }

    public void setmUser(User mUser) {
        this.mUser = mUser;
    }

    public String getUserUID() {
        return userUID;
    }

    public void setUserUID(String userUID) {
        this.userUID = userUID;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserDisplayName() {
        return userDisplayName;
    }

    public void setUserDisplayName(String userDisplayName) {
        this.userDisplayName = userDisplayName;
    }

    public int getLikesCount() {
        return likesCount;
    }

    public void setLikesCount(int likesCount) {
        this.likesCount = likesCount;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public String getPostUID() {
        return postUID;
    }

    public void setPostUID(String postUID) {
        this.postUID = postUID;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public Boolean getUserVerify() {
        return userVerify;
    }

    public void setUserVerify(Boolean userVerify) {
        this.userVerify = userVerify;
    }

    public int getReportCount() {
        return reportCount;
    }

    public void setReportCount(int reportCount) {
        this.reportCount = reportCount;
    }

    public String getYoutubeLink() {
        return youtubeLink;
    }

    public void setYoutubeLink(String youtubeLink) {
        this.youtubeLink = youtubeLink;
    }

    public String getYoutubeID() {
        return youtubeID;
    }

    public void setYoutubeID(String youtubeID) {
        this.youtubeID = youtubeID;
    }

    public String getYoutubeThumb() {
        return youtubeThumb;
    }

    public void setYoutubeThumb(String youtubeThumb) {
        this.youtubeThumb = youtubeThumb;
    }

    public Map<String, Boolean> getTags() {
        return tags;
    }

    public void setTags(Map<String, Boolean> tags) {
        this.tags = tags;
    }

    public int getRangoCoins() {
        return rangoCoins;
    }

    public void setRangoCoins(int rangoCoins) {
        this.rangoCoins = rangoCoins;
    }

    public String getEmbedded() {
        return embedded;
    }

    public void setEmbedded(String embedded) {
        this.embedded = embedded;
    }

    //endregion

    //region Insercion en Firestore

    public Map<String, Object> toMap() {
        // Builds the Firestore document for this post. The string keys are the stored field names,
        // so renaming a Java field leaves the document unchanged, while editing a key string
        // changes what is written.
        HashMap<String, Object> result = new HashMap<>();
        // FieldValue.serverTimestamp() is a sentinel that Firestore replaces with the server's
        // time when the map is written. The create_at field of this object is therefore never
        // sent.
        result.put("create_at", FieldValue.serverTimestamp());
        result.put("title", title);
        result.put("thumbnail", thumbnail);
        result.put("lang", lang);
        result.put("tags", tags);
        // mUser must be non-null here, because every author key below calls a method on it.
        result.put("userUID",mUser.getUid());
        result.put("type", type);
        result.put("commentCount", commentCount);
        result.put("likesCount", likesCount);
        result.put("reportCount", reportCount);
        result.put("likes",likes);
        result.put("reports",reports);
        result.put("path",path);
        result.put("url",url);
        result.put("rating", rating);
        result.put("postUID",postUID);
        // The display name and photo come from mUser's name and profile_img_url, not from this
        // post's userDisplayName and userPhoto fields.
        result.put("userDisplayName",mUser.getName());
        result.put("userPhoto",mUser.getProfile_img_url());
        result.put("userVerify",mUser.getVerify());
        result.put("username",mUser.getUsername());
        result.put("status", status);
        result.put("remove_at", remove_at);
        result.put("youtubeLink", youtubeLink);
        result.put("youtubeID", youtubeID);
        result.put("youtubeThumb", youtubeThumb);
        // approved_by takes whatever FirebaseAuthUtil.getUID() returns at call time, not the
        // approved_by field.
        result.put("approved_by",  FirebaseAuthUtil.getUID());
        // rangoCoins is written as the constant 0, whatever the field holds.
        result.put("rangoCoins", 0);
        result.put("embedded", embedded);
        result.put("credito",credito);
        // postedFrom is written as a fixed literal, not as the postedFrom field.
        result.put("postedFrom", "Dezz Funny for Android");
        return result;
    }
    //endregion

}
