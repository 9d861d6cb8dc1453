/*
 * Holds a user's profile data as a bean with getters and setters of the form Firestore's object
 * mapping reads, plus two constructors and a toMap that builds a field map for writing. Three date
 * getters carry @ServerTimestamp, so when the object itself is written with those dates null,
 * Firestore fills them with server time. toMap writes a narrower set of keys than the class holds,
 * with fixed values for the image, the post counter and the dates.
 */
package com.welvero.app.entity;

import com.google.firebase.firestore.Exclude;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.ServerTimestamp;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Serializable is needed because Post implements Serializable and holds a User in its mUser field.
 */
public class User implements Serializable {

    private String uid;
    private String name;
    private String username;
    private String profile_img;
    private String email;
    private String bio;
    private String cover;
    private Date create_at;
    private String country;
    private Date update_at;
    private Date last_in;
    private Boolean enable;
    /**
     * Boolean wrapper, so it may be null. Post.toMap copies it into the post's userVerify key.
     */
    private Boolean verify;
    private int rating;
    private String token;
    private String social_twitter;
    private String social_instagram;
    private String social_facebook;
    private String lang;
    private String acceso;
    private String cover_url;
    private String profile_img_url;
    private String genre;
    private int coins;
    private Date remove_at;

    /**
     * Filled from stored data. toMap writes 0 for this key instead of this value.
     */
    private int postsCount;


    public User(){
    }

    /**
     * Leaves uid, profile_img_url and cover_url null.
     */
    public User(String name, String username, String country, String profile_img, String email, String cover, String bio, Date create_at, Date update_at, Date last_in, Boolean enable, Boolean verify, int rating) {
        this.name = name;
        this.username = username;
        this.country = country;
        this.profile_img = profile_img;
        this.email = email;
        this.cover = cover;
        this.bio = bio;
        this.create_at = create_at;
        this.update_at = update_at;
        this.last_in = last_in;
        this.enable = enable;
        this.verify = verify;
        this.rating = rating;
    }

    /**
     * Sets uid but leaves country, profile_img and cover null.
     */
    public User(String uid, String name, String username, String email, Date create_at, Date update_at, Date last_in, String bio, Boolean enable, Boolean verify, int rating) {
        this.uid = uid;
        this.name = name;
        this.username = username;
        this.email = email;
        this.bio = bio;
        this.create_at = create_at;
        this.update_at = update_at;
        this.last_in = last_in;
        this.enable = enable;
        this.verify = verify;
        this.rating = rating;
    }


    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getProfile_img() {
        return profile_img;
    }

    public void setProfile_img(String profile_img) {
        this.profile_img = profile_img;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    @ServerTimestamp
    public Date getCreate_at() {
        return create_at;
    }

    public void setCreate_at(Date create_at) {
        this.create_at = create_at;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * Same rule as create_at: a null update_at is filled with server time when the object is
     * written.
     */
    @ServerTimestamp
    public Date getUpdate_at() {
        return update_at;
    }

    public void setUpdate_at(Date update_at) {
        this.update_at = update_at;
    }

    /**
     * Same server-time rule for a null last_in.
     */
    @ServerTimestamp
    public Date getLast_in() {
        return last_in;
    }

    public void setLast_in(Date last_in) {
        this.last_in = last_in;
    }

    public Boolean getEnable() {
        return enable;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public Boolean getVerify() {
        return verify;
    }

    public void setVerify(Boolean verify) {
        this.verify = verify;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSocial_twitter() {
        return social_twitter;
    }

    public void setSocial_twitter(String social_twitter) {
        this.social_twitter = social_twitter;
    }

    public String getSocial_instagram() {
        return social_instagram;
    }

    public void setSocial_instagram(String social_instagram) {
        this.social_instagram = social_instagram;
    }

    public String getSocial_facebook() {
        return social_facebook;
    }

    public void setSocial_facebook(String social_facebook) {
        this.social_facebook = social_facebook;
    }

    /**
     * Post.toMap reads this URL, not profile_img, as the post's userPhoto.
     */
    public String getProfile_img_url() {
        return profile_img_url;
    }

    public void setProfile_img_url(String profile_img_url) {
        this.profile_img_url = profile_img_url;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public int getPostsCount() {
        return postsCount;
    }

    public void setPostsCount(int postsCount) {
        this.postsCount = postsCount;
    }

    public String getAcceso() {
        return acceso;
    }

    public void setAcceso(String acceso) {
        this.acceso = acceso;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public Date getRemove_at() {
        return remove_at;
    }

    public void setRemove_at(Date remove_at) {
        this.remove_at = remove_at;
    }

    @Exclude
    public Map<String, Object> toMap() {
        // @Exclude keeps Firestore's object mapping from treating this method as a property. Every
        // call puts the literal "default" for profile_img and server-time sentinels for all three
        // dates, whatever the fields hold. The bio, cover, country, lang, social links, coins and
        // image URLs are not written.
        HashMap<String, Object> result = new HashMap<>();
        result.put("uid", getUid());
        result.put("name", getName());
        result.put("username", getUsername());
        result.put("email", getEmail());
        result.put("profile_img", "default");
        result.put("create_at", FieldValue.serverTimestamp());
        result.put("update_at", FieldValue.serverTimestamp());
        result.put("last_in", FieldValue.serverTimestamp());
        result.put("token", getToken());
        result.put("acceso", getAcceso());
        result.put("enable", getEnable());
        result.put("verify", getVerify());
        // postsCount is written as 0 regardless of the field.
        result.put("postsCount", 0);
        result.put("rating", getRating());
        result.put("genre", getGenre());
        // remove_at is put as an explicit null, so the key is present in the written document with
        // a null value rather than being absent.
        result.put("remove_at", null);
        return result;
    }



}
