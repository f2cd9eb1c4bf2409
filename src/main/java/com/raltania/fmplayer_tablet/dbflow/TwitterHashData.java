/*
 * A row for one tweet: author names, favorite and retweet counts, text, picture and profile
 * picture URLs, the site, tweet and link URLs, its tags as a single string, and creation and
 * update times. The id column has no setter, and callers read it back only as text through getId.
 * Every other field is a plain getter and setter pair with no checks.
 */
package com.raltania.fmplayer_tablet.dbflow;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A tweet from the hashtag stream. SQLite assigns id; hashTags holds the tweet's tags joined.
 */
public class TwitterHashData extends BaseModel {

    long id;
    private String type, name, twitterName;
    /**
     * Both counts read 0 until set.
     */
    private int favorites, retweets;
    /**
     * hashTags is one column, so finding a single tag means searching inside the joined text.
     */
    private String text, profilePicture, picture, twitterSite, twitterUrl, url, hashTags;
    private long createdTime, updatedTime;

    /**
     * The row id as text: the housekeeping collects the ids in use in a set of strings.
     */
    public String getId(){
        // A row that has not been saved yet gives "0" here, so all unsaved rows share the same
        // text id.
        return String.valueOf(id);
    }
    public String getType(){
        return type;
    }
    public void setType(String type){
        this.type = type;
    }
    public String getName(){
        return name;
    }
    public void setName(String name){
        this.name = name;
    }
    public String getTwitterName(){
        return twitterName;
    }
    public void setTwitterName(String twitterName){
        this.twitterName = twitterName;
    }
    public int getFavorites(){
        return favorites;
    }
    public void setFavorites(int favorites){
        this.favorites = favorites;
    }
    public int getRetweets(){
        return retweets;
    }
    public void setRetweets(int retweets){
        this.retweets = retweets;
    }
    public String getText(){
        return text;
    }
    public void setText(String text){
        this.text = text;
    }
    public String getProfilePicture(){
        return profilePicture;
    }
    public void setProfilePicture(String profilePicture){
        this.profilePicture = profilePicture;
    }
    public String getPicture(){
        return picture;
    }
    public void setPicture(String picture){
        this.picture = picture;
    }
    public String getTwitterSite(){
        return twitterSite;
    }
    public void setTwitterSite(String twitterSite){
        this.twitterSite = twitterSite;
    }
    public String getTwitterUrl(){
        return twitterUrl;
    }
    public void setTwitterUrl(String twitterUrl){
        this.twitterUrl = twitterUrl;
    }
    public String getUrl(){
        return url;
    }
    public void setUrl(String url){
        this.url = url;
    }
    public String getHashTags(){
        return hashTags;
    }
    public void setHashTags(String hashTags){
        this.hashTags = hashTags;
    }
    public long getCreatedTime(){
        return createdTime;
    }
    public void setCreatedTime(long createdTime){
        this.createdTime = createdTime;
    }
    public long getUpdatedTime(){
        return updatedTime;
    }
    public void setUpdatedTime(long updatedTime){
        this.updatedTime = updatedTime;
    }
}
