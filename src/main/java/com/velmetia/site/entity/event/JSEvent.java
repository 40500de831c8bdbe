/*
 * Holds no data; an instance signals only by its type.
 */
package com.velmetia.site.entity.event;

public class JSEvent {
}
