package com.welvero.app.entity;

/**
 * Quote-of-the-day document of the "reminder" collection, pointing at a post.
 */
public class Reminder {

    private String postUID;

    public Reminder() {
    }

    public String getPostUID() {
        return postUID;
    }

    public void setPostUID(String postUID) {
        this.postUID = postUID;
    }
}
