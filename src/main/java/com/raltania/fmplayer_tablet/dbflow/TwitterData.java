/*
 * Holds one tweet's text, account name, picture, favorite and retweet counts, plus its media
 * items. The media list is loaded on demand from the TwitterMediaData table, matched on this
 * object's uniqueId, and is then cached in the field.
 */
package com.raltania.fmplayer_tablet.dbflow;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.List;

public class TwitterData extends BaseSocialData{

    /**
     * Type strings for tweets; the photo value is "photo", unlike the "image" value that
     * PinterestData uses.
     */
    public static final String TWITTER_TYPE_PHOTO = "photo";
    public static final String TWITTER_TYPE_VIDEO = "video";
    public static final String TWITTER_TYPE_TEXT = "text";
    public static final String TWITTER_TYPE_ANIMATED_GIF = "animated_gif";

    private String text, twitterName,picture;
    private int favorites,retweets;

    /**
     * Package-visible cache; it is null until it is set or first loaded.
     */
    List<TwitterMediaData> twitterMediaDatas;
    public String getText(){
        return text;
    }
    public void setText(String text){
        this.text = text;
    }
    public String getTwitterName(){
        return twitterName;
    }
    public void setTwitterName(String twitterName){
        this.twitterName = twitterName;
    }
    public String getPicture(){
        return picture;
    }
    public void setPicture(String picture){
        this.picture = picture;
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
    public List<TwitterMediaData> getTwitterMediaDatas() {
        // An empty list counts as not loaded, so a tweet with no media runs the query again on
        // every call.
        if(twitterMediaDatas == null || twitterMediaDatas.isEmpty()){
            // The false argument sorts by id in descending order, so the newest media row comes
            // first.
            twitterMediaDatas = SQLite.select().from(TwitterMediaData.class).where(TwitterMediaData_Table.uniqueId.eq(getUniqueId())).
                    orderBy(TwitterMediaData_Table.id,false).queryList();
        }
        return twitterMediaDatas;
    }

    /**
     * The list is stored as given; a null or empty list makes the next get call load from the
     * database.
     */
    public void setTwitterMediaDatas(List<TwitterMediaData> twitterMediaDatas) {
        this.twitterMediaDatas = twitterMediaDatas;
    }
}
