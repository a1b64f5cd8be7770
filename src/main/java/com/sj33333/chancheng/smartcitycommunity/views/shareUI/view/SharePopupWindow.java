/*
 * Builds the whole share sheet in code from a ShareBean, with no layout file: a vertical stack of
 * the title, a four-column grid fed by an adapter over the bean's list, and a cancel label. The
 * subclass supplies onItemClick, which gets a grid position that is also the index into that list.
 * The sheet keeps the Context it was built with, and show() needs that Context to be an Activity.
 */
package com.sj33333.chancheng.smartcitycommunity.views.shareUI.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sj33333.chancheng.smartcitycommunity.views.shareUI.bean.ShareBean;

import java.util.List;

/**
 * Share sheet at the bottom of the screen: the title, a grid of targets (icon from the drawable
 * named by the item, and its label) and 取消. A tap on a target closes the sheet and calls
 * onItemClick with its position in the list.
 */
public abstract class SharePopupWindow extends PopupWindow {
    /**
     * Used to build every view and look up drawables, and cast to Activity in show().
     */
    private final Context context;

    public SharePopupWindow(final Context context, ShareBean shareBean) {
        super(context);
        this.context = context;
        // The adapter reads this list on each call, so positions in the grid match its indices.
        final List<ShareBean.ListBean> items = shareBean.getList();
        GridView grid = new GridView(context);
        // Six targets, for example, fill one row and put two cells in the second.
        grid.setNumColumns(4);
        grid.setPadding(0, 24, 0, 24);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // convertView is ignored, so a new cell is built on every call.
                ShareBean.ListBean item = items.get(position);
                LinearLayout cell = new LinearLayout(context);
                cell.setOrientation(LinearLayout.VERTICAL);
                cell.setGravity(Gravity.CENTER);
                cell.setPadding(0, 16, 0, 16);
                ImageView icon = new ImageView(context);
                // Converts 48 dp to pixels: at xhdpi, density 2.0 gives 96 px.
                int size = (int) (48 * context.getResources().getDisplayMetrics().density);
                // getIdentifier returns 0 when no drawable has this name; the icon then stays
                // empty but still takes its 48 dp square.
                int iconId = context.getResources().getIdentifier(item.getIcon(), "drawable", context.getPackageName());
                if (iconId != 0) {
                    icon.setImageResource(iconId);
                }
                cell.addView(icon, new LinearLayout.LayoutParams(size, size));
                cell.addView(createText(item.getText(), 12, Color.DKGRAY));
                return cell;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The sheet is closed before the subclass's handler runs.
                dismiss();
                // Qualified because the listener's own four-argument onItemClick hides the outer
                // method's name.
                SharePopupWindow.this.onItemClick(position);
            }
        });
        TextView cancel = createText("取消", 16, Color.DKGRAY);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(createText(shareBean.getTitle(), 16, Color.BLACK));
        root.addView(grid);
        root.addView(cancel);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
        // Being focusable lets the back key close the sheet; with outside touch on, a tap outside
        // closes it too.
        setFocusable(true);
    }

    public abstract void onItemClick(int position);

    /**
     * Shows the sheet at the bottom of the activity it was made with.
     */
    public void show() {
        // Throws ClassCastException if the sheet was built with a Context that is not an Activity.
        showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * setTextSize(int) takes scaled pixels (sp), while the padding is in raw pixels.
     */
    private TextView createText(String text, int sizeSp, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(sizeSp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 24, 0, 24);
        return view;
    }
}
