/*
 * Carries a button label and a phone number string, both set at construction into public fields.
 */
package com.velmetia.site.entity.event;

public class WebViewShowCallEvent {
    public String mButtonText;
    public String mCallNumber;

    public WebViewShowCallEvent(String pButtonText, String pCallNumber) {
        mButtonText = pButtonText;
        mCallNumber = pCallNumber;
    }
}
