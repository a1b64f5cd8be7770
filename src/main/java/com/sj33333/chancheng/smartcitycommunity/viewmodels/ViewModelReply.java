/*
 * Drives the reply-posting screen: a text box, a submit action in the header, and a grid of picked
 * pictures followed by an add tile. picPaths holds the chosen file paths and picViews the grid
 * tiles in the same order, with addButtonFrame appended last while fewer than three pictures are
 * shown; ReplyPicsAdapter renders picViews. The add tile checks camera permission, then opens the
 * image selector for the remaining slots. Picked paths come back in through addPics, which
 * rebuilds every tile from picPaths.
 */
package com.sj33333.chancheng.smartcitycommunity.viewmodels;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.ReplyActivity;
import com.sj33333.chancheng.smartcitycommunity.activity.CustomMultiImageSelectorActivity;
import com.sj33333.chancheng.smartcitycommunity.activity.ReplyPicPreview2Activity;
import com.sj33333.chancheng.smartcitycommunity.adapters.ReplyPicsAdapter;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.utils.ViewUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import fm.jiecao.jcvideoplayer_lib.JCUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ViewModelReply extends RootViewModel {
    private Context context;
    private FrameLayout addButtonFrame;
    private EditText replyEditText;
    private GridView picGrid;
    private ReplyPicsAdapter picsAdapter;
    //发表图片路径
    public ArrayList<String> picPaths = new ArrayList<>();
    /**
     * Used only as the loop counter in addPics; the click handlers find their position by frame
     * identity, not from this value.
     */
    private int currentIndex;
    private ViewUtils viewUtils;
    //图片View
    private List<FrameLayout> picViews = new ArrayList<>();

    public ViewModelReply(Context context) {
        this.context = context;
        viewUtils = new ViewUtils(this.context);
        inflateLayout(this.context, R.layout.activity_reply);
        initViews();
    }

    /**
     * Results return to the host Activity under request code 76214; select_count_mode 1 asks for
     * multi-select, with the camera shown.
     */
    private void openImageSelector(int maxSelectCount) {
        Intent intent = new Intent(context, CustomMultiImageSelectorActivity.class);
        intent.putExtra("show_camera", true);
        intent.putExtra("max_select_count", maxSelectCount);
        intent.putExtra("select_count_mode", 1);//多选
        ((android.app.Activity) context).startActivityForResult(intent, 76214);
    }

    /**
     * This also drops addButtonFrame from picViews, so the grid stays empty until addPics runs
     * again.
     */
    public void clearPics() {
        picViews.clear();
        picPaths.clear();
        picsAdapter.notifyDataSetInvalidated();
    }

    /**
     * Paths already in picPaths are skipped, so picking the same file twice keeps one copy.
     */
    public void addPics(List<String> paths) {
        for (String f : paths) {
            if (!picPaths.contains(f)) {
                picPaths.add(f);
            }
        }
        //移除可能包含的+号按钮
        picViews.clear();
        currentIndex = 0;
        while (currentIndex < picPaths.size()) {
            final FrameLayout frameLayout = new FrameLayout(context);
            frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            ImageView deleteImg = new ImageView(context);
            deleteImg.setImageResource(R.drawable.umeng_socialize_delete);
            // The delete icon is a 20dp square pinned to the top-right corner of the tile.
            int width = JCUtils.dip2px(context, 20.0F);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, width);
            params.gravity = Gravity.RIGHT;
            deleteImg.setLayoutParams(params);
            final ImageView imageView = new ImageView(context);
            // Each tile is a square 20% of ViewUtils.screenWidth wide, for example 216 px when
            // that width is 1080.
            imageView.setLayoutParams(new AbsListView.LayoutParams((int) (ViewUtils.screenWidth * 0.2), (int) (ViewUtils.screenWidth * 0.2)));
            Glide.with(context).load(new File(picPaths.get(currentIndex))).crossFade().placeholder(R.drawable.default_error).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The index is looked up by frame identity at click time, so it stays right
                    // after earlier pictures have been deleted and the tiles have shifted.
                    int idx = 0;
                    for (int i = 0; i < picViews.size(); i++) {
                        if (picViews.get(i) == frameLayout) {
                            idx = i;
                            break;
                        }
                    }
                    Intent intent = new Intent(context, ReplyPicPreview2Activity.class);
                    intent.putStringArrayListExtra("showlist", picPaths);
                    intent.putExtra("currentitem", idx);
                    ((ReplyActivity) (context)).startActivityForResult(intent, 666);
                }
            });
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            deleteImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        int idx = 0;
                        for (int i = 0; i < picViews.size(); i++) {
                            if (picViews.get(i) == frameLayout) {
                                idx = i;
                                break;
                            }
                        }
                        // With the add tile always last, a picture tile's index in picViews equals
                        // its path's index in picPaths, so both lists lose the same entry.
                        picPaths.remove(idx);
                        picViews.remove(idx);
                        // After a deletion there is room for another picture, so the add tile
                        // comes back at the end.
                        if (!picViews.contains(addButtonFrame)) {
                            picViews.add(addButtonFrame);
                        }
                        picsAdapter.notifyDataSetInvalidated();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            frameLayout.addView(imageView);
            frameLayout.addView(deleteImg);
            picViews.add(frameLayout);
            currentIndex++;
        }
        //粗暴
        if (picViews.size() > 0) {
            for (int i = 0; i < picViews.size(); i++) {
                if (picViews.get(i) == addButtonFrame) {
                    picViews.remove(i);
                }
            }
        }
        // The add tile is shown only below three pictures. For example, two pictures give three
        // tiles with the add tile last, while three or more pictures give no add tile.
        if (picViews.size() < 3 && !picViews.contains(addButtonFrame)) {
            picViews.add(addButtonFrame);
        } else if (picViews.size() == 3 && picViews.contains(addButtonFrame)) {
            picViews.remove(addButtonFrame);
        }
        picsAdapter.notifyDataSetInvalidated();
    }

    @Override
    protected void initViews() {
        ((TextView) getRootView().findViewById(R.id.tv_header_middle)).setText("热聊");
        TextView cancelTv = (TextView) getRootView().findViewById(R.id.tv_header_left);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((android.app.Activity) context).finish();
            }
        });
        replyEditText = (EditText) getRootView().findViewById(R.id.et_reply);
        TextView submitTv = (TextView) getRootView().findViewById(R.id.tv_header_right);
        submitTv.setVisibility(View.VISIBLE);
        submitTv.setText("发表");
        submitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //提交内容
                if (replyEditText.getText().toString().isEmpty()) {
                    SJExApi.showShortToast(context, "请输入文字内容");
                    return;
                } else if (replyEditText.getText().toString().length()>140){
                    SJExApi.showShortToast(context, "字数已超过140字！！");
                    return;
                }
                ((ReplyActivity) (context)).submitReply(replyEditText.getText().toString(), "0");
            }
        });
        //添加+号按钮
        picGrid = (GridView) getRootView().findViewById(R.id.gv_reply_pic);
        addButtonFrame = new FrameLayout(context);
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        addButtonFrame.setLayoutParams(p);
        ImageView addImg = new ImageView(context);
        addImg.setImageResource(R.drawable.btn_add);
        addImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addImg.setLayoutParams(new AbsListView.LayoutParams((int) (ViewUtils.screenWidth * 0.2), (int) (ViewUtils.screenWidth * 0.2)));
        addButtonFrame.addView(addImg);
        addButtonFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    // Remaining slots come from the grid's visible children minus the add tile.
                    // For example, two children (one picture plus the add tile) give 3 - 1 = 2.
                    openImageSelector(3 - (picGrid.getChildCount() - 1));
                } else {
                    // If permission is refused, onFailed does nothing, and the selector stays
                    // closed until the user taps again and grants it.
                    final int REQUEST_CODE_PERMISSION_CAMERA = 2366;
                    AndPermission.with(context).requestCode(REQUEST_CODE_PERMISSION_CAMERA).permission(new String[]{Manifest.permission.CAMERA}).callback(new PermissionListener() {
                        @Override
                        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                            if (requestCode == REQUEST_CODE_PERMISSION_CAMERA) {
                                openImageSelector(3 - (picGrid.getChildCount() - 1));
                            }
                        }

                        @Override
                        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        }
                    }).start();
                }
            }
        });
        // The grid starts with only the add tile. addPics and the delete handler change this same
        // picViews list, then call notifyDataSetInvalidated.
        picViews.add(addButtonFrame);
        picsAdapter = new ReplyPicsAdapter(picViews);
        picGrid.setAdapter(picsAdapter);
    }

    @Override
    public void loadMapData(List<Map<String, Object>> mapList) {
        super.loadMapData(mapList);
    }
}
