/*
 * Callback contract with two success paths, one given a jump URL string and one given share
 * content, plus one failure path that takes a DabaiError.
 */
package com.velmetia.site.activity.iview;

import com.velmetia.site.entity.DabaiError;

public interface IApplyCheckView {

    void onApplyCheckSuccess(String pJumpUrl);
    void onApplyCheckPublicSuccess(String pShareContent);

    void onApplyCheckFail(DabaiError pError);

}
