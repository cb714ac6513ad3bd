/*
 * Subclasses the platform Switch without changing its behaviour, keeping the code and
 * XML-inflation constructors.
 */
package com.talletia.pedometer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * The app's on/off switch control.
 */
public class CommonSwitch extends Switch {

    public CommonSwitch(Context context) {
        super(context);
    }

    public CommonSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
