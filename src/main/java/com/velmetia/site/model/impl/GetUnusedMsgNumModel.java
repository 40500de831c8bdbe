/*
 * Fetches the counts of unread messages and, on success, delivers the parsed info both to the
 * listener and as an EventBus event. Errors of either kind are dropped silently.
 */
package com.velmetia.site.model.impl;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmetia.site.entity.UnusedMsgInfo;
import com.velmetia.site.network.BasePostRequest;
import com.velmetia.site.util.JsonUtil;

import de.greenrobot.event.EventBus;

public class GetUnusedMsgNumModel extends BaseModel {
    private static final String GET_UNUSED_MSG = getBaseUrl() + "/message/center/getUnusedMsgNumVo";
    private MsgListener listener;

    public GetUnusedMsgNumModel(MsgListener listener) {
        this.listener = listener;
    }

    public void getUnusedMsgNum() {
        BasePostRequest request = new BasePostRequest(GET_UNUSED_MSG,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A body flagged by hasError produces neither a listener call nor an
                        // event.
                        if (!hasError(response)) {
                            UnusedMsgInfo info = JsonUtil.parseJsonObj(response, UnusedMsgInfo.class);
                            listener.onMsgInfo(info);
                            // Posted to the default EventBus after the direct listener call, so
                            // every subscriber for UnusedMsgInfo receives the same object.
                            EventBus.getDefault().post(info);
                        }
                    }
                },
                new Response.ErrorListener() {
                    // Transport failures are ignored: there is no callback and no event.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                },
                null);
        syncRequest(request);
    }

    public interface MsgListener {
        void onMsgInfo(UnusedMsgInfo info);
    }
}
