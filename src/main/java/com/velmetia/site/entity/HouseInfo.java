package com.velmetia.site.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the house search: the houses (with one user each) and the paging numbers.
 */
public class HouseInfo {

    private int currentPage;
    private int numPerPage;
    private int totalCount;
    private List<RecordListBean> recordList;

    public int getCurrentPage() {
        return currentPage;
    }

    public int getNumPerPage() {
        return numPerPage;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public List<RecordListBean> getRecordList() {
        return recordList;
    }

    /**
     * One house with one of its users. Serializable: handed back to the caller as an extra.
     */
    public static class RecordListBean implements Serializable {

        private String houseId;
        private String houseNameStr;
        private String houseUserId;
        private String userName;
        private String userPhone;

        public String getHouseId() {
            return houseId;
        }

        public String getHouseNameStr() {
            return houseNameStr;
        }

        public String getHouseUserId() {
            return houseUserId;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserPhone() {
            return userPhone;
        }
    }
}
