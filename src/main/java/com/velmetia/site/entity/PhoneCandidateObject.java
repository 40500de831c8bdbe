package com.velmetia.site.entity;

/**
 * 入库时手机号码候选数据对象，用以描述，用以提供给用户选择的手机号码列表
 */
public class PhoneCandidateObject {
    /** 房号 */
    public String roomNumber;
    /** 电话号码 */
    public String phone;
}
