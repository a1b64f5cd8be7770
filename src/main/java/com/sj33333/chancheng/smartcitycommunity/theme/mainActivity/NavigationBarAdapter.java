/*
 * RecyclerView adapter that draws the bottom bar from a list of BottomSelector items. It shares
 * that list with NavigationBarHandler, which changes items and calls notifyDataSetChanged. Each
 * cell is sized to an equal slice of the screen width. In THEME_STATE_VALID mode, icons come from
 * file paths, taken from BitmapManager's cache when present and loaded through Glide otherwise; in
 * other modes they come from drawable resource ids. A click reports the model and position to the
 * ModelSelector, then marks that item selected and clears the others.
 */
package com.sj33333.chancheng.smartcitycommunity.theme.mainActivity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.theme.BitmapManager;
import com.sj33333.chancheng.smartcitycommunity.theme.ThemeOrModelManager;
import com.sj33333.chancheng.smartcitycommunity.theme.bean.BottomSelector;

import java.util.ArrayList;

public class NavigationBarAdapter extends RecyclerView.Adapter {
    private ArrayList<BottomSelector> items;
    private Context context;
    private LayoutInflater inflater;
    private NavigationBarAdapter.ModelSelector selector;
    /**
     * Stays 0 until setMode is called; the adapter only tests whether it equals THEME_STATE_VALID.
     */
    private int mode = 0;
    /**
     * Fired on every click, including a click on the item that is already selected, and also by
     * NavigationBarHandler.selectItem.
     */
    public interface ModelSelector{
        public void onModelSelected(String model,int position);
    }
    public void setModelSelector(NavigationBarAdapter.ModelSelector selector){
        this.selector = selector;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public NavigationBarAdapter(ArrayList<BottomSelector> items, Context context) {
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_mainbottomitem, parent, false);
        // Each cell gets an equal share of ScreenUtils.getScreenWidth(). For example, 1080 / 5 items = 216 px,
        // with the remainder dropped by integer division. RecyclerView does not create holders
        // when the count is 0, so the divisor is never zero here.
        int width = ScreenUtils.getScreenWidth()/items.size();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = width;
        return new BottmViewHolder(view);
    }

    /**
     * Glide.clear cancels any pending load into the view, so that load cannot later overwrite the
     * cached bitmap set here.
     */
    private void loadIcon(ImageView iconView, String icon) {
        Bitmap bitmap = BitmapManager.getCachedBitmap(icon);
        if (bitmap == null) {
            Glide.with(this.context).load(icon).into(iconView);
        } else {
            Glide.clear(iconView);
            iconView.setImageBitmap(bitmap);
        }
    }
    private void loadIconRes(ImageView iconView, int icon) {
        Glide.with(this.context).load(icon).into(iconView);
    }

    private void applyTextStyle(TextView textView, String color, String title) {
        textView.setText(title);
        textView.setTextColor(Color.parseColor(color));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        BottmViewHolder viewHolder = (BottmViewHolder) holder;
        // The listener captures the position at bind time. That position stays correct because the
        // shown code never inserts, removes or reorders items.
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selector!=null){
                    // The selector fires before the selection check, so tapping the current tab
                    // again still reports it.
                    selector.onModelSelected(items.get(position).getModel(),position);
                }
                // A tap on an item that is already selected skips the state change and the redraw.
                if (!items.get(position).isSelected()) {
                    items.get(position).setSelected(true);
                    clearOthers(position);
                    notifyDataSetChanged();
                }
            }
        });
        if (items.get(position).isSelected()) {
            if (mode == ThemeOrModelManager.THEME_STATE_VALID) {
                loadIcon(viewHolder.icon, items.get(position).getAfterClickIcon());
            } else {
                loadIconRes(viewHolder.icon, items.get(position).getSelectedIconRes());
            }
            applyTextStyle(viewHolder.title, items.get(position).getAfterClickColor(), items.get(position).getTitle());
        } else {
            if (mode == ThemeOrModelManager.THEME_STATE_VALID) {
                loadIcon(viewHolder.icon, items.get(position).getBeforeClickIcon());
            } else {
                loadIconRes(viewHolder.icon, items.get(position).getUnselectedIconRes());
            }
            applyTextStyle(viewHolder.title, items.get(position).getBeforeClickColor(), items.get(position).getTitle());
        }

        if (items.get(position).isDotVisible()) {
            viewHolder.dot.setVisibility(View.VISIBLE);
            // mutate() gives this cell's drawable its own state, so recolouring one dot does not
            // recolour other dots that share the same drawable.
            GradientDrawable gd = (GradientDrawable) viewHolder.dot.getDrawable().mutate();
            gd.setColor(Color.parseColor(items.get(position).getDotColor()));
        } else {
            // INVISIBLE rather than GONE keeps the dot's space, so the cell layout does not shift
            // when the dot toggles.
            viewHolder.dot.setVisibility(View.INVISIBLE);
        }

    }

    private void clearOthers(int position) {
        for (int i = 0; i < items.size(); i++) {
            if (position != i) {
                items.get(i).setSelected(false);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class BottmViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        RelativeLayout container;
        ImageView dot;

        public BottmViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_item);
            title = (TextView) itemView.findViewById(R.id.tv_item);
            container = (RelativeLayout) itemView.findViewById(R.id.rl_item);
            dot = (ImageView) itemView.findViewById(R.id.iv_notification_view);
        }
    }

    /**
     * Returns the live list, not a copy; NavigationBarHandler edits items through it.
     */
    public ArrayList<BottomSelector> getItems() {
        return this.items;
    }

}
