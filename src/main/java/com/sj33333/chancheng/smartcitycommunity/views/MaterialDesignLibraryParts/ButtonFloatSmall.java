/*
 * Smaller variant of ButtonFloat with a 20 dp radius and a 20 dp icon centred in the button.
 */
package com.sj33333.chancheng.smartcitycommunity.views.MaterialDesignLibraryParts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.utils.ViewUtils;

public class ButtonFloatSmall extends ButtonFloat {
    public ButtonFloatSmall(Context context, AttributeSet attrs) {
        super(context, attrs);

        sizeRadius = 20;
        sizeIcon = 20;
        // Called again after the sizes are set so the minimum size comes from the 20 dp radius: 20
        // * 2 = 40 dp square, converted to pixels.
        setDefaultProperties();

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewUtils.dpToPx(sizeIcon, getResources()), ViewUtils.dpToPx(sizeIcon, getResources()));
        // -1 is the value RelativeLayout uses for a true rule.
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        icon.setLayoutParams(params);
    }

    @Override
    protected void setDefaultProperties(){
        rippleSpeed = ViewUtils.dpToPx(2f, getResources());
        rippleSize = 10;

        setMinimumHeight(ViewUtils.dpToPx(sizeRadius * 2, getResources()));
        setMinimumWidth(ViewUtils.dpToPx(sizeRadius * 2, getResources()));

        setBackgroundResource(R.drawable.background_button_float);
    }
}
