/*
 * Holds one Pinterest pin for display: what the pin shows, who made it, the board it sits on, link
 * and article metadata, attribution details, and counts of likes, comments and repins, on top of
 * what BaseSocialData holds. Every accessor only reads or writes its own field, with no checks or
 * conversions, so unset strings stay null and unset numbers stay zero. After the stored fields
 * come public layout sizes that callers read and write directly. There are two getter/setter pairs
 * for the provider favicon URL, and both pairs use the same field.
 */
package com.raltania.fmplayer_tablet.dbflow;

public class PinterestData extends BaseSocialData {

    /**
     * Creator and pin-source fields, exposed through getters and setters named after each field.
     */
    private String creator_url, image_original_url, original_link, creator_id, creator_first_name, creator_last_name;

    /**
     * Stays 0 until set, so callers cannot tell a missing publish time from a stored 0 without
     * checking elsewhere.
     */
    private long metadata_article_published_at;

    /**
     * Link, link metadata and board fields, plus the pin's own url and note text; each is a
     * separate value even where names overlap, such as link, original_link and url.
     */
    private String link, metadata_article_authors, metadata_article_name, metadata_article_description,
            metadata_link_site_name, metadata_link_locale, metadata_link_favicon, metadata_link_title, metadata_link_description,
            board_id,board_url,board_name,url,note;

    /**
     * image_width and image_height describe the stored image and are private, unlike the public
     * imageWidth and imageHeight layout fields further down; the three counts start at 0 until
     * set.
     */
    private int image_width, image_height,likesCount,commentsCount,repinsCount;

    /**
     * Attribution fields are plain strings with no link between them; setting one never fills in
     * another.
     */
    private String attribution_url, attribution_title, attribution_provider_icon_url, attribution_provider_name, attribution_provider_favicon_url,
            attribution_author_url, attribution_author_name;


    /**
     * Each value is exactly the name of the matching private count field below, so code that looks
     * fields up by name can pass these constants.
     */
    public static final String FIELD_NAME_COMMENT_COUNT = "commentsCount";
    public static final String FIELD_NAME_LIKE_COUNT = "likesCount";
    public static final String FIELD_NAME_REPINS_COUNT = "repinsCount";

    /**
     * The photo type string here is "image", while TwitterData uses "photo" for its photo type, so
     * the two classes cannot share one comparison.
     */
    public static final String PINTEREST_TYPE_PHOTO = "image";
    public static final String PINTEREST_TYPE_VIDEO = "video";
    public String getNote(){
        return note;
    }
    public void setNote(String note){
        this.note = note;
    }
    public String getUrl(){
        return url;
    }
    public void setUrl(String url){
        this.url = url;
    }
    public String getImage_original_url(){
        return image_original_url;
    }
    public void setImage_original_url(String image_original_url){
        this.image_original_url = image_original_url;
    }
    /**
     * Returns the stored image height, not the imageHeight layout field.
     */
    public int getImage_height(){
        return image_height;
    }
    public void setImage_height(int image_height){
        this.image_height = image_height;
    }
    public int getImage_width(){
        return image_width;
    }
    public void setImage_width(int image_width){
        this.image_width = image_width;
    }
    public String getLink(){
        return link;
    }
    public void setLink(String link){
        this.link = link;
    }
    public String getOriginal_link(){
        return original_link;
    }
    public void setOriginal_link(String original_link){
        this.original_link = original_link;
    }
    /**
     * The counts are plain ints with no lower bound; any value passed in, negative included, is
     * kept as is.
     */
    public int getLikesCount(){
        return likesCount;
    }
    public void setLikesCount(int likesCount){
        this.likesCount = likesCount;
    }
    public int getCommentsCount(){
        return commentsCount;
    }
    public void setCommentsCount(int commentsCount){
        this.commentsCount = commentsCount;
    }
    public int getRepinsCount(){
        return repinsCount;
    }
    public void setRepinsCount(int repinsCount){
        this.repinsCount = repinsCount;
    }
    public String getMetadata_link_locale(){
        return metadata_link_locale;
    }
    public void setMetadata_link_locale(String metadata_link_locale){
        this.metadata_link_locale = metadata_link_locale;
    }
    public String getMetadata_link_site_name(){
        return metadata_link_site_name;
    }
    public void setMetadata_link_site_name(String metadata_link_site_name){
        this.metadata_link_site_name = metadata_link_site_name;
    }
    public String getMetadata_link_title(){
        return metadata_link_title;
    }
    public void setMetadata_link_title(String metadata_link_title){
        this.metadata_link_title = metadata_link_title;
    }
    public String getMetadata_link_description(){
        return metadata_link_description;
    }
    public void setMetadata_link_description(String metadata_link_description){
        this.metadata_link_description =metadata_link_description;
    }
    public String getMetadata_link_favicon(){
        return metadata_link_favicon;
    }
    public void setMetadata_link_favicon(String metadata_link_favicon){
        this.metadata_link_favicon = metadata_link_favicon;
    }
    public String getBoard_id(){
        return board_id;
    }
    public void setBoard_id(String board_id){
        this.board_id = board_id;
    }
    public String getBoard_url(){
        return board_url;
    }
    public void setBoard_url(String board_url){
        this.board_url = board_url;
    }
    public String getBoard_name(){
        return board_name;
    }
    public void setBoard_name(String board_name){
        this.board_name = board_name;
    }
    public String getCreator_url(){
        return creator_url;
    }
    public void setCreator_url(String creator_url){
        this.creator_url = creator_url;
    }
    public String getCreator_id(){
        return creator_id;
    }
    public void setCreator_id(String creator_id){
        this.creator_id = creator_id;
    }
    public String getCreator_first_name(){
        return creator_first_name;
    }
    public void setCreator_first_name(String creator_first_name){
        this.creator_first_name = creator_first_name;
    }
    public String getCreator_last_name(){
        return creator_last_name;
    }
    public void setCreator_last_name(String creator_last_name){
        this.creator_last_name = creator_last_name;
    }
    /**
     * Returns the raw long with no unit conversion.
     */
    public long getMetadata_article_published_at(){
        return metadata_article_published_at;
    }
    public void setMetadata_article_published_at(long metadata_article_published_at){
        this.metadata_article_published_at = metadata_article_published_at;
    }
    public String getMetadata_article_description(){
        return metadata_article_description;
    }
    public void setMetadata_article_description(String metadata_article_description){
        this.metadata_article_description= metadata_article_description;
    }
    public String getMetadata_article_name(){
        return metadata_article_name;
    }
    public void setMetadata_article_name(String metadata_article_name){
        this.metadata_article_name = metadata_article_name;
    }
    public String getMetadata_article_authors(){
        return metadata_article_authors;
    }
    public void setMetadata_article_authors(String metadata_article_authors){
        this.metadata_article_authors = metadata_article_authors;
    }
    public String getAttribution_title(){
        return attribution_title;
    }
    public void setAttribution_title(String attribution_title){
        this.attribution_title = attribution_title;
    }
    public String getAttribution_url(){
        return attribution_url;
    }
    public void setAttribution_url(String attribution_url){
        this.attribution_url = attribution_url;
    }
    public String getAttribution_provider_icon_url(){
        return attribution_provider_icon_url;
    }
    public void setAttribution_provider_icon_url(String attribution_provider_icon_url){
        this.attribution_provider_icon_url = attribution_provider_icon_url;
    }
    public String getAttribution_provider_name(){
        return attribution_provider_name;
    }
    public void setAttribution_provider_name(String attribution_provider_name){
        this.attribution_provider_name = attribution_provider_name;
    }
    /**
     * Same field as getAttribution_provider_favicon_url; the two names differ only in the case of
     * "Provider".
     */
    public String getAttribution_Provider_favicon_url(){
        return attribution_provider_favicon_url;
    }
    /**
     * Writes the field that setAttribution_provider_favicon_url also writes, so the last call
     * through either name wins.
     */
    public void setAttribution_Provider_favicon_url(String attribution_provider_favicon_url){
        this.attribution_provider_favicon_url = attribution_provider_favicon_url;
    }
    public String getAttribution_author_url(){
        return attribution_author_url;
    }
    public void setAttribution_author_url(String attribution_author_url){
        this.attribution_author_url = attribution_author_url;
    }
    public String getAttribution_author_name(){
        return attribution_author_name;
    }
    public void setAttribution_author_name(String attribution_author_name){
        this.attribution_author_name = attribution_author_name;
    }
    /**
     * Reads the field that getAttribution_Provider_favicon_url also reads.
     */
    public String getAttribution_provider_favicon_url(){
        return attribution_provider_favicon_url;
    }
    public void setAttribution_provider_favicon_url(String attribution_provider_favicon_url){
        this.attribution_provider_favicon_url = attribution_provider_favicon_url;
    }
    //RecyclerView中的视图控件的size
    public int layoutPaddingLeft;
    /**
     * These layout fields are public and have no accessors, so any holder of the object can change
     * them; they are not tied to the stored fields above.
     */
    public int layoutPaddingRight;
    public int layoutPaddingBottom;
    public int layoutPaddingTop;

    /**
     * Sizes for the user row: its height, its side margins, the gap after its icon, and the icon
     * size.
     */
    public int llUserHeight;
    public int llUserMarginLeft;
    public int llUserIconMarginRight;
    public int llUserMarginRight;
    public int ivUserIconSize;

    /**
     * The font sizes are floats and every margin and height is an int; the code sets no unit for
     * either.
     */
    public float titleFontSize;
    public int titleMarginLeft;
    public int titleMarginRight;
    public int titleMarginTop;
    public int titleMarginBottom;
    public int titleHeight;

    /**
     * The description block uses the same set of fields as the title block above.
     */
    public float desFontSize;
    public int desMarginLeft;
    public int desMarginRight;
    public int desMarginTop;
    public int desMarginBottom;
    public int desHeight;

    /**
     * Separate from image_width and image_height, so setting one pair leaves the other pair
     * unchanged.
     */
    public int imageWidth;
    public int imageHeight;

    /**
     * Sizes for the row that shows pins and likes.
     */
    public int llPinsAndLikesHeight;
    public int llPinsAndLikesMarginLeft;
    public int llPinsAndLikesMarginRight;
    public int llPinsAndLikesMarginTop;
    public int llPinsAndLikesMarginBottom;
    public int tvPinsAndLikeCountMarginLeft;
    public int llPinsMarginRight;
    public int viewHeight;

    /**
     * Text sizes and the icon size used in the pins and likes row.
     */
    public float pinnedFromTextSize;
    public float pinsTextSize;
    public float likesTextSize;
    public int ivPinsAndLikesSize;

}
