/*
 * Declares a parameterless void version check, with a listener receiving a Version or a
 * DabaiError.
 */
package com.velmetia.site.model;

import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.Version;

public interface IUpdateModel {
	void checkAppVersion();

	public interface CheckListener {
		public void onCheckResponse(Version pVersion);
		public void onCheckFail(DabaiError error);
	}
}
