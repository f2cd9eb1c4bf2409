/*
 * Adds the post's text, media and link fields and its like and comment counts to the shared social
 * columns. The link rows live in their own table. getFacebookLinkDatas fetches them with a DBFlow
 * query on this post's uniqueId and keeps the list in a field for later calls.
 */
package com.raltania.fmplayer_tablet.dbflow;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.List;

/**
 * A Facebook post. A link post may have FacebookLinkData rows with its preview image.
 */
public class FacebookData extends BaseSocialData {

    private String message, picture, link, caption, description, source;
    private int likeCount, commentCount;

    /**
     * Package-private cache filled by getFacebookLinkDatas; it is null until the first call.
     */
    List<FacebookLinkData> facebookLinkDatas;

    public String getMessage(){
        return message;
    }
    public void setMessage(String message){
        this.message = message;
    }
    public String getPicture(){
        return picture;
    }
    public void setPicture(String picture){
        this.picture = picture;
    }
    public String getLink(){
        return link;
    }
    public void setLink(String link){
        this.link = link;
    }
    public String getCaption(){
        return caption;
    }
    public void setCaption(String caption){
        this.caption = caption;
    }
    public String getDescription(){
        return description;
    }
    public void setDescription(String description){
        this.description = description;
    }
    public String getSource(){
        return source;
    }
    public void setSource(String source){
        this.source = source;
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

    /**
     * Loads the link rows lazily by uniqueId, newest id first, as TwitterData does for its media.
     */
    public List<FacebookLinkData> getFacebookLinkDatas() {
        // An empty result counts as no result, so a post without link rows queries the table again
        // on every call. A uniqueId changed after a non-empty load leaves the old list in place.
        if(facebookLinkDatas == null || facebookLinkDatas.isEmpty()){
            facebookLinkDatas = SQLite.select().from(FacebookLinkData.class).where(FacebookLinkData_Table.uniqueId.eq(getUniqueId())).
                    orderBy(FacebookLinkData_Table.id,false).queryList();
        }
        return facebookLinkDatas;
    }
}
