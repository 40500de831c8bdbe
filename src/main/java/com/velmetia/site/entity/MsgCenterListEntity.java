/*
 * One page of message center entries as a public recordList, which is null until set.
 */
package com.velmetia.site.entity;

import java.util.List;

public class MsgCenterListEntity {
    public List<MsgCenterListItem> recordList;
}
