/*
 * Callback contract for finding providers by the city id and search key the view supplies, and for
 * updating a provider, each with success and error callbacks.
 */
package com.velmetia.site.activity.iview;

import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.ProviderListEntity;

public interface IProviderView {

	void onFindProvider(ProviderListEntity providerListEntity);
	void onFindProviderError(DabaiError error);

    void onUpdateProviderSuccess();
    void onUpdateProviderError(DabaiError error);

    String getCityId();
	String getProviderSearchKey();
}
