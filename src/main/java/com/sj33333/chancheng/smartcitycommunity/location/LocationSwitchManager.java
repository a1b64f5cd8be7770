package com.sj33333.chancheng.smartcitycommunity.location;

import android.text.TextUtils;

import com.sj33333.chancheng.smartcitycommunity.Session;
import com.sj33333.chancheng.smartcitycommunity.bean.LocationBean;

import java.util.List;

/**
 * Finds the village (村居) the phone is in: the first area whose name appears in the last located
 * address held by Session.
 */
public class LocationSwitchManager {
    private final List<LocationBean> areas;
    /**
     * Index of the matched area in the list, -1 when none matched.
     */
    public int matchedIndex = -1;

    public LocationSwitchManager(List<LocationBean> areas) {
        this.areas = areas;
    }

    public void matchArea() {
        matchedIndex = -1;
        String located = Session.getAddress();
        if (TextUtils.isEmpty(located)) {
            return;
        }
        for (int i = 0; i < areas.size(); i++) {
            String name = areas.get(i).area_name;
            if (!TextUtils.isEmpty(name) && located.contains(name)) {
                matchedIndex = i;
                return;
            }
        }
    }
}
