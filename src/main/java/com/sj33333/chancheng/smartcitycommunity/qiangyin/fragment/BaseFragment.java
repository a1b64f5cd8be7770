package com.sj33333.chancheng.smartcitycommunity.qiangyin.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.sj33333.chancheng.smartcitycommunity.views.LoadingDialog;

/**
 * Base for fragments that call loadData at most once per created view, and only after the view exists and the
 * fragment is visible to the user.
 */
public abstract class BaseFragment extends Fragment {
    protected View rootView;
    private boolean isInitialized = false;
    private boolean isViewCreated = false;
    private boolean isDataLoaded = false;
    protected LoadingDialog loadingDialog;
    @Deprecated
    public boolean isPrepared = false;

    public BaseFragment() {
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            this.lazyLoad();
        }

    }

    /**
     * Called from both setUserVisibleHint and onCreateView, because either can come first. Loading
     * needs a created view and the visible hint, and runs only once per created view.
     */
    private void lazyLoad() {
        if (this.isViewCreated && this.getUserVisibleHint() && !this.isDataLoaded) {
            this.loadData();
            this.isDataLoaded = true;
        }

    }

    protected abstract void loadData();

    protected abstract int getLayoutId();

    public void onAttach(Context context) {
        super.onAttach(context);
        loadingDialog = new LoadingDialog(context);
    }

    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.rootView = inflater.inflate(this.getLayoutId(), container, false);
        ButterKnife.inject(this, this.rootView);
        // Must be set before lazyLoad below. Otherwise a fragment that is already visible would
        // skip its first load.
        this.isViewCreated = true;
        this.initView();
        this.lazyLoad();
        return this.rootView;
    }

    protected void initView() {
    }

    public void onDestroyView() {
        super.onDestroyView();
        this.isViewCreated = false;
        this.isDataLoaded = false;
    }

    public void onDestroy() {
        super.onDestroy();
    }
}
