/*
 * Receives a list of red-point entries, or an error when fetching them fails.
 */
package com.velmetia.site.activity.iview;

import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.RedPointInfo;

import java.util.List;

public interface IRedPointView {


	void onGetRedPointInfo(List<RedPointInfo> redPointList);
	void onGetRedPointInfoError(DabaiError error);

}
