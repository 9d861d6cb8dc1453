/*
 * A plain Firestore-mapped data holder with a getter and a setter for each field and a no-argument
 * constructor used during deserialisation.
 */
package com.welvero.app.entity;

import java.util.Date;

/**
 * Notification document under users/{uid}/notifications. status becomes true once it is read.
 */
public class Notification {

    private String nUID;
    private String action;
    private String title;
    private String description;
    private String postUID;
    /**
     * Declared as a Date, so a Firestore timestamp field maps onto it.
     */
    private Date create_at;
    /**
     * A primitive boolean defaults to false, so a document without a status field reads as unread.
     */
    private boolean status;

    public Notification() {
    }

    public String getnUID() {
        return nUID;
    }

    public void setnUID(String nUID) {
        this.nUID = nUID;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPostUID() {
        return postUID;
    }

    public void setPostUID(String postUID) {
        this.postUID = postUID;
    }

    public Date getCreate_at() {
        return create_at;
    }

    public void setCreate_at(Date create_at) {
        this.create_at = create_at;
    }

    /**
     * Uses the bean form isStatus for a boolean, so the mapped property is still named status.
     */
    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
