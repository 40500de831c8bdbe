/*
 * Declares void requests to find providers by room id and type and to update a provider given its
 * id and a type, each with success and DabaiError callbacks.
 */
package com.velmetia.site.model;

import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.ProviderListEntity;

public interface IProviderModel {
    void findProvider(String pRoomId, String pProviderType);
    void updateProvider(String pProviderId, String pProviderType);

    interface OnProviderListener {
        void onFindProvider(ProviderListEntity pProviderListEntity);
        void onFindProviderError(DabaiError pError);
        void onUpdateProviderSuccess();
        void onUpdateProviderError(DabaiError pError);
    }
}
