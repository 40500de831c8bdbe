/*
 * Receives the available service types as a list, or an error when fetching them fails.
 */
package com.velmetia.site.activity.iview;

import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.ServiceType;

import java.util.List;

public interface IServiceTypeListView {

	void onGetServiceTypes(List<ServiceType> serviceTypes);
	void onGetServiceTypesError(DabaiError error);
}
