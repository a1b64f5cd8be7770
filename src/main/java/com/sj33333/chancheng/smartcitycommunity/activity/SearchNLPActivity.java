/*
 * Voice search screen. The user picks Mandarin or Cantonese, kept as a boolean preference under
 * LANGUAGE_KEY where true means Mandarin, then presses to open a speech-recognition dialog. Each
 * press builds a new dialog with the current accent and clears the collected text. Recognized
 * fragments are gathered in resultMap by their sn field and joined in arrival order, and each time
 * the joined text changes and is not empty it opens SearchByWebActivity with that text as the
 * "key" extra. A separate SpeechRecognizer is created and configured once in onCreate and
 * destroyed in onDestroy; showProgress and dismissProgress manage one lazily built spinner dialog.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.logger.Logger;
import com.sj33333.chancheng.smartcitycommunity.utils.JsonParser;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class SearchNLPActivity extends AppCompatActivity {

    /**
     * Preference key for the accent choice; a missing value is read as true, so Mandarin is the
     * default.
     */
    private static final String LANGUAGE_KEY = "NLP_language";
    private Context context = this;
    private Activity activity = this;

    @InjectView(R.id.ll_top_bar)
    FrameLayout topBar;
    @InjectView(R.id.toolbar_activity_search_nlp)
    Toolbar toolbar;
    @InjectView(R.id.image_activity_search_nlp_mandarin)
    ImageView mandarin;
    @InjectView(R.id.image_activity_search_nlp_cantonese)
    ImageView cantonese;
    @InjectView(R.id.image_activity_search_nlp_press)
    ImageView press;
    @InjectView(R.id.image_activity_search_nlp_gif)
    ImageView imageGif;
    private RecognizerDialog listenDialog;
    private RecognizerDialog pressDialog;
    private SpeechRecognizer speechRecognizer;

    /**
     * LinkedHashMap keeps the order in which sn keys first arrive, so the joined text follows that
     * order; a repeated sn replaces its text in place.
     */
    private HashMap<String, String> resultMap = new LinkedHashMap<>();
    /**
     * The last joined text acted on; a result that joins to the same text is ignored.
     */
    private String lastResult = null;
    private ProgressDialog progressDialog;
    /**
     * A null or empty title leaves the toolbar's own title; the up arrow is enabled whenever an
     * action bar exists, and its press is handled in onOptionsItemSelected.
     */
    private void setupToolbar(String title) {
        if (!TextUtils.isEmpty(title)) {
            toolbar.setTitle(title);
        }
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
    /**
     * Configures the long-lived speechRecognizer, not the dialog opened by the press image, which
     * sets its own values of 5000 and 1500 for the end-points. It is called from onCreate, so a
     * later accent change does not reach this recognizer.
     */
    private void configureRecognizer() {
        if (speechRecognizer == null) {
            SJExApi.showToast(context, "mIat为空");
            return;
        }
        // 清空参数
        speechRecognizer.setParameter("params", null);
        // 设置识别引擎
        speechRecognizer.setParameter("engine_type", "cloud");
        // 设置返回结果格式
        speechRecognizer.setParameter("result_type", "json");
        speechRecognizer.setParameter("language", "zh_cn");
        // The accent comes from the stored preference, defaulting to Mandarin when nothing has
        // been saved.
        boolean isMandarin = SJExApi.getBoolean(context, LANGUAGE_KEY, true);
        String language = isMandarin ? "mandarin" : "cantonese";
        // 设置普通话或者粤语
        speechRecognizer.setParameter("accent", language);
        // 设置语音前端点
        speechRecognizer.setParameter("vad_bos", "4000");
        // 设置语音后端点
        speechRecognizer.setParameter("vad_eos", "1000");
        // 设置标点符号
        speechRecognizer.setParameter("asr_ptt", "0");
    }
    /**
     * Safe to call before showProgress; the dialog is dismissed but kept for reuse.
     */
    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_nlp);
        SJExApi.initActivity(this);
        ButterKnife.inject(this);
        Logger.init(SearchNLPActivity.class.getSimpleName());
        setupToolbar("语音搜索");
        // 初始化
        boolean isMandarin = SJExApi.getBoolean(context, LANGUAGE_KEY, true);
        if (isMandarin) {
            mandarin.setImageResource(R.drawable.img_activity_search_nlp_mandarin_selected);
            cantonese.setImageResource(R.drawable.img_activity_search_nlp_cantonese);
        } else {
            mandarin.setImageResource(R.drawable.img_activity_search_nlp_mandarin);
            cantonese.setImageResource(R.drawable.img_activity_search_nlp_cantonese_selected);
        }
        speechRecognizer = SpeechRecognizer.createRecognizer(this, null);
        configureRecognizer();

        SJExApi.adjustTopBar(context, topBar);
        SJExApi.setupTopBar(this, topBar);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The recognizer and the last press dialog are released here; both may be null if creation
        // failed or nothing was pressed.
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
        }
        if (pressDialog != null) {
            pressDialog.destroy();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar's up arrow closes the screen with the same fade as elsewhere; other items go
        // to the default handling.
        if (itemId == android.R.id.home) {
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The two language images swap their selected drawables and save the choice; the press image
     * starts a new recognition session.
     */
    @OnClick({R.id.image_activity_search_nlp_mandarin, R.id.image_activity_search_nlp_cantonese, R.id.image_activity_search_nlp_press})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.image_activity_search_nlp_mandarin:
                mandarin.setImageResource(R.drawable.img_activity_search_nlp_mandarin_selected);
                cantonese.setImageResource(R.drawable.img_activity_search_nlp_cantonese);
                // The saved choice is read again on the next press, so it takes effect for the
                // next dialog only.
                SJExApi.putBoolean(context, LANGUAGE_KEY, true);
                break;
            case R.id.image_activity_search_nlp_cantonese:
                mandarin.setImageResource(R.drawable.img_activity_search_nlp_mandarin);
                cantonese.setImageResource(R.drawable.img_activity_search_nlp_cantonese_selected);
                SJExApi.putBoolean(context, LANGUAGE_KEY, false);
                break;
            case R.id.image_activity_search_nlp_press:
                // Any earlier dialog is destroyed before a new one replaces it, so only one is
                // ever live.
                if (pressDialog != null) {
                    pressDialog.destroy();
                }
                // Text from the previous session is discarded so it cannot be joined into this
                // one.
                resultMap.clear();
                lastResult = null;
                pressDialog = new RecognizerDialog(activity, null);
                pressDialog.setParameter("engine_type", "cloud");
                //设置返回结果为json
                pressDialog.setParameter("result_type", "json");
                //设置聆听的起始端点静音时间
                pressDialog.setParameter("vad_bos", "5000");//5s
                //设置终端静音时长，这里 1500（1.5s）
                pressDialog.setParameter("vad_eos", "1500");//1.5s
                //设置是否返回标点
                pressDialog.setParameter("asr_ptt", "0");
                //设置要求语音引擎所使用的语种
                pressDialog.setParameter("language", "zh_cn");
                //设置语音输入方言
                String accent = SJExApi.getBoolean(context, LANGUAGE_KEY, true) ? "mandarin" : "cantonese";
                pressDialog.setParameter("accent", accent);
                // The boolean passed with each result is not read, so every partial result is
                // handled as it arrives; errors are only printed.
                pressDialog.setListener(new RecognizerDialogListener() {
                    @Override
                    public void onResult(RecognizerResult recognizerResult, boolean b) {
                        handleRecognitionResult(recognizerResult);
                    }
                    @Override
                    public void onError(SpeechError speechError) {
                        speechError.printStackTrace();
                    }
                });
                pressDialog.show();
                break;
        }
    }

    /**
     * If the JSON cannot be read, sn stays null and the text is stored under the null key, which
     * LinkedHashMap allows. resultMap and lastResult are cleared on each press, so only text from
     * the current session is joined.
     */
    private void handleRecognitionResult(RecognizerResult results) {
        // The text is extracted by JsonParser, while sn is read here from the same raw JSON
        // string.
        String text = JsonParser.parseIatResult(results.getResultString());
        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            // optString returns an empty string when the object has no sn field, so all such
            // results share one key and overwrite each other.
            sn = resultJson.optString("sn");
        } catch (Exception e) {
            e.printStackTrace();
        }
        resultMap.put(sn, text);
        StringBuffer resultBuffer = new StringBuffer();
        // Joins every fragment in key order; for sn 1 holding "ab" and sn 2 holding "cd" the
        // joined text is "abcd".
        for (String key : resultMap.keySet()) {
            resultBuffer.append(resultMap.get(key));
        }
        if (!resultBuffer.toString().equals(lastResult)) {
            lastResult = resultBuffer.toString();
            Log.i("ggg", lastResult);
            // An empty joined text updates lastResult but opens nothing; non-empty text destroys
            // the dialog before the search screen starts.
            if (!TextUtils.isEmpty(lastResult)) {
                if (pressDialog != null) {
                    pressDialog.destroy();
                }
                Intent intent = new Intent(context, SearchByWebActivity.class);
                intent.putExtra("key", lastResult);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }
    }
    /**
     * Builds the spinner dialog on the first call only, with the Activity given then; later calls
     * reuse it, whatever activity they pass.
     */
    public void showProgress(Activity activity) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        progressDialog.show();
    }
}
