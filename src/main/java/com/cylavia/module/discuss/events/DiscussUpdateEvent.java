/*
 * Mutable carrier of seven integer values about one discussion entry, each exposed through a plain
 * getter and setter with no checks. Every field starts at 0, so a reader cannot tell an unset
 * value from an explicit zero.
 */
package com.cylavia.module.discuss.events;

/**
 * It inherits equals and hashCode from Object, so two events holding the same values still compare
 * unequal.
 */
public class DiscussUpdateEvent {
    private int discussId;
    private int upType;
    private int commentNum;
    private int upViewType;
    private int discussLikeAmount;
    private int discussImageFuzzy;
    private int ifLikeByQA;

    public int getIfLikeByQA() {
        return ifLikeByQA;
    }

    public void setIfLikeByQA(int ifLikeByQA) {
        this.ifLikeByQA = ifLikeByQA;
    }

    public int getDiscussId() {
        return discussId;
    }

    public void setDiscussId(int discussId) {
        this.discussId = discussId;
    }

    public int getUpType() {
        return upType;
    }

    public void setUpType(int upType) {
        this.upType = upType;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getUpViewType() {
        return upViewType;
    }

    public void setUpViewType(int upViewType) {
        this.upViewType = upViewType;
    }

    public int getDiscussLikeAmount() {
        return discussLikeAmount;
    }

    public void setDiscussLikeAmount(int discussLikeAmount) {
        this.discussLikeAmount = discussLikeAmount;
    }

    public int getDiscussImageFuzzy() {
        return discussImageFuzzy;
    }

    public void setDiscussImageFuzzy(int discussImageFuzzy) {
        this.discussImageFuzzy = discussImageFuzzy;
    }
}
