/*
 * Holds a news list row. newInstance finds the title TextView, the description TextView and the
 * type ImageView by id, and the holder keeps them with the row view. RecyclerAdapter's binds can
 * then set the text and icon without searching the view tree again. setItemType maps a type code
 * string to one of five icons.
 */
package com.sj33333.chancheng.smartcitycommunity.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sj33333.chancheng.smartcitycommunity.R;

//自定义适配器的ViewHolder，该类用来获取Item中控件对象
public class RecyclerItemViewHolder extends RecyclerView.ViewHolder {
    private final View view;

    private final TextView mItemTextView;

    private final TextView mItemTextView2;

    private final ImageView mItemImageView;// 图片

    /**
     * 构造函数
     * @param itemView
     */
    public RecyclerItemViewHolder(View itemView, TextView textView, TextView textView2, ImageView imageView ){
        super(itemView);
        view = itemView;
        mItemTextView = textView;
        mItemTextView2 = textView2;
        mItemImageView = imageView;//图片
    }

    //如果在该ViewHolder中有一些出了文本和图片以外的事件触发控件，则替换本方法
    public static RecyclerItemViewHolder newInstance(View parent){
        // RecyclerAdapter uses this for both its normal and its home layout, so both layouts must
        // define these three ids.
        TextView textView = (TextView) parent.findViewById(R.id.tv_listview_item_test);
        TextView textView2 = (TextView) parent.findViewById(R.id.tv_listview_item_description);
        ImageView imageView =  (ImageView) parent.findViewById(R.id.iv_listview_item_type);//图片
        return new RecyclerItemViewHolder(parent, textView, textView2, imageView);
    }

    /**
     * 设置文本数据
     * @param text
     */
    public void setItemText(CharSequence text){
        mItemTextView.setText(text);
    }


    /**
     *
     *  返回对应的新闻列表类型给图标类型,初始化操作
     * @param text
     */
    public void setItemType(String text){
        // null clears the image through resource id 0. Strings other than "1" to "5" leave the
        // current icon. For example, "3" shows type_link and "7" changes nothing.
        if (text == null) {
            mItemImageView.setImageResource(0);

        }else if(text.equals("1")){
            //新闻
            mItemImageView.setImageResource(R.drawable.type_news);
        }else if(text.equals("2")){
            //图集
            mItemImageView.setImageResource(R.drawable.type_picsets);
        }else if(text.equals("3")){
            //H5
            mItemImageView.setImageResource(R.drawable.type_link);
        }else if(text.equals("4")){
            //PDF
            mItemImageView.setImageResource(R.drawable.type_pdf);
        }else if(text.equals("5")){
            //视频
            mItemImageView.setImageResource(R.drawable.type_video);
        }
    }
    /**
     * 返回当前view
     *
     * @return
     */
    public View getItemView(){
        // Returns the same view that was passed to the constructor as itemView.
        return view;
    }

    /**
     * 设置文本数据
     *
     * @param text
     */
    public void setmItemTextView2(CharSequence text) {
        mItemTextView2.setText(text);
    }
}
