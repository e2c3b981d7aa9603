/*
 * Serializable section of a result: a title, a list of TextItemBean entries, two prices as
 * strings, a paid flag, and three display strings for pay hint, bottom hint and button label.
 * TextItemBean holds a title, content and link, plus a nested list of ShenSha entries. Each
 * ShenSha has a title, content and a count kept as a String. TextItemBean can also be built from
 * an Android Parcel.
 */
package com.galrerel.dayiyoudao.model;

import android.os.Parcel;

import java.io.Serializable;
import java.util.List;

public class ResultItem implements Serializable {

    private String title;

    private List<TextItemBean> textItem;

    /**
     * Both prices are strings, so this class does no parsing, rounding or comparison of them.
     */
    private String price;

    private String originalPrice;

    /**
     * Java default false until setPay is called.
     */
    private boolean isPay;

    private String payHint;

    private String bottomHint;

    private String payBtnStr;

    public String getBottomHint() {
        return bottomHint;
    }

    public void setBottomHint(String bottomHint) {
        this.bottomHint = bottomHint;
    }

    public String getPayBtnStr() {
        return payBtnStr;
    }

    public void setPayBtnStr(String payBtnStr) {
        this.payBtnStr = payBtnStr;
    }

    public String getPayHint() {
        return payHint;
    }

    public void setPayHint(String payHint) {
        this.payHint = payHint;
    }

    public boolean isPay() {
        return isPay;
    }

    public void setPay(boolean pay) {
        isPay = pay;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public List<TextItemBean> getTextItem() {
        return textItem;
    }

    /**
     * Keeps the caller's list reference, so changes made to that list later are visible through
     * getTextItem.
     */
    public void setTextItem(List<TextItemBean> textItem) {
        this.textItem = textItem;
    }

    public static class TextItemBean implements Serializable{

        /**
         * Leaves every field null, including shenShas.
         */
        public TextItemBean() {
        }

        /**
         * Reads three strings in the fixed order title, content, link, so the parcel must have
         * been written in that same order or the values land in the wrong fields. shenShas is not
         * read here and stays null.
         */
        public TextItemBean(Parcel in) {
            textTitle = in.readString();
            textContent = in.readString();
            linkUrl = in.readString();
        }

        private String textTitle;


        private String textContent;

        private String linkUrl;

        private List<ShenSha> shenShas;

        public String getLinkUrl() {
            return linkUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }

        public List<ShenSha> getShenShas() {
            return shenShas;
        }

        public void setShenShas(List<ShenSha> shenShas) {
            this.shenShas = shenShas;
        }

        public String getTextTitle() {
            return textTitle;
        }

        public void setTextTitle(String textTitle) {
            this.textTitle = textTitle;
        }

        public String getTextContent() {
            return textContent;
        }

        public void setTextContent(String textContent) {
            this.textContent = textContent;
        }
    }

    public static class ShenSha implements Serializable{
        private String textTitle;

        /**
         * A String rather than a number, so no numeric range or format applies.
         */
        private String count;

        private String textContent;

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getTextTitle() {
            return textTitle;
        }

        public void setTextTitle(String textTitle) {
            this.textTitle = textTitle;
        }

        public String getTextContent() {
            return textContent;
        }

        public void setTextContent(String textContent) {
            this.textContent = textContent;
        }
    }
}
