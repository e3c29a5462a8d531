/*
 * Describes one modifier a dish can take: its id, name, price, image, flags for master,
 * quantitative and default, and a count range. The class only stores these values. Nothing here
 * checks that minCount is at most maxCount, or that counts fit the group's limits.
 */
package com.telvavik.dorletro.domain.entity.menu;

import java.math.BigDecimal;

public class Modifier {

    private long id;
    private String name;
    /**
     * A BigDecimal, unlike MenuItem's string price, so modifier prices can be added up without
     * parsing.
     */
    private BigDecimal price;
    private String imageUrl;
    private boolean master;
    private boolean quantitative;
    /**
     * Named isDefault because default is a reserved word in Java and can't name a field; the
     * setter is still setDefault.
     */
    private boolean isDefault;
    private int minCount;
    private int maxCount;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isMaster() {
        return master;
    }

    public void setMaster(boolean master) {
        this.master = master;
    }

    public boolean isQuantitative() {
        return quantitative;
    }

    public void setQuantitative(boolean quantitative) {
        this.quantitative = quantitative;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public int getMinCount() {
        return minCount;
    }

    public void setMinCount(int minCount) {
        this.minCount = minCount;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }
}
