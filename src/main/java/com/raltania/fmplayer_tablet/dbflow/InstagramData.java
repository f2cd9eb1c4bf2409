/*
 * Adds an Instagram post's own columns to those inherited from BaseSocialData: caption and link,
 * three image URLs from thumbnail up to standard resolution, a low and a standard resolution video
 * URL, like and comment counts, and the poster's full name. Every field is a plain getter and
 * setter pair and nothing is derived or validated. Fields that are never set stay null, and counts
 * stay 0.
 */
package com.raltania.fmplayer_tablet.dbflow;

/**
 * An Instagram post.
 */
public class InstagramData extends BaseSocialData {

    /**
     * Low and standard resolution are separate columns, and nothing here falls back from one to
     * the other when one is missing.
     */
    private String caption, link, thumbnailUrl, lowResolutionUrl, standardResolutionUrl, lowResolutionVideo, standardResolutionVideo;
    /**
     * A count that was never set reads 0, which cannot be told apart from a real zero.
     */
    private int likeCount, commentCount;
    private String fullName;

    public String getCaption(){
        return caption;
    }
    public void setCaption(String caption){
        this.caption = caption;
    }
    public String getLink(){
        return link;
    }
    public void setLink(String link){
        this.link = link;
    }
    public String getThumbnailUrl(){
        return thumbnailUrl;
    }
    public void setThumbnailUrl(String thumbnailUrl){
        this.thumbnailUrl = thumbnailUrl;
    }
    public String getLowResolutionUrl(){
        return lowResolutionUrl;
    }
    public void setLowResolutionUrl(String lowResolutionUrl){
        this.lowResolutionUrl = lowResolutionUrl;
    }
    public String getStandardResolutionUrl(){
        return standardResolutionUrl;
    }
    public void setStandardResolutionUrl(String standardResolutionUrl){
        this.standardResolutionUrl = standardResolutionUrl;
    }
    public String getLowResolutionVideo(){
        return lowResolutionVideo;
    }
    public void setLowResolutionVideo(String lowResolutionVideo){
        this.lowResolutionVideo = lowResolutionVideo;
    }
    public String getStandardResolutionVideo(){
        return standardResolutionVideo;
    }
    public void setStandardResolutionVideo(String standardResolutionVideo){
        this.standardResolutionVideo = standardResolutionVideo;
    }
    public int getLikeCount(){
        return likeCount;
    }
    public void setLikeCount(int likeCount){
        this.likeCount = likeCount;
    }
    public int getCommentCount(){
        return commentCount;
    }
    public void setCommentCount(int commentCount){
        this.commentCount = commentCount;
    }
    public String getFullName(){
        return fullName;
    }
    public void setFullName(String fullName){
        this.fullName = fullName;
    }
}
