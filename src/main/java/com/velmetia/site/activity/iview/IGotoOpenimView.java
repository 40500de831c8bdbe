/*
 * Result-only callbacks: success carries no payload, and failure carries a DabaiError.
 */
package com.velmetia.site.activity.iview;

import com.velmetia.site.entity.DabaiError;

public interface IGotoOpenimView {

    void onGotoOpenimSuccess();
    void onGotoOpenimFail(DabaiError pError);

}
