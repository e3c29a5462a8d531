/*
 * Mutable holder for one menu item's data: ids, calories, weight text, price, name and description
 * with separate lowercase copies, image URLs, sort position and modifier group ids. The two fields
 * marked with Cupboard's Ignore annotation, the resolved MenuGroup and the ModifierGroupModel
 * list, are left out of what Cupboard stores, so the caller fills them in after loading. No setter
 * derives one field from another, so nameLowercase and descriptionLowercase match name and
 * description only if whoever fills the model sets both.
 */
package com.telvavik.dorletro.presentation.ui.menu.model;

import com.telvavik.dorletro.data.database.MenuGroup;

import java.math.BigDecimal;
import java.util.List;

import nl.qbusict.cupboard.annotation.Ignore;

public class MenuItemModel {
    /**
     * Boxed, so it can be null; the primitive ids below default to 0 instead.
     */
    private Long id;
    private long serverId;
    private long menuGroupId;
    private int calories;
    private String weight;

    /**
     * BigDecimal keeps the price exact, without the rounding of binary floating point.
     */
    private BigDecimal price;
    private String name;
    private String nameLowercase;
    private String description;
    private String descriptionLowercase;
    @Ignore
    private MenuGroup menuGroup;
    private String thumbUrl;
    private String mainUrl;
    private long orderPosition;
    /**
     * Only the ids of the modifier groups; the matching ModifierGroupModel objects are kept
     * separately in modifierGroups and are not built from these ids here.
     */
    private List<Long> modifierGroupIds;

    @Ignore
    private List<ModifierGroupModel> modifierGroups;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public long getMenuGroupId() {
        return menuGroupId;
    }

    public void setMenuGroupId(long menuGroupId) {
        this.menuGroupId = menuGroupId;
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

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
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

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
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

    public List<ModifierGroupModel> getModifierGroups() {
        return modifierGroups;
    }

    public void setModifierGroups(List<ModifierGroupModel> modifierGroups) {
        this.modifierGroups = modifierGroups;
    }

    /**
     * Requires setModifierGroups to have been given a non-null list, otherwise this throws
     * NullPointerException; an empty list gives false.
     */
    public boolean hasModifiers() {
        return !modifierGroups.isEmpty();
    }
}
