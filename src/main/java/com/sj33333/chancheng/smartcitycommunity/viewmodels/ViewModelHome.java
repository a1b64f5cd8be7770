/*
 * Builds and drives the home screen from the activity_home layout. It wires tap handlers that
 * start activities with fixed extras, and it sizes the header, spacer and side menu from the
 * screen size. It also ties the sliding panel's scroll offset to the opacity of a blurred
 * background overlay. Several handlers cast the context to HomeActivity, so that must be the host.
 * User details come in through updateViewByData and the notice strip through showLatest and
 * clearLatest, while buildHome rebuilds the panel's child view models by style_id.
 * downloadBackground records the image path in the "config" preferences, and setHomeBackground
 * then shows that file with a blurred copy.
 */
package com.sj33333.chancheng.smartcitycommunity.viewmodels;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.sj33333.chancheng.smartcitycommunity.HomeActivity;
import com.sj33333.chancheng.smartcitycommunity.LoginActivity;
import com.sj33333.chancheng.smartcitycommunity.MainActivity;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.activity.LoginActivityChowing;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.logger.Logger;
import com.sj33333.chancheng.smartcitycommunity.utils.DownUtil;
import com.sj33333.chancheng.smartcitycommunity.utils.ViewUtils;
import com.sj33333.chancheng.smartcitycommunity.views.BlurImageParts.Blur;
import com.sj33333.chancheng.smartcitycommunity.views.CircleImageView;
import com.sj33333.chancheng.smartcitycommunity.views.CustomViews.ObservableScrollView;
import com.sj33333.chancheng.smartcitycommunity.views.DragLayout.DragLayout;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ViewModelHome extends RootViewModel {
    private Context mContext;
    private ViewUtils mViewUtils;

    /**
     * One shared fade-in animation, replayed on mIvNormal each time the background image is
     * replaced.
     */
    private Animation mAnimation;
    private ImageView mIvNormal;
    /**
     * Blurred copy of the background stacked over mIvNormal. Its alpha follows the panel scroll
     * offset, so the blur shows more as the panel rises.
     */
    private ImageView mIvBlur;
    private LinearLayout mLlTip;
    private LinearLayout mLlHot;
    private LinearLayout mLlHelper;
    private LinearLayout mLlService;
    private LinearLayout mLlAbout;
    private LinearLayout mLlCollect;
    private LinearLayout mLlShare;
    private LinearLayout mLlTown;
    private DragLayout mDragLayout;
    private LinearLayout mLlSliding;
    private ObservableScrollView mHomePanelScrollView;
    private ImageView mIVUp;
    private LinearLayout mLlHeader;
    private LinearLayout mEmptyView;
    private LinearLayout mLlMenu;
    private CircleImageView mIVAccount;
    private CircleImageView mIVDragAccount;
    private LinearLayout mLlMessageSettings;
    /**
     * Scratch layout params reused in turn for the header, the spacer and the menu. Each is
     * written back with setLayoutParams before the next reuse.
     */
    private ViewGroup.LayoutParams mLayoutParams;
    /**
     * Changed only by the up-arrow handler and backClosePanel. The snap scrolls in onScrollChanged
     * move the panel without updating it.
     */
    private boolean mIsPanelOpen=false;
    /**
     * clearHead resets this to false. While it is false, tapping the menu avatar opens the login
     * screen.
     */
    public boolean mIsLogin=false;
    private float mAlpha=0;
    /**
     * True only when the latest touch on the panel was ACTION_UP. Snapping in onScrollChanged
     * therefore happens only while the panel coasts after the finger lifts.
     */
    private boolean mIsScrollStop=false;
    public boolean mIsHomeLoaded=false;
    private DownUtil mDownUtil;
    /**
     * Download progress as a whole percentage from 0 to 100, written by the worker thread in
     * downloadBackground.
     */
    private int mDownCount=0;
    /**
     * mBlurImage holds the half-size decode of the background, and mBlurBitmap holds its blurred
     * result shown in mIvBlur.
     */
    public Bitmap mBlurImage;
    public Bitmap mBlurBitmap;
    LinearLayout llLatestNews;


    private ViewModelHelper mViewModelHelper;
    private ViewModelOpen mViewModelOpen;
    public ViewModelLatest mViewModelLatest;
    public ViewModelInfo mViewModelInfo;


    /**
     * Simple class name, passed to Logger.init in the constructor.
     */
    String TAG=getClass().getSimpleName();


    /**
     * setView inflates activity_home before customViews runs, because every findViewById lookup
     * there needs the inflated view.
     */
    public ViewModelHome(Context context){
        Logger.init(TAG);

        mContext=context;
        setView(mContext,R.layout.activity_home);
        mViewUtils=new ViewUtils(mContext);


        customViews();
    }

    @Override
    protected void customViews() {


        // 首页最新通知
        llLatestNews = (LinearLayout) findViewById(R.id.llLatestNews);
        mAnimation = new AlphaAnimation(0, 1); //渐变动画
        mAnimation.setDuration(1000);//动画持续时间
        mAnimation.setInterpolator(new LinearInterpolator());// 设置动画插值器，描述动画变化的速率

        mIvNormal= (ImageView) findViewById(R.id.normal_image);
        mIvBlur= (ImageView) findViewById(R.id.blurred_image);
        // Starts fully transparent, which matches the alpha the scroll formula gives at offset 0.
        mIvBlur.setAlpha(0f);

        mLlTip= (LinearLayout) findViewById(R.id.ll_home_tip);

        // The first three tiles each start MainActivity with a fixed pid and title plus isHome
        // "1". This tile sends pid 28, the next sends 29 and the helper tile sends 30.
        mLlTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, MainActivity.class);
                intent.putExtra("pid","28");
                intent.putExtra("title","基层党建");
                intent.putExtra("isHome","1");
                mContext.startActivity(intent);
            }
        });
        mLlHot= (LinearLayout) getView().findViewById(R.id.ll_home_hot);
        mLlHot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, MainActivity.class);
                intent.putExtra("pid","29");
                intent.putExtra("title","村务管理");
                intent.putExtra("isHome","1");
                mContext.startActivity(intent);
            }
        });
        mLlHelper= (LinearLayout) getView().findViewById(R.id.ll_home_helper);
        mLlHelper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, MainActivity.class);
                intent.putExtra("pid","30");
                intent.putExtra("title","集体经济");
                intent.putExtra("isHome","1");
                mContext.startActivity(intent);
            }
        });
        mLlService= (LinearLayout) getView().findViewById(R.id.ll_home_service);
        mLlService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mLlAbout= (LinearLayout) getView().findViewById(R.id.ll_home_about);
        mLlAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mLlCollect= (LinearLayout) getView().findViewById(R.id.ll_home_collect);
        mLlCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening favourites needs a login checked by HomeActivity. Without one, the user
                // sees a toast and LoginActivity is started instead.
                if(((HomeActivity)mContext).checkLogin()){
                    Intent intent=new Intent(mContext, MainActivity.class);
                    intent.putExtra("isCollect",true);
                    mContext.startActivity(intent);
                }else {
                    Toast.makeText(mContext,"您还没有登录！",Toast.LENGTH_SHORT).show();
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                }

            }
        });

        mLlShare= (LinearLayout) getView().findViewById(R.id.ll_home_share);
        // setShare is called before openShare, so the share panel opens with this title, text,
        // app-icon image and link.
        mLlShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity)mContext).setShare("一门通APP","一门通APP下载地址\nhttp://apps.download-site.example/app",
                        new UMImage( mContext, BitmapFactory.decodeResource(mContext.getResources(),R.drawable.app_icon)),"http://apps.download-site.example/app");
                ((HomeActivity)mContext).openShare();

            }
        });

        mDragLayout= (DragLayout) getView().findViewById(R.id.dl_home);
        // Only the close event does anything: it shakes the header avatar as the drawer shuts.
        mDragLayout.setDragListener(new DragLayout.DragListener() {
            @Override
            public void onOpen() {

            }

            @Override
            public void onClose() {
                // 菜单关闭时晃动头像
                mIVAccount.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.shake));


            }

            @Override
            public void onDrag(float percent) {

            }
        });

        mLlSliding= (LinearLayout) findViewById(R.id.ll_home_sliding_content);

        mHomePanelScrollView= (ObservableScrollView) findViewById(R.id.sv_home_silding);

        // The header takes 25% of the screen height and the spacer below it takes 75%, so together
        // they fill one screen. On a 2000px screen they get 500px and 1500px, and the open offset
        // of 0.75 equals the spacer height.
        mLlHeader= (LinearLayout) findViewById(R.id.ll_home_header);
        mLayoutParams=mLlHeader.getLayoutParams();
        mLayoutParams.height=(int)(ViewUtils.SCREEN_HEIGHT_PIXELS*0.25);
        mLlHeader.setLayoutParams(mLayoutParams);

        mEmptyView= (LinearLayout) findViewById(R.id.ll_home_emptyview);
        mLayoutParams=mEmptyView.getLayoutParams();
        mLayoutParams.height=(int)(ViewUtils.SCREEN_HEIGHT_PIXELS*0.75);
        mEmptyView.setLayoutParams(mLayoutParams);

        mIVUp= (ImageView) getView().findViewById(R.id.iv_home_up);
        mIVUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles the panel between the top offset 0 and 0.75 of the screen height,
                // recording the new state in mIsPanelOpen.
                if(mIsPanelOpen){
                    mHomePanelScrollView.smoothScrollTo(0,0);
                    mIsPanelOpen=false;
                }else {
                    mHomePanelScrollView.smoothScrollTo(0,(int)(ViewUtils.SCREEN_HEIGHT_PIXELS*0.75));
                    mIsPanelOpen=true;
                }


            }
        });

        mLlMenu= (LinearLayout) findViewById(R.id.ll_home_menu);
        mLayoutParams=mLlMenu.getLayoutParams();
        // The side menu is 60% of the screen width, so a 1080px-wide screen gives a 648px menu.
        mLayoutParams.width=(int)(ViewUtils.SCREEN_WIDTH_PIXELS*0.6);
        mLlMenu.setLayoutParams(mLayoutParams);

        mIVAccount= (CircleImageView) getView().findViewById(R.id.iv_account);
        mIVAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the drawer only when it is fully closed; taps in any other state are
                // ignored.
                if(mDragLayout.getStatus()== DragLayout.Status.Close){
                    mDragLayout.open(true);
                }

            }
        });

        mIVDragAccount= (CircleImageView) findViewById(R.id.iv_menu_head);
        mIVDragAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses HomeActivity.startActivityForResult with request code 1, so the login
                // result is delivered to HomeActivity rather than to this class.
                if(!mIsLogin){
                    Intent intent=new Intent(mContext, LoginActivityChowing.class);
                    ((HomeActivity)mContext).startActivityForResult(intent,1);
                }


            }
        });


        mLlMessageSettings= (LinearLayout) getView().findViewById(R.id.ll_home_message);
        mLlMessageSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext,MainActivity.class);
                intent.putExtra("isPush",true);
                mContext.startActivity(intent);
            }
        });


        mLlTown= (LinearLayout) getView().findViewById(R.id.ll_home_selecttown);
        mLlTown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Records only whether the last touch action was a lift. Returning false leaves scrolling
        // to the scroll view itself.
        mHomePanelScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction()==MotionEvent.ACTION_UP) {
                    mIsScrollStop=true;
                } else {
                    mIsScrollStop=false;
                }

                return false;
            }
        });

        mHomePanelScrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {

                // Fading applies only up to 0.7 of the screen height. Above that, the avatar and
                // notice strip are hidden and the blur keeps its last alpha.
                if(y<=ViewUtils.SCREEN_HEIGHT_PIXELS*0.7){
                    // Blur alpha grows linearly with the scroll offset up to 0.7 of the screen
                    // height. For example, with a 2000px screen the limit is 1400, and y=700 gives
                    // 0.5.
                    mAlpha=y/(ViewUtils.SCREEN_HEIGHT_PIXELS*0.7f);
                    mIvBlur.setAlpha(mAlpha);

                    // The avatar fades opposite to the blur. At y=700 on a 2000px screen the blur
                    // is at 0.5 and the avatar at 0.5; at y=0 the avatar is fully opaque.
                    mIVAccount.setAlpha(Math.abs(1-mAlpha));
                    mIVAccount.setVisibility(View.VISIBLE);

                    // 首页最新通知
                    llLatestNews.setAlpha(1-mAlpha);
                    llLatestNews.setVisibility(View.VISIBLE);


                    // After the finger lifts, the panel snaps to the nearest end based on the 0.35
                    // threshold and the direction of travel. On a 2000px screen the threshold is
                    // 700: y=600 and falling snaps to 0, while y=800 and rising snaps to 1500.
                    if(mIsScrollStop&&y<ViewUtils.SCREEN_HEIGHT_PIXELS*0.35&&y<oldy){
                        mHomePanelScrollView.smoothScrollTo(0,0);
                    }else if(mIsScrollStop&&y>ViewUtils.SCREEN_HEIGHT_PIXELS*0.35&&y>oldy){
                        mHomePanelScrollView.smoothScrollTo(0,(int)(ViewUtils.SCREEN_HEIGHT_PIXELS*0.75));
                    }
                }else {
                    mIVAccount.setVisibility(View.GONE);
                    // 首页最新通知
                    llLatestNews.setVisibility(View.GONE);
                }

            }
        });



    }

    /**
     * 清空最新通知
     */
    public void clearLatest() {
        // Empties the notice text and removes its tap handler, but leaves the strip's visibility
        // unchanged.
        TextView txtNotify = (TextView) findViewById(R.id.txtNewestTitle);
        txtNotify.setText("");
        llLatestNews.setOnClickListener(null);
    }

    /**
     * 展示最新通知
     */
    public void showLatest(Map<String, Object> data) {
        TextView txtNotify = (TextView) findViewById(R.id.txtNewestTitle);
        // The map must hold a "title" entry; a missing key makes toString throw
        // NullPointerException.
        txtNotify.setText(data.get("title").toString());
        llLatestNews.setVisibility(View.VISIBLE);
        // Replaces any earlier handler. A tap shows the text "NewsDetailActivity" through
        // SJExApi.toast.
        llLatestNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 点击最新通知
                SJExApi.toast(mContext, "NewsDetailActivity");
            }
        });

    }

    @Override
    public void updateViewByData(List<Map<String, Object>> data) {

        // Only the first map in the list is read. An empty avatar string keeps whatever images the
        // two avatars already show.
        if(!(data.get(0).get("avatar")).toString().isEmpty()){
            // Loads the same avatar URL into both the menu avatar and the header avatar.
            // thumbnail(0.6f) first shows a 60%-size preview while the full image loads.
            Glide.with(mContext)
                    .load((data.get(0).get("avatar")).toString())
                    .thumbnail(0.6f)
                    .into(mIVDragAccount);

            Glide.with(mContext)
                    .load((data.get(0).get("avatar")).toString())
                    .thumbnail(0.6f)
                    .into(mIVAccount);

        }


        TextView username = (TextView) getView().findViewById(R.id.tv_home_username);
        // The nickname and id entries must be present, or toString throws NullPointerException.
        username.setText("用户昵称："+data.get(0).get("nickname").toString());
        TextView userid = (TextView) getView().findViewById(R.id.tv_home_userid);
        userid.setText("账号ID：" + data.get(0).get("id").toString());
    }

    /**
     * Returns true when it closed something, so the caller can decide whether Back should do its
     * default action.
     */
    public boolean backClosePanel(){
        boolean isClosed= false;
        // The panel is closed only while the drawer is shut. If both are open, the first call
        // closes the drawer and the next call closes the panel.
        if(mIsPanelOpen&&mDragLayout.getStatus()==DragLayout.Status.Close){
            mHomePanelScrollView.smoothScrollTo(0, 0);
            mIsPanelOpen = false;
            isClosed= true;
        }else if(mDragLayout.getStatus()==DragLayout.Status.Open){
            mDragLayout.close(true);
            isClosed= true;
        }
        return isClosed;

    }

    /**
     * Puts the default head icon back on both avatars, blanks the nickname and id labels, and
     * marks the user as logged out.
     */
    public void clearHead(){
        mIVDragAccount.setImageResource(R.drawable.icon_head);
        mIVAccount.setImageResource(R.drawable.icon_head);

        TextView username = (TextView) getView().findViewById(R.id.tv_home_username);
        username.setText("用户昵称："+"");
        TextView userid = (TextView) getView().findViewById(R.id.tv_home_userid);
        userid.setText("账号ID：" + "");

        mIsLogin=false;
    }

    public void downloadBackground(String name,String url){
        // Files are kept under smartcommunity/splash/ in external storage.
        String filePath= Environment.getExternalStorageDirectory().getPath()+"/smartcommunity/splash/";
        String fileName=filePath+name;

        // Compares canonical paths, so a name that resolves outside the splash folder, such as one
        // containing "../", is logged and rejected. This happens before any preference is changed.
        if(!isInsideFolder(new File(filePath), new File(fileName))){
            Log.e("download", "fail");
            return;
        }

        // The stored name and path are replaced only when no name is stored yet or the new name
        // differs. Both values are committed through HomeActivity's mEditor, and setHomeBackground
        // reads the path back.
        if(mContext.getSharedPreferences("config",0).getString("splashname","").isEmpty()||
                !mContext.getSharedPreferences("config",0).getString("splashname","").equals(name)){
            // 名称不同时记录新的背景图名称和路径

            ((HomeActivity)mContext).mEditor.putString("splashname",name).commit();

            ((HomeActivity)mContext).mEditor.putString("splashpath",fileName).commit();

        }

        File filedir=new File(filePath);
        // Creates the splash folder when it is absent, so the download has a place to write the
        // file.
        if(!filedir.exists()){
            filedir.mkdir();
        }
        File fileSplash=new File(fileName);
        // A file that is already on disk is never downloaded again. The else branch shows it
        // straight away.
        if(!fileSplash.exists()){
            mDownUtil = new DownUtil(url,fileName, 3);
            // The size query and the polling block until the file is in, so they run on a worker
            // thread, and the background is set on the UI thread afterwards.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {

                        // This policy lets the size query and the download polling run on this
                        // thread without StrictMode rejecting the network access.
                        if (Build.VERSION.SDK_INT > 9) {
                            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                            StrictMode.setThreadPolicy(policy);
                        }

                        int fileSize = mDownUtil.getFileSize();

                        // Downloads only when the server answers 200 and reports a positive size;
                        // otherwise the attempt is logged as failed.
                        if (mDownUtil.getResponseCode() == 200 && fileSize > 0) {
                            // 判断服务器上的文件是否存在
                            Log.e("download", "start");
                            mDownUtil.download();
                            mDownCount = 0;
                            // This thread polls every 500 ms until the progress reaches 100.
                            while (mDownCount < 100) {
                                double percent = mDownUtil.getCompleteRate();
                                // 下载进度换算为百分比
                                mDownCount = (int) (100.0 * percent);

                                try {
                                    //让线程停止一段时间
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                Log.e("download", String.valueOf(mDownCount));
                            }
                        } else {
                            Log.e("download", "fail");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    ((HomeActivity)mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setHomeBackground();
                        }
                    });
                }
            }).start();

        }else{
            // The file already exists, so the background is set directly on the calling thread.
            setHomeBackground();
        }
    }

    /**
     * Appending the separator means a sibling such as "splash2/x" does not match the "splash"
     * prefix. Any IOException while resolving paths counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    public void setHomeBackground(){
        // With the empty default, the File does not exist and nothing changes.
        String fileName=mContext.getSharedPreferences("config",0).getString("splashpath","");
        File file = new File(fileName);
        // A zero-length file is skipped, so a download that wrote nothing leaves the current
        // background in place.
        if(file.exists() && file.length() > 0){


                mIvNormal.startAnimation(mAnimation);

                Glide.with(mContext)
                        .load(file)
                        .into(mIvNormal);

                Logger.i("背景图下载完毕，设置，图片地址："+file.toString());

                BitmapFactory.Options options = new BitmapFactory.Options();
                // inSampleSize 2 decodes the image at half its width and height, a quarter of the
                // pixels, before it is passed to Blur.fastblur with 12.
                options.inSampleSize = 2;
                mBlurImage = BitmapFactory.decodeFile(fileName, options);
                mBlurBitmap = Blur.fastblur(mContext, mBlurImage, 12);

                mIvBlur.setImageBitmap(mBlurBitmap);


        }

    }

    public void clearHomeBackground(){

            // Restores the bundled splash_test image with the same fade-in, then rebuilds the blur
            // overlay from a half-size decode of that image.
            mIvNormal.startAnimation(mAnimation);

            mIvNormal.setImageResource(R.drawable.splash_test);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        mBlurImage = BitmapFactory.decodeResource(
                mContext.getResources(), R.drawable.splash_test, options);
        mBlurBitmap = Blur.fastblur(mContext, mBlurImage, 12);

        mIvBlur.setImageBitmap(mBlurBitmap);

    }

    public void popUpdate(String info, final String url){

        // The upgrade button hands the URL to the system with ACTION_VIEW, and the cancel button
        // only dismisses the dialog.
        AlertDialog.Builder dialog=new AlertDialog.Builder(mContext);
        dialog.setTitle("更新提示");
        dialog.setMessage(info);
        dialog.setPositiveButton("升级", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // 交给系统打开下载地址
                Uri uri=Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                mContext.startActivity(intent);

            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        dialog.show();
    }


    public void buildHome(List<Map<String,Object>> data){
        //动态构建首页
        mLlSliding.removeAllViews();
        if(data.size()>0){
            for(int i=0;i<data.size();i++){
                // Each entry is wrapped in its own one-item list, because the child view models'
                // updateViewByData takes a list.
                List<Map<String,Object>> tempData = new ArrayList<>();
                // Every entry must carry a "style_id"; a missing key throws NullPointerException.
                String styleId=data.get(i).get("style_id").toString();
                tempData.add(data.get(i));
                // Only ids 6, 3, 1 and 7 add a view, in list order; 5, 10 and any other id add
                // nothing. If an id repeats, each copy gets its own view, and the field keeps only
                // the last instance.
                if(styleId.equals("6")){
                    // 最新通知
                    mViewModelLatest=new ViewModelLatest(mContext);
                    mLlSliding.addView(mViewModelLatest.getView());
                    mViewModelLatest.updateViewByData(tempData);
                }else if(styleId.equals("3")){
                    // 智能帮办
                    mViewModelHelper=new ViewModelHelper(mContext);
                    mLlSliding.addView(mViewModelHelper.getView());
                    mViewModelHelper.updateViewByData(tempData);
                }else if(styleId.equals("1")){
                    // 政务公开
                    mViewModelOpen=new ViewModelOpen(mContext);
                    mLlSliding.addView(mViewModelOpen.getView());
                    mViewModelOpen.updateViewByData(tempData);
                }else if(styleId.equals("5")){
                    // 暂不展示
                }else if(styleId.equals("7")){
                    // 信息公开
                    mViewModelInfo=new ViewModelInfo(mContext);
                    mLlSliding.addView(mViewModelInfo.getView());
                    mViewModelInfo.updateViewByData(tempData);
                }else if(styleId.equals("10")){
                    // 暂不展示
                }


            }
        }

    }



}
