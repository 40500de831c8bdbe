/*
 * Bean of one home-grid tile. Some fields have setters so local code can build or adjust a tile.
 * title, imgUrl and actionUrl have only getters, so they get values only when the object is filled
 * from data.
 */
package com.velmetia.site.entity;

/**
 * One tile of the home grid. uRL is the tile key ("myOrder", "express", ... or NETWORK_TRAFFIC);
 * icon_id is a local drawable id for server service items.
 */
public class HomePageItem {

    /**
     * The getter and setter are named getuRL and setuRL, following this field name.
     */
    private String uRL;
    private String name;
    private String title;
    private String imgUrl;
    private String actionUrl;
    private String serviceType;
    private String networkTrafficUrl;
    /**
     * int flag with default 0, so a tile whose data omits it reads 0.
     */
    private int red_point;
    /**
     * Holds a local resource id rather than a URL; it reads 0 until setIcon_id is called.
     */
    private int icon_id;

    public String getuRL() {
        return uRL;
    }

    public void setuRL(String uRL) {
        this.uRL = uRL;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getNetworkTrafficUrl() {
        return networkTrafficUrl;
    }

    public void setNetworkTrafficUrl(String networkTrafficUrl) {
        this.networkTrafficUrl = networkTrafficUrl;
    }

    public int getRed_point() {
        return red_point;
    }

    public void setRed_point(int red_point) {
        this.red_point = red_point;
    }

    public int getIcon_id() {
        return icon_id;
    }

    public void setIcon_id(int icon_id) {
        this.icon_id = icon_id;
    }
}
