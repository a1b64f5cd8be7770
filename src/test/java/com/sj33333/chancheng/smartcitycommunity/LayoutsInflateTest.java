package com.sj33333.chancheng.smartcitycommunity;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/**
 * Every layout of the app inflates in the app's AppCompat theme: each view class a layout names
 * exists and takes the attributes the layout gives it.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        Field[] layouts = R.layout.class.getFields();
        List<String> failures = new ArrayList<>();
        for (Field layout : layouts) {
            try {
                // attached to a parent, so that layouts with a <merge> root inflate too
                inflater.inflate(layout.getInt(null), new FrameLayout(context), true);
            } catch (Throwable t) {
                Throwable cause = t;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                failures.add(layout.getName() + ": " + cause);
            }
        }
        assertTrue(failures.size() + " of " + layouts.length + " layouts do not inflate:\n"
                + String.join("\n", failures), failures.isEmpty());
    }
}
