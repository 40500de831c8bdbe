/*
 * Receives the list of express entries to choose from, or an error if loading fails.
 */
package com.velmetia.site.activity.iview;

import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.Express;

import java.util.List;

public interface ISelectExpressView {

	void onGetExpressList(List<Express> expressList);
	void onGetExpressListError(DabaiError error);
}
