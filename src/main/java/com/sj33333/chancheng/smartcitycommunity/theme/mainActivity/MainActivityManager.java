/*
 * Wires the main screen together. init loads the Web tab infos from config, builds one fragment
 * per model into the pager, then builds the bottom bar through a NavigationBarHandler and selects
 * the pager's current page. The order matters because createFragment consumes the Web infos in
 * sequence and setupBottomBar reads the pager's current item. selectModel and setModelDotVisible
 * translate a model name to a bar index through findIconIndex and delegate to barHandler, which
 * exists only after init has built the bar. The static openPersonalPage flag asks the next
 * setupPager to open the personal page once.
 */
package com.sj33333.chancheng.smartcitycommunity.theme.mainActivity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.sj33333.chancheng.smartcitycommunity.adapters.MyFragmentPagerAdapter;
import com.sj33333.chancheng.smartcitycommunity.bean.ThemeConfig3Bean;
import com.sj33333.chancheng.smartcitycommunity.fragment.Comment2Fragment;
import com.sj33333.chancheng.smartcitycommunity.fragment.MemoryFragment;
import com.sj33333.chancheng.smartcitycommunity.fragment.MessageFragment;
import com.sj33333.chancheng.smartcitycommunity.fragment.NewsFragment;
import com.sj33333.chancheng.smartcitycommunity.fragment.Personal2Fragment;
import com.sj33333.chancheng.smartcitycommunity.logger.Logger;
import com.sj33333.chancheng.smartcitycommunity.theme.ThemeOrModelManager;
import com.sj33333.chancheng.smartcitycommunity.views.CustomViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds the pager pages and the bottom bar from the same model list, so page i and bar item i
 * refer to the same model. findIconIndex relies on this shared order of that model list.
 */
public class MainActivityManager {
    private ThemeConfig3Bean config;
    private Context context;
    private FragmentActivity activity;

    private CustomViewPager viewPager;
    private RecyclerView bottomBar;
    private int themeType;
    private static final String TAG = "MainActivityManager ";
    private BarHandler barHandler;
    private WebModelInject webInjector;
    private static Map<String, Fragment> fragmentCache = new HashMap<>();

    public MainActivityManager(FragmentActivity activity, Context context, CustomViewPager pager, RecyclerView bottom, @NonNull ThemeConfig3Bean config, int type) {
        this.activity = activity;
        this.context = context;
        this.viewPager = pager;
        this.bottomBar = bottom;
        this.config = config;
        this.themeType = type;
        webInjector = new WebModelInject();
    }

    /**
     * Maps a model key to a new fragment; unknown keys yield null. Each "Web" call takes the next
     * WebModelInject entry, so the n-th Web icon gets the n-th Web url and title.
     */
    private Fragment createFragment(String model) {
        Fragment fragment = null;
        switch (model) {
            case "Index":
                fragment = new NewsFragment();
                Bundle bundle = new Bundle();
                // The same NewsFragment class backs both Index and Web; the two are told apart
                // only by the "model" argument.
                bundle.putString("model", "Index");
                fragment.setArguments(bundle);
                break;
            case "HotChat":
                fragment = new Comment2Fragment();
                break;
            case "BigNews":
                fragment = new MemoryFragment();
                break;
            case "Notice":
                fragment = new MessageFragment();
                break;
            case "Member":
                fragment = new Personal2Fragment();
                break;
            case "Web":
                bundle = new Bundle();
                fragment = new NewsFragment();
                bundle.putString("model", "Web");
                MainActivityManager.NewsFragemntInfo info = webInjector.nextInfo();
                bundle.putString("url", info.url);
                bundle.putString("title", info.title);
                fragment.setArguments(bundle);
                break;
            default:
                break;

        }
        return fragment;
    }

    /**
     * 加载底部菜单
     * 加载底部图标
     * 加载页面
     */

    public void init(NavigationBarAdapter.ModelSelector modelSelector, NavigationBarHandler.onInitBottomGroup callback) {

        // A null selector is only logged. The bar is still built, but the adapter gets no selector
        // and selectItem fires no callback.
        if (modelSelector == null) {
            Log.e("modelSelector ", "没有进行初始化");
        }
        // A null config stops here, before anything is built, so barHandler stays unset.
        if (config == null) return;
        // Must run before setupPager, so that createFragment finds the Web entries in config
        // order.
        webInjector.loadInfos(config);
        setupPager(viewPager, activity, themeType);
        setupBottomBar(bottomBar, context, modelSelector, themeType, callback);

    }


    /**
     * Returns whether the model exists in the bar. On a match, selectItem also fires the selector
     * callback for that index, just as a tap would.
     */
    public boolean selectModel(String targetModel) {
        int index = findIconIndex(targetModel);
        if (index != -1) {
            barHandler.selectItem(index);
        }
        return index != -1;
    }

    /**
     * Position of the first bar item with this model (the manager's model names in mode 10003,
     * otherwise the config icons), or -1 when it is absent or config is null.
     */
    public int findIconIndex(String targetModel) {
        int i = -1;
        if (config != null && themeType == ThemeOrModelManager.THEME_STATE_DEFAULT) {
            i = 0;
            for (String model : ThemeOrModelManager.getModelNames()) {
                if (model.equals(targetModel))
                    return i;
                i++;
            }
            return -1;
        }
        if (config != null) {
            for (i = 0; i < config.getIcon().size(); i++) {
                if (config.getIcon().get(i).getModel().equals(targetModel))
                    return i;
            }
        }
        return -1;
    }

    /**
     * An unknown model is only logged. A known one updates that item's dot and redraws the bar.
     */
    public void setModelDotVisible(boolean visible, String model) {
        int i = findIconIndex(model);
        if (i != -1) {
            barHandler.setItemDotVisible(visible, i);
        } else {
            Log.e(TAG, "非法的model");
        }
    }

    /**
     * Each call replaces barHandler with a new handler. The bar starts on whatever page setupPager
     * left current, for example the personal page's index when openPersonalPage was set.
     */
    public void setupBottomBar(RecyclerView bottom, Context context, NavigationBarAdapter.ModelSelector modelSelector, int themeType, NavigationBarHandler.onInitBottomGroup callback) {
        this.barHandler = new NavigationBarHandler(context, bottom, modelSelector, config, callback);
        barHandler.setupBar(themeType);
        barHandler.selectItem(viewPager.getCurrentItem());
    }

    /**
     * Fragments follow the model names in default mode and the config icons otherwise, the same
     * source NavigationBarHandler uses for that mode, so page i matches bar item i.
     */
    public void setupPager(CustomViewPager pager, FragmentActivity fm, int mode) {
        ArrayList<Fragment> fragments = new ArrayList<>();
        /**
         * 根据图标 设置
         */
        if (mode == ThemeOrModelManager.THEME_STATE_DEFAULT) {
            for (String model :
                    ThemeOrModelManager.getModelNames()) {
                Fragment fragment = createFragment(model);
                fragments.add(fragment);
            }
        } else {
            for (ThemeConfig3Bean.IconBean item :
                    this.config.getIcon()
                    ) {
                String model = item.getModel();
                Fragment fragment = createFragment(model);
                fragments.add(fragment);
            }
        }
        // 设置预加载的页面数
        pager.setOffscreenPageLimit(5);
        // 禁用ViewPager滑动
        pager.setPagingEnabled(false);
        // On a repeated setup, the existing adapter's list is refilled in place instead of
        // installing a new adapter.
        if (pager.getAdapter() == null) {
            pager.setAdapter(new MyFragmentPagerAdapter(fm.getSupportFragmentManager(), fragments));
        } else {
            ((MyFragmentPagerAdapter) pager.getAdapter()).getFragments().clear();
            ((MyFragmentPagerAdapter) pager.getAdapter()).getFragments().addAll(fragments);
            pager.getAdapter().notifyDataSetChanged();
        }
        // One-shot request: the flag is cleared before the search. If no Personal2Fragment exists,
        // the pager falls through to page 0.
        if (openPersonalPage) {
            openPersonalPage = false;
            for (int i = 0; i < fragments.size(); i++) {
                if (fragments.get(i) instanceof Personal2Fragment) {
                    pager.setCurrentItem(i, false);
                    return;
                }
            }
        }
        pager.setCurrentItem(0, false);
    }



     /**
      * Url and title for one Web tab, copied from its config icon.
      */
     class NewsFragemntInfo{
        String url;
        String title;
    }

    /**
     * Set by callers to ask the next setupPager to open the Personal2Fragment page. Because it is
     * static, it is shared by every instance.
     */
    public static boolean openPersonalPage = false;

    /**
     * Queue of Web tab infos in config icon order; index is a cursor that nextInfo advances.
     */
    class WebModelInject {
        int index = 0;
        private ArrayList<NewsFragemntInfo> infos = new ArrayList<>();

        int getCount(){

            return infos.size();
        }
        NewsFragemntInfo nextInfo() {
            // Returns null once the cursor passes the last entry; for example, with two entries
            // the third call returns null.
            if (index > infos.size() - 1) {
                Logger.log(TAG, "超出长度了");
                return null;
            }
            return infos.get(index++);
        }

        void loadInfos(ThemeConfig3Bean config) {
            // A null icon list leaves the queue empty.
            if (config.getIcon() == null) {
                return;
            }
            for (ThemeConfig3Bean.IconBean icon :
                    config.getIcon()) {
                if (icon.getModel().equals("Web")) {
                    NewsFragemntInfo info = new NewsFragemntInfo();
                    info.url = icon.getUrl();
                    info.title = icon.getTitle();
                    this.infos.add(info);

                }
            }

        }
    }
}
