/*
 * Holds one public url field and no constructor, so url starts null.
 */
package com.velmetia.site.entity.event;

public class VisitorVerifySureForBEvent {
    public String url;

}
