/*
 * Logout outcome callbacks: success without data, or failure with a DabaiError.
 */
package com.velmetia.site.activity.iview;

import com.velmetia.site.entity.DabaiError;

public interface ILogoutView {

    void onLogout();
    void onLogoutError(DabaiError pError);

}
