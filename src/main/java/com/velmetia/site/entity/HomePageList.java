/*
 * Wraps one list of HomePageItem entries; the getter returns the stored list itself.
 */
package com.velmetia.site.entity;

import java.util.List;

public class HomePageList {

    private List<HomePageItem> list;

    public List<HomePageItem> getList() {
        return list;
    }

    public void setList(List<HomePageItem> list) {
        this.list = list;
    }
}
