/*
 * Shows a swipeable full-screen preview of image URLs passed in the intent of the host
 * ReplyPicPreviewActivity. The screen has an "n/total" indicator, an optional caption for each
 * image, a back button and, unless the intent carries a "simple" extra, a delete button that asks
 * for confirmation. initViews reads the extras and wires the pager to its adapter. A page-change
 * listener then keeps currentIndex, the indicator and the caption in step. The delete handler
 * removes entries from showUrls itself and rebuilds the adapter around it.
 */
package com.sj33333.chancheng.smartcitycommunity.viewmodels;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.ReplyPicPreviewActivity;
import com.sj33333.chancheng.smartcitycommunity.adapters.PicPreviewAdapter;
import com.sj33333.chancheng.smartcitycommunity.views.CustomViews.ModViewPager;
import com.sj33333.chancheng.smartcitycommunity.widgets.Dialog;

import java.util.ArrayList;
import java.util.List;

public class ViewModelReplyPicPreview extends RootViewModel {

    /**
     * Must be the hosting ReplyPicPreviewActivity, because initViews and the click handlers cast
     * it to read the intent and to finish the screen.
     */
    private Context context;

    /**
     * URLs shown by the pager, from the "showlist" extra. It must be non-null because its size
     * feeds the indicator, and deletes remove entries from it directly.
     */
    public ArrayList<String> showUrls;
    /**
     * Captions from the "titlelist" extra, read by the same index as showUrls. When this is null
     * the caption view is never made visible.
     */
    public ArrayList<String> titles;

    private ModViewPager viewPager;
    private PicPreviewAdapter picAdapter;
    private List<View> itemViews = new ArrayList<>();
    private TextView pageindicatorview;
    private ImageView backButton;
    private Button deleteButton;
    private TextView titleView;

    // 要查看图片的序号
    private int currentIndex = 0;

    public ViewModelReplyPicPreview(Context context) {
        this.context = context;
        // The layout is inflated first because initViews looks up every view under the root view.
        inflateLayout(context, R.layout.activity_reply_pic_preview);
        initViews();
    }

    @Override
    protected void initViews() {


        if (((ReplyPicPreviewActivity) context).getIntent() != null) {
            showUrls = ((ReplyPicPreviewActivity) context).getIntent().getStringArrayListExtra("showlist");
            titles = ((ReplyPicPreviewActivity) context).getIntent().getStringArrayListExtra("titlelist");
            currentIndex = ((ReplyPicPreviewActivity) context).getIntent().getIntExtra("currentitem", 0);
        }

        // 当前为第几张，共计多少张
        pageindicatorview = (TextView) getRootView().findViewById(R.id.tv_preview);

        titleView = (TextView) getRootView().findViewById(R.id.tv_preview_title);
        // A missing list keeps the caption hidden, while a null entry leaves the caption text
        // unchanged.
        if (titles != null) {
            titleView.setVisibility(View.VISIBLE);
            if (titles.get(currentIndex) != null) {
                titleView.setText(titles.get(currentIndex));
            }
        }

        viewPager = (ModViewPager) getRootView().findViewById(R.id.vp_reply_preview);

        // Any value of "simple", even an empty one, selects the simple adapter mode. Only when the
        // extra is absent does the screen get the full mode with deletion.
        if (((ReplyPicPreviewActivity) context).getIntent().getStringExtra("simple") == null) {
            picAdapter = new PicPreviewAdapter(context, showUrls, false);
        } else {
            picAdapter = new PicPreviewAdapter(context, showUrls, true);
        }
        viewPager.setAdapter(picAdapter);
        viewPager.setCurrentItem(currentIndex);

        // Positions are 0-based but shown 1-based, e.g. currentIndex 2 with five URLs reads "3/5".
        pageindicatorview.setText((currentIndex + 1) + "/" + showUrls.size());

        // 页面选择监听器
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeping currentIndex current here lets the delete handler remove the picture the
                // user is looking at.
                currentIndex = position;
                pageindicatorview.setText((currentIndex + 1) + "/" + showUrls.size());
                if (titles != null) {
                    if (titles.get(position) != null) {
                        titleView.setText(titles.get(position));
                    }
                }
            }
        });

        backButton = (ImageView) getRootView().findViewById(R.id.bt_preview_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ReplyPicPreviewActivity) context).finish();
            }
        });

        // 图片删除按钮
        deleteButton = (Button) getRootView().findViewById(R.id.bt_preview_del);
        if (((ReplyPicPreviewActivity) context).getIntent().getStringExtra("simple") == null) {
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    final Dialog dialog = new Dialog(context, "确认", "是否真的删除？");
                    dialog.setNegativeButton(context.getString(R.string.app_dialog_cancel), new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setPositiveButton(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Installing a fresh adapter puts the pager back at page 0, which is
                            // why the indicator is rewritten as "1/" plus the new count. For
                            // example, deleting one of four pictures shows "1/3".
                            showUrls.remove(currentIndex);
                            PicPreviewAdapter adapter = new PicPreviewAdapter(context, showUrls, false);
                            viewPager.setAdapter(adapter);
                            // 重置为第一张，共计多少张
                            pageindicatorview.setText("1/" + showUrls.size());
                            dialog.dismiss();
                            // Once the last picture is deleted there is nothing left to show, so
                            // the screen closes.
                            if (showUrls.size() == 0) {
                                ((ReplyPicPreviewActivity) context).finish();
                            }
                        }
                    });
                    dialog.show();
                }
            });
        }
    }
}
