/*
 * A plain data holder that Firestore fills through the no-argument constructor and the
 * getter/setter pairs, one property per field of the same name. Sharing a news item sends its
 * title and link.
 */
package com.welvero.app.entity;

/**
 * News document of the "news" collection. content holds the embedded HTML shown in the row.
 */
public class News {

    private String title;
    private String content;
    private String link;
    private String userID;

    /**
     * Firestore's toObject needs this constructor to create the instance before it sets the
     * properties.
     */
    public News() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
