package com.galrerel.dayiyoudao.model;

import java.io.Serializable;

/**
 * Serializable profile with public fields and no validation; dates and times stay strings in
 * whatever format they arrive.
 */
public class User implements Serializable {
    public long id;          // 用户ID
    public String userNo;   // 用户编号
    public String userName;  // 用户名
    public String realName;  // 真实姓名
    public String nickName;  // 用户昵称
    public String headImgUrl;// 头像路径
    public int gender;       // 性别
    public String phone;     // 电话
    public String email;     // 邮箱
    public String birthDate; // 生日
    public int age;          // 年龄
    public boolean vip;          // 判断是否为VIP
    public int vipLevel;         // 会员级别
    public String vipDate;       // 会员日期
    public String vipName;       // 会员名称
    public String createTime;     // 创建时间
    public String updateTime;     // 修改时间
    public String wxUnionid;
}
