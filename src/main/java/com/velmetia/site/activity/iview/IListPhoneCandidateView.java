/*
 * The view supplies the phone text to list candidates for and gets back the chosen
 * PhoneCandidateObject.
 */
package com.velmetia.site.activity.iview;

import com.velmetia.site.entity.PhoneCandidateObject;

public interface IListPhoneCandidateView {

    String getPhoneForListCandidate();
    void onSelectPhoneCandidate(PhoneCandidateObject pCandidate);

}
