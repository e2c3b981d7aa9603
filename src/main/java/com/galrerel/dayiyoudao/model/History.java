/*
 * Mutable bean for one history entry: name, sex, gua, event, creation time and a long id, with
 * gua, event and time kept as strings.
 */
package com.galrerel.dayiyoudao.model;

public class History {

    private String name;

    /**
     * Boxed Integer, so getSex returns null until set, while the primitive id defaults to 0.
     */
    private Integer sex;

    private String gua;

    private String event;

    /**
     * Plain text; no date format is checked or parsed here.
     */
    private String createTime;

    private long id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public String getGua() {
        return gua;
    }

    public void setGua(String gua) {
        this.gua = gua;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
