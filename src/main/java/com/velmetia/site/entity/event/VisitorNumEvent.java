/*
 * Carries two counts and a type string, all set at construction into public, mutable fields.
 */
package com.velmetia.site.entity.event;

public class VisitorNumEvent {

    public int num;
    public int num1;
    public String numTypes;

    public VisitorNumEvent(int pNum, int pNum1, String pNumTypes) {
        this.num = pNum;
        this.num1 = pNum1;
        this.numTypes = pNumTypes;
    }
}
