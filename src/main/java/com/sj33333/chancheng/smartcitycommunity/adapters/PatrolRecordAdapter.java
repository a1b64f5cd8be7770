/*
 * Shows patrol records as rows with a start-to-end time range and the start address; tapping a row
 * opens RecordQueryActivity for that record's id. One SimpleDateFormat, built in the constructor
 * with a fixed UTC+8 zone, is reused by every bind.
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
import com.sj33333.chancheng.smartcitycommunity.activity.RecordQueryActivity;
import com.sj33333.chancheng.smartcitycommunity.bean.RecordBean;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class PatrolRecordAdapter extends RecyclerView.Adapter <PatrolRecordAdapter.ViewHolder>{

    private List<RecordBean> records;
    private Context context;
    /**
     * Pattern ends in day, hour and minute marks; the bind step splits on the day mark to trim the
     * end time.
     */
    private SimpleDateFormat dateFormat;

    public PatrolRecordAdapter(List<RecordBean> records, Context context){
        this.records = records;
        this.context = context;
        dateFormat = new SimpleDateFormat("yyyy年MM月dd日HH时mm分", Locale.getDefault());
        // A fixed zone makes the shown times the same whatever zone the device is set to.
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
    }

    @Override
    public int getItemCount() {
        // records must not be null; unlike the other adapters here, there is no null check.
        return records.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        /**
         * 行程时间需要两个时间同时显示，因此整合成一个字符串
         * 需要把秒转化为毫秒
         */
        RecordBean record = records.get(position);
        // Times arrive in seconds; multiplying by the long 1000L keeps the millisecond product in
        // long arithmetic, so it cannot overflow an int.
        long start = record.getStart_time() * 1000L;
        Date startTime = new Date(start);
        String startTimeStr = dateFormat.format(startTime);
        long end = record.getEnd_time() * 1000L;
        Date endTime = new Date(end);
        String endTimeStr = dateFormat.format(endTime);
        // Splitting on 日 keeps only the text after the day, so the end shows hour and minute
        // alone; an end formatted as …日14时30分 yields 14时30分, and the row reads "…日08时00分-14时30分"
        // for an 08:00 start.
        String[] endTimeStrArray = endTimeStr.split("日");
        holder.timeView.setText(startTimeStr + "-" + endTimeStrArray[1]);

        String sAddress = record.getStart_address();
        holder.addressView.setText("开始地点：" + sAddress);
        final int id = record.getId();
        // A new listener is set on every bind, so a reused row always opens its current record.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SJExApi.showShortToast(context, "id:" + id);
                Intent intent = new Intent(context, RecordQueryActivity.class);
                // The record id goes to RecordQueryActivity as the int extra "patrol_id".
                intent.putExtra("patrol_id",id);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_record_item, parent, false);
        return new ViewHolder(view);
    }
    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView timeView;
        TextView addressView ;
        public ViewHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.record_time);
            addressView = (TextView) itemView.findViewById(R.id.record_s_address);
        }
    }
}
