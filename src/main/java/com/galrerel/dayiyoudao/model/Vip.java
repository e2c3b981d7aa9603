/*
 * Final, mutable bean describing one VIP tier: level, nextTime, hint, name, and a regular and a
 * special price. Every accessor is final. Unset fields keep Java defaults, 0 for the ints and null
 * for the rest.
 */
package com.galrerel.dayiyoudao.model;

import java.math.BigDecimal;

public final class Vip {

    private int level;

    private int nextTime;

    private String hint;

    /**
     * BigDecimal keeps decimal amounts exact, avoiding binary rounding. For example, 0.1 plus 0.2
     * stays 0.3. Both prices remain null until set.
     */
    private BigDecimal price;

    private String name;

    private BigDecimal specialPrice;

    /**
     * Getters return the stored references directly; BigDecimal is immutable, so returned prices
     * cannot be altered through them.
     */
    public final String getHint() {
        return this.hint;
    }

    public final int getLevel() {
        return this.level;
    }

    public final String getName() {
        return this.name;
    }

    public final int getNextTime() {
        return this.nextTime;
    }

    public final BigDecimal getPrice() {
        return this.price;
    }

    public final BigDecimal getSpecialPrice() {
        return this.specialPrice;
    }

    public final void setHint(String hint) {
        this.hint = hint;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setNextTime(int nextTime) {
        this.nextTime = nextTime;
    }

    public final void setPrice(BigDecimal price) {
        this.price = price;
    }

    public final void setSpecialPrice(BigDecimal specialPrice) {
        this.specialPrice = specialPrice;
    }

}
