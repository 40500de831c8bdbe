/*
 * Loads the department list in one large page and puts a synthetic "全部" entry with an empty team
 * id at its head before handing it to the listener. Server and network errors both reach
 * onGetMemberInfoError.
 */
package com.velmetia.site.model.impl;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.DepartmentInfo;
import com.velmetia.site.entity.DepartmentsInfoEntity;
import com.velmetia.site.network.BasePostRequest;
import com.velmetia.site.util.JsonUtil;

import java.util.HashMap;
import java.util.List;

public class QueryDepartmentModel extends BaseModel{

    private static final String URL_GET_DEPARTMENTS_INFO = getBaseUrl() + "/common/crud/team/query";
    private OnGetDepartmentsListener mListener;


    public interface OnGetDepartmentsListener {
        void onGetDepartmentsInfo(DepartmentsInfoEntity departmentsInfoEntity);
        void onGetMemberInfoError(DabaiError pError);
    }

    public QueryDepartmentModel(OnGetDepartmentsListener pListener) {
        mListener = pListener;
    }
    /*
       获取部门列表，并在首位加入“全部”选项
     */
    public void getDepartmentsInfo(){
        HashMap<String,String> lParams = new HashMap<>();
        // One page of up to 10000 records is requested so the full list arrives in a single
        // response without paging.
        lParams.put("pageNum", "1");
        lParams.put("numPerPage", "10000");
        // The deletion filter is sent as the string "false".
        lParams.put("isDeleted", "false");
        BasePostRequest request = new BasePostRequest(URL_GET_DEPARTMENTS_INFO,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (hasError(response)) {
                            mListener.onGetMemberInfoError(getError());
                        } else {
                            DepartmentsInfoEntity departmentsInfoEntity = JsonUtil.parseJsonObj(response, DepartmentsInfoEntity.class);
                            List<DepartmentInfo> list = departmentsInfoEntity.getRecordList();
                            // The synthetic entry has an empty team id, and adding it at index 0
                            // keeps it first, ahead of every server record.
                            DepartmentInfo allDepartments = new DepartmentInfo();
                            allDepartments.setTeamName("全部");
                            allDepartments.setTeamId("");
                            // This changes the list held by the parsed entity; setRecordList then
                            // stores it back before delivery.
                            list.add(0,allDepartments);
                            departmentsInfoEntity.setRecordList(list);
                            mListener.onGetDepartmentsInfo(departmentsInfoEntity);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mListener.onGetMemberInfoError(DabaiError.getNetworkError());
                    }
                }, lParams);
        syncRequest(request);
    }
}
