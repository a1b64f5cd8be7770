package com.sj33333.chancheng.smartcitycommunity.bean;

import java.util.List;

/**
 * One hot-chat topic of the list. data holds the question (entry 0), the answer (entry 1) and any
 * further entries. detailExpand is the row's show-more state and is not part of the reply.
 */
public class HotChatDataBean {

    private String id;
    private String member_id;
    private String status;
    private String is_finish;
    private int is_like;
    private int like_count;
    private int points;
    private List<DataBean> data;
    private boolean detailExpand;

    public String getId() {
        return id;
    }

    public String getMember_id() {
        return member_id;
    }

    public String getStatus() {
        return status;
    }

    public String getIs_finish() {
        return is_finish;
    }

    public void setIs_finish(String is_finish) {
        this.is_finish = is_finish;
    }

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public int getPoints() {
        return points;
    }

    public List<DataBean> getData() {
        return data;
    }

    public boolean isDetailExpand() {
        return detailExpand;
    }

    public void setDetailExpand(boolean detailExpand) {
        this.detailExpand = detailExpand;
    }

    /**
     * One entry of a topic; img is parsed as an ArrayList.
     */
    public static class DataBean {

        private String name;
        private String head_url;
        private String content;
        private String format_create_time;
        private List<String> img;

        public String getName() {
            return name;
        }

        public String getHead_url() {
            return head_url;
        }

        public String getContent() {
            return content;
        }

        public String getFormat_create_time() {
            return format_create_time;
        }

        public List<String> getImg() {
            return img;
        }
    }
}
