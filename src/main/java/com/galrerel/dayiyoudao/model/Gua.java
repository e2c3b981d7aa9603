/*
 * Serializable record of one gua reading: person details (age, sex, caifu), time strings, and
 * three figures, benGua, bianGua and huGua. Each figure has an int array, a parallel boolean
 * array, and full, top and bottom name strings. Five-element maps, love and hate strings and
 * several boolean flags complete it. It has no logic, so every value is set from outside.
 */
package com.galrerel.dayiyoudao.model;

import java.io.Serializable;
import java.util.Map;

public class Gua implements Serializable {
    public int age;
    public int caifu;
    public String caiFuValue;
    public int sex;
    public String liuNianName;
    public String timeGanZhi;
    public String timeGongLi;
    public String huGuaName;
    public String bianGuaName; // 文字卦象
    public String benGuaName;

    public long id;
    public String name;
    public String event;
    public String huGuaTopName; // 叠加 上
    public String huGuaBottomName; // 叠加下

    public String bianGuaTopName;
    public String bianGuaBottomName;
    public String benGuaTopName;
    public String benGuaBottomName;

    public int[] benGua; // 本卦
    public int[] bianGua; // 变卦
    public int[] huGua; // 互卦

    public boolean[] benGuaValue;
    public boolean[] bianGuaValue;
    public boolean[] huGuaValue;

    public String mingGuaName;
    public int dongYaoIndex;
    public String daYunName; // 大运
    /**
     * Both maps are declared as the Map interface, so serializing a Gua works only if the map
     * instances placed here are themselves Serializable.
     */
    public Map<String, Integer> wuXingValue;
    public Map<String, Integer> wuxingAttr;

    public String wuxingLove; // 相生，爱我的 木生火
    public String wuxingHate;
    public boolean tiGuaTop;
    public boolean tiGuaWang;
    public boolean yongGuaWang;
    public boolean isZhongShen;
}
