/*
 * A TextView whose constructors all lead to the three-argument one. That constructor sets the bold
 * sans-serif typeface after the default text view style is applied.
 */
package customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView in the platform's bold sans-serif typeface.
 */
public class MyTextView_Bold extends TextView {

    public MyTextView_Bold(Context context) {
        this(context, null);
    }

    public MyTextView_Bold(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public MyTextView_Bold(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
    }
}
