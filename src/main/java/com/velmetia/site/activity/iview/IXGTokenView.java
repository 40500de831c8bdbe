/*
 * Reports whether setting the XG token succeeded or failed.
 */
package com.velmetia.site.activity.iview;

import com.velmetia.site.entity.DabaiError;

public interface IXGTokenView {
	void onSetXGToken();
	void onSetXGTokenError(DabaiError error);
}
