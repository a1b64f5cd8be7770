/*
 * Shows a patrol-record screen for one month: it labels the header with the year-month, shows the
 * logged-in user's name, and lists the records fetched from the API for a chosen date. On create
 * it loads the records for the current time, and each later date picked through the dialog reloads
 * them. One records list and one adapter are created on the first successful load and reused
 * afterwards, so later loads only refill the list and notify the adapter.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.Session;
import com.sj33333.chancheng.smartcitycommunity.adapters.PatrolRecordAdapter;
import com.sj33333.chancheng.smartcitycommunity.bean.RecordBean;
import com.sj33333.chancheng.smartcitycommunity.bean.UserInfoExBean;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.views.DateTimeDialogOnlyYMD;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*巡查记录界面*/
public class PatrolRecordActivity extends AppCompatActivity implements DateTimeDialogOnlyYMD.MyOnDateSetListener {

    /**
     * Formatting as "yyyy-MM-dd" and splitting on "-" yields three parts; the first two, joined
     * again, give the year-month label.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private DateTimeDialogOnlyYMD dateDialog;

    private FrameLayout headerBackground;
    private TextView backView;
    private TextView dateText;
    private TextView inspectorName;
    private TextView patrolCountText;
    private RecyclerView recordList;

    private PatrolRecordAdapter adapter;

    private List<RecordBean> records;
    private Gson gson;
    private Context context;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patrolrecord);
        context = this;

        // Views, the dialog and Gson must exist before loadRecords runs, because its callback uses
        // patrolCountText, gson and recordList.
        initViews();

        Date date = new Date();
        String[] patrolDates = dateFormat.format(date).split("-");
        dateText.setText(patrolDates[0]+"-"+patrolDates[1]);
        loadRecords(date);

        setListeners();
    }

    private void setListeners() {
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateDialog.showDialog();
            }
        });

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViews() {
        dateText = findViewById(R.id.patrol_spring);
        recordList = findViewById(R.id.patrol_ry);
        inspectorName = findViewById(R.id.patrol_name);
        patrolCountText = findViewById(R.id.patrol_size);
        headerBackground = findViewById(R.id.fl_header_background);
        backView = findViewById(R.id.tv_header_left);

        UserInfoExBean user = Session.getUserInfoEx();
        // With no stored user the name label keeps its layout text; otherwise the name comes from
        // the first entry of the user's data list.
        if(user != null){
            String name = user.data.get(0).name;
            inspectorName.setText("巡查人员："+name);
        }

        // Passing this as the listener routes the dialog's picks to onDateSet.
        dateDialog = new DateTimeDialogOnlyYMD(this, this, false, true, true);
        gson = new Gson();
    }

    private void loadRecords(Date date){
        // the server expects the time in seconds
        final Integer time = Integer.valueOf(date.getTime()/1000+"");

        Call<String> call = Session.apiService.getPatrolRecords(SJExApi.getAuthToken(context), time.intValue());

        // The call runs asynchronously, and the callbacks update views directly, relying on
        // Retrofit on Android delivering them on the main thread.
        call.enqueue(new Callback<String>() {

            @Override
            public void onResponse(Call<String> call, Response<String> r) {
                Log.i("AAAAAAAAAAA","巡查记录response:"+r.body());
                try {
                    // A null body becomes an empty string, which JSONArray rejects with a
                    // JSONException, so the catch branch shows a count of 0.
                    JSONArray array = new JSONArray(r.body() == null ? "" : r.body());
                    patrolCountText.setText("本月巡查次数："+array.length()+"次");
                    // The list is cleared rather than replaced because the adapter holds this same
                    // list object and must see the new contents.
                    if(records == null){
                        records = new ArrayList<>();
                    }else{
                        records.clear();
                    }
                    for(int i=0;i<array.length();i++){
                        JSONObject obj = array.getJSONObject(i);
                        RecordBean record = gson.fromJson(obj.toString(),RecordBean.class);
                        records.add(record);
                    }

                    // Only the first successful load creates the adapter and layout manager; later
                    // loads just notify it.
                    if(adapter == null){
                        adapter = new PatrolRecordAdapter(records,context);
                        recordList.setLayoutManager(new LinearLayoutManager(context));
                        recordList.setAdapter(adapter);
                    }else{
                        adapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    patrolCountText.setText("本月巡查次数："+"0次");
                    // Before any successful load there is no list or adapter to reset, so nothing
                    // is cleared.
                    if(records != null && adapter != null){
                        records.clear();
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A failed request only logs, leaving the previous count and list on screen.
                Log.i("AAAAAAAAAAA","巡查记录Throwable:"+t.getMessage());
            }
        });

    }

    @Override
    public void onDateSet(Date date, int targetDateTimePicker) {
        String[] patrolDates = dateFormat.format(date).split("-");
        // Only picks reported with target 2 update the label and reload; other targets are
        // ignored.
        if(targetDateTimePicker == 2){
            dateText.setText(patrolDates[0] + "-" + patrolDates[1]);
            Log.i("AAAAAAAA","选择的时间："+ date.getTime());
            loadRecords(date);
        }
    }
}
