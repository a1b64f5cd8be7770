/*
 * Shows a list of memory entries fetched from a remote API, optionally filtered by a year and
 * month picked in a dialog. onCreateView binds views, sets up pull-to-refresh and loads the
 * unfiltered list (year and month 0). The picker dialog is rebuilt from a fresh layout each time
 * it opens; arrow taps change only the shown year, and a month tap stores the month, reloads and
 * closes the dialog. loadMemories posts the request, and its callbacks choose between the list, a
 * no-data panel and a no-network icon. EventBus messages can trigger a theme change or a full
 * reload.
 */
package com.sj33333.chancheng.smartcitycommunity.fragment;

import android.graphics.Color;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.Session;
import com.sj33333.chancheng.smartcitycommunity.adapters.MemoryAdapter;
import com.sj33333.chancheng.smartcitycommunity.bean.MemoryBean;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.models.PostData;
import com.sj33333.chancheng.smartcitycommunity.theme.ThemeOrModelManager;
import com.sj33333.chancheng.smartcitycommunity.utils.NetUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for every arrow and month cell in the picker dialog, so all picker
 * input flows through onClick.
 */
public class MemoryFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "MemoryFragment";
    @InjectView(R.id.recyclerView_fragment_memory)
    RecyclerView recyclerView;
    @InjectView(R.id.srl_fragment_memory)
    SmartRefreshLayout refreshLayout;
    @InjectView(R.id.rl_no_data)
    RelativeLayout noData;
    @InjectView(R.id.iv_no_network)
    ImageView ivNoNetwork;
    @InjectView(R.id.rl_fragment_memory_top_bg)
    ImageView top_bg;
    @InjectView(R.id.fl_top_bar)
    FrameLayout topBar;

    /**
     * Picker widgets are rebound by initDatePicker each time the dialog opens, so they point at
     * the most recent dialog's views.
     */
    private AlertDialog dialog;
    private TextView yearText;
    private TextView dateText;
    private RelativeLayout leftArrow;
    private RelativeLayout rightArrow;
    private TextView cancelText;

    /**
     * year is a full calendar year; month is 1 to 12, or 0 for the whole year. Both survive across
     * dialog openings, so the picker reopens on the last choice.
     */
    private int year;
    private int month;
    private boolean isMonthSelected;

    private MemoryAdapter adapter;


    /**
     * Created in onCreate and read only in the failure callback to tell a broken network from a
     * failed request.
     */
    private NetUtils netUtils;
    /**
     * Arrow taps change only the year shown and leave month untouched; nothing is loaded until a
     * month cell is tapped.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_fragment_memory_select_left_arrow://根据左箭头减少年份


                // The year has no bound, so repeated taps can move it below zero or arbitrarily
                // high.
                year--;
                setYearText(year);
                setDateText(year, month);

                break;
            case R.id.img_fragment_memory_select_right_arrow:

                year++;
                setYearText(year);
                setDateText(year, month);

                break;
            // Each month case stores the month, redraws the highlight and date text, requests that
            // year and month, then closes the dialog.
            case R.id.rl_fragment_memory_select_month_1:
                page = 1;
                isMonthSelected = true;
                month = 1;
                highlightMonth(1);
                setDateText(year, month);
                loadMemories(year, month,page);
                dialog.dismiss();
                break;
            case R.id.rl_fragment_memory_select_month_2:
                page = 1;
                isMonthSelected = true;
                month = 2;
                highlightMonth(2);
                setDateText(year, month);
                loadMemories(year, month,page);
                dialog.dismiss();
                break;
            case R.id.rl_fragment_memory_select_month_3:
                page = 1;
                isMonthSelected = true;
                month = 3;
                highlightMonth(3);
                setDateText(year, month);
                loadMemories(year, month,page);
                dialog.dismiss();
                break;
            case R.id.rl_fragment_memory_select_month_4:
                page = 1;
                isMonthSelected = true;
                month = 4;
                highlightMonth(4);
                setDateText(year, month);
                loadMemories(year, month,page);
                dialog.dismiss();
                break;
            case R.id.rl_fragment_memory_select_month_5:
                page = 1;
                isMonthSelected = true;
                month = 5;
                highlightMonth(5);
                setDateText(year, month);
                loadMemories(year, month,page);
                dialog.dismiss();
                break;
            case R.id.rl_fragment_memory_select_month_6:
                isMonthSelected = true;
                month = 6;
                highlightMonth(6);
                setDateText(year, month);
                loadMemories(year, month,page);
                dialog.dismiss();
                break;
            case R.id.rl_fragment_memory_select_month_7:
                page = 1;
                isMonthSelected = true;
                month = 7;
                highlightMonth(7);
                setDateText(year, month);
                loadMemories(year, month,page);
                dialog.dismiss();
                break;
            case R.id.rl_fragment_memory_select_month_8:
                page = 1;
                isMonthSelected = true;
                month = 8;
                highlightMonth(8);
                setDateText(year, month);
                loadMemories(year, month,page);
                dialog.dismiss();
                break;
            case R.id.rl_fragment_memory_select_month_9:
                page = 1;
                isMonthSelected = true;
                month = 9;
                highlightMonth(9);
                setDateText(year, month);
                loadMemories(year, month,page);
                dialog.dismiss();
                break;
            case R.id.rl_fragment_memory_select_month_10:
                page = 1;
                isMonthSelected = true;
                month = 10;
                highlightMonth(10);
                setDateText(year, month);
                loadMemories(year, month,page);
                dialog.dismiss();
                break;
            case R.id.rl_fragment_memory_select_month_11:
                page = 1;
                isMonthSelected = true;
                month = 11;
                highlightMonth(11);
                setDateText(year, month);
                loadMemories(year, month,page);
                dialog.dismiss();
                break;
            case R.id.rl_fragment_memory_select_month_12:
                page = 1;
                isMonthSelected = true;
                month = 12;
                highlightMonth(12);
                setDateText(year, month);
                loadMemories(year, month,page);
                dialog.dismiss();
                break;
            // The thirteenth cell selects month 0, so the date text shows the year alone and the
            // request covers the whole year.
            case R.id.rl_fragment_memory_select_month_13:
                page = 1;
                isMonthSelected = true;
                month = 0;
                highlightMonth(0);
                setDateText(year, 0);
                loadMemories(year, month,page);
                dialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Icon and label 1 to 12 belong to those months, and 13 to the whole-year cell (month 0);
     * highlightMonth shows exactly one icon.
     */
    ImageView monthIcon1;
    ImageView monthIcon2;
    ImageView monthIcon3;
    ImageView monthIcon4;
    ImageView monthIcon5;
    ImageView monthIcon6;
    ImageView monthIcon7;
    ImageView monthIcon8;
    ImageView monthIcon9;
    ImageView monthIcon10;
    ImageView monthIcon11;
    ImageView monthIcon12;
    ImageView monthIcon13;

    TextView monthLabel1;
    TextView monthLabel2;
    TextView monthLabel3;
    TextView monthLabel4;
    TextView monthLabel5;
    TextView monthLabel6;
    TextView monthLabel7;
    TextView monthLabel8;
    TextView monthLabel9;
    TextView monthLabel10;
    TextView monthLabel11;
    TextView monthLabel12;
    TextView monthLabel13;


    /**
     * page starts at 1 and is reset to 1 before most reloads; rowCount is never reassigned here,
     * so listRows is always sent as "0".
     */
    private int page = 1;
    private int rowCount = 0;

    public ArrayList<MemoryBean>memoryList=new ArrayList<>();
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // NetUtils needs a Context, which is available from onCreate, so it exists before any
        // request can fail.
        netUtils = new NetUtils(getContext());

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View v = inflater.inflate(R.layout.fragment_memory, container, false);
        // Must run before any @InjectView field is used, including refreshLayout and top_bg below.
        ButterKnife.inject(this, v);
        // Paired with the unregister in onDestroyView, so each view lifetime registers exactly
        // once.
        EventBus.getDefault().register(this);

        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so March gives 2 + 1 = 3, matching the 1 to 12 scale used
        // by the picker.
        month = calendar.get(Calendar.MONTH) + 1;



        refreshLayout.setRefreshHeader((RefreshHeader) new ClassicsHeader(getContext()).setSpinnerStyle(SpinnerStyle.Translate));

        refreshLayout.setRefreshFooter((RefreshFooter) new ClassicsFooter(getContext()).setSpinnerStyle(SpinnerStyle.Translate));
        // Pull-to-refresh hides the no-network icon and drops any month filter, reloading the
        // unfiltered list from page 1.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                ivNoNetwork.setVisibility(View.GONE);
                isMonthSelected=false;
                page=1;
                loadMemories( 0, 0,page);

            }

        });
        // Load-more closes the footer immediately; no further page is requested.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

                refreshLayout.finishLoadMore();

            }
        });


        // Runs after injection because applyTheme draws into top_bg.
        applyTheme();

        // The first load is unfiltered (0, 0) even though year and month hold the current date for
        // the picker.
        loadMemories( 0, 0,page);
        SJExApi.setupTopBar(getContext(),topBar);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views; the request callbacks test refreshLayout for null so a late
        // response after this point does nothing.
        ButterKnife.reset(this);
        EventBus.getDefault().unregister(this);


    }


    /**
     * ThreadMode.MAIN delivers the event on the main thread, so the handler can touch views
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostData event) {


        Map<String, String> params = event.getParams();
        if (params.get("isChange") != null) {
            String s = params.get("isChange");

        }
        // Either theme key repaints the top image; a message may carry several keys, and each
        // matching branch runs.
        if (params.containsKey("isChangeMain")) {//主题变换通知订阅者
            applyTheme();
        }
        if (params.containsKey("dsfkjsdhf")) {//主题变换通知订阅者
            applyTheme();
        }
        // firstEnter resets to the unfiltered first page, reloads and repaints the theme.
        if (params.containsKey("firstEnter")) {
            isMonthSelected=false;
            page = 1;
            loadMemories( 0, 0,page);
            applyTheme();
        }

    }


    /**
     * Only forwards to super; isShowingToUser reads the hint back through getUserVisibleHint.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);


    }

    /**
     * Inflates a new picker layout, rebinds every picker field to it and points all arrow and
     * month cells at this fragment's onClick.
     */
    private void initDatePicker() {

        datePickerView = View.inflate(getActivity(), R.layout.layout_date_picker, null);

        yearText = (TextView) datePickerView.findViewById(R.id.text_fragment_memory_select_year);
        dateText = (TextView) datePickerView.findViewById(R.id.text_fragment_memory_select_date);
        leftArrow = (RelativeLayout) datePickerView.findViewById(R.id.img_fragment_memory_select_left_arrow);
        rightArrow = (RelativeLayout) datePickerView.findViewById(R.id.img_fragment_memory_select_right_arrow);

        monthIcon1 = (ImageView) datePickerView.findViewById(R.id.img_fragment_memory_select_month_1);
        monthIcon2 = (ImageView) datePickerView.findViewById(R.id.img_fragment_memory_select_month_2);
        monthIcon3 = (ImageView) datePickerView.findViewById(R.id.img_fragment_memory_select_month_3);
        monthIcon4 = (ImageView) datePickerView.findViewById(R.id.img_fragment_memory_select_month_4);
        monthIcon5 = (ImageView) datePickerView.findViewById(R.id.img_fragment_memory_select_month_5);
        monthIcon6 = (ImageView) datePickerView.findViewById(R.id.img_fragment_memory_select_month_6);
        monthIcon7 = (ImageView) datePickerView.findViewById(R.id.img_fragment_memory_select_month_7);
        monthIcon8 = (ImageView) datePickerView.findViewById(R.id.img_fragment_memory_select_month_8);
        monthIcon9 = (ImageView) datePickerView.findViewById(R.id.img_fragment_memory_select_month_9);
        monthIcon10 = (ImageView) datePickerView.findViewById(R.id.img_fragment_memory_select_month_10);
        monthIcon11 = (ImageView) datePickerView.findViewById(R.id.img_fragment_memory_select_month_11);
        monthIcon12 = (ImageView) datePickerView.findViewById(R.id.img_fragment_memory_select_month_12);
        monthIcon13 = (ImageView) datePickerView.findViewById(R.id.img_fragment_memory_select_month_13);


        monthLabel1 = (TextView) datePickerView.findViewById(R.id.text_fragment_memory_select_month_1);
        monthLabel2 = (TextView) datePickerView.findViewById(R.id.text_fragment_memory_select_month_2);
        monthLabel3 = (TextView) datePickerView.findViewById(R.id.text_fragment_memory_select_month_3);
        monthLabel4 = (TextView) datePickerView.findViewById(R.id.text_fragment_memory_select_month_4);
        monthLabel5 = (TextView) datePickerView.findViewById(R.id.text_fragment_memory_select_month_5);
        monthLabel6 = (TextView) datePickerView.findViewById(R.id.text_fragment_memory_select_month_6);
        monthLabel7 = (TextView) datePickerView.findViewById(R.id.text_fragment_memory_select_month_7);
        monthLabel8 = (TextView) datePickerView.findViewById(R.id.text_fragment_memory_select_month_8);
        monthLabel9 = (TextView) datePickerView.findViewById(R.id.text_fragment_memory_select_month_9);
        monthLabel10 = (TextView) datePickerView.findViewById(R.id.text_fragment_memory_select_month_10);
        monthLabel11 = (TextView) datePickerView.findViewById(R.id.text_fragment_memory_select_month_11);
        monthLabel12 = (TextView) datePickerView.findViewById(R.id.text_fragment_memory_select_month_12);
        monthLabel13 = (TextView) datePickerView.findViewById(R.id.text_fragment_memory_select_month_13);

        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
        datePickerView.findViewById(R.id.rl_fragment_memory_select_month_1).setOnClickListener(this);
        datePickerView.findViewById(R.id.rl_fragment_memory_select_month_2).setOnClickListener(this);
        datePickerView.findViewById(R.id.rl_fragment_memory_select_month_3).setOnClickListener(this);
        datePickerView.findViewById(R.id.rl_fragment_memory_select_month_4).setOnClickListener(this);
        datePickerView.findViewById(R.id.rl_fragment_memory_select_month_5).setOnClickListener(this);
        datePickerView.findViewById(R.id.rl_fragment_memory_select_month_6).setOnClickListener(this);
        datePickerView.findViewById(R.id.rl_fragment_memory_select_month_7).setOnClickListener(this);
        datePickerView.findViewById(R.id.rl_fragment_memory_select_month_8).setOnClickListener(this);
        datePickerView.findViewById(R.id.rl_fragment_memory_select_month_9).setOnClickListener(this);
        datePickerView.findViewById(R.id.rl_fragment_memory_select_month_10).setOnClickListener(this);
        datePickerView.findViewById(R.id.rl_fragment_memory_select_month_11).setOnClickListener(this);
        datePickerView.findViewById(R.id.rl_fragment_memory_select_month_12).setOnClickListener(this);
        datePickerView.findViewById(R.id.rl_fragment_memory_select_month_13).setOnClickListener(this);

        // Texts and highlight are filled from the stored year and month, so the new dialog matches
        // the last selection.
        setYearText(year);
        setDateText(year, month);
        highlightMonth(month);
        cancelText= (TextView) datePickerView.findViewById(R.id.tv_cancel);
        // Dismisses only when a dialog exists and is showing.
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               if (dialog!=null&&dialog.isShowing()){
                   dialog.dismiss();
               }
            }
        });
    }

    private View datePickerView;

    /**
     * Requires both the view to be visible and the user-visible hint to be set; the failure
     * callback uses it to decide whether to toast.
     */
    private boolean isShowingToUser() {
        return isVisible() && getUserVisibleHint();
    }



    private void applyTheme() {
        // The theme manager paints the header image into top_bg; the final false argument is
        // passed through as is.
        ThemeOrModelManager.getInstance(getContext()).createTopThemeManager().applyTopImage(getContext(), getActivity(), top_bg,false);


    }

    /**
     * m of 0 means the whole year, so only the year is shown; otherwise a month 3 gives the year
     * followed by " - 3".
     */
    private void setDateText(int y, int m) {
        if (m == 0) {

            dateText.setText(y + "");
        } else {

            dateText.setText(y + " - " + m );
        }

    }

    /**
     * Builds a new dialog each time; initDatePicker must run first so datePickerView exists before
     * setView.
     */
    @OnClick(R.id.btn_select)
    public void showDatePicker() {


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        initDatePicker();
        dialog = builder.create();
        dialog.setView(datePickerView);
        dialog.show();
    }


    /**
     * For 0 to 12 exactly one cell turns white with its icon shown; for example month 3 lights
     * label and icon 3 and leaves the other twelve black with hidden icons. Any other value leaves
     * all cells unlit.
     */
    private void highlightMonth(int month) {

        monthLabel1.setTextColor(month == 1 ? Color.WHITE : Color.BLACK);
        monthIcon1.setVisibility(month == 1 ? View.VISIBLE : View.INVISIBLE);


        monthLabel2.setTextColor(month == 2 ? Color.WHITE : Color.BLACK);
        monthIcon2.setVisibility(month == 2 ? View.VISIBLE : View.INVISIBLE);


        monthLabel3.setTextColor(month == 3 ? Color.WHITE : Color.BLACK);
        monthIcon3.setVisibility(month == 3 ? View.VISIBLE : View.INVISIBLE);


        monthLabel4.setTextColor(month == 4 ? Color.WHITE : Color.BLACK);
        monthIcon4.setVisibility(month == 4 ? View.VISIBLE : View.INVISIBLE);


        monthLabel5.setTextColor(month == 5 ? Color.WHITE : Color.BLACK);
        monthIcon5.setVisibility(month == 5 ? View.VISIBLE : View.INVISIBLE);


        monthLabel6.setTextColor(month == 6 ? Color.WHITE : Color.BLACK);
        monthIcon6.setVisibility(month == 6 ? View.VISIBLE : View.INVISIBLE);


        monthLabel7.setTextColor(month == 7 ? Color.WHITE : Color.BLACK);
        monthIcon7.setVisibility(month == 7 ? View.VISIBLE : View.INVISIBLE);


        monthLabel8.setTextColor(month == 8 ? Color.WHITE : Color.BLACK);
        monthIcon8.setVisibility(month == 8 ? View.VISIBLE : View.INVISIBLE);


        monthLabel9.setTextColor(month == 9 ? Color.WHITE : Color.BLACK);
        monthIcon9.setVisibility(month == 9 ? View.VISIBLE : View.INVISIBLE);


        monthLabel10.setTextColor(month == 10 ? Color.WHITE : Color.BLACK);
        monthIcon10.setVisibility(month == 10 ? View.VISIBLE : View.INVISIBLE);


        monthLabel11.setTextColor(month == 11 ? Color.WHITE : Color.BLACK);
        monthIcon11.setVisibility(month == 11 ? View.VISIBLE : View.INVISIBLE);


        monthLabel12.setTextColor(month == 12 ? Color.WHITE : Color.BLACK);
        monthIcon12.setVisibility(month == 12 ? View.VISIBLE : View.INVISIBLE);


        // 0 stands for the whole year
        monthLabel13.setTextColor(month == 0 ? Color.WHITE : Color.BLACK);
        monthIcon13.setVisibility(month == 0 ? View.VISIBLE : View.INVISIBLE);

    }


    /**
     * Sends year and month as decimal strings, with 0 meaning no filter, so a refresh request
     * carries "0" for both. The request is asynchronous and results reach the screen only through
     * the callbacks below.
     */
    private void loadMemories( int y, int m,int p) {

        PostData postData = new PostData();
        postData.put("type","column");
        postData.put("month", m == 0 ? 0 + "" : m + "");
        postData.put("p", 0 + "");
        postData.put("year", y == 0 ? 0 + "" : y + "");
        postData.put("listRows",rowCount+"");
        // The token from SJExApi goes with every request; Retrofit on Android runs these callbacks
        // on the main thread.
        Session.sjApi.getMemoryList(SJExApi.getRequestToken(getContext()), postData.getParams()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // refreshLayout is null once onDestroyView has reset the bindings, so a response
                // arriving after that is ignored.
                if (refreshLayout!=null){
                    ivNoNetwork.setVisibility(View.GONE);
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();

                    // An empty or null body is passed as null, which shows the no-data panel
                    // unless parsing produces items.
                    String body = response.body();
                    if (!TextUtils.isEmpty(body)) {

                        showMemoryList(body);
                    } else {
                        showMemoryList(null);
                    }

                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Refresh and load-more indicators are stopped first so the spinner never stays
                // open after a failure.
                if (refreshLayout!=null){
                    refreshLayout.finishRefresh();

                    refreshLayout.finishLoadMore();

                }
                t.printStackTrace();
                if (refreshLayout == null) {
                    return;
                }
                // When nothing is on screen yet, the list is cleared first; the branches below
                // then choose between the no-data panel and the no-network icon.
                if (adapter == null || adapter.getData() == null || adapter.getData().size() == 0) {
                    showMemoryList(null);
                }
                NetworkInfo networkInfo = netUtils.getActiveNetworkInfo();

                // Existing items stay visible with no icon; with no items, a connected network
                // means the request itself failed (no-data panel), otherwise the no-network icon
                // is shown.
                if (adapter!=null&&adapter.getData()!=null&&adapter.getData().size()!=0){
                    ivNoNetwork.setVisibility(View.GONE);
                }else if (networkInfo!=null&&networkInfo.isConnected()){//有网络，只是请求数据失败

                    ivNoNetwork.setVisibility(View.GONE);
                    noData.setVisibility(View.VISIBLE);


                }else {//请求失败，显示无网络连接打叉图标
                    ivNoNetwork.setVisibility(View.VISIBLE);
                    noData.setVisibility(View.GONE);



                }
                // The toast appears only when the user can see this fragment; it names a load
                // failure when connected and an unstable network otherwise.
                if (isShowingToUser()) {
                    if (networkInfo!=null&&networkInfo.isConnected()){
                        SJExApi.showToast(getContext(),"数据加载失败");

                    }else {
                        SJExApi.showToast(getContext(),"网络不稳定");
                    }
                }

            }
        });
    }

    /**
     * Parses the JSON array into MemoryBean items and installs a new adapter each time, replacing
     * any earlier list rather than appending.
     */
    private void showMemoryList(String json) {

        ArrayList<MemoryBean> list = null;
        try {

            list = SJExApi.getGson().fromJson(json, new TypeToken<ArrayList<MemoryBean>>() {
            }.getType());
        } catch (Exception e) {

            // On a parse error the no-data panel is shown and the current adapter is left in
            // place.
            e.printStackTrace();
            noData.setVisibility(View.VISIBLE);

            return;
        }
        // Skipped after the view is destroyed, since recyclerView is then null.
        if (recyclerView!=null){
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            adapter = new MemoryAdapter(getContext(), list);

            recyclerView.setAdapter(new MemoryAdapter(getContext(), list));
        }

        // The no-data panel's visibility follows whether the adapter field holds at least one
        // item.
        if (adapter!=null&&adapter.getData()!=null&&adapter.getData().size()!=0){

            noData.setVisibility(View.GONE);
        }else {
            noData.setVisibility(View.VISIBLE);
        }




    }


    /**
     * Shows the year as plain digits, with no separators.
     */
    private void setYearText(int y) {
        yearText.setText(y + "");


    }

}
