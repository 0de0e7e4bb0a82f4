// Stand-in for Google+'s PlusOneButton (not served by any registry): a plain View that keeps the
// URL it is initialized with as its tag.
package com.google.android.gms.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PlusOneButton extends View {
    public PlusOneButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(String url, int activityRequestCode) {
        setTag(url);
    }
}
