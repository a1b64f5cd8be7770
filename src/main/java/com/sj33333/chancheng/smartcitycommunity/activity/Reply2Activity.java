/*
 * Lets a user write and send a hot-chat post of up to 140 characters, with at most five pictures
 * and a chosen tag. Picking pictures goes through camera and storage permission checks and an
 * external selector. The chosen pictures are then compressed asynchronously, and handler message
 * 930 rebuilds the picture grid from the results. Sending builds a multipart form in uploadReply.
 * A response with status 1 leads, after a 500 ms delay, to handler messages 1 and then 2, which
 * award credit, show a toast and finish with result 1; a network failure goes to message 3.
 * picPaths, compressedPaths and picViews are shared state, kept in step by refreshPicViews and the
 * delete buttons.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.Session;
import com.sj33333.chancheng.smartcitycommunity.adapters.Reply2CommentTagAdapter;
import com.sj33333.chancheng.smartcitycommunity.adapters.ReplyPicsAdapter;
import com.sj33333.chancheng.smartcitycommunity.bean.CommentTag;
import com.sj33333.chancheng.smartcitycommunity.bean.CommentTagBean;
import com.sj33333.chancheng.smartcitycommunity.bean.SendPicBean;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.logger.Logger;
import com.sj33333.chancheng.smartcitycommunity.models.FormFile;
import com.sj33333.chancheng.smartcitycommunity.utils.CreditUtil;
import com.sj33333.chancheng.smartcitycommunity.utils.FileUtils;
import com.sj33333.chancheng.smartcitycommunity.utils.ImageTools;
import com.blankj.androidframework.utils.LocationUtils;
import com.sj33333.chancheng.smartcitycommunity.views.RecycleViewManager;
import com.sj33333.chancheng.smartcitycommunity.views.CommentTagsWindow;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import fm.jiecao.jcvideoplayer_lib.JCUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class Reply2Activity extends AppCompatActivity {
    private static final String TAG = "Reply2Activity";
    /**
     * Request code for the picture selector started in openImageSelector. onActivityResult matches
     * on it and compresses the returned paths.
     */
    public static final int REQUEST_CODE_SELECT_PICS = 2141;
    /**
     * Request code for the storage permission asked in checkPermissionAndOpen.
     * onRequestPermissionsResult opens the selector only when this code comes back granted.
     */
    protected static final int REQUEST_CODE_READ_STORAGE = 101;

    /**
     * Fixed "add picture" tile built in onCreate. refreshPicViews appends it after the picture
     * tiles while there are fewer than five, and leaves it out at exactly five.
     */
    private FrameLayout addPicLayout;
    @InjectView(R.id.et_reply)
    EditText mEtReply;
    @InjectView(R.id.gv_reply_pic)
    GridView mGvReply;
    /**
     * Loop index for refreshPicViews. The click listeners there find their tile by identity, not
     * from this value.
     */
    private int picIndex;
    /*
      热聊,回复2 界面
     */
    private ReplyPicsAdapter picsAdapter;
    /**
     * Replaced by each createProgressDialog call. showProgress and dismissProgress do nothing
     * while it is null.
     */
    protected ProgressDialog progressDialog;

    @InjectView(R.id.toolbar_activity_reply2)
    Toolbar toolbar;
    @InjectView(R.id.ll_top_bar)
    FrameLayout topBar;
    @InjectView(R.id.tv_type)
    TextView tv_type;
    @InjectView(R.id.et_limit)
    TextView mEtLimit;
    @InjectView(R.id.ll_choosetype)
    LinearLayout ll_chooseType;
    @InjectView(R.id.mTypeRy)
    RecyclerView mTypeRy;
    private Reply2CommentTagAdapter commentTagAdapter;
@InjectView(R.id.mHsv)
HorizontalScrollView scrollView;
    private List<CommentTagBean> commentTagBeans;
    /**
     * Paths of the pictures shown in the grid, which uploadReply sends as file parts.
     * refreshPicViews adds to it without duplicates, and the whole list is handed to the preview
     * screen.
     */
    public ArrayList<String> picPaths = new ArrayList<>();
    /**
     * Tiles fed to ReplyPicsAdapter, in the same order as picPaths, with addPicLayout possibly
     * last.
     */
    private List<FrameLayout> picViews = new ArrayList<>();
    /**
     * Every message first dismisses the progress dialog and then dispatches on what: 1 follows an
     * accepted post, 2 completes the send, 3 reports failure, and 930 follows each finished
     * compression.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissProgress();
            switch (msg.what) {
                // 内容已提交，继续上传压缩后的图片
                case 1:
                    // Wraps each compressed path in a FormFile under the field name "images", and
                    // uploadImages then goes straight on to message 2. With no compressed paths,
                    // message 2 is sent directly.
                    if (compressedPaths.size() > 0) {
                        List<FormFile> pics = new ArrayList<>();
                        for (int i = 0; i < compressedPaths.size(); i++) {
                            pics.add(new FormFile(compressedPaths.get(i), "images"));
                        }
                        uploadImages(pics);
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                    break;
                // 发送完成
                case 2:
                    // Recreates the two working folders under the files directory on a background
                    // thread, keeping disk work off the handler's thread. Failures are only
                    // printed.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                FileUtils.createDir(getCacheDirPath() + "/001AAA/");
                                FileUtils.createDir(getCacheDirPath() + "/001BBB/");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    // Awards credit with the code "4", then returns result 1 to the caller before
                    // closing. This is the same result code the failure branch uses.
                    new CreditUtil(getApplicationContext()).addCredit("4");
                    SJExApi.showShortToast(mContext,"热聊发送成功，请等待审核");
                    setResult(1);

                    finish();
                    break;
                // 发送失败
                case 3:
                    SJExApi.showShortToast(mContext,"热聊发送失败");
                    setResult(1);
                    finish();
                    break;
                // 图片压缩完成
                case 930:
                    // Rebuilds the grid from compressedPaths. refreshPicViews skips paths already
                    // in picPaths, so each call adds only the newly compressed file.
                    refreshPicViews(compressedPaths);
                    break;
            }
        }
    };

    private Context context = this;
    String className = Reply2Activity.class.getSimpleName();

    /**
     * Filled by the compression callbacks. The preview screen's "list" result replaces it
     * wholesale, and the delete button removes from it at the tile's index.
     */
    private List<String> compressedPaths = new ArrayList<>(); //压缩完毕后的图片地址列表

    /**
     * Tags for the popup chooser, copied from MainActivity21.commentTagsBackup. syncSelectedTag
     * takes tagId from the first checked one.
     */
    private ArrayList<CommentTag> commentTags = new ArrayList<CommentTag>();

    /**
     * Id of the selected popup tag, seeded from the "tag_id" extra in onCreate. uploadReply sends
     * null as an empty string.
     */
    public String tagId = "";
    /**
     * Taken from the "hotchat_id" extra. Its form part is added only when it is non-empty.
     */
    private String hotchatId;
    /**
     * Id of the server tag chosen in the RecyclerView. -1 means none, and uploadReply then leaves
     * out key_type_id.
     */
    private int selectedTypeId = -1;
    private Context mContext = this;

    /**
     * Fills commentTags only while it is empty, copying MainActivity21.commentTagsBackup and
     * clearing every check. It then marks the tag whose id equals tagId and shows its name; with
     * no tagId, the first tag becomes the selection. A missing backup shows an error toast and
     * leaves the label unset.
     */
    private void loadCommentTags() {
        if (commentTags.isEmpty()) {
            if (MainActivity21.commentTagsBackup != null) {
                commentTags.addAll(MainActivity21.commentTagsBackup);
                for (CommentTag commentTag : commentTags) {
                    commentTag.setCheck(false);
                }
            } else {
                SJExApi.showShortToast(mContext, "数据源出现未知错误，请重新打开或联系管理员。");
                return;
            }
        }

        // Every tag with a matching id is checked, so duplicate ids would check several of them;
        // syncSelectedTag later takes the first checked one.
        if (!TextUtils.isEmpty(tagId)) {
            for (CommentTag commentTag : commentTags) {
                if (commentTag.getId().equals(tagId)) {
                    commentTag.setCheck(true);
                    tv_type.setText(commentTag.getName());
                }
            }
        } else {
            tv_type.setText(commentTags.get(0).getName());
            tagId = commentTags.get(0).getId();
            commentTags.get(0).setCheck(true);
        }
    }

    /**
     * Hides the keyboard and rejects, with a toast, text that is empty or longer than 140
     * characters. Otherwise it posts with is_anonymous "0". The 140 limit matches the LengthFilter
     * set in initEditText.
     */
    private void submitReply() {
        KeyboardUtils.hideSoftInput(this);
        String content = mEtReply.getText().toString();
        if (content.isEmpty()) {
            SJExApi.showShortToast(this.context, "请输入文字内容");
            return;
        }
        if (mEtReply.getText().toString().length() > 140) {
            SJExApi.showShortToast(this.context, "字数已超过140字！！");
            return;
        }
        uploadReply(mEtReply.getText().toString(), "0");
    }

    /**
     * 将EditText的hint字体改为15号
     */
    private void initHintText() {
        // The span covers the whole hint, so all of it renders at 15 dip while typed text keeps
        // the EditText's own size.
        SpannableString ss = new SpannableString("请填写意见...");
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(15, true);
        //设置提示语大小，true表示前面的字体大小单位为dip
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //设置提示语部分的长度
        mEtReply.setHint(new SpannableString(ss)); //设置提示语
    }

    private void initEditText() {
        // The filter stops input beyond 140 characters, and the watcher shows remaining/max. The
        // counter starts at "140/140" because the box starts empty.
        mEtReply.setFilters(new InputFilter[]{new InputFilter.LengthFilter(140)});
        mEtReply.addTextChangedListener(new EditTextWatcher(140));
        mEtLimit.setText(140 + "/" + 140);
    }

    /**
     * Copies the first checked tag's name and id into the label and tagId; if none is checked,
     * both keep their values. It runs when the popup confirms.
     */
    private void syncSelectedTag() {
        for (CommentTag commentTag : commentTags) {
            if (commentTag.isCheck()) {
                tv_type.setText(commentTag.getName());
                tagId = commentTag.getId();
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Luban compresses each returned path separately into the 001AAA folder, and ignoreBy(128)
        // sets the size below which a file comes back uncompressed. A file whose compression fails
        // is only logged and never reaches the grid.
        if (requestCode == REQUEST_CODE_SELECT_PICS) {
            if (resultCode == RESULT_OK) {
                List<String> paths = data.getStringArrayListExtra("select_result");

                for (String path : paths) {
                    final String targetPath = getCacheDirPath() + "/001AAA";
                    ensureDirectory(targetPath);
                    Luban.with(this)
                            .load(path)
                            .ignoreBy(128)
                            .setTargetDir(targetPath)
                            .setCompressListener(new OnCompressListener() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onSuccess(File file) {
                                    // Records the output path and posts 930, so the grid is
                                    // rebuilt through the handler.
                                    compressedPaths.add(file.getAbsolutePath());
                                    handler.sendEmptyMessage(930);
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    Logger.logException(throwable, "");
                                }
                            }).launch();
                }

            }
        }
        // Request 666 is the preview screen opened from a picture tile. Its "list" extra replaces
        // compressedPaths, and clearPicViews empties picPaths first, so the grid then shows only
        // the returned paths.
        if (requestCode == 666 && resultCode == Activity.RESULT_OK)
        {
            if (data != null) {
                compressedPaths = data.getStringArrayListExtra("list");
                clearPicViews();
                refreshPicViews(compressedPaths);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply2);
        SJExApi.setTransparentStatusBar(this);
        ButterKnife.inject(this);

        setupToolbar("热聊");
        Logger.logInfo(className);
        // Both extras may be absent. A null tagId is treated as empty by loadCommentTags and sent
        // as "" by uploadReply.
        hotchatId = getIntent().getStringExtra("hotchat_id");
        tagId = getIntent().getStringExtra("tag_id");

        // Builds the add tile in code. Its image is a square a fifth of the screen width on each
        // side, e.g. a 1080 px wide screen gives 216 px, the same size as the picture tiles in
        // refreshPicViews.
        addPicLayout = new FrameLayout(context);
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addPicLayout.setLayoutParams(layoutParams);
        ImageView iv = new ImageView(context);
        iv.setImageResource(R.drawable.btn_add);
        iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        //get screen width
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        iv.setLayoutParams(new AbsListView.LayoutParams((int) (dm.widthPixels * 0.2), (int) (dm.widthPixels * 0.2)));
        addPicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Camera permission is checked before the selector, which is opened with its
                    // camera option on. Both branches end in checkPermissionAndOpen.
                    if(ContextCompat.checkSelfPermission(context,Manifest.permission.CAMERA)==PackageManager.PERMISSION_GRANTED)
                    {
                        // The grid holds the add tile plus one child per picture, so 5 - (children
                        // - 1) is the remaining quota. For example, two pictures plus the add tile
                        // give 5 - (3 - 1) = 3.
                        checkPermissionAndOpen(5 - (mGvReply.getChildCount() - 1));
                    }
                else {
                        // AndPermission asks for the camera under request code 2366. Only a grant
                        // carrying that code continues; a denial does nothing.
                        AndPermission.with(context).requestCode(2366)
                                .permission(new String[]{Manifest.permission.CAMERA})
                                .callback(new PermissionListener() {
                                    @Override
                                    public void onSucceed(int i, @NonNull List<String> list) {
                                        if(i==2366){
                                            checkPermissionAndOpen(5 - (mGvReply.getChildCount() - 1));
                                        }
                                    }

                                    @Override
                                    public void onFailed(int i, @NonNull List<String> list) {

                                    }
                                }).start();
                    }

            }
        });
        addPicLayout.addView(iv);

        // At first the add tile is the only tile, so an empty grid still offers a way to add
        // pictures.
        picViews.add(addPicLayout);

        picsAdapter = new ReplyPicsAdapter(picViews);
        mGvReply.setAdapter(picsAdapter);

        SJExApi.setStatusBarPadding(mContext, topBar);
        SJExApi.applyThemeToView(this, topBar);

        // Must run after ButterKnife.inject, because it writes to tv_type.
        loadCommentTags();
        ll_chooseType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup changes the checked flags in commentTags directly, and on confirm
                // syncSelectedTag copies the choice into tv_type and tagId. The popup is shown at
                // the bottom, with a freshly inflated activity_main21 view passed as its parent.
                CommentTagsWindow PopWin = new CommentTagsWindow(mContext, commentTags, new CommentTagsWindow.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        syncSelectedTag();
                    }
                });

                PopWin.setAnimationStyle(R.style.PopupAnimation);
                if (commentTags != null) {
                    PopWin.showAtLocation(LayoutInflater.from(Reply2Activity.this).inflate(R.layout.activity_main21, null), Gravity.BOTTOM, 0, 0);
                }
            }
        });
        // Runs asynchronously. Until it answers, selectedTypeId stays -1 and the tag RecyclerView
        // has no adapter.
        loadCommentTagsFromServer();
        initEditText();
        initHintText();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_reply2, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Drops queued messages such as 930, 1, 2 or 3, so none of them updates views or finishes
        // the activity after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Always returns true, consuming every item. The up arrow closes the screen and the
        // menu_reply2 action submits.
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_reply2:
                submitReply();
                break;
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    //权限回调 外部存储读取权限
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only code 101 is handled here. A grant opens the selector with the same quota formula as
        // the add tile, and a denial does nothing; other codes go to the superclass.
        if (REQUEST_CODE_READ_STORAGE == requestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openImageSelector(5 - (mGvReply.getChildCount() - 1));
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    /**
     * Passes the quota as max_select_count, together with show_camera and select_count_mode 1. The
     * selector returns its choice as "select_result" to onActivityResult.
     */
    private void openImageSelector(int canSelectMaxCount) {
        Intent imageSelectIntent = new Intent(context, CustomMultiImageSelectorActivity.class);
        imageSelectIntent.putExtra("show_camera", true);
        imageSelectIntent.putExtra("max_select_count", canSelectMaxCount);
        imageSelectIntent.putExtra("select_count_mode", 1);
        startActivityForResult(imageSelectIntent, REQUEST_CODE_SELECT_PICS);
    }

    /**
     * Below API 16 the storage permission is not checked. From API 16 on, a missing grant leads to
     * a request, and the selector opens later from onRequestPermissionsResult.
     */
    private void checkPermissionAndOpen(int canSelectMaxCount) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissionWithRationale(android.Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.mis_permission_rationale), REQUEST_CODE_READ_STORAGE);
            } else {
                openImageSelector(canSelectMaxCount);
            }
        } else {
            openImageSelector(canSelectMaxCount);
        }
    }

    /**
     * mkdir creates only the last folder, so the parent must already exist. A failure is not
     * reported here.
     */
    public static void ensureDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdir();
        }
    }

    /**
     * Must run after ButterKnife.inject, since it uses toolbar. The home-as-up arrow it enables is
     * handled in onOptionsItemSelected.
     */
    private void setupToolbar(String title) {
        toolbar.setTitle(title);

        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Returns the app's internal files directory, which holds both working folders.
     */
    private String getCacheDirPath() {
        return this.context.getFilesDir().getAbsolutePath();
    }

    /**
     * Fetches the server tags as JSON, keeps them in commentTagBeans and shows them in mTypeRy. A
     * null or empty list returns early and keeps any earlier tags; a failed request shows an error
     * toast.
     */
    private void loadCommentTagsFromServer() {
        Session.sjApi.getCommentTags(SJExApi.buildRequestHeaders(mContext)).enqueue(new
              Callback<String>() {
                  @Override
                  public void onResponse(Call<String>
                                            call, Response<String> response) {
                      Log.i(TAG, "onResponse: " + response.body());
                      /**
                       * 获取热聊评论类型
                       */
                      Type type = new TypeToken<ArrayList<CommentTagBean>>() {
                      }.getType();
                      ArrayList<CommentTagBean> commentTagBeens = new Gson()
                              .fromJson(response.body(), type);
                    if(commentTagBeens==null||commentTagBeens.size()==0){
                        return;
                    }
                      // Reuses one list, so the adapter created on the first response keeps
                      // pointing at the same object and notifyDataSetChanged sees later contents.
                      if (commentTagBeans == null) {
                          commentTagBeans = new ArrayList<CommentTagBean>();
                      } else {
                          commentTagBeans.clear();
                      }

                      commentTagBeans.addAll(commentTagBeens);

                      for (int i = 0; i < commentTagBeans.size(); i++) {
                          CommentTagBean bean = commentTagBeans.get(i);
                          final int beanId = bean.getId();
                          final String beanName = bean.getName();
                          // Clicking a bean makes it the only displayed one, by comparing ids, and
                          // records its id in selectedTypeId. The ids are captured as finals when
                          // the listener is bound.
                          bean.setOnClickListener(new View.OnClickListener() {
                              @Override
                              public void onClick(View v) {
                                  //屏蔽掉其他的
                                  for (int j = 0; j < commentTagBeans.size();
                                       j++) {
                                      CommentTagBean temBean = commentTagBeans
                                              .get(j);
                                      int temBeanId = temBean.getId();
                                      if (beanId==temBeanId) {
                                          selectedTypeId=temBeanId;
                                          temBean.setDisplay(true);
                                      } else {
                                          temBean.setDisplay(false);
                                      }
                                  }

                              }
                          });
                          //如果是其他
                          if (beanName.equals("其他")) {
                              // A tag named "其他" is preselected. If several tags share that name,
                              // each stays displayed and the last one wins selectedTypeId.
                              bean.setDisplay(true);
                              selectedTypeId = beanId;
                          }
                      }
                      // The layout manager and adapter are set up only once; later responses only
                      // notify.
                      if (commentTagAdapter == null) {
                          commentTagAdapter = new
                                  Reply2CommentTagAdapter(commentTagBeans,
                                  R.layout.item_reply2_commenttag, 3);
                          mTypeRy.setLayoutManager(RecycleViewManager.createLayoutManager(mContext));
                          mTypeRy.setAdapter(commentTagAdapter);
                      } else {
                          commentTagAdapter.notifyDataSetChanged();
                      }
                  }

                  @Override
                  public void onFailure(Call<String> call, Throwable t) {
                      Logger.logError(TAG, "get Tag error");
                      SJExApi.showShortToast(mContext, "数据源出现未知错误，请重新打开或联系管理员。");

                  }
              });
    }

    /**
     * The pictures went with the post itself (its image[] parts), so nothing is left to upload.
     */
    public void uploadImages(List<FormFile> files) {
        // Posting 2, rather than handling it inline, lets the handler finish the send after the
        // current message returns.
        handler.sendEmptyMessage(2);
    }

    /**
     * Empties the tiles, including the add tile, and the paths. Callers follow with
     * refreshPicViews, which adds the add tile back. compressedPaths is left untouched.
     */
    public void clearPicViews() {
        picViews.clear();
        picPaths.clear();
        picsAdapter.notifyDataSetInvalidated();
    }

    /**
     * Exceptions from dismiss, e.g. when the window is already gone, are printed and ignored.
     */
    protected void dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows the dialog only if createProgressDialog has made one and it is not already showing;
     * with no dialog it does nothing.
     */
    protected void showProgress() {
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                try {
                    progressDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Decodes the URI's image, copies it through an identity scale (opRate 1), writes the copy as
     * JPEG and recycles the decoded bitmap. It returns the path, or null when saving fails.
     */
    private String saveUriAsJpeg(Uri source) throws FileNotFoundException {
        String targetPath = getCacheDirPath() + "/001BBB";
        // No separator follows "001BBB", so the file sits directly in the files directory, named
        // 001BBB<millis>.jpg.
        String tmpPath = targetPath + System.currentTimeMillis() + ".jpg";
        Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(source));

        //等比压缩比例
        float opRate = 1;
        //初始化matrix变换类进行压缩操作
        Matrix m = new Matrix();

        //对图片的宽和高进行压缩
        m.postScale(opRate, opRate);

        //将长宽缩放后的图片存贮在另一个位图中
        Bitmap bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        boolean saved = ImageTools.saveBitmap(bitmap1, tmpPath, Bitmap.CompressFormat.JPEG, true);
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        if (saved) {
            return tmpPath;
        } else {
            return null;
        }

    }

    /**
     * Merges paths into picPaths, skipping duplicates, then rebuilds every tile in picPaths order.
     * Each tile holds the picture and a delete icon. Both listeners look up their tile's current
     * index by identity, because indexes shift after deletions.
     */
    public void refreshPicViews(List<String> paths) {
        for (String tmppath : paths) {
            if (!picPaths.contains(tmppath)) {
                picPaths.add(tmppath);
            }
        }
        picViews.clear();
        for (picIndex = 0; picIndex < picPaths.size(); picIndex++) {
            final FrameLayout fl = new FrameLayout(context);
            fl.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ImageView picOpIv = new ImageView(context);
            picOpIv.setImageResource(R.drawable.umeng_socialize_delete);
            // The delete icon is 20 dp square, and RIGHT gravity in the FrameLayout places it at
            // the tile's top right.
            int iconWidth = JCUtils.dip2px(context, 20);
            FrameLayout.LayoutParams layoutParams
                    = new FrameLayout.LayoutParams(iconWidth, iconWidth);
            layoutParams.gravity = Gravity.RIGHT;
            picOpIv.setLayoutParams(layoutParams);

            ImageView picIv = new ImageView(context);
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(dm);
            picIv.setLayoutParams(new AbsListView.LayoutParams((int) (dm.widthPixels * 0.2), (int) (dm.widthPixels * 0.2)));

            // Glide loads the file into a square a fifth of the screen wide, showing default_error
            // as its placeholder.
            Glide.with(context).load(new File(picPaths.get(picIndex))).crossFade().placeholder(R.drawable.default_error).into(picIv);
            picIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the preview at this tile's position with the full picPaths; its result
                    // comes back under request 666.
                    int position = 0;
                    for (int i = 0; i < picViews.size(); i++) {
                        if (picViews.get(i) == fl) {
                            position = i;
                            break;
                        }
                    }
                    Intent intent = new Intent(context, ReplyPicPreview2Activity.class);
                    intent.putStringArrayListExtra("showlist",picPaths);
                    intent.putExtra("currentitem",position);
                    startActivityForResult(intent,666);
                }
            });
            picIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            picOpIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Removes the tile's index from compressedPaths, picPaths and picViews,
                        // then restores the add tile, which a full grid lacks. Exceptions are
                        // printed.
                        int removeId = 0;
                        for (int i = 0; i < picViews.size(); i++) {
                            if (picViews.get(i) == fl) {
                                removeId = i;
                                break;
                            }
                        }
                        compressedPaths.remove(removeId);
                        picPaths.remove(removeId);
                        picViews.remove(removeId);
                        if (!picViews.contains(addPicLayout)) {
                            picViews.add(addPicLayout);
                        }

                        picsAdapter.notifyDataSetInvalidated();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            fl.addView(picIv);
            fl.addView(picOpIv);
            picViews.add(fl);
        }

        // Takes the add tile out before counting, so the count covers picture tiles only.
        if (picViews.size() > 0) {
            for (int i = 0; i < picViews.size(); i++) {
                if (picViews.get(i) == addPicLayout) {
                    picViews.remove(i);
                }
            }
        }
        // Below five picture tiles the add tile goes last; at exactly five it is left out. For
        // example, 3 pictures give 4 tiles, and 5 pictures give 5 tiles with no add button.
        if (picViews.size() < 5) {
            if (!picViews.contains(addPicLayout)) {
                picViews.add(addPicLayout);
            }
        } else if (picViews.size() == 5) {
            if (picViews.contains(addPicLayout)) {
                picViews.remove(addPicLayout);
            }
        }
        picsAdapter.notifyDataSetInvalidated();
    }

    /**
     * True when the stored "curToken" preference is non-empty.
     */
    public boolean isLoggedIn() {
        String token = SJExApi.getPref(getApplicationContext(), "curToken");
        if (token.equals("")) {
            return false;
        }
        return true;
    }

    /**
     * With no focused view, a new unattached View is used instead, and its window token is null. A
     * missing InputMethodManager returns early.
     */
    public static void hideKeyboard(final Activity activity) {
        View focusView = activity.getCurrentFocus();
        if (focusView == null) {
            focusView = new View(activity);
        }
        Context context = activity;
//        获得一个输入法管理器。
        InputMethodManager inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null == inputMethodManager) {
            return;
        }
        inputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
    }

    /**
     * Shows a non-cancelable progress dialog and builds the form. The text parts are content,
     * is_anonymous and tag_id, plus key_type_id, lat/lng and hotchat_id when available. Up to five
     * file parts come from picPaths.
     */
    public void uploadReply(String body, String isAnonymous) {
        showProgressDialog("上传中，请稍候", false);
        showProgress();
        hideKeyboard(this);

        Map<String, RequestBody> formData = new HashMap<>();

        RequestBody raw_token = RequestBody.create(MediaType.parse("multipart/form-data"), SJExApi.getPref(mContext, "curToken"));

        RequestBody user_id = RequestBody.create(MediaType.parse("multipart/form-data"), SJExApi.getPref(mContext, "current_id"));

        RequestBody description = RequestBody.create(MediaType.parse("multipart/form-data"), body);
        RequestBody is_anonymous = RequestBody.create(MediaType.parse("multipart/form-data"), isAnonymous);
        RequestBody tag_id = RequestBody.create(MediaType.parse("multipart/form-data"), tagId == null ? "" : tagId);

        if (selectedTypeId != -1) {
            RequestBody typeId = RequestBody.create(MediaType.parse("multipart/form-data"), selectedTypeId + "");
            formData.put("key_type_id", typeId);//参数名不要打错
        }

        formData.put("content", description);
        formData.put("is_anonymous", is_anonymous);
        formData.put("tag_id", tag_id);
        // Location is optional here: if LocationUtils throws, the form is sent without lat and
        // lng.
        LocationUtils locationUtils = null;
        try {
            locationUtils = new LocationUtils(mContext);
            RequestBody longitude = RequestBody.create(MediaType.parse("multipart/form-data"), locationUtils.getLongitude());
            RequestBody latitude = RequestBody.create(MediaType.parse("multipart/form-data"), locationUtils.getLatitude());
            formData.put("lat", latitude);
            formData.put("lng", longitude);

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(hotchatId)) {
            RequestBody hotchat_id = RequestBody.create(MediaType.parse("multipart/form-data"), hotchatId);
            formData.put("hotchat_id", hotchat_id);
        }
        RequestBody req1, req2, req3, req4, req5;
        req1 = req2 = req3 = req4 = req5 = null;

        // The picture count decides how many of req1..req5 are filled, in order, and unused slots
        // stay null. A count above five matches default, which falls into case 0 and sends no file
        // parts.
        switch (picPaths.size()) {
            default:
            case 0:
                break;
            case 1:
                req1 = RequestBody.create(MediaType.parse("multipart/form-data"), new File(picPaths.get(0)));
                break;
            case 2:
                req1 = RequestBody.create(MediaType.parse("multipart/form-data"), new File(picPaths.get(0)));
                req2 = RequestBody.create(MediaType.parse("multipart/form-data"), new File(picPaths.get(1)));
                break;
            case 3:
                req1 = RequestBody.create(MediaType.parse("multipart/form-data"), new File(picPaths.get(0)));
                req2 = RequestBody.create(MediaType.parse("multipart/form-data"), new File(picPaths.get(1)));
                req3 = RequestBody.create(MediaType.parse("multipart/form-data"), new File(picPaths.get(2)));
                break;
            case 4:
                req1 = RequestBody.create(MediaType.parse("multipart/form-data"), new File(picPaths.get(0)));
                req2 = RequestBody.create(MediaType.parse("multipart/form-data"), new File(picPaths.get(1)));
                req3 = RequestBody.create(MediaType.parse("multipart/form-data"), new File(picPaths.get(2)));
                req4 = RequestBody.create(MediaType.parse("multipart/form-data"), new File(picPaths.get(3)));
                break;
            case 5:
                req1 = RequestBody.create(MediaType.parse("multipart/form-data"), new File(picPaths.get(0)));
                req2 = RequestBody.create(MediaType.parse("multipart/form-data"), new File(picPaths.get(1)));
                req3 = RequestBody.create(MediaType.parse("multipart/form-data"), new File(picPaths.get(2)));
                req4 = RequestBody.create(MediaType.parse("multipart/form-data"), new File(picPaths.get(3)));
                req5 = RequestBody.create(MediaType.parse("multipart/form-data"), new File(picPaths.get(4)));
                break;
        }
        Session.sjApi.postHotchat(SJExApi.buildRequestHeaders(mContext), formData, req1, req2, req3, req4, req5)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, final Response<String> response) {

                        //----------------------调试区域 Start----------------------
                        Logger.logResponse(response.body());
                        Logger.logWithArgs(response.code() + "");
                        //-----------------------调试区域 End----------------------
                        dismissProgress();

                        try {

                            // A status of 1 leads, after 500 ms, to message 1 and so to finishing.
                            // Any other status only shows the info text, if there is one, and
                            // leaves the screen open. A body that fails to parse ends in the catch
                            // and is only logged.
                            final SendPicBean result = SJExApi.getGson().fromJson(response.body(), SendPicBean.class);
                            if (!TextUtils.isEmpty(result.getInfo())) {
                                SJExApi.showShortToast(mContext, result.getInfo());
                            }
                            SJExApi.runDelayed(500, Reply2Activity.this, new Runnable() {
                                @Override
                                public void run() {
                                    if (result.getStatus() == 1)
                                        handler.sendEmptyMessage(1);
                                }
                            });

                        } catch (Exception e) {
                            Logger.logException(e, "");
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // A network failure goes to message 3, which shows a toast and, like
                        // success, finishes with result 1.
                        dismissProgress();
                        handler.sendEmptyMessage(3);
                        Logger.logException(t, "发送热聊失败");
                    }
                });
    }

    /**
     * Sets mEtLimit to remaining/max after every edit, e.g. 25 characters with a max of 140 shows
     * "115/140".
     */
    public class EditTextWatcher implements TextWatcher {
        private int maxLength;

        public EditTextWatcher(int maxLength) {
            this.maxLength = maxLength;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            int length = s.toString().length();
            int surplus = maxLength - length;
            mEtLimit.setText(surplus + "/" + maxLength);
        }
    }

    /**
     * Queries the DATA column of a content URI and returns its first row. Any exception, such as
     * an empty result, is printed and yields null, and the cursor is closed whenever it was
     * opened.
     */
    public String getRealPathFromUri(Uri contentUri) {

        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};

            cursor = getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

            cursor.moveToFirst();

            return cursor.getString(column_index);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * When the system says a rationale should be shown, a dialog explains it and only its positive
     * button sends the request; cancel does nothing. Otherwise the request goes out directly.
     */
    private void requestPermissionWithRationale(final String permission, String rationale, final int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this).setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(Reply2Activity.this, new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create().show();

        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    /**
     * Only creates the dialog. showProgress must follow to display it, as uploadReply does.
     */
    protected void showProgressDialog(final String message, final boolean cancelable) {
        createProgressDialog(message, null, cancelable);
    }

    /**
     * Creates a new dialog on each call, replacing the field, and sets the title only when it is
     * non-null.
     */
    protected void createProgressDialog(String message, final String title, final boolean cancelable) {
        progressDialog = new ProgressDialog(this);
        if (title != null) {
            progressDialog.setTitle(title);
        }
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);

    }
}
