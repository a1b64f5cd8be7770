package com.sj33333.chancheng.smartcitycommunity.qiangyin;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Linear layout manager that hooks a CustomPagerHelper to its RecyclerView and reports page
 * selection, release and attach events to a single optional listener.
 */
public class VideoLayoutManager extends LinearLayoutManager{
    private static final String TAG = "ViewPagerLayoutManager";
    private RecyclerView recyclerView;
    /**
     * Holds the last scroll delta. Zero or positive is treated as moving forward and negative as
     * moving back when a child is attached.
     */
    private int scrollDy;
    private VideoLayoutManager.OnViewPagerListener listener;
    private CustomPagerHelper pagerHelper;

    public VideoLayoutManager(Context context) {
        super(context);
        this.pagerHelper = new CustomPagerHelper();
    }

    // Scroll state changed; 0 means the list has come to rest on a page
    @Override
    public void onScrollStateChanged(int state) {
        if(state == 0) {
            View viewIdle = this.pagerHelper.findSnapView(this);
            int position = this.getPosition(viewIdle);
            // The second argument is true only when position equals getItemCount() - 1. The listener gets
            // nothing unless both it is set and getChildCount() returns 1.
            if(this.listener != null && this.getChildCount() == 1) {
                this.listener.onPageSelected(position, position == this.getItemCount() - 1);
            }
        }

    }

    public void setOnViewPagerListener(VideoLayoutManager.OnViewPagerListener listener) {
        this.listener = listener;
    }

    // Attached to the RecyclerView: hook up the snap helper and the child attach listener
    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        this.pagerHelper.attachToRecyclerView(view);
        this.recyclerView = view;
        // The attach listener is registered only once the RecyclerView is stored, so events come
        // from the view this manager is attached to.
        this.recyclerView.addOnChildAttachStateChangeListener(this.childAttachListener);
    }

    // Detached from the RecyclerView: drop the child attach listener, added again on the next attach
    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.removeOnChildAttachStateChangeListener(this.childAttachListener);
    }

    // Remembers the last scroll delta to tell the scroll direction
    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        this.scrollDy = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    /**
     * A page leaving the screen is reported through onPageAttached with the scroll direction
     * (before any scroll scrollDy is 0, so isNext is true); the first page laid out, the only
     * child then, through onPageRelease.
     */
    private RecyclerView.OnChildAttachStateChangeListener childAttachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewDetachedFromWindow(View view) {
            if(scrollDy>=0){
                if(listener!=null){
                    listener.onPageAttached(true,getPosition(view));
                }

            }else {
                if(listener!=null){
                    listener.onPageAttached(false,getPosition(view));
                }
            }
        }

        @Override
        public void onChildViewAttachedToWindow(View view) {
            if(listener != null && getChildCount() == 1) {
                listener.onPageRelease();
            }

        }
    };
    public interface OnViewPagerListener {
        /**
         *
         * @param isBottom 是否是滑动到底部.
         */
        void onPageSelected(int position,boolean isBottom);

        void onPageRelease();
        //1,底部滑动到顶部,0,顶部滑动到底部
        void onPageAttached(boolean isNext,int position);
    }
}
