/*
 * Routes an event according to the send policy that SendPolicyUtil reports. dbinsert drops the
 * event, queues it in the local store through EventsDatasource.insert, or sends it straight away.
 * submitLiveData sends live data except under policy 3.
 */
package com.ixnodor.agent.app.mobile.dataupload;

import com.ixnodor.agent.app.mobile.db.EventsDatasource;

/***
 * 数据上传的工具类，主要根据发送策略的数据对数据进行上传。
 * */
public class DataUploadUtil {
    public static void dbinsert(EventsDatasource db, String type, String msg, int newUser, long timestamp) {
        int type_send_policy = SendPolicyUtil.getSendPolicyType();
        switch (type_send_policy) {
            // Policy 0, and any value other than 1 or 2, discards the message; newUser is used
            // only by policy 2.
            case 0:
                break;
            case 1:
                db.insert(msg, type, timestamp);
                break;
            case 2:
                CommonDataUpload.directSendData(db, type, msg, newUser);
                break;
        }
    }

    /***
     * 根据发送策略选择如何发送实时数据
     * @param event
     */
    public static boolean submitLiveData(String event) {
        int type_send_policy = SendPolicyUtil.getSendPolicyType();
        boolean result = false;
        switch (type_send_policy) {
            // Only policy 3 suppresses the send, and the result then stays false.
            case 3:
                break;
            default:
                result = LiveDataUpload.directSendLiveData(event);
                break;
        }
        return result;
    }


}
