package com.velmetia.site.entity;

import java.util.List;

/**
 * A service type of a community with its bookable services (leafList).
 */
public class CommunityService {

    private String serviceName;
    private String providerServiceId;
    private List<LeafList> leafList;

    public String getServiceName() {
        return serviceName;
    }

    public String getProviderServiceId() {
        return providerServiceId;
    }

    public List<LeafList> getLeafList() {
        return leafList;
    }

    /**
     * One bookable service: its name, price and id.
     */
    public static class LeafList {

        private String serviceName;
        private String price;
        private String providerServiceId;

        public String getServiceName() {
            return serviceName;
        }

        public String getPrice() {
            return price;
        }

        public String getProviderServiceId() {
            return providerServiceId;
        }
    }
}
