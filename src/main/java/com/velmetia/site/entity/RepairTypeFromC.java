/*
 * Tree node with an id and a name, whose leafList holds child nodes of the same type.
 */
package com.velmetia.site.entity;

import java.util.List;

public class RepairTypeFromC {
    public String bizId;
    public String bizName;
    public List<RepairTypeFromC> leafList;
}
