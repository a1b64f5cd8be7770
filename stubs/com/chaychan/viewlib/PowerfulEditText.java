// Replacement for PowerfulEditText (com.chaychan.viewlib), which no registry serves: the callers use
// it, from layouts, as a plain EditText.
package com.chaychan.viewlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class PowerfulEditText extends EditText {

    public PowerfulEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
