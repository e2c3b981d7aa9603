/*
 * Serializable bundle that pairs a Gua with a list of ResultItem sections, an overall-price item
 * and a VIP flag. vipHint is a public field; the other fields are reached through accessors.
 */
package com.galrerel.dayiyoudao.model;

import java.io.Serializable;
import java.util.List;

public class GuaResult implements Serializable {

    private ResultItem allPrice;

    public String vipHint;

    private boolean isVip;

    private List<ResultItem> items;

    private Gua gua;

    public ResultItem getAllPrice() {
        return allPrice;
    }

    public void setAllPrice(ResultItem allPrice) {
        this.allPrice = allPrice;
    }

    public Gua getGua() {
        return gua;
    }

    public void setGua(Gua gua) {
        this.gua = gua;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

    public List<ResultItem> getItems() {
        return items;
    }

    /**
     * Stores the caller's list reference as given, so later changes to that list show through
     * getItems.
     */
    public void setItems(List<ResultItem> items) {
        this.items = items;
    }
}
