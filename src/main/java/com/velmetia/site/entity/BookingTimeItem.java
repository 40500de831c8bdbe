/*
 * Serializable pairing of one date string with its list of time strings.
 */
package com.velmetia.site.entity;

import java.io.Serializable;
import java.util.List;

public class BookingTimeItem implements Serializable {
    public String date;
    public List<String> times;
}
