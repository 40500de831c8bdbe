/*
 * Forwards search and update requests from the view to a ProviderModel and relays each of the
 * model's four callbacks back to the view unchanged. The presenter registers itself as the model's
 * listener in the constructor, so results reach the view only through these overrides.
 */
package com.velmetia.site.presenter;

import com.velmetia.site.activity.iview.IProviderView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.ProviderListEntity;
import com.velmetia.site.model.IProviderModel;
import com.velmetia.site.model.impl.ProviderModel;

public class ProviderPresenter implements IProviderModel.OnProviderListener {
	IProviderView mView;
	IProviderModel mModel;

	public ProviderPresenter(IProviderView pView) {
		mView = pView;
		mModel = new ProviderModel(this);
	}

	public void findProvider() {
		String providerName = mView.getProviderSearchKey();
		String cityId = mView.getCityId();
		// A missing search key becomes an empty string, so the model always receives a non-null
		// name; cityId is passed on as read.
		if (providerName == null) {
			providerName = "";
		}
		mModel.findProvider(cityId, providerName);
	}

	public void updateProvider(String pOrderId, String pProviderId) {
		mModel.updateProvider(pOrderId, pProviderId);
	}

	@Override
	public void onFindProvider(ProviderListEntity pProviders) {
		mView.onFindProvider(pProviders);
	}

	@Override
	public void onFindProviderError(DabaiError pError) {
		mView.onFindProviderError(pError);
	}

	@Override
	public void onUpdateProviderSuccess() {
		mView.onUpdateProviderSuccess();
	}

	@Override
	public void onUpdateProviderError(DabaiError pError) {
		mView.onUpdateProviderError(pError);
	}

}
