/*
 * Paints a screen's top area and status bar from a theme config, or with one fixed fallback colour
 * when mode is not THEME_STATE_VALID. Config type 1 means a solid top_color. Any other type loads
 * image files from SJExApi.getThemeDir/<config id>/ and sets the status-bar colour to 0 (fully
 * transparent) so the image shows behind it. Each apply method returns this so calls can be
 * chained. getTopColor gives callers the same colour choice as a string.
 */
package com.sj33333.chancheng.smartcitycommunity.theme.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sj33333.chancheng.smartcitycommunity.bean.ThemeConfig3Bean;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.theme.ThemeOrModelManager;

import java.io.File;

public class TopThemeManager {
    private ThemeConfig3Bean config;
    private int mode;

    public TopThemeManager(ThemeConfig3Bean config, int mode) {
        this.config = config;
        this.mode = mode;
    }

    /**
     * isPersonalPage chooses personal_background over top_background and matters only in the image
     * branch. The status bar is touched only on API 21+, where Window.setStatusBarColor exists.
     */
    public TopThemeManager applyTopImage(Context context, Activity activity, ImageView top, boolean isPersonalPage) {
        if (mode == ThemeOrModelManager.THEME_STATE_VALID) {
            if (config.getType() == 1) {
                top.setBackgroundColor(Color.parseColor(config.getTop_color()));
                // Clears any image an earlier image theme put on this view, so the solid
                // background is visible.
                top.setImageDrawable(null);
                if (Build.VERSION.SDK_INT >= 21) {
                    activity.getWindow().setStatusBarColor(Color.parseColor(config.getTop_color()));
                }
            } else {
                if (Build.VERSION.SDK_INT >= 21) {
                    activity.getWindow().setStatusBarColor(0);
                }
                if (isPersonalPage) {
                    Glide.with(context).load(SJExApi.getThemeDir(context) + File.separator + this.config.getId() + File.separator + this.config.getPersonal_background()).crossFade().into(top);
                } else {
                    Glide.with(context).load(SJExApi.getThemeDir(context) + File.separator + this.config.getId() + File.separator + this.config.getTop_background()).crossFade().into(top);
                }
            }
        } else {
            top.setBackgroundColor(Color.parseColor("#2b2e38"));
            top.setImageDrawable(null);

            if (Build.VERSION.SDK_INT >= 21) {
                activity.getWindow().setStatusBarColor(Color.parseColor("#2b2e38"));
            }

        }
        return this;
    }

    /**
     * Sets the title from the first config icon whose model equals the given one. With no match,
     * or when the theme is not valid, the existing text is kept.
     */
    public TopThemeManager applyIconTitle(TextView top_title, String model) {
        if (mode == ThemeOrModelManager.THEME_STATE_VALID) {

            for (ThemeConfig3Bean.IconBean item : this.config.getIcon()
            ) {
                if (item.getModel().equals(model)) {
                    top_title.setText(item.getTitle());
                    break;
                }
            }
        }
        return this;
    }

    public TopThemeManager applyTopBackground(Activity activity, View container) {
        if (mode != ThemeOrModelManager.THEME_STATE_VALID) {
            container.setBackgroundColor(Color.parseColor("#2b2e38"));
            if (Build.VERSION.SDK_INT >= 21) {
                activity.getWindow().setStatusBarColor(Color.parseColor("#2b2e38"));
            }
        } else {
            if (this.config.getType() == 1) {
                container.setBackgroundColor(Color.parseColor(this.config.getTop_color()));
                if (Build.VERSION.SDK_INT >= 21) {
                    activity.getWindow().setStatusBarColor(Color.parseColor(this.config.getTop_color()));
                }
            } else {
                // Unlike applyTopImage, this decodes the file synchronously with
                // Drawable.createFromPath instead of loading it through Glide.
                container.setBackground(Drawable.createFromPath(SJExApi.getThemeDir(activity) + File.separator + this.config.getId() + File.separator + this.config.getTop_background()));
                if (Build.VERSION.SDK_INT >= 21) {
                    activity.getWindow().setStatusBarColor(0);
                }
            }
        }
        return this;
    }

    public String getTopColor() {
        // Returns the fallback colour when the theme is not valid or when top_color is null or
        // empty; otherwise it returns the configured string unchanged.
        return mode == ThemeOrModelManager.THEME_STATE_VALID && this.config.getTop_color() != null && this.config.getTop_color().length() > 0 ? this.config.getTop_color() : "#2b2e38";
    }
}
