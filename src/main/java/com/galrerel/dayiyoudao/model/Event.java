/*
 * Plain holder for an event's name, two hints, method type and new flag.
 */
package com.galrerel.dayiyoudao.model;

public class Event {

    public String name;
    public String leftHint;
    public String rightHint;
    public int methodType; // 起卦摇卦模式
    public boolean isNew = false;

}
