package com.velmetia.site.entity;

import java.util.List;

/**
 * One house of the operator's service range, with the users living there (the child rows of the
 * service-range list, whose phone can be called).
 */
public class ServiceRangeListItem {

    private String houseName;
    private List<HouseUser> houseUserList;

    public String getHouseName() {
        return houseName;
    }

    public List<HouseUser> getHouseUserList() {
        return houseUserList;
    }

    /**
     * A user of the house.
     */
    public static class HouseUser {

        private String userName;
        private String userPhone;

        public String getUserName() {
            return userName;
        }

        public String getUserPhone() {
            return userPhone;
        }
    }
}
