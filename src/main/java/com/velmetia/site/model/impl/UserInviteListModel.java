/*
 * Posts the operator's phone plus paging fields, parses the whole answer into the nested
 * UserInviteListEntity, and passes it to the listener callback chosen by page number. The listener
 * interface and the entity classes are declared here, so the parsed shape and the callbacks sit
 * together. Server errors and network failures both go to onGetListFail.
 */
package com.velmetia.site.model.impl;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.network.BasePostRequest;
import com.velmetia.site.util.JsonUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 已邀请客户: pages through the clients invited by the operator with the given phone, 10 per page.
 * Page 1 reports through onGetList, later pages through onGetListMore.
 */
public class UserInviteListModel extends BaseModel {
    private static final String URL_INVITE_LIST = getBaseUrl() + "/responser/listInvitedUser";

    private static final int PAGE_SIZE = 10;

    private UserInviteListListener mListener;

    public UserInviteListModel(UserInviteListListener pListener) {
        mListener = pListener;
    }

    /**
     * pPage is final because the anonymous response listener reads it after the call returns; page
     * 2 posts pageNum=2 and numPerPage=10.
     */
    public void getInviteList(final int pPage, String pPhone) {
        HashMap<String, String> lParams = new HashMap<>();
        lParams.put("phone", pPhone);
        lParams.put("pageNum", String.valueOf(pPage));
        lParams.put("numPerPage", String.valueOf(PAGE_SIZE));

        BasePostRequest request = new BasePostRequest(URL_INVITE_LIST,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (hasError(response)) {
                            mListener.onGetListFail(getError());
                        } else {
                            UserInviteListEntity entity = JsonUtil.parseJsonObj(response, UserInviteListEntity.class);
                            // Only exactly 1 reports as a first page; any other value is treated
                            // as a further page.
                            if (1 == pPage) {
                                mListener.onGetList(entity);
                            } else {
                                mListener.onGetListMore(entity);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mListener.onGetListFail(DabaiError.getNetworkError());
                    }
                }, lParams);
        syncRequest(request);
    }

    /**
     * Three callbacks: the first page, a further page, and a failure of any page.
     */
    public interface UserInviteListListener {
        void onGetList(UserInviteListEntity listEntity);

        void onGetListMore(UserInviteListEntity listEntity);

        void onGetListFail(DabaiError dabaiError);
    }

    /**
     * A page of invited clients: {recordList:[{createTime, userPhone}]}.
     */
    public static class UserInviteListEntity {
        /**
         * There are no setters, so this is filled only by the JSON parsing; it stays null if
         * parsing does not set it.
         */
        private List<RecordListBean> recordList;

        public List<RecordListBean> getRecordList() {
            return recordList;
        }

        /**
         * One invited client: when the invitation was taken up and the client's phone.
         */
        public static class RecordListBean {
            /**
             * Kept as the server's text; no date parsing happens here.
             */
            private String createTime;
            private String userPhone;

            public String getCreateTime() {
                return createTime;
            }

            public String getUserPhone() {
                return userPhone;
            }
        }
    }
}
