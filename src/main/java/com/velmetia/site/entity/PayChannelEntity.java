/*
 * Wraps a list of PayChannelInfo records in one public field.
 */
package com.velmetia.site.entity;

import java.util.List;

public class PayChannelEntity {

    public List<PayChannelInfo> recordList;
}
