/*
 * Stores one menu group. id is the local row key, serverId the id from the server, parentId and
 * subgroups link groups into a tree, and orderPosition carries the display order.
 */
package com.telvavik.dorletro.data.database;

import java.util.List;

import nl.qbusict.cupboard.annotation.Column;

/**
 * A stored menu group. A parent id of 0 or below marks a top-level group.
 */
public class MenuGroup {

    public static final String COLUMN_ID = "_id";

    /**
     * A primitive long, unlike in Address and FeedbackReason, so a new group starts with 0, not
     * null.
     */
    @Column(COLUMN_ID)
    private long id;

    private long serverId;

    private String name;

    private String imageUrl;

    private long orderPosition;

    private long parentId;

    /**
     * Holds ids, not groups, so the groups have to be looked up separately.
     */
    private List<Long> subgroups;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * There is no getter for imageUrl in this class.
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public long getOrderPosition() {
        return orderPosition;
    }

    public void setOrderPosition(long orderPosition) {
        this.orderPosition = orderPosition;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public List<Long> getSubgroups() {
        return subgroups;
    }

    public void setSubgroups(List<Long> subgroups) {
        this.subgroups = subgroups;
    }
}
