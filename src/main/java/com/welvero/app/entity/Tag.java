package com.welvero.app.entity;

import java.io.Serializable;

/**
 * Tag document of the "tags" collection. Serializable, since it is passed as the "itemTag" extra.
 */
public class Tag implements Serializable {

    private String name;

    public Tag() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
