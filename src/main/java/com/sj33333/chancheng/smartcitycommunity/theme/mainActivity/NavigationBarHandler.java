/*
 * Builds and drives the bottom-bar RecyclerView. setupBar picks the item source by mode: config
 * icons with theme image paths (VALID), config icons with built-in icons and colours (INVALID), or
 * ThemeOrModelManager's model lists (DEFAULT). It then sets the bar background, adds a horizontal
 * LinearLayoutManager if none is set, installs a new NavigationBarAdapter and calls onGroupReady.
 * selectItem and setItemDotVisible edit the adapter's live item list by index and redraw; both
 * return early until setupBar has set an adapter.
 */
package com.sj33333.chancheng.smartcitycommunity.theme.mainActivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.sj33333.chancheng.smartcitycommunity.bean.ThemeConfig3Bean;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.logger.Logger;
import com.sj33333.chancheng.smartcitycommunity.theme.BitmapManager;
import com.sj33333.chancheng.smartcitycommunity.theme.ThemeOrModelManager;
import com.sj33333.chancheng.smartcitycommunity.theme.bean.BottomSelector;

import java.io.File;
import java.util.ArrayList;

public class NavigationBarHandler implements BarHandler {
    private Context context;
    private NavigationBarAdapter.ModelSelector selector;
    private RecyclerView recyclerView;

    private ThemeConfig3Bean config;
    private NavigationBarHandler.onInitBottomGroup initCallback;

    public NavigationBarHandler(Context context, RecyclerView recyclerView, NavigationBarAdapter.ModelSelector selector, ThemeConfig3Bean config, NavigationBarHandler.onInitBottomGroup callback) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.selector = selector;
        this.config = config;
        this.initCallback = callback;

    }

    /**
     * Any other mode value leaves the list empty but still installs an adapter and calls the
     * callback. initCallback is called on every run, so it must be non-null.
     */
    @Override
    public void setupBar(int mode) {
        ArrayList<BottomSelector> items = new ArrayList<>();
        if (mode == ThemeOrModelManager.THEME_STATE_VALID) {
            buildFromClickConfig(items);
        } else if (mode == ThemeOrModelManager.THEME_STATE_INVALID) {
            buildFromIcons(items);
        } else if (mode == ThemeOrModelManager.THEME_STATE_DEFAULT) {
            buildFromThemeOrModel(items);
        }

        if (mode == ThemeOrModelManager.THEME_STATE_VALID) {
            // Type 2 loads bottom_background asynchronously, and the bar keeps its previous
            // background until onResourceReady runs. Any other type parses bottom_color.
            if (this.config.getType() == 2) {
                Glide.with(context).load(resolveIconPath(this.config, this.config.getBottom_background())).crossFade().into(new ViewTarget<View, GlideDrawable>(this.recyclerView) {
                    // Suppresses the lint API-level warning for View.setBackground.
                    @SuppressLint("NewApi")
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        recyclerView.setBackground(resource.getCurrent());
                    }
                });
            } else {
                this.recyclerView.setBackgroundColor(Color.parseColor(this.config.getBottom_color()));
            }
        } else {
            this.recyclerView.setBackgroundColor(Color.parseColor(ThemeOrModelManager.getBackgroundColor()));
        }
        // An existing layout manager is kept, so repeated setupBar calls reuse it.
        if (this.recyclerView.getLayoutManager() == null) {
            RecyclerView.LayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            this.recyclerView.setLayoutManager(manager);
        }
        // A new adapter on each call discards earlier selection and dot state; every item starts
        // unselected until selectItem runs.
        NavigationBarAdapter adapter = new NavigationBarAdapter(items, context);
        adapter.setMode(mode);
        if(this.selector != null){
            adapter.setModelSelector(this.selector);
        }
        this.recyclerView.setAdapter(adapter);
        this.initCallback.onGroupReady();
    }

    @Override
    public void setItemDotVisible(boolean visible, int index) {
        if (recyclerView.getAdapter() == null) {
            return;
        }
        NavigationBarAdapter adapter = (NavigationBarAdapter) recyclerView.getAdapter();

        // The linear scan stops at the matching index. An out-of-range index changes nothing, but
        // the bar is still redrawn.
        int i = 0;
        while (i < adapter.getItemCount()) {
            if (index == i) {
                adapter.getItems().get(i).setDotVisible(visible);
                break;
            }
            i++;
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void selectItem(int itemIndex) {
        if (recyclerView.getAdapter() == null) {
            return;
        }
        NavigationBarAdapter adapter = (NavigationBarAdapter) recyclerView.getAdapter();

        int i = 0;
        // Selects exactly the given index and clears all others; for example, an index of -1
        // leaves every item unselected.
        while (i < adapter.getItemCount()) {
            if (itemIndex == i) {
                adapter.getItems().get(i).setSelected(true);
            } else {
                adapter.getItems().get(i).setSelected(false);
            }
            i++;
        }

        // Skipped for an empty bar or when itemIndex is not a valid position.
        if (selector != null && itemIndex >= 0 && itemIndex < adapter.getItems().size()) {
            selector.onModelSelected(adapter.getItems().get(itemIndex).getModel(), itemIndex);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * INVALID mode: titles and models come from the config, but icons and colours come from
     * ThemeOrModelManager's built-in set, with a fixed dot colour.
     */
    private void buildFromIcons(ArrayList<BottomSelector> list) {
        list.clear();
        for (ThemeConfig3Bean.IconBean item :
                this.config.getIcon()
                ) {
            BottomSelector selector = new BottomSelector();
            selector.setSelected(false);
            selector.setModel(item.getModel());
            selector.setTitle(item.getTitle());
            selector.setSelectedIconRes(ThemeOrModelManager.getModelIconRes(item.getModel(), true));
            selector.setAfterClickColor(ThemeOrModelManager.getPrimaryColor());
            selector.setUnselectedIconRes(ThemeOrModelManager.getModelIconRes(item.getModel(), false));
            selector.setBeforeClickColor(ThemeOrModelManager.getGrayColor());
            selector.setDotVisible(false);
            selector.setDotColor("#FFC900");
            list.add(selector);
        }
    }

    /**
     * VALID mode: each icon gets its before and after image paths under the theme directory, and
     * every item shares the config's global colours and dot colour.
     */
    private void buildFromClickConfig(ArrayList<BottomSelector> list) {
        list.clear();
        for (ThemeConfig3Bean.IconBean item :
                this.config.getIcon()
                ) {
            BottomSelector selector = new BottomSelector();
            selector.setSelected(false);
            selector.setAfterClickIcon(resolveIconPath(this.config, item.getAfter_click()));
            selector.setAfterClickColor(this.config.getAfter_click_color());
            selector.setBeforeClickIcon(resolveIconPath(this.config, item.getBefore_click()));
            selector.setBeforeClickColor(this.config.getBefore_click_color());
            selector.setModel(item.getModel());
            selector.setTitle(item.getTitle());
            selector.setDotVisible(false);
            if (this.config.getDot_color() == null) {
                Logger.log("null", new Object[0]);
            }

            selector.setDotColor(this.config.getDot_color());
            list.add(selector);
            // Hands both images to BitmapManager, so the adapter's loadIcon can show them from
            // cache instead of through a Glide load.
            BitmapManager.cacheBitmap(this.context, resolveIconPath(this.config, item.getAfter_click()));
            BitmapManager.cacheBitmap(this.context, resolveIconPath(this.config, item.getBefore_click()));
        }
    }

    /**
     * DEFAULT mode: names and titles are read at the same index, so the titles list must be at
     * least as long as the names list.
     */
    private void buildFromThemeOrModel(ArrayList<BottomSelector> list) {
        list.clear();
        for (int i = 0; i < ThemeOrModelManager.getModelNames().size(); i++) {
            BottomSelector selector = new BottomSelector();
            selector.setSelected(false);
            selector.setModel(ThemeOrModelManager.getModelNames().get(i));
            selector.setTitle(ThemeOrModelManager.getModelTitles().get(i));
            selector.setSelectedIconRes(ThemeOrModelManager.getModelIconRes(selector.getModel(), true));
            selector.setAfterClickColor(ThemeOrModelManager.getPrimaryColor());
            selector.setUnselectedIconRes(ThemeOrModelManager.getModelIconRes(selector.getModel(), false));
            selector.setBeforeClickColor(ThemeOrModelManager.getGrayColor());
            selector.setDotVisible(false);
            selector.setDotColor("#FFC900");
            list.add(selector);
        }
    }

    /**
     * Builds <theme dir>/<config id>/<relative path>; for example, id 7 and "a.png" give the theme
     * dir followed by "/7/a.png" on a platform whose separator is "/".
     */
    private String resolveIconPath(ThemeConfig3Bean config, String relativePath) {
        return SJExApi.getThemeDir(this.context) + File.separator + config.getId() + File.separator + relativePath;
    }

    /**
     * Called at the end of every setupBar, after the adapter is attached.
     */
    public interface onInitBottomGroup {
        public void onGroupReady();
    }

}
