/*
 * Builds and drives the hot-chat screen. It inflates the layout, wires the category picker, the
 * help popup and the compose entry points, and acts as the BGARefreshLayout delegate. A pull to
 * refresh checks connectivity and asks the owning fragment to reload. A load-more raises the
 * shared page counter, fetches that page as a JSON array and parses it into HotChatDataBean items.
 * Results reach onHotChatLoaded, or onCommentsLoaded for comment data, which replace the list on
 * page 1 and append on later pages, then end the matching refresh state.
 */
package com.sj33333.chancheng.smartcitycommunity.viewmodels;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.blankj.utilcode.util.NetworkUtils;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.Session;
import com.sj33333.chancheng.smartcitycommunity.activity.Login2Activity;
import com.sj33333.chancheng.smartcitycommunity.activity.MainActivity21;
import com.sj33333.chancheng.smartcitycommunity.activity.MyQuestionActivity;
import com.sj33333.chancheng.smartcitycommunity.activity.Reply2Activity;
import com.sj33333.chancheng.smartcitycommunity.adapters.Comment2Adapter;
import com.sj33333.chancheng.smartcitycommunity.adapters.NewComment2Adapter;
import com.sj33333.chancheng.smartcitycommunity.bean.AnonymousRightBean;
import com.sj33333.chancheng.smartcitycommunity.bean.CommentBean;
import com.sj33333.chancheng.smartcitycommunity.bean.CommentTag;
import com.sj33333.chancheng.smartcitycommunity.bean.HotChatDataBean;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.fragment.Comment2Fragment;
import com.sj33333.chancheng.smartcitycommunity.integration.NewIntegralHintManager;
import com.sj33333.chancheng.smartcitycommunity.integration.PopWindowManager;
import com.sj33333.chancheng.smartcitycommunity.theme.ThemeOrModelManager;
import com.sj33333.chancheng.smartcitycommunity.views.CommentTagsWindow;
import com.sj33333.chancheng.smartcitycommunity.views.CommentTipsWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewModelComment2 implements BGARefreshLayout.BGARefreshLayoutDelegate {
    public BGARefreshLayout refreshLayout;
    private Context context;
    public View rootView;
    private ImageView writeCommentButton;
    private FrameLayout topLayout;
    private LinearLayout writeCommentLayout;
    private static final String TAG = "ViewModelComment2";
    public NewIntegralHintManager integralHintManager;
    private RecyclerView recyclerView;
    private TextView typeTextView;
    private RelativeLayout helpLayout;
    private Comment2Fragment fragment;
    private Comment2Adapter commentAdapter;
    private NewComment2Adapter hotChatAdapter;
    /**
     * Page counter starting at 1, shared by load-more and both load handlers: 1 means replace the
     * list, anything higher means append.
     */
    private int page = 1;
    private ImageView topBgImage;
    public TextView titleTextView;
    /**
     * Id of the chosen category; while it is empty, initTags picks the first tag.
     */
    public String selectedId;

    private ArrayList<CommentBean> commentList = new ArrayList<>();
    private ArrayList<CommentTag> tagList = new ArrayList<>();
    private List<HotChatDataBean> hotChatList = new ArrayList<>();

    public TextView tipTextView;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set true once any batch of comments or hot-chat items has been delivered.
     */
    public boolean hasLoaded;
    private LinearLayout chooseTypeLayout;
    private FloatingActionButton fab;

    public ViewModelComment2(Context context, Comment2Fragment fragment) {
        this.context = context;
        this.fragment = fragment;
        integralHintManager = new NewIntegralHintManager(context);
        rootView = LayoutInflater.from(context).inflate(R.layout.fragment_comment3, null);

        chooseTypeLayout = (LinearLayout) rootView.findViewById(R.id.ll_choosetype);

        typeTextView = (TextView) rootView.findViewById(R.id.tv_type);
        tipTextView = (TextView) rootView.findViewById(R.id.tv_tip);
        tipTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a refresh, which reaches onBGARefreshLayoutBeginRefreshing through the
                // delegate set below.
                refreshLayout.beginRefreshing();
            }
        });
        chooseTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Categories come from a static field on MainActivity21; until that field is
                // filled the picker only shows a toast.
                if (MainActivity21.commentTags == null) {
                    SJExApi.showToast(context, "分类获取失败，请检查网络并重试");
                } else {
                    initTags();
                    PopupWindow window = new CommentTagsWindow(context, tagList, new CommentTagsWindow.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // The confirm callback reads the check flags on tagList through
                            // updateSelectedTag, then reloads the list.
                            updateSelectedTag();
                            refreshLayout.beginRefreshing();
                        }
                    });

                    // 设置动画效果
                    window.setAnimationStyle(R.style.PopupAnimation);

                    if (tagList != null) {
                        LayoutInflater inflater = LayoutInflater.from(fragment.getActivity());
                        // A freshly inflated copy of the main layout is used only as the anchor
                        // for showAtLocation.
                        View parentView = inflater.inflate(R.layout.activity_main21, null);
                        // 设置popupWindow显示的位置
                        window.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
                    }
                }


            }
        });
        // Same handler as chooseTypeLayout, so the category label and its container open the same
        // picker; change both together.
        typeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MainActivity21.commentTags == null) {
                    SJExApi.showToast(context, "分类获取失败，请检查网络并重试");
                } else {
                    initTags();
                    PopupWindow window = new CommentTagsWindow(context, tagList, new CommentTagsWindow.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            updateSelectedTag();
                            refreshLayout.beginRefreshing();
                        }
                    });

                    // 设置动画效果
                    window.setAnimationStyle(R.style.PopupAnimation);

                    if (tagList != null) {
                        LayoutInflater inflater = LayoutInflater.from(fragment.getActivity());
                        View parentView = inflater.inflate(R.layout.activity_main21, null);
                        window.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
                    }
                }
            }
        });
        helpLayout = (RelativeLayout) rootView.findViewById(R.id.rl_help);
        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupWindow window = new CommentTipsWindow(context, MainActivity21.commentTags);
                PopWindowManager.showPopupWindow(window, fragment.getActivity(), R.layout.activity_main21);
            }
        });

        writeCommentButton = (ImageView) rootView.findViewById(R.id.btn_write_comment);
        topBgImage = (ImageView) rootView.findViewById(R.id.rl_fragment_comment_top_bg);

        topLayout = (FrameLayout) rootView.findViewById(R.id.rl_fragment_comment_top);

        SJExApi.setupTopLayout(context, topLayout);
        titleTextView = (TextView) rootView.findViewById(R.id.tv_comment_title);
        writeCommentLayout = (LinearLayout) rootView.findViewById(R.id.ll_write_comment);
        writeCommentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a stored token, posting is allowed only when Session.anonymousRight has
                // hotchat_release equal to 1. Otherwise the login screen opens with publishComment
                // set to "yes". Both a null right and any other value send the user to login.
                String curToken = SJExApi.getPreference(context, "curToken");
                if (TextUtils.isEmpty(curToken)) {
                    AnonymousRightBean anonymousRight = Session.anonymousRight;
                    if (anonymousRight == null || anonymousRight.getHotchat_release() != 1) {
                        Intent intent = new Intent(context, Login2Activity.class);
                        intent.putExtra("publishComment", "yes");

                        context.startActivity(intent);
                        return;
                    }
                }
                Intent intent = new Intent(context, Reply2Activity.class);
                context.startActivity(intent);
            }
        });

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rl_comment2);

        // The red drawable never shows, because the height is forced to 0 below. With a top
        // padding of 25, each item gets a 25 px bottom gap (0 + 25 + 0).
        Divider divider = new Divider(new ColorDrawable(Color.RED), LinearLayoutManager.VERTICAL);
        divider.setPadding(0, 25, 0, 0);
        divider.setDividerHeight(0);//设置分割线的高度
        recyclerView.addItemDecoration(divider);

        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        refreshLayout = (BGARefreshLayout) rootView.findViewById(R.id.rl_listview_refresh);
        // Routes both refresh and load-more events to this object.
        refreshLayout.setDelegate(this);

        loadThemeBackground();

        fab = (FloatingActionButton) rootView.findViewById(R.id.floatbutton);
//使用系统的FloatingActionButton设置颜色方法
        try {
            fab.setBackgroundTintList(createColorStateList(ThemeOrModelManager.getTopColor()));
        } catch (Exception e) {

        }

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same login gate as the write-comment bar above.
                String curToken = SJExApi.getPreference(context, "curToken");
                if (TextUtils.isEmpty(curToken)) {
                    AnonymousRightBean anonymousRight = Session.anonymousRight;
                    if (anonymousRight == null || anonymousRight.getHotchat_release() != 1) {
                        Intent intent = new Intent(context, Login2Activity.class);
                        intent.putExtra("publishComment", "yes");
                        context.startActivity(intent);
                        return;
                    }
                }
                Intent intent = new Intent(context, Reply2Activity.class);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Builds the tag list only once: it prepends an "all categories" entry with id "0" to the
     * shared categories and clears every check flag. Later calls skip that step and only set the
     * check flag of the tag matching selectedId, leaving the other flags as the picker left them.
     */
    private void initTags() {
        if (tagList.isEmpty()) {
            CommentTag commentTag1 = new CommentTag();
            commentTag1.setId("0");
            commentTag1.setName("全部分类");
            tagList.add(commentTag1);
            tagList.addAll(MainActivity21.commentTags);
            for (CommentTag commentTag : tagList) {
                commentTag.setCheck(false);
            }
        }

        // An empty selection defaults to the first entry, so selectedId becomes "0".
        if (TextUtils.isEmpty(selectedId)) {
            typeTextView.setText(tagList.get(0).getName());
            selectedId = tagList.get(0).getId();
            tagList.get(0).setCheck(true);
        } else {
            for (CommentTag commentTag : tagList) {
                if (commentTag.getId().equals(selectedId)) {
                    commentTag.setCheck(true);
                    typeTextView.setText(commentTag.getName());
                }
            }
        }
    }

    /**
     * The first checked tag in list order wins; if no tag is checked, the label and selectedId
     * stay unchanged.
     */
    private void updateSelectedTag() {
        for (CommentTag commentTag : tagList) {
            if (commentTag.isCheck()) {
                typeTextView.setText(commentTag.getName());
                selectedId = commentTag.getId();
                Log.i(TAG, "selectedId：" + selectedId);
                break;
            }
        }
    }

    /**
     * Maps the same color to all four state sets, so the tint does not change with state;
     * parseColor throws on a string it cannot read.
     */
    public ColorStateList createColorStateList(String theme_start_color) {
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_enabled}, // enabled
                new int[]{-android.R.attr.state_enabled}, // disabled
                new int[]{-android.R.attr.state_checkable}, // not checkable
                new int[]{android.R.attr.state_pressed}  // pressed
        };
        int color = Color.parseColor(theme_start_color);
        int[] colors = new int[]{color, color, color, color};
        return new ColorStateList(states, colors);

    }

    public void hideTopLayout(String showTopBar) {
        // Only "1" hides the top bar; any other value leaves it as is, and null throws a
        // NullPointerException.
        if (showTopBar.equals("1")) {
            topLayout.setVisibility(View.GONE);
        }
    }

    public void onCommentsLoaded(ArrayList<CommentBean> commentList) {
        // Page 1 replaces the stored comments; later pages are appended in server order.
        if (page == 1) {
            this.commentList.clear();
            this.commentList.addAll(commentList);
        } else {
            for (CommentBean comment : commentList) {
                this.commentList.add(comment);
            }
        }
        // The first delivery creates the adapter and ends refreshing whatever the page; the
        // comment and hot-chat adapters share one RecyclerView, so whichever was set last is
        // shown.
        if (commentAdapter == null) {
            commentAdapter = new Comment2Adapter(context, this.commentList, integralHintManager);
            recyclerView.setAdapter(commentAdapter);
            refreshLayout.endRefreshing();
        } else {
            if (page == 1) refreshLayout.endRefreshing();
            else refreshLayout.endLoadingMore();
            commentAdapter.notifyDataSetChanged();
        }
        hasLoaded = true;
    }

    public void loadThemeBackground() {
        ThemeOrModelManager.getInstance(context)
                .createTopThemeManager().applyTopImage(context, fragment.getActivity(), topBgImage, false).applyIconTitle(titleTextView, "HotChat");
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The page is raised before the request. Every failure path below lowers it again, so a
        // failed page 3 leaves page at 2 and the next scroll asks for 3 again.
        page++;
        fragment.fetchHotChat(fragment.filterMode, String.valueOf(page), new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A missing body counts as a failure: roll back the page and close the load-more
                // state.
                if (response.body() == null) {
                    page--;
                    refreshLayout.endLoadingMore();
                    return;
                }
                try {
                    // The body must be a JSON array; each element is turned back into text and
                    // mapped to HotChatDataBean with Gson.
                    JSONArray jsonArray = new JSONArray(response.body());
                    List<HotChatDataBean> datas = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        HotChatDataBean hotChatDataBean = SJExApi.getGson().fromJson(jsonObject.toString(), HotChatDataBean.class);
                        datas.add(hotChatDataBean);
                    }
                    // Because page is above 1 here, onHotChatLoaded appends the items and calls
                    // endLoadingMore.
                    onHotChatLoaded(datas);
                } catch (JSONException e) {
                    e.printStackTrace();
                    page--;
                    refreshLayout.endLoadingMore();
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                t.printStackTrace();
                Log.i(TAG, "Throwable:" + t.getMessage());
                page--;
                refreshLayout.endLoadingMore();
            }

        });
        // Every path of the callback above ends the load-more state, either directly or through
        // onHotChatLoaded.
        return true;
    }

    /**
     * Turns loosely typed maps into CommentBean objects; a missing or null key leaves that field
     * at the bean's default.
     */
    private void convertToComments(List<Map<String, Object>> data) {
        ArrayList<CommentBean> comments = new ArrayList<>();
        for (Map<String, Object> map : data) {
            CommentBean commentBean = new CommentBean();

            // The tag is tested only with containsKey, while the other fields are tested for a
            // non-null value.
            if (map.containsKey("tag")) {
                commentBean.tag = map.get("tag").toString();
            }

            if (map.get("format_create_time") != null) {
                commentBean.addQuestTime(map.get("format_create_time").toString());
            }
            if (map.get("format_reply_time") != null) {
                commentBean.addAnswerTime(map.get("format_reply_time").toString());
            }

            if (map.get("content") != null) {
                commentBean.addQuestionContent(map.get("content").toString());
            }
            if (map.get("reply_content") != null) {
                commentBean.addAnswerContent(map.get("reply_content").toString());
            }

            if (map.get("like_count") != null) {
                // The count may arrive as a decimal string such as "12.0", so it is parsed as a
                // double and truncated to 12.
                commentBean.addGoodCount(Double.valueOf(Double.parseDouble(map.get("like_count").toString())).intValue());
            }

            if (map.get("img") != null) {
                // Image lists are passed on as raw ArrayLists without checking their elements.
                commentBean.addQuestPhoto((ArrayList) map.get("img"));
            }
            if (map.get("reply_img") != null) {
                commentBean.addAnswerPhoto((ArrayList) map.get("reply_img"));
            }

            if (map.get("id") != null) {
                commentBean.addId(map.get("id").toString());
            }

            if (map.get("is_finish") != null) {
                commentBean.addIsFinish(map.get("is_finish").toString());
            }
            if (map.get("is_like") != null) {
                // is_like must be a Boolean and member_id must be a String, or these casts throw
                // ClassCastException.
                commentBean.addIsLike((Boolean) map.get("is_like"));
            }
            if (map.get("member_id") != null) {
                commentBean.addMemberId((String) map.get("member_id"));
            }
            comments.add(commentBean);
        }
        // The converted batch follows the same page-based replace-or-append rules as a direct
        // call.
        onCommentsLoaded(comments);
    }

    //动态
    public void onHotChatLoaded(List<HotChatDataBean> hotChatList) {
        // Same replace-or-append rule as for comments, using the shared page counter.
        if (page == 1) {
            this.hotChatList.clear();
            this.hotChatList.addAll(hotChatList);
        } else {
            for (HotChatDataBean hotChat : hotChatList) {
                this.hotChatList.add(hotChat);
            }
        }
        // The first delivery creates the adapter; after that, a page-1 result also scrolls back to
        // the top when there is anything to show.
        if (hotChatAdapter == null) {
            hotChatAdapter = new NewComment2Adapter(context, this.hotChatList, integralHintManager);
            recyclerView.setAdapter(hotChatAdapter);
            refreshLayout.endRefreshing();
        } else {
            if (page == 1) {
                refreshLayout.endRefreshing();
                if (this.hotChatList.size() > 0) {
                    recyclerView.scrollToPosition(0);
                }
            } else {
                refreshLayout.endLoadingMore();
            }
            hotChatAdapter.notifyDataSetChanged();
        }
        hasLoaded = true;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // 加载界面数据
        if (NetworkUtils.isConnected()) {
            // Only 3G, 4G, 5G and Wi-Fi count as usable; any other connected type takes the
            // "unstable network" branch.
            if (NetworkUtils
                    .getNetworkType() == NetworkUtils.NetworkType.NETWORK_3G
                    || NetworkUtils
                    .getNetworkType() == NetworkUtils.NetworkType.NETWORK_4G
                    || NetworkUtils
                    .getNetworkType() == NetworkUtils.NetworkType.NETWORK_5G
                    || NetworkUtils
                    .getNetworkType() == NetworkUtils.NetworkType.NETWORK_WIFI) {
                // Starts the fragment's reload with "0", then resets page so that the next
                // delivered result is treated as a fresh first page.
                fragment.loadData(fragment.filterMode, "0");
                page = 1;
            } else {
                this.refreshLayout.endRefreshing();
                SJExApi.showToast(context, "网络不稳定");

                // The retry hint appears only when nothing has been loaded yet, so an earlier list
                // stays visible after a failed refresh.
                if (hotChatList == null || hotChatList.size() == 0) {
                    tipTextView.setText("数据加载失败，点击重新加载");
                    tipTextView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            this.refreshLayout.endRefreshing();
            SJExApi.showToast(context, "网络不好");

            if (hotChatList == null || hotChatList.size() == 0) {
                tipTextView.setText("数据加载失败，点击重新加载");
                tipTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void initBackButton() {
        LinearLayout backButton = (LinearLayout) rootView.findViewById(R.id.ll_back);
        // Usable only when context is a MyQuestionActivity; any other context throws
        // ClassCastException when the back button is clicked.
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MyQuestionActivity) context).finish();
            }
        });
    }

    /**
     * Item decoration that reserves space after each child and draws the drawable in that space. A
     * horizontal list gets a vertical strip to the right of each child; a vertical list gets a
     * horizontal bar below each child.
     */
    public class Divider extends RecyclerView.ItemDecoration {
        private int dividerWidth;
        private int dividerHeight;
        private int orientation;
        private Drawable drawable;
        private int leftPadding;
        private int rightPadding;
        private int topPadding;
        private int bottomPadding;

        public Divider(Drawable color, int orientation) {
            setDrawable(color);
            setOrientation(orientation);
        }

        /**
         * A null drawable falls back to light gray; the divider size starts at the drawable's
         * intrinsic size until a setter overrides it.
         */
        private void setDrawable(Drawable color) {
            this.drawable = color;
            if (drawable == null) {
                drawable = new ColorDrawable(Color.LTGRAY);
            }
            dividerWidth = this.drawable.getIntrinsicWidth();
            dividerHeight = this.drawable.getIntrinsicHeight();
        }

        private void setOrientation(int orientation) {
            // Only the two LinearLayoutManager orientations are accepted; any other value throws
            // IllegalArgumentException.
            if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
                throw new IllegalArgumentException("invalid orientation");
            }
            this.orientation = orientation;
        }

        public void setDividerWidth(int dividerWidth) {
            this.dividerWidth = dividerWidth;
        }

        public void drawHorizontal(Canvas c, RecyclerView parent) {
            // The bar spans the list width minus both list paddings and both divider paddings.
            final int left = parent.getPaddingLeft() + leftPadding;
            final int right = parent.getWidth() - parent.getPaddingRight() - rightPadding;
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                        child.getLayoutParams();
                // Example: a child with bottom 300 and no margin gives top 325 and bottom 325
                // here, so nothing is drawn and only the 25 px gap remains.
                final int top = child.getBottom() + params.bottomMargin + topPadding;
                final int bottom = top + dividerHeight;
                drawable.setBounds(left, top, right, bottom);
                drawable.draw(c);
            }
        }

        public int getDividerWidth() {
            return dividerWidth;
        }

        public void drawVertical(Canvas c, RecyclerView parent) {
            // Mirror of drawHorizontal: the strip spans the height and starts after each child's
            // right edge plus leftPadding.
            final int top = parent.getPaddingTop() + topPadding;
            final int bottom = parent.getHeight() - parent.getPaddingBottom() - bottomPadding;
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                        child.getLayoutParams();
                final int left = child.getRight() + params.rightMargin + leftPadding;
                final int right = left + dividerWidth;
                drawable.setBounds(left, top, right, bottom);
                drawable.draw(c);
            }
        }


        /**
         * Paddings feed both the drawing bounds and getItemOffsets, so they widen the gap even
         * when the divider itself has size 0.
         */
        public void setPadding(int left, int top, int right, int bottom) {
            this.leftPadding = left;
            this.topPadding = top;
            this.rightPadding = right;
            this.bottomPadding = bottom;
        }

        public void setDividerHeight(int dividerHeight) {
            this.dividerHeight = dividerHeight;
        }

        public int getDividerHeight() {
            return dividerHeight;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
            // A horizontal list needs vertical strips and a vertical list needs horizontal bars,
            // so the orientation maps to the opposite draw method.
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                drawVertical(c, parent);
            } else {
                drawHorizontal(c, parent);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                // Offsets only the trailing side: right for a horizontal list, bottom for a
                // vertical one, each equal to the divider size plus its two paddings on that axis.
                outRect.set(0, 0, dividerWidth + leftPadding + rightPadding, 0);
            } else {
                outRect.set(0, 0, 0, dividerHeight + topPadding + bottomPadding);
            }
        }
    }
}
