/*
 * Both outcomes carry the express number, so a view running several re-checkouts can match each
 * result to its package.
 */
package com.velmetia.site.activity.iview;

import com.velmetia.site.entity.DabaiError;

public interface IPackageReCheckoutView {

    void onReCheckoutSuccess(String pExpressNo);

    void onReCheckoutError(String pExpressNo, DabaiError pError);
}
