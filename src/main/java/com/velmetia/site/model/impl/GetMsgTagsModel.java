/*
 * Loads the notice-board tag types and passes them to the listener with an extra leading entry
 * labelled as all notices, but only when the server returns at least one. Server errors, a null or
 * empty list and transport failures all end without any callback.
 */
package com.velmetia.site.model.impl;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmetia.site.entity.MsgTag;
import com.velmetia.site.network.BasePostRequest;
import com.velmetia.site.util.JsonUtil;

import java.util.List;

public class GetMsgTagsModel extends BaseModel {
    private static final String GET_UNUSED_MSG = getBaseUrl() + "/noticeBoard/getTagTypeList";
    private MsgTagListener listener;

    public GetMsgTagsModel(MsgTagListener listener) {
        this.listener = listener;
    }

    public void getMsgTags() {
        BasePostRequest request = new BasePostRequest(GET_UNUSED_MSG,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A body flagged by hasError is ignored silently.
                        if (!hasError(response)) {
                            List<MsgTag> list = JsonUtil.parseJson2List(response, MsgTag.class);
                            if(null != list && list.size() > 0) {
                                // The added entry is marked selected and placed at index 0, so two
                                // server tags reach the listener as three items with this one
                                // first. The parsed list must therefore accept insertion.
                                MsgTag allTag = new MsgTag();
                                allTag.setSelected(true);
                                allTag.setName("");
                                allTag.setDesc("全部公告");
                                list.add(0, allTag);
                                listener.onMsgTag(list);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    // Transport failures are swallowed with no callback.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                },
                null);
        syncRequest(request);
    }

    public interface MsgTagListener {
        void onMsgTag(List<MsgTag> list);
    }
}
