/*
 * Loads pages of message center entries, 15 per page, and reports them to one listener. Page 1
 * goes to onGetMsgCenterList, any other page to onGetMsgCenterListMore, and failures to
 * onGetMsgCenterListFail. getMsgCenterList, getMsgCenterListByTitle and getMsgCenterListByTag post
 * a biz type to the message center endpoint, the latter two with a title or tag filter. When the
 * biz type is BIZ_TYPE_FROM_HOME, each of them hands off to getMsgCenterListFromHomePage, which
 * queries the community note endpoint with paging only.
 */
package com.velmetia.site.model.impl;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.MsgCenterListEntity;
import com.velmetia.site.model.IMsgCenterListModel;
import com.velmetia.site.network.BasePostRequest;
import com.velmetia.site.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取消息中心列表数据
 */
public class MsgCenterListModel extends BaseModel implements IMsgCenterListModel {

    /**
     * 每页大小
     */
    public static final int PAGE_SIZE = 15;

    /**
     * 公共公告
     */
    public static final String BIZ_TYPE_COMMUNITY_BULLETIN = "COMMUNITY_BULLETIN";
    /**
     * 系统消息
     */
    public static final String BIZ_TYPE_SYS_MESSAGE = "SYS_MESSAGE";
    /**
     * 个人系统消息
     */
    public static final String BIZ_TYPE_SYS_MESSAGE_PERSONAL = "SYS_MESSAGE_PERSONAL";
    /**
     * 业务提醒
     */
    public static final String BIZ_TYPE_NOTICE_BOARD = "NOTICE_BOARD";

    /**
     * 从首页物业公告跳转来
     */
    public static final String BIZ_TYPE_FROM_HOME = "FROME_HOME";

    /**
     * Endpoint for the biz type queries, filtered by titleLike or tagLike when given.
     */
    private static final String GET_MSG_CENTER_LIST = getBaseUrl() + "/message/center/getMsgListByAppWithB";

    /**
     * Endpoint used only by getMsgCenterListFromHomePage.
     */
    private static final String GET_MSG_CENTER_LIST_NEW = getNewUrl() + "/provider/searchCommnityNote";

    /**
     * Receives the first page, later pages and failures from every request here.
     */
    private IMsgCenterListModel.GetMsgCenterListListener mListener;

    public MsgCenterListModel(IMsgCenterListModel.GetMsgCenterListListener pListener) {
        mListener = pListener;
    }

    /**
     * Pages through one biz type, filtering entries by title.
     */
    public void getMsgCenterListByTitle(final int pageNum, final String bizType, final String title) {

        // The home-page case drops the title and goes to the community note endpoint.
        if (BIZ_TYPE_FROM_HOME.equals(bizType)) {
            getMsgCenterListFromHomePage(pageNum, BIZ_TYPE_COMMUNITY_BULLETIN);
        } else {
            Map<String, String> lParams = new HashMap<String, String>();
            lParams.put("pageNum", String.valueOf(pageNum));
            lParams.put("numPerPage", String.valueOf(PAGE_SIZE));
            // String.valueOf sends a null bizType or title as the text "null" rather than leaving
            // the key out.
            lParams.put("bizType", String.valueOf(bizType));
            lParams.put("titleLike", String.valueOf(title));

            BasePostRequest lRequest = new BasePostRequest(GET_MSG_CENTER_LIST, new Response.Listener<String>() {
                @Override
                public void onResponse(String pResponse) {
                    if (hasError(pResponse)) {
                        // 返回结果不正常。返回失败
                        mListener.onGetMsgCenterListFail(getError());
                    } else {
                        MsgCenterListEntity msgCenterListEntity = JsonUtil.parseJsonObj(pResponse, MsgCenterListEntity.class);
                        // The page number picks the callback: pageNum 1 replaces the list, while
                        // pageNum 2 or later is passed as more entries.
                        if (1 == pageNum) {
                            mListener.onGetMsgCenterList(msgCenterListEntity);
                        } else {
                            mListener.onGetMsgCenterListMore(msgCenterListEntity);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError pError) {
                    // 返回失败
                    mListener.onGetMsgCenterListFail(DabaiError.getNetworkError());
                }
            }, lParams);

            syncRequest(lRequest);
        }
    }

    /**
     * Same as getMsgCenterListByTitle but filters on tag, sent under tagLike.
     */
    public void getMsgCenterListByTag(final int pageNum, final String bizType, final String tag) {

        // As above, the home-page case ignores the tag.
        if (BIZ_TYPE_FROM_HOME.equals(bizType)) {
            getMsgCenterListFromHomePage(pageNum, BIZ_TYPE_COMMUNITY_BULLETIN);
        } else {
            Map<String, String> lParams = new HashMap<String, String>();
            lParams.put("pageNum", String.valueOf(pageNum));
            lParams.put("numPerPage", String.valueOf(PAGE_SIZE));
            lParams.put("bizType", String.valueOf(bizType));
            // A null tag is sent as the text "null".
            lParams.put("tagLike", String.valueOf(tag));

            BasePostRequest lRequest = new BasePostRequest(GET_MSG_CENTER_LIST, new Response.Listener<String>() {
                @Override
                public void onResponse(String pResponse) {
                    if (hasError(pResponse)) {
                        // 返回结果不正常。返回失败
                        mListener.onGetMsgCenterListFail(getError());
                    } else {
                        MsgCenterListEntity msgCenterListEntity = JsonUtil.parseJsonObj(pResponse, MsgCenterListEntity.class);
                        if (1 == pageNum) {
                            mListener.onGetMsgCenterList(msgCenterListEntity);
                        } else {
                            mListener.onGetMsgCenterListMore(msgCenterListEntity);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError pError) {
                    // 返回失败
                    mListener.onGetMsgCenterListFail(DabaiError.getNetworkError());
                }
            }, lParams);

            syncRequest(lRequest);
        }
    }

    /**
     * The unfiltered query, sending only paging and the biz type.
     */
    @Override
    public void getMsgCenterList(final int pageNum, String bizType) {

        // The home-page case is routed the same way as in the filtered variants.
        if (BIZ_TYPE_FROM_HOME.equals(bizType)) {
            getMsgCenterListFromHomePage(pageNum, BIZ_TYPE_COMMUNITY_BULLETIN);
        } else {
            Map<String, String> lParams = new HashMap<String, String>();
            lParams.put("pageNum", String.valueOf(pageNum));
            lParams.put("numPerPage", String.valueOf(PAGE_SIZE));
            lParams.put("bizType", String.valueOf(bizType));

            BasePostRequest lRequest = new BasePostRequest(GET_MSG_CENTER_LIST, new Response.Listener<String>() {
                @Override
                public void onResponse(String pResponse) {
                    if (hasError(pResponse)) {
                        // 返回结果不正常。返回失败
                        mListener.onGetMsgCenterListFail(getError());
                    } else {
                        MsgCenterListEntity msgCenterListEntity = JsonUtil.parseJsonObj(pResponse, MsgCenterListEntity.class);
                        if (1 == pageNum) {
                            mListener.onGetMsgCenterList(msgCenterListEntity);
                        } else {
                            mListener.onGetMsgCenterListMore(msgCenterListEntity);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError pError) {
                    // 返回失败
                    mListener.onGetMsgCenterListFail(DabaiError.getNetworkError());
                }
            }, lParams);

            syncRequest(lRequest);
        }
    }

    /**
     * Only pageNum and numPerPage are put in the request; the bizType argument is not sent.
     */
    public void getMsgCenterListFromHomePage(final int pageNum, String bizType) {

        Map<String, String> lParams = new HashMap<String, String>();
        lParams.put("pageNum", String.valueOf(pageNum));
        lParams.put("numPerPage", String.valueOf(PAGE_SIZE));

        BasePostRequest lRequest = new BasePostRequest(GET_MSG_CENTER_LIST_NEW, new Response.Listener<String>() {
            @Override
            public void onResponse(String pResponse) {
                if (hasError(pResponse)) {
                    // 返回结果不正常。返回失败
                    mListener.onGetMsgCenterListFail(getError());
                } else {
                    MsgCenterListEntity msgCenterListEntity = JsonUtil.parseJsonObj(pResponse, MsgCenterListEntity.class);
                    // As in the other queries, pageNum 1 replaces the list and later pages are
                    // passed as more entries.
                    if (1 == pageNum) {
                        mListener.onGetMsgCenterList(msgCenterListEntity);
                    } else {
                        mListener.onGetMsgCenterListMore(msgCenterListEntity);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError pError) {
                // 返回失败
                mListener.onGetMsgCenterListFail(DabaiError.getNetworkError());
            }
        }, lParams);

        // Replies and network failures both reach the shared listener, so callers cannot tell
        // which endpoint answered.
        syncRequest(lRequest);

    }
}
