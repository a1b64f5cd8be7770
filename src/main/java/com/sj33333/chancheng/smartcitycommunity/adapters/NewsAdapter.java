/*
 * Adapts a raw JSON reply into a list of category rows. The constructor parses the body once and
 * keeps the "data" array. The count is that array's length. Binding reads each entry with opt
 * methods, so a missing key shows as an empty string instead of throwing. A tap on a row's title
 * starts NewsActivity with the row's fields as string extras.
 */
package com.sj33333.chancheng.smartcitycommunity.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.activity.NewsActivity;
import com.sj33333.chancheng.smartcitycommunity.logger.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sub-category list of NewsActivity, read from the raw NewsCategory reply
 * ({"data":[{id, pid, cat_name, has_child, level}]}). Tapping a row opens NewsActivity one level
 * down with the row's extras, as OpenNewWindowHandler does.
 */
public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ViewHolder> {

    private Context context;
    /**
     * Starts empty, so a body that cannot be parsed leaves a count of 0 instead of a null array.
     */
    private JSONArray items = new JSONArray();

    public NewsAdapter(Context context, String body) {
        this.context = context;
        // An unreadable reply gives an empty list.
        try {
            items = new JSONObject(body).getJSONArray("data");
        } catch (Exception e) {
            Logger.error(e, "");
        }
    }

    @Override
    public int getItemCount() {
        return items.length();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_news_category_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // optJSONObject gives null for an index whose value is not an object. Such a row is left
        // without text or listener.
        final JSONObject item = items.optJSONObject(position);
        if (item == null) return;
        holder.title.setText(item.optString("cat_name"));
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NewsActivity.class);
                // optString turns each value into text. A numeric level 2 is sent as "2", and a
                // missing key is sent as "".
                intent.putExtra("level", item.optString("level"));
                intent.putExtra("id", item.optString("id"));
                intent.putExtra("has_child", item.optString("has_child"));
                intent.putExtra("pid", item.optString("pid"));
                intent.putExtra("cat_name", item.optString("cat_name"));
                context.startActivity(intent);
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            // The whole title view is the click target, not the row root.
            title = (TextView) itemView.findViewById(R.id.tv_adapter_news_category);
        }
    }
}
