/*
 * Carries a service name and a type string, both set at construction into public fields.
 */
package com.velmetia.site.entity.event;

public class SelectServiceEvent {
    public String serviceName;
    public String type;

    public SelectServiceEvent(String pServiceName, String pType) {
        this.serviceName = pServiceName;
        this.type = pType;
    }
}
