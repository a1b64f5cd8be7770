package com.sj33333.chancheng.smartcitycommunity.bean;

import java.util.List;

/**
 * A patrol: its id and the track points recorded so far.
 */
public class PatrolBean {

    private int patrol_id;
    private List<RuleBean> rule;

    public int getPatrol_id() {
        return patrol_id;
    }

    public List<RuleBean> getRule() {
        return rule;
    }

    public static class RuleBean {

        private String lat;
        private String lng;

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }
    }
}
