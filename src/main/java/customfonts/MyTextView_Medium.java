/*
 * A TextView whose constructors all lead to the three-argument one. That constructor sets the
 * medium sans-serif typeface in normal style after the default text view style is applied.
 */
package customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView in the platform's medium sans-serif typeface.
 */
public class MyTextView_Medium extends TextView {

    public MyTextView_Medium(Context context) {
        this(context, null);
    }

    public MyTextView_Medium(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public MyTextView_Medium(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    }
}
