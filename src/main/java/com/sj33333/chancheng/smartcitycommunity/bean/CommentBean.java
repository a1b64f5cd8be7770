/*
 * Mutable holder for one question and answer pair: texts, times, photo URLs, like count and state,
 * id, role and finish flag. Chained add methods each set one field and return this, so a bean can
 * be built in one expression. Times given as epoch seconds are turned into display text by time().
 * Photo lists are kept whole, and their first five entries are also copied into the numbered
 * slots.
 */
package com.sj33333.chancheng.smartcitycommunity.bean;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class CommentBean {
    public String qtContent = "";
    public String ansContent = "";
    public String qtTime = "";
    public String ansTime = "";

    public ArrayList<String> arrayQuestPhoto;
    public ArrayList<String> arrayAnswerPhoto;

    public String qt1 = "";
    public String qt2 = "";
    public String qt3 = "";
    public String qt4 = "";
    public String qt5 = "";
    public String ans1 = "";
    public String ans2 = "";
    public String ans3 = "";
    public String ans4 = "";
    public String ans5 = "";
    public int tvGood;
    public boolean isLike;
    public String id = "";
    public String role = "";
    /**
     * Unlike the other strings it has no default, so it stays null until assigned.
     */
    public String tag;
    public String isFinish= "";
    public String memberId= "";

    public CommentBean() {
    }

    public CommentBean addQuestionContent(String content) {
        this.qtContent = content;
        return this;
    }

    public CommentBean addAnswerContent(String content) {
        this.ansContent = content;
        return this;
    }

    /**
     * Stores the text as given; addQuestTimeOld is the variant that formats seconds.
     */
    public CommentBean addQuestTime(String time) {
        qtTime = time;
        return this;
    }
    public CommentBean addAnswerTime(String time) {
        ansTime = time;
        return this;
    }
    public CommentBean addGoodCount(int good) {
        tvGood = good;
        return this;
    }
    public CommentBean addIsLike(boolean like) {

        isLike = like;
        return this;
    }

    public CommentBean addId(String id) {
        this.id = id;
        return this;
    }

    public CommentBean addRole(String role) {
        this.role = role;
        return this;
    }
    public CommentBean addQuestTimeOld(String time) {
        qtTime = time(time);
        return this;
    }

    public CommentBean addIsFinish(String isFinish) {
        this.isFinish = isFinish;
        return this;
    }

    public CommentBean addMemberId(String memberId) {
        this.memberId= memberId;
        return this;
    }

    /**
     * Appends three zeros to turn seconds into milliseconds and formats the result in the default
     * time zone; for example, 1500000000 becomes 1500000000000 ms. Null or empty input gives an
     * empty string, and non-numeric text throws NumberFormatException.
     */
    @SuppressLint("SimpleDateFormat")
    private String time(String time) {
        if(TextUtils.isEmpty(time)){
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat("MM - dd   HH : mm");
        return format.format(Long.parseLong(time+"000"));
    }

    /**
     * Both times pass through time(), while qt4, qt5, ans4 and ans5 keep their empty defaults.
     */
    public CommentBean(String qtContent, String ansContent, String qtTime, String ansTime,
                        String id, String qt1, String qt2, String qt3,
                       String ans1, String ans2, String ans3) {
        this.qtContent = qtContent;
        this.ansContent = ansContent;
        this.qtTime = time(qtTime);
        this.ansTime = time(ansTime);
        this.id = id;
        this.qt1 = qt1;
        this.qt2 = qt2;
        this.qt3 = qt3;
        this.ans1 = ans1;
        this.ans2 = ans2;
        this.ans3 = ans3;
    }

    /**
     * Each slot is filled only if the list is long enough. With two URLs, qt1 and qt2 change while
     * qt3 to qt5 keep their earlier values. Entries past the fifth live only in arrayQuestPhoto,
     * and a null list fails at size().
     */
    public CommentBean addQuestPhoto(ArrayList<String> list) {
        arrayQuestPhoto = list;

        int index = 0;
        if (list.size() > index) {
            qt1 = list.get(index);
        }
        index++;
        if (list.size() > index) {
            qt2 = list.get(index);
        }
        index++;
        if (list.size() > index) {
            qt3 = list.get(index);
        }
        index++;
        if (list.size() > index) {
            qt4 = list.get(index);
        }
        index++;
        if (list.size() > index) {
            qt5 = list.get(index);
        }
        return this;
    }


    /**
     * Same slot rule as addQuestPhoto, applied to ans1 through ans5 and arrayAnswerPhoto.
     */
    public CommentBean addAnswerPhoto(ArrayList<String> list) {
        arrayAnswerPhoto = list;

        int index = 0;
        if (list.size() > index) {
            ans1 = list.get(index);
        }
        index++;
        if (list.size() > index) {
            ans2 = list.get(index);
        }
        index++;
        if (list.size() > index) {
            ans3 = list.get(index);
        }
        index++;
        if (list.size() > index) {
            ans4 = list.get(index);
        }
        index++;
        if (list.size() > index) {
            ans5 = list.get(index);
        }
        return this;
    }
}
