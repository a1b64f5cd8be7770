/*
 * Binds InformationInfo.NodeInfo items to ItemCustominfoBinding rows, passing the list, layout id
 * and variable id straight to BaseRecycleViewAdapter.
 */
package com.sj33333.chancheng.smartcitycommunity.adapters;

import com.sj33333.chancheng.smartcitycommunity.bean.InformationInfo;
import com.sj33333.chancheng.smartcitycommunity.databinding.ItemCustominfoBinding;

import java.util.List;

public class CustomInfoAdapter extends BaseRecycleViewAdapter<InformationInfo.NodeInfo, ItemCustominfoBinding> {

    public CustomInfoAdapter(List<InformationInfo.NodeInfo> items, int layoutId, int variableId) {
        super(items, layoutId, variableId);
    }

}
