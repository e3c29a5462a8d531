/*
 * Menu dish entity stored through cupboard. Lowercase copies of the name and description are kept
 * for case-insensitive lookups. Its identity is the server id, not the local row id. It implements
 * IHeaderData, so a list widget can group items under headers by groupId and subGroupId. The menu
 * group and the loaded modifier groups are marked Ignore, so they are not saved and must be filled
 * in by whoever loads the item.
 */
package com.telvavik.dorletro.data.database;

import com.telvavik.dorletro.presentation.widget.subheader.IHeaderData;

import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;

import nl.qbusict.cupboard.annotation.Column;
import nl.qbusict.cupboard.annotation.Ignore;

public class MenuItem implements IHeaderData {
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_SERVER_ID = "serverId";
    public static final String COLUMN_ORDER_POSITION = "orderPosition";
    public static final String COLUMN_NAME_LOWERCASE = "nameLowercase";
    public static final String COLUMN_NAME_TAGIDS = "tagIds";
    public static final String COLUMN_DESCRIPTION_LOWERCASE = "descriptionLowercase";

    /**
     * Defaults to -1 until set, so getHeaderId returns -1 for an item that has not been assigned
     * to a group.
     */
    long groupId = -1;
    long subGroupId = -1;
    @Ignore
    private MenuGroup menuGroup;

    /**
     * Null until cupboard inserts the row, and no setter is shown, so the id is assigned on
     * storage.
     */
    @Column(COLUMN_ID)
    private Long id;

    private long serverId;

    private long menuGroupId;

    private String name;
    @Column(COLUMN_NAME_LOWERCASE)
    private String nameLowercase;
    private String description;
    @Column(COLUMN_DESCRIPTION_LOWERCASE)
    private String descriptionLowercase;
    private BigDecimal price;
    private String thumbUrl;
    private int calories;
    private String weight;
    /**
     * A stored value used to order items within the menu.
     */
    private long orderPosition;

    private List<Long> tagIds;
    private String mainUrl;

    /**
     * Only the ids are stored. The matching ModifierGroup objects live in the ignored
     * modifierGroups list.
     */
    private List<Long> modifierGroupIds;

    @Ignore
    private List<ModifierGroup> modifierGroups;

    public Long getId() {
        return id;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public long getServerId() {
        return serverId;
    }

    public void setMenuGroupId(long menuGroupId) {
        this.menuGroupId = menuGroupId;
    }

    public long getMenuGroupId() {
        return menuGroupId;
    }

    public int getCalories() {
        return calories;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public List<Long> getTagIds() {
        return tagIds;
    }

    public void setTagIds(List<Long> tagIds) {
        this.tagIds = tagIds;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameLowercase() {
        return nameLowercase;
    }

    public void setNameLowercase(String nameLowercase) {
        this.nameLowercase = nameLowercase;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescriptionLowercase() {
        return descriptionLowercase;
    }

    public void setDescriptionLowercase(String descriptionLowercase) {
        this.descriptionLowercase = descriptionLowercase;
    }

    public void setMenuGroup(MenuGroup menuGroup) {
        this.menuGroup = menuGroup;
    }

    public MenuGroup getMenuGroup() {
        return menuGroup;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getMainUrl() {
        return mainUrl;
    }

    public void setMainUrl(String mainUrl) {
        this.mainUrl = mainUrl;
    }

    public long getOrderPosition() {
        return orderPosition;
    }

    public void setOrderPosition(long orderPosition) {
        this.orderPosition = orderPosition;
    }

    public List<Long> getModifierGroupIds() {
        return modifierGroupIds;
    }

    public void setModifierGroupIds(List<Long> modifierGroupIds) {
        this.modifierGroupIds = modifierGroupIds;
    }

    public List<ModifierGroup> getModifierGroups() {
        return modifierGroups;
    }

    public void setModifierGroups(List<ModifierGroup> modifierGroups) {
        this.modifierGroups = modifierGroups;
    }

    /**
     * Checks the stored ids rather than modifierGroups, so it gives the right answer even before
     * the groups are loaded. Both null and empty mean no modifiers.
     */
    public boolean hasModifiers() {
        return this.modifierGroupIds != null && !this.modifierGroupIds.isEmpty();
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getGroupId() {
        return groupId;
    }

    public long getSubGroupId() {
        return subGroupId;
    }

    public void setSubGroupId(long subGroupId) {
        this.subGroupId = subGroupId;
    }

    /**
     * The widget groups rows under the header with this value.
     */
    @Override
    public long getHeaderId() {
        return groupId;
    }

    @Override
    public long getSubHeaderId() {
        return subGroupId;
    }

    /**
     * Compares serverId only, so two copies of one server dish with different local ids, or with
     * different loaded groups, are equal. This lets items be matched across reloads.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MenuItem item = (MenuItem) o;
        return serverId == item.serverId;
    }

    /**
     * Hashes the same single field as equals, keeping the two consistent for sets and map keys.
     */
    @Override
    public int hashCode() {
        return Objects.hash(serverId);
    }
}
