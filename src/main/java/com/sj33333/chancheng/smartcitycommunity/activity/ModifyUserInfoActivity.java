/*
 * Screen for editing one user profile field. The launching intent supplies a title, a starting
 * value and the field key, and the key decides whether a date picker, a gender picker or only the
 * text box is offered. The pickers write their result into the text box, and the menu's save item
 * sends the trimmed box text to the server under that same key, together with the stored token. A
 * spinner dialog shows during the request, and a status-1 reply that carries a message updates the
 * session and the local copy, then closes the screen after a short delay. A touch outside the
 * focused text box hides the keyboard.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.chaychan.viewlib.PowerfulEditText;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.Session;
import com.sj33333.chancheng.smartcitycommunity.bean.UserInfoExBean;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExHrAndPr;
import com.sj33333.chancheng.smartcitycommunity.logger.Logger;
import com.sj33333.chancheng.smartcitycommunity.models.PostData;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ModifyUserInfoActivity extends AppCompatActivity {

    @InjectView(R.id.ll_top_bar)
    FrameLayout topBar;

    /**
     * Name of the profile field being edited. It chooses which picker button stays visible, and
     * saveUserInfo uses it as the name of the posted parameter.
     */
    private String extraKey;
    @InjectView(R.id.edit_activity_modify_user_info)
    PowerfulEditText edit;
    /**
     * Starting text from the intent. When it is non-empty it fills the box, with the cursor placed
     * at its end.
     */
    private String defaultValue;
    @InjectView(R.id.btn_activity_modify_user_info_date)
    Button btnDate;
    @InjectView(R.id.btn_activity_modify_user_info_gender)
    Button btnGender;
    @InjectView(R.id.toolbar_activity_personalInfo)
    Toolbar toolbar;
    private Context context = this;
    /**
     * Static, so all instances share it; each onCreate sets it to the simple class name before
     * initialising the logger.
     */
    private static String logTag;
    /**
     * Created lazily by showProgress and reused for every later save.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_user_info);
        SJExApi.initActivity(this);
        // Injection must come after setContentView, because the view injector finds the fields in
        // the inflated layout; every use of the views below depends on it.
        ButterKnife.inject(this);

        logTag = ModifyUserInfoActivity.class.getSimpleName();
        Logger.init(logTag);

        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        defaultValue = intent.getStringExtra("default");
        extraKey = intent.getStringExtra("key");

        if (!TextUtils.isEmpty(defaultValue)) {
            edit.setText(defaultValue);
            // Puts the cursor after the last character; a 5-character default leaves it at index
            // 5.
            edit.setSelection(defaultValue.length());
        }

        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        if (extraKey.equals("birth")){ //如果是修改生日，alert提示为date picker

            btnGender.setVisibility(View.GONE);

            btnDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDatePicker();
                }
            });

        }else
            if (extraKey.equals("gender")){ //如果是修改性别，alert提示为单选列表

                btnDate.setVisibility(View.GONE);

                btnGender.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showGenderPicker();
                    }
                });

            }else { //其他字段，只用输入框

                btnDate.setVisibility(View.GONE);
                btnGender.setVisibility(View.GONE);
            }

        //为标题栏设置样式
        SJExApi.setTopBarStyle(context, topBar);
        SJExApi.fitTopBar(this, topBar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_modify_user_info, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            case android.R.id.home:
                finish();
                break;
            case R.id.item_activity_modify_user_info:
                // Because of the trim, whitespace-only input is submitted as an empty string.
                String content = edit.getText().toString().trim();
                //如果edittext内容为空，返回空串
                content = TextUtils.isEmpty(content)? "" : content;
                //提交
                saveUserInfo(extraKey, content);
        }

        // Returns true for every item, including ids it does not handle, so the superclass handler
        // is never called.
        return true;
    }

    /**
     * 显示生日选择器的alertDialog
     */
    private void showDatePicker(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The layout root is cast directly to DatePicker, so date_time_dialog must have a
        // DatePicker as its root element.
        final DatePicker datePicker = (DatePicker) View.inflate(this, R.layout.date_time_dialog, null);

        // 设置我们自己定义的布局文件作为弹出框的Content
        builder.setView(datePicker);


        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        // Starts the picker at the current date. The null listener means changes are not tracked,
        // and the value is read only when the user confirms.
        datePicker.init(calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH),
                        null);


        builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // DatePicker months are zero-based, hence the +1; picking the first month produces
                // text containing 1月, not 0月.
                String text = datePicker.getYear() + "年"+ (datePicker.getMonth()+1) + "月" + datePicker.getDayOfMonth() +"日";

                edit.setText(text);
                dialog.dismiss();
            }
        });

        builder.create().show();;

    }

    /**
     * 显示性别选择对话框
     */
    private void showGenderPicker(){



        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // As in the date dialog, the inflated root must be a RadioGroup for this cast to hold.
        final RadioGroup genderGroup = (RadioGroup) View.inflate(this,R.layout.gender_choose_dialog, null);

        builder.setView(genderGroup);

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                //获得选中的性别的id
                int genderID = genderGroup.getCheckedRadioButtonId();

                // When neither button is checked the id matches no case, so the box keeps its text
                // while the dialog still closes.
                switch (genderID){
                    case R.id.radioButton_gender_man:
                        edit.setText("男");
                        break;
                    case R.id.radioButton_gender_woman:
                        edit.setText("女");
                        break;
                }


                dialog.dismiss();
            }
        });

        builder.create().show();

    }

    /**
     * 保存用户信息
     */
    private void saveUserInfo(String key, String value){

        // The spinner stays up until onResponse or onFailure dismisses it. The request body
        // carries the token stored under curToken plus one entry that maps the edited key to the
        // new value.
        showProgress(this);
        Session.sjApiSecondary.modifyUserInfo(SJExHrAndPr.getHeaders(context),
                new PostData().put("token", SJExApi.getPrefString(context, "curToken")).put(key, value).getParams())
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {

                        dismissProgress();

                        // An empty body ends quietly with no toast.
                        if (TextUtils.isEmpty(response.body())){
                            return;
                        }

                        UserInfoExBean ex = null;
                        try {
                            // A body that does not parse as UserInfoExBean goes to the catch,
                            // which shows a failure toast and stops there.
                            ex  = SJExApi.getGson().fromJson(response.body(), UserInfoExBean.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            SJExApi.showToast(context, "保存失败");
                            return;
                        }


                        // If the reply has no info message, nothing happens: no toast and no
                        // session update, even when status is 1.
                        if (ex != null && !TextUtils.isEmpty(ex.info)) {
                            SJExApi.showToast(context, ex.info);
                            // Only status 1 counts as success; any other status just shows the
                            // server's message and keeps the screen open.
                            if (ex.status == 1) {
                                //把新的信息写入session和本地
                                Session.setUserInfo(ex);
                                // Stores the raw response body rather than a re-serialised bean,
                                // so the saved JSON is exactly what the server returned.
                                Session.saveUserInfoJson(response.body());
                                // Closes the screen 1500 ms later, after the success toast has
                                // appeared.
                                SJExApi.postDelayed(1500L, ModifyUserInfoActivity.this, new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                });
                            }
                        }

                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable e) {
                        Logger.error(e, "吔屎啦");
                        // Unlike the empty-body path in onResponse, failure always dismisses the
                        // spinner and then shows a toast.
                        dismissProgress();
                        SJExApi.showToast(context, "保存失败");
                    }
                });

    }

    /**
     * 点击输入框以外的区域时，关闭软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // Only a touch-down is checked, so moves and lifts never hide the keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // getCurrentFocus may return null. isTouchOutsideView returns false for null or
            // non-EditText views, so v is used only when it is a focused EditText.
            if (isTouchOutsideView(v, event)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 2);
            }
        }
        // The event is always passed on, so hiding the keyboard does not consume the touch.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Analytics pause here is paired with the resume call in onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }





    /**
     * The dialog is built only on the first call, so passing a different activity later changes
     * nothing.
     */
    public void showProgress(Activity activity){

        if (progressDialog == null){
            progressDialog = new ProgressDialog(activity);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }

        progressDialog.show();
    }

    public void dismissProgress() {

        // Does nothing if showProgress has never been called.
        if (progressDialog != null){
            progressDialog.dismiss();
        }

    }


    /**
     * Compares the touch point with the view's rectangle in the window using strict bounds. For a
     * view at left 10 with width 100, x of 10 or 110 counts as outside, and x of 50 counts as
     * inside.
     */
    private boolean isTouchOutsideView(View view, MotionEvent event) {
        if ((view != null) && ((view instanceof EditText))) {
            int[] location = {0, 0};
            view.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            if ((event.getX() > left) && (event.getX() < right) && (event.getY() > top) && (event.getY() < bottom)) {
                return false;
            }
            return true;
        }
        return false;
    }
}
