/*
 * Mutable holder of the four values of a collection, all strings and all null until set. money is
 * kept as entered text, so it is neither parsed nor rounded here, and nothing checks the phone or
 * the type.
 */
package com.velmetia.site.entity.event;

/**
 * The collection being entered (local holder): payer phone, amount, description and type.
 */
public class PayInfo {

    private String phone;
    private String money;
    private String desc;
    private String type;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
