package com.velmetia.site.delingactivity.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The lock screens' title bar. Both device-list screens show layout act_devicelist, which names
 * this class; it is also the lock module's norrira.com.cn.deling.widget.Header, which one of them
 * casts to.
 */
public class Header extends norrira.com.cn.deling.widget.Header {

    public Header(Context context) {
        super(context);
    }

    public Header(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Header(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
