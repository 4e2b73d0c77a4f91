/*
 * Declares only the constructor taking an AttributeSet, which is the one layout inflation calls,
 * and otherwise behaves as a plain TextView.
 */
package com.valvatec.chestsimulatorCLASH.eu.tudor.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's text view, used by name in its layouts.
 */
public class CustomTextView extends TextView {

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
