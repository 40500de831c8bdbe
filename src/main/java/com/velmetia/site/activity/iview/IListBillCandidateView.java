/*
 * The view supplies the bill text to list candidates for and gets back the chosen
 * BillCandidateObject.
 */
package com.velmetia.site.activity.iview;

import com.velmetia.site.entity.BillCandidateObject;

public interface IListBillCandidateView {

    String getBillForListCandidate();
    void onSelectBillCandidate(BillCandidateObject pCandidate);

}
