/*
 * Wraps one PackageGatherItem passed at construction, storing the given reference directly in a
 * public field.
 */
package com.velmetia.site.entity.event;

import com.velmetia.site.entity.PackageGatherItem;

public class PackageGatherItemSaveEvent {
    public PackageGatherItem mPackageGatherItem;

    public PackageGatherItemSaveEvent(PackageGatherItem pItem) {
        mPackageGatherItem = pItem;
    }
}
