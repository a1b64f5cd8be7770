/*
 * Binds InformationBean items to ItemInformationTabBinding rows, passing the list, layout id and
 * variable id straight to BaseRecycleViewAdapter.
 */
package com.sj33333.chancheng.smartcitycommunity.adapters;

import com.sj33333.chancheng.smartcitycommunity.bean.InformationBean;
import com.sj33333.chancheng.smartcitycommunity.databinding.ItemInformationTabBinding;

import java.util.List;

public class InformationTabAdapter extends BaseRecycleViewAdapter<InformationBean, ItemInformationTabBinding> {

    public InformationTabAdapter(List<InformationBean> items, int layoutId, int variableId) {
        super(items, layoutId, variableId);
    }

}
