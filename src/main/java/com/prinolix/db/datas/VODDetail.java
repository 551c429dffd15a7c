/*
 * A plain mutable holder that DetailTagParser fills one setter at a time and the details pages
 * read back. The three lists start as empty ArrayLists, but each setter can replace them with
 * null, so getPlayUrlNum, isMultiPlayUrls and isHaveSub all guard against null. The list getters
 * hand back the stored list itself, so a caller that changes it changes this object. toString
 * shows only the episode count, not the URLs.
 */
package com.prinolix.db.datas;

import java.util.ArrayList;
import java.util.List;

/**
 * One movie's details as getVideoDetails answers them: the movie's fields, its description, its
 * episodes (play URLs, stored in VODPlayUrl rows) and its subtitle languages. Not stored itself.
 */
public class VODDetail {
    private String title;
    private String typeId;
    private String vClass;
    private String vVersion;
    private String language;
    private String area;
    private String imgUrl;
    private String bgImgUrl;
    private String hfImg;
    private String director;
    private String actor;
    private String year;
    private String score;
    private String vDesc;
    /**
     * Filled from vod_serial and vod_total. Both default to 0 when never set.
     */
    private int videoNum;
    private int videoTotal;
    private String content;
    /**
     * Starts empty, so a fresh object reports 0 episodes without any null checks in callers.
     */
    private List<VODPlayUrl> playUrls = new ArrayList<>();
    private List<String> pageTitles = new ArrayList<>();
    /**
     * DetailTagParser fills this with the codes from vod_sub, in the answer's order.
     */
    private List<String> subLangs = new ArrayList<>();

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getTypeId() { return typeId; }
    public void setTypeId(String typeId) { this.typeId = typeId; }
    public String getvClass() { return vClass; }
    public void setvClass(String vClass) { this.vClass = vClass; }
    public String getvVersion() { return vVersion; }
    public void setvVersion(String vVersion) { this.vVersion = vVersion; }
    public String getLanguage() { return language; }
    public void setLanguage(String language) { this.language = language; }
    public String getArea() { return area; }
    public void setArea(String area) { this.area = area; }
    public String getImgUrl() { return imgUrl; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
    public String getBgImgUrl() { return bgImgUrl; }
    public void setBgImgUrl(String bgImgUrl) { this.bgImgUrl = bgImgUrl; }
    public String getHfImg() { return hfImg; }
    public void setHfImg(String hfImg) { this.hfImg = hfImg; }
    public String getDirector() { return director; }
    public void setDirector(String director) { this.director = director; }
    public String getActor() { return actor; }
    public void setActor(String actor) { this.actor = actor; }
    public String getYear() { return year; }
    public void setYear(String year) { this.year = year; }
    public String getScore() { return score; }
    public void setScore(String score) { this.score = score; }
    public String getvDesc() { return vDesc; }
    public void setvDesc(String vDesc) { this.vDesc = vDesc; }
    public int getVideoNum() { return videoNum; }
    public void setVideoNum(int videoNum) { this.videoNum = videoNum; }
    public int getVideoTotal() { return videoTotal; }
    public void setVideoTotal(int videoTotal) { this.videoTotal = videoTotal; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    /**
     * The stored list itself, not a copy, and possibly null if a caller set null.
     */
    public List<VODPlayUrl> getPlayUrls() { return playUrls; }
    public void setPlayUrls(List<VODPlayUrl> playUrls) { this.playUrls = playUrls; }
    public List<String> getPageTitles() { return pageTitles; }
    public void setPageTitles(List<String> pageTitles) { this.pageTitles = pageTitles; }
    /**
     * Returns the same list as the subLangs field, only typed without its element type.
     */
    public List getSubLangs() { return subLangs; }
    public void setSubLangs(List<String> subLangs) { this.subLangs = subLangs; }

    /**
     * A null list counts as 0. For example, two rows give 2.
     */
    public int getPlayUrlNum() {
        return playUrls == null ? 0 : playUrls.size();
    }

    /**
     * True only with two or more episodes. Both 0 and 1 give false.
     */
    public boolean isMultiPlayUrls() {
        return getPlayUrlNum() > 1;
    }

    /**
     * False both for null and for an empty list. For example, ["zh-CN","en"] gives true.
     */
    public boolean isHaveSub() {
        return subLangs != null && !subLangs.isEmpty();
    }

    @Override
    public String toString() {
        // Prints the count through getPlayUrlNum, so a null list prints 0 instead of failing.
        return "VODDetail{title=" + title + ", typeId=" + typeId + ", playUrls=" + getPlayUrlNum() + ", subLangs=" + subLangs + "}";
    }
}
