/*
 * Reports whether selecting a person succeeded, passing a result string or an error.
 */
package com.velmetia.site.activity.iview;

import com.velmetia.site.entity.DabaiError;

public interface ISelectPersonView {
	void onSelectPersonSuccess(String result);
	void onSelectFail(DabaiError repairFail);
}
