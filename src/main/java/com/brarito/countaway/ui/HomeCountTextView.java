/*
 * A TextView whose displayed text passes through a CountTransformationMethod bound to this view.
 */
package com.brarito.countaway.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import unnamed.CountTransformationMethod;
import unnamed.RegexWrapper;

public final class HomeCountTextView extends TextView {
    /**
     * Matches an optional sign and decimal digits in any script, with groups joined by '.', ',' or
     * a no-break space, as in "-12.345,6".
     */
    public final RegexWrapper numberPattern = new RegexWrapper("[+\\-]?\\p{Nd}+(?:[.,\\u00a0\\u202f]\\p{Nd}+)*");
    public boolean compact;
    public int fitWidth;

    public HomeCountTextView(Context context) {
        this(context, null);
    }

    public HomeCountTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTransformationMethod(new CountTransformationMethod(this));
    }
}
