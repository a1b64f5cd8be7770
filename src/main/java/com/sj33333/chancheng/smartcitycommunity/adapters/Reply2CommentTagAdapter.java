/*
 * Passes its list, layout id and binding variable id straight to BaseRecycleViewAdapter, adding no
 * behavior of its own.
 */
package com.sj33333.chancheng.smartcitycommunity.adapters;

import com.sj33333.chancheng.smartcitycommunity.bean.CommentTagBean;
import com.sj33333.chancheng.smartcitycommunity.databinding.ItemReply2CommenttagBinding;

import java.util.List;

public class Reply2CommentTagAdapter extends BaseRecycleViewAdapter<CommentTagBean,ItemReply2CommenttagBinding> {

    public Reply2CommentTagAdapter(List<CommentTagBean> dataList, int layoutId, int bindingVariableId) {
        super(dataList, layoutId, bindingVariableId);
    }
}
