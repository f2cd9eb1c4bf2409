/*
 * Maps PinterestData objects to and from the SQLite table `PinterestData` through DBFlow's
 * ModelAdapter contract. Forty static Property fields name the columns. getProperty,
 * ALL_COLUMN_PROPERTIES, the create, insert and update SQL, the three bind methods and
 * loadFromCursor all list those same forty columns in one fixed order, so adding, renaming or
 * moving a column means changing every one of them together. Inserts bind values through
 * bindToInsertStatement or bindToInsertValues, and updates and deletes find their row by uniqueId.
 * Reads copy cursor values back through the model's setters. exists and getPrimaryConditionClause
 * build their lookups on uniqueId alone.
 */
package com.raltania.fmplayer_tablet.dbflow;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * Keeps no mutable state of its own: every member either reads static Property fields or returns a
 * constant string, so one instance can serve any number of reads and writes for the database it
 * was built with.
 */
public final class PinterestData_Table extends ModelAdapter<PinterestData> {
  /**
   * {@code note}
   */
  public static final Property<String> note = new Property<String>(PinterestData.class, "note");

  /**
   * {@code url}
   */
  public static final Property<String> url = new Property<String>(PinterestData.class, "url");

  /**
   * {@code image_original_url}
   */
  public static final Property<String> image_original_url = new Property<String>(PinterestData.class, "image_original_url");

  /**
   * {@code image_width}
   */
  public static final Property<Integer> image_width = new Property<Integer>(PinterestData.class, "image_width");

  /**
   * {@code image_height}
   */
  public static final Property<Integer> image_height = new Property<Integer>(PinterestData.class, "image_height");

  /**
   * {@code link}
   */
  public static final Property<String> link = new Property<String>(PinterestData.class, "link");

  /**
   * {@code original_link}
   */
  public static final Property<String> original_link = new Property<String>(PinterestData.class, "original_link");

  /**
   * {@code likesCount}
   */
  public static final Property<Integer> likesCount = new Property<Integer>(PinterestData.class, "likesCount");

  /**
   * {@code commentsCount}
   */
  public static final Property<Integer> commentsCount = new Property<Integer>(PinterestData.class, "commentsCount");

  /**
   * {@code repinsCount}
   */
  public static final Property<Integer> repinsCount = new Property<Integer>(PinterestData.class, "repinsCount");

  /**
   * {@code metadata_link_locale}
   */
  public static final Property<String> metadata_link_locale = new Property<String>(PinterestData.class, "metadata_link_locale");

  /**
   * {@code metadata_link_site_name}
   */
  public static final Property<String> metadata_link_site_name = new Property<String>(PinterestData.class, "metadata_link_site_name");

  /**
   * {@code metadata_link_title}
   */
  public static final Property<String> metadata_link_title = new Property<String>(PinterestData.class, "metadata_link_title");

  /**
   * {@code metadata_link_description}
   */
  public static final Property<String> metadata_link_description = new Property<String>(PinterestData.class, "metadata_link_description");

  /**
   * {@code metadata_link_favicon}
   */
  public static final Property<String> metadata_link_favicon = new Property<String>(PinterestData.class, "metadata_link_favicon");

  /**
   * {@code board_id}
   */
  public static final Property<String> board_id = new Property<String>(PinterestData.class, "board_id");

  /**
   * {@code board_url}
   */
  public static final Property<String> board_url = new Property<String>(PinterestData.class, "board_url");

  /**
   * {@code board_name}
   */
  public static final Property<String> board_name = new Property<String>(PinterestData.class, "board_name");

  /**
   * {@code creator_url}
   */
  public static final Property<String> creator_url = new Property<String>(PinterestData.class, "creator_url");

  /**
   * {@code creator_id}
   */
  public static final Property<String> creator_id = new Property<String>(PinterestData.class, "creator_id");

  /**
   * {@code creator_first_name}
   */
  public static final Property<String> creator_first_name = new Property<String>(PinterestData.class, "creator_first_name");

  /**
   * {@code creator_last_name}
   */
  public static final Property<String> creator_last_name = new Property<String>(PinterestData.class, "creator_last_name");

  /**
   * {@code metadata_article_published_at}
   */
  public static final Property<Long> metadata_article_published_at = new Property<Long>(PinterestData.class, "metadata_article_published_at");

  /**
   * {@code metadata_article_description}
   */
  public static final Property<String> metadata_article_description = new Property<String>(PinterestData.class, "metadata_article_description");

  /**
   * {@code metadata_article_name}
   */
  public static final Property<String> metadata_article_name = new Property<String>(PinterestData.class, "metadata_article_name");

  /**
   * {@code metadata_article_authors}
   */
  public static final Property<String> metadata_article_authors = new Property<String>(PinterestData.class, "metadata_article_authors");

  /**
   * {@code attribution_title}
   */
  public static final Property<String> attribution_title = new Property<String>(PinterestData.class, "attribution_title");

  /**
   * {@code attribution_url}
   */
  public static final Property<String> attribution_url = new Property<String>(PinterestData.class, "attribution_url");

  /**
   * {@code attribution_provider_icon_url}
   */
  public static final Property<String> attribution_provider_icon_url = new Property<String>(PinterestData.class, "attribution_provider_icon_url");

  /**
   * {@code attribution_provider_name}
   */
  public static final Property<String> attribution_provider_name = new Property<String>(PinterestData.class, "attribution_provider_name");

  /**
   * {@code attribution_provider_favicon_url}
   */
  public static final Property<String> attribution_provider_favicon_url = new Property<String>(PinterestData.class, "attribution_provider_favicon_url");

  /**
   * {@code attribution_author_url}
   */
  public static final Property<String> attribution_author_url = new Property<String>(PinterestData.class, "attribution_author_url");

  /**
   * {@code attribution_author_name}
   */
  public static final Property<String> attribution_author_name = new Property<String>(PinterestData.class, "attribution_author_name");

  /**
   * {@code uniqueId}
   */
  public static final Property<String> uniqueId = new Property<String>(PinterestData.class, "uniqueId");

  /**
   * {@code socialId}
   */
  public static final Property<String> socialId = new Property<String>(PinterestData.class, "socialId");

  /**
   * {@code type}
   */
  public static final Property<String> type = new Property<String>(PinterestData.class, "type");

  /**
   * {@code userId}
   */
  public static final Property<String> userId = new Property<String>(PinterestData.class, "userId");

  /**
   * {@code createdTime}
   */
  public static final Property<Long> createdTime = new Property<Long>(PinterestData.class, "createdTime");

  /**
   * {@code updatedTime}
   */
  public static final Property<Long> updatedTime = new Property<Long>(PinterestData.class, "updatedTime");

  /**
   * {@code profile_picture}
   */
  public static final Property<String> profile_picture = new Property<String>(PinterestData.class, "profile_picture");

  /**
   * Array order is the column order used everywhere else: element 0 (note) pairs with placeholder
   * 1 of the insert query, and element 39 (profile_picture) pairs with placeholder 40.
   * getAllColumnProperties hands out this same array instance, so writing into it changes what
   * every caller sees.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{note, url, image_original_url, image_width, image_height, link, original_link, likesCount, commentsCount, repinsCount, metadata_link_locale, metadata_link_site_name, metadata_link_title, metadata_link_description, metadata_link_favicon, board_id, board_url, board_name, creator_url, creator_id, creator_first_name, creator_last_name, metadata_article_published_at, metadata_article_description, metadata_article_name, metadata_article_authors, attribution_title, attribution_url, attribution_provider_icon_url, attribution_provider_name, attribution_provider_favicon_url, attribution_author_url, attribution_author_name, uniqueId, socialId, type, userId, createdTime, updatedTime, profile_picture};

  /**
   * Binds the adapter to the given database definition by passing it to ModelAdapter; nothing else
   * is set up here.
   */
  public PinterestData_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<PinterestData> getModelClass() {
    // This class object is the one that queries here pass to from(), as exists does, so the table
    // can be looked up from the model type.
    return PinterestData.class;
  }

  @Override
  public final String getTableName() {
    // Returned already wrapped in backticks, the same quoted form that every SQL string in this
    // adapter uses for the table.
    return "`PinterestData`";
  }

  @Override
  public final PinterestData newInstance() {
    // Uses the model's no-argument constructor; loadFromCursor then overwrites every one of the
    // forty column fields, so defaults set by the constructor never survive a load.
    return new PinterestData();
  }

  @Override
  public final Property getProperty(String columnName) {
    // quoteIfNeeded wraps a bare name in backticks, so "note" and "`note`" both reach the first
    // case; this is why every case label below carries backticks.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    // A switch on a String compares with equals, so the match is case-sensitive: "Note" quotes to
    // "`Note`", matches no case and falls to default.
    switch (columnName) {
      case "`note`": {
        return note;
      }

      case "`url`": {
        return url;
      }

      case "`image_original_url`": {
        return image_original_url;
      }

      case "`image_width`": {
        return image_width;
      }

      case "`image_height`": {
        return image_height;
      }

      case "`link`": {
        return link;
      }

      case "`original_link`": {
        return original_link;
      }

      case "`likesCount`": {
        return likesCount;
      }

      case "`commentsCount`": {
        return commentsCount;
      }

      case "`repinsCount`": {
        return repinsCount;
      }

      case "`metadata_link_locale`": {
        return metadata_link_locale;
      }

      case "`metadata_link_site_name`": {
        return metadata_link_site_name;
      }

      case "`metadata_link_title`": {
        return metadata_link_title;
      }

      case "`metadata_link_description`": {
        return metadata_link_description;
      }

      case "`metadata_link_favicon`": {
        return metadata_link_favicon;
      }

      case "`board_id`": {
        return board_id;
      }

      case "`board_url`": {
        return board_url;
      }

      case "`board_name`": {
        return board_name;
      }

      case "`creator_url`": {
        return creator_url;
      }

      case "`creator_id`": {
        return creator_id;
      }

      case "`creator_first_name`": {
        return creator_first_name;
      }

      case "`creator_last_name`": {
        return creator_last_name;
      }

      case "`metadata_article_published_at`": {
        return metadata_article_published_at;
      }

      case "`metadata_article_description`": {
        return metadata_article_description;
      }

      case "`metadata_article_name`": {
        return metadata_article_name;
      }

      case "`metadata_article_authors`": {
        return metadata_article_authors;
      }

      case "`attribution_title`": {
        return attribution_title;
      }

      case "`attribution_url`": {
        return attribution_url;
      }

      case "`attribution_provider_icon_url`": {
        return attribution_provider_icon_url;
      }

      case "`attribution_provider_name`": {
        return attribution_provider_name;
      }

      case "`attribution_provider_favicon_url`": {
        return attribution_provider_favicon_url;
      }

      case "`attribution_author_url`": {
        return attribution_author_url;
      }

      case "`attribution_author_name`": {
        return attribution_author_name;
      }

      // uniqueId is the primary-key column, the one that getPrimaryConditionClause, the update
      // WHERE clause and the delete query all use.
      case "`uniqueId`": {
        return uniqueId;
      }

      case "`socialId`": {
        return socialId;
      }

      case "`type`": {
        return type;
      }

      case "`userId`": {
        return userId;
      }

      case "`createdTime`": {
        return createdTime;
      }

      case "`updatedTime`": {
        return updatedTime;
      }

      case "`profile_picture`": {
        return profile_picture;
      }

      // Reached by any name other than the forty columns listed above, for example a column that
      // belongs to another table.
      default: {
        // Throws instead of returning null, so a caller gets an error at the lookup rather than a
        // null Property later.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    // Returns the shared static array described at its declaration, not a copy.
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, PinterestData model) {
    // Keys carry the same backtick quoting as the creation query. Every column is put, including
    // those whose getter returns null, so an insert built from these values writes all forty
    // columns.
    values.put("`note`", model.getNote());
    values.put("`url`", model.getUrl());
    values.put("`image_original_url`", model.getImage_original_url());
    values.put("`image_width`", model.getImage_width());
    values.put("`image_height`", model.getImage_height());
    values.put("`link`", model.getLink());
    values.put("`original_link`", model.getOriginal_link());
    values.put("`likesCount`", model.getLikesCount());
    values.put("`commentsCount`", model.getCommentsCount());
    values.put("`repinsCount`", model.getRepinsCount());
    values.put("`metadata_link_locale`", model.getMetadata_link_locale());
    values.put("`metadata_link_site_name`", model.getMetadata_link_site_name());
    values.put("`metadata_link_title`", model.getMetadata_link_title());
    values.put("`metadata_link_description`", model.getMetadata_link_description());
    values.put("`metadata_link_favicon`", model.getMetadata_link_favicon());
    values.put("`board_id`", model.getBoard_id());
    values.put("`board_url`", model.getBoard_url());
    values.put("`board_name`", model.getBoard_name());
    values.put("`creator_url`", model.getCreator_url());
    values.put("`creator_id`", model.getCreator_id());
    values.put("`creator_first_name`", model.getCreator_first_name());
    values.put("`creator_last_name`", model.getCreator_last_name());
    // The publication time is read from a Long-typed getter into an INTEGER column, the same
    // storage the created and updated times use.
    values.put("`metadata_article_published_at`", model.getMetadata_article_published_at());
    values.put("`metadata_article_description`", model.getMetadata_article_description());
    values.put("`metadata_article_name`", model.getMetadata_article_name());
    values.put("`metadata_article_authors`", model.getMetadata_article_authors());
    values.put("`attribution_title`", model.getAttribution_title());
    values.put("`attribution_url`", model.getAttribution_url());
    values.put("`attribution_provider_icon_url`", model.getAttribution_provider_icon_url());
    values.put("`attribution_provider_name`", model.getAttribution_provider_name());
    values.put("`attribution_provider_favicon_url`", model.getAttribution_provider_favicon_url());
    values.put("`attribution_author_url`", model.getAttribution_author_url());
    values.put("`attribution_author_name`", model.getAttribution_author_name());
    // The primary-key value; because the table replaces on conflict, inserting values whose
    // uniqueId already exists replaces that stored row.
    values.put("`uniqueId`", model.getUniqueId());
    values.put("`socialId`", model.getSocialId());
    values.put("`type`", model.getType());
    values.put("`userId`", model.getUserId());
    values.put("`createdTime`", model.getCreatedTime());
    values.put("`updatedTime`", model.getUpdatedTime());
    values.put("`profile_picture`", model.getProfile_picture());
  }

  /**
   * Binds the forty placeholders of getCompiledStatementQuery in column order, shifted by start so
   * that the values can follow earlier parameters in the same statement.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, PinterestData model,
      int start) {
    // Parameter positions are 1-based: with start 0, note binds at 1 and profile_picture at 40;
    // with start 5 they move to 6 and 45. bindStringOrNull writes SQL NULL for a null string
    // instead of failing.
    statement.bindStringOrNull(1 + start, model.getNote());
    statement.bindStringOrNull(2 + start, model.getUrl());
    statement.bindStringOrNull(3 + start, model.getImage_original_url());
    // Integer columns go through bindLong; an int value widens to long, and SQLite stores both in
    // the INTEGER column.
    statement.bindLong(4 + start, model.getImage_width());
    statement.bindLong(5 + start, model.getImage_height());
    statement.bindStringOrNull(6 + start, model.getLink());
    statement.bindStringOrNull(7 + start, model.getOriginal_link());
    statement.bindLong(8 + start, model.getLikesCount());
    statement.bindLong(9 + start, model.getCommentsCount());
    statement.bindLong(10 + start, model.getRepinsCount());
    statement.bindStringOrNull(11 + start, model.getMetadata_link_locale());
    statement.bindStringOrNull(12 + start, model.getMetadata_link_site_name());
    statement.bindStringOrNull(13 + start, model.getMetadata_link_title());
    statement.bindStringOrNull(14 + start, model.getMetadata_link_description());
    statement.bindStringOrNull(15 + start, model.getMetadata_link_favicon());
    statement.bindStringOrNull(16 + start, model.getBoard_id());
    statement.bindStringOrNull(17 + start, model.getBoard_url());
    statement.bindStringOrNull(18 + start, model.getBoard_name());
    statement.bindStringOrNull(19 + start, model.getCreator_url());
    statement.bindStringOrNull(20 + start, model.getCreator_id());
    statement.bindStringOrNull(21 + start, model.getCreator_first_name());
    statement.bindStringOrNull(22 + start, model.getCreator_last_name());
    // The publication time is a long value bound to an INTEGER column, like createdTime and
    // updatedTime at positions 38 and 39.
    statement.bindLong(23 + start, model.getMetadata_article_published_at());
    statement.bindStringOrNull(24 + start, model.getMetadata_article_description());
    statement.bindStringOrNull(25 + start, model.getMetadata_article_name());
    statement.bindStringOrNull(26 + start, model.getMetadata_article_authors());
    statement.bindStringOrNull(27 + start, model.getAttribution_title());
    statement.bindStringOrNull(28 + start, model.getAttribution_url());
    statement.bindStringOrNull(29 + start, model.getAttribution_provider_icon_url());
    statement.bindStringOrNull(30 + start, model.getAttribution_provider_name());
    statement.bindStringOrNull(31 + start, model.getAttribution_provider_favicon_url());
    statement.bindStringOrNull(32 + start, model.getAttribution_author_url());
    statement.bindStringOrNull(33 + start, model.getAttribution_author_name());
    // Position 34 is uniqueId, the primary key; with ON CONFLICT REPLACE, binding an id that is
    // already stored makes the insert replace that row rather than fail.
    statement.bindStringOrNull(34 + start, model.getUniqueId());
    statement.bindStringOrNull(35 + start, model.getSocialId());
    statement.bindStringOrNull(36 + start, model.getType());
    statement.bindStringOrNull(37 + start, model.getUserId());
    statement.bindLong(38 + start, model.getCreatedTime());
    statement.bindLong(39 + start, model.getUpdatedTime());
    // Position 40 + start is the last placeholder; a column added to the insert query needs its
    // bind here at 41 + start.
    statement.bindStringOrNull(40 + start, model.getProfile_picture());
  }

  /**
   * Positions 1 to 40 follow the SET list of getUpdateStatementQuery in the same order as the
   * insert binds, and position 41 fills the WHERE clause.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, PinterestData model) {
    statement.bindStringOrNull(1, model.getNote());
    statement.bindStringOrNull(2, model.getUrl());
    statement.bindStringOrNull(3, model.getImage_original_url());
    statement.bindLong(4, model.getImage_width());
    statement.bindLong(5, model.getImage_height());
    statement.bindStringOrNull(6, model.getLink());
    statement.bindStringOrNull(7, model.getOriginal_link());
    statement.bindLong(8, model.getLikesCount());
    statement.bindLong(9, model.getCommentsCount());
    statement.bindLong(10, model.getRepinsCount());
    statement.bindStringOrNull(11, model.getMetadata_link_locale());
    statement.bindStringOrNull(12, model.getMetadata_link_site_name());
    statement.bindStringOrNull(13, model.getMetadata_link_title());
    statement.bindStringOrNull(14, model.getMetadata_link_description());
    statement.bindStringOrNull(15, model.getMetadata_link_favicon());
    statement.bindStringOrNull(16, model.getBoard_id());
    statement.bindStringOrNull(17, model.getBoard_url());
    statement.bindStringOrNull(18, model.getBoard_name());
    statement.bindStringOrNull(19, model.getCreator_url());
    statement.bindStringOrNull(20, model.getCreator_id());
    statement.bindStringOrNull(21, model.getCreator_first_name());
    statement.bindStringOrNull(22, model.getCreator_last_name());
    statement.bindLong(23, model.getMetadata_article_published_at());
    statement.bindStringOrNull(24, model.getMetadata_article_description());
    statement.bindStringOrNull(25, model.getMetadata_article_name());
    statement.bindStringOrNull(26, model.getMetadata_article_authors());
    statement.bindStringOrNull(27, model.getAttribution_title());
    statement.bindStringOrNull(28, model.getAttribution_url());
    statement.bindStringOrNull(29, model.getAttribution_provider_icon_url());
    statement.bindStringOrNull(30, model.getAttribution_provider_name());
    statement.bindStringOrNull(31, model.getAttribution_provider_favicon_url());
    statement.bindStringOrNull(32, model.getAttribution_author_url());
    statement.bindStringOrNull(33, model.getAttribution_author_name());
    // uniqueId is also written into its own column here, with the same value that is bound to the
    // WHERE clause at 41.
    statement.bindStringOrNull(34, model.getUniqueId());
    statement.bindStringOrNull(35, model.getSocialId());
    statement.bindStringOrNull(36, model.getType());
    statement.bindStringOrNull(37, model.getUserId());
    statement.bindLong(38, model.getCreatedTime());
    statement.bindLong(39, model.getUpdatedTime());
    statement.bindStringOrNull(40, model.getProfile_picture());
    // Because the WHERE clause takes the model's current uniqueId, an update cannot move a row to
    // a new key: after the id is changed on the model, the statement looks for a row with the new
    // id, so it hits no row or a different one.
    statement.bindStringOrNull(41, model.getUniqueId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, PinterestData model) {
    // Fills the only placeholder of getDeleteStatementQuery, so the delete removes the row whose
    // uniqueId equals the model's id; a model with an unstored id deletes nothing.
    statement.bindStringOrNull(1, model.getUniqueId());
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Forty column names and forty placeholders; their order must stay in step with
    // bindToInsertStatement, where column N is bound at position N + start.
    return "INSERT INTO `PinterestData`(`note`,`url`,`image_original_url`,`image_width`,`image_height`,`link`,`original_link`,`likesCount`,`commentsCount`,`repinsCount`,`metadata_link_locale`,`metadata_link_site_name`,`metadata_link_title`,`metadata_link_description`,`metadata_link_favicon`,`board_id`,`board_url`,`board_name`,`creator_url`,`creator_id`,`creator_first_name`,`creator_last_name`,`metadata_article_published_at`,`metadata_article_description`,`metadata_article_name`,`metadata_article_authors`,`attribution_title`,`attribution_url`,`attribution_provider_icon_url`,`attribution_provider_name`,`attribution_provider_favicon_url`,`attribution_author_url`,`attribution_author_name`,`uniqueId`,`socialId`,`type`,`userId`,`createdTime`,`updatedTime`,`profile_picture`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Has 41 placeholders: forty SET values then the WHERE uniqueId value, matching the 41 binds
    // of bindToUpdateStatement.
    return "UPDATE `PinterestData` SET `note`=?,`url`=?,`image_original_url`=?,`image_width`=?,`image_height`=?,`link`=?,`original_link`=?,`likesCount`=?,`commentsCount`=?,`repinsCount`=?,`metadata_link_locale`=?,`metadata_link_site_name`=?,`metadata_link_title`=?,`metadata_link_description`=?,`metadata_link_favicon`=?,`board_id`=?,`board_url`=?,`board_name`=?,`creator_url`=?,`creator_id`=?,`creator_first_name`=?,`creator_last_name`=?,`metadata_article_published_at`=?,`metadata_article_description`=?,`metadata_article_name`=?,`metadata_article_authors`=?,`attribution_title`=?,`attribution_url`=?,`attribution_provider_icon_url`=?,`attribution_provider_name`=?,`attribution_provider_favicon_url`=?,`attribution_author_url`=?,`attribution_author_name`=?,`uniqueId`=?,`socialId`=?,`type`=?,`userId`=?,`createdTime`=?,`updatedTime`=?,`profile_picture`=? WHERE `uniqueId`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    // Removes at most one row, since uniqueId is the primary key.
    return "DELETE FROM `PinterestData` WHERE `uniqueId`=?";
  }

  @Override
  public final String getCreationQuery() {
    // String fields map to TEXT, and Integer and Long fields map to INTEGER. No column is NOT
    // NULL. IF NOT EXISTS leaves an existing table and its columns untouched, so running this
    // again does not apply a column change. ON CONFLICT REPLACE means an insert or update that
    // collides on uniqueId deletes the old row and writes the new one instead of raising a
    // constraint error.
    return "CREATE TABLE IF NOT EXISTS `PinterestData`(`note` TEXT, `url` TEXT, `image_original_url` TEXT, `image_width` INTEGER, `image_height` INTEGER, `link` TEXT, `original_link` TEXT, `likesCount` INTEGER, `commentsCount` INTEGER, `repinsCount` INTEGER, `metadata_link_locale` TEXT, `metadata_link_site_name` TEXT, `metadata_link_title` TEXT, `metadata_link_description` TEXT, `metadata_link_favicon` TEXT, `board_id` TEXT, `board_url` TEXT, `board_name` TEXT, `creator_url` TEXT, `creator_id` TEXT, `creator_first_name` TEXT, `creator_last_name` TEXT, `metadata_article_published_at` INTEGER, `metadata_article_description` TEXT, `metadata_article_name` TEXT, `metadata_article_authors` TEXT, `attribution_title` TEXT, `attribution_url` TEXT, `attribution_provider_icon_url` TEXT, `attribution_provider_name` TEXT, `attribution_provider_favicon_url` TEXT, `attribution_author_url` TEXT, `attribution_author_name` TEXT, `uniqueId` TEXT, `socialId` TEXT, `type` TEXT, `userId` TEXT, `createdTime` INTEGER, `updatedTime` INTEGER, `profile_picture` TEXT, PRIMARY KEY(`uniqueId`) ON CONFLICT REPLACE)";
  }

  /**
   * Reads each column by name rather than by position, so the order of columns in the cursor does
   * not matter.
   */
  @Override
  public final void loadFromCursor(FlowCursor cursor, PinterestData model) {
    // getStringOrDefault gives null when the column is absent from the cursor or holds NULL. For
    // example, a query that selects only uniqueId leaves every other string field null.
    model.setNote(cursor.getStringOrDefault("note"));
    model.setUrl(cursor.getStringOrDefault("url"));
    model.setImage_original_url(cursor.getStringOrDefault("image_original_url"));
    // getIntOrDefault gives 0 for a missing or NULL column, so a stored NULL width and a stored 0
    // load as the same value.
    model.setImage_width(cursor.getIntOrDefault("image_width"));
    model.setImage_height(cursor.getIntOrDefault("image_height"));
    model.setLink(cursor.getStringOrDefault("link"));
    model.setOriginal_link(cursor.getStringOrDefault("original_link"));
    model.setLikesCount(cursor.getIntOrDefault("likesCount"));
    model.setCommentsCount(cursor.getIntOrDefault("commentsCount"));
    model.setRepinsCount(cursor.getIntOrDefault("repinsCount"));
    model.setMetadata_link_locale(cursor.getStringOrDefault("metadata_link_locale"));
    model.setMetadata_link_site_name(cursor.getStringOrDefault("metadata_link_site_name"));
    model.setMetadata_link_title(cursor.getStringOrDefault("metadata_link_title"));
    model.setMetadata_link_description(cursor.getStringOrDefault("metadata_link_description"));
    model.setMetadata_link_favicon(cursor.getStringOrDefault("metadata_link_favicon"));
    model.setBoard_id(cursor.getStringOrDefault("board_id"));
    model.setBoard_url(cursor.getStringOrDefault("board_url"));
    model.setBoard_name(cursor.getStringOrDefault("board_name"));
    model.setCreator_url(cursor.getStringOrDefault("creator_url"));
    model.setCreator_id(cursor.getStringOrDefault("creator_id"));
    model.setCreator_first_name(cursor.getStringOrDefault("creator_first_name"));
    model.setCreator_last_name(cursor.getStringOrDefault("creator_last_name"));
    // getLongOrDefault also falls back to 0, so a row with no publication time loads with 0 here.
    model.setMetadata_article_published_at(cursor.getLongOrDefault("metadata_article_published_at"));
    model.setMetadata_article_description(cursor.getStringOrDefault("metadata_article_description"));
    model.setMetadata_article_name(cursor.getStringOrDefault("metadata_article_name"));
    model.setMetadata_article_authors(cursor.getStringOrDefault("metadata_article_authors"));
    model.setAttribution_title(cursor.getStringOrDefault("attribution_title"));
    model.setAttribution_url(cursor.getStringOrDefault("attribution_url"));
    model.setAttribution_provider_icon_url(cursor.getStringOrDefault("attribution_provider_icon_url"));
    model.setAttribution_provider_name(cursor.getStringOrDefault("attribution_provider_name"));
    model.setAttribution_provider_favicon_url(cursor.getStringOrDefault("attribution_provider_favicon_url"));
    model.setAttribution_author_url(cursor.getStringOrDefault("attribution_author_url"));
    model.setAttribution_author_name(cursor.getStringOrDefault("attribution_author_name"));
    // The key is loaded like any other string; a cursor without this column leaves it null, and
    // save, update, delete and exists on that model then key on a null id.
    model.setUniqueId(cursor.getStringOrDefault("uniqueId"));
    model.setSocialId(cursor.getStringOrDefault("socialId"));
    model.setType(cursor.getStringOrDefault("type"));
    model.setUserId(cursor.getStringOrDefault("userId"));
    // The created and updated times use the same long-or-0 fallback as the publication time.
    model.setCreatedTime(cursor.getLongOrDefault("createdTime"));
    model.setUpdatedTime(cursor.getLongOrDefault("updatedTime"));
    // Last of the forty setters; a column added to the table needs its read here as well, or the
    // loaded field keeps the model's default.
    model.setProfile_picture(cursor.getStringOrDefault("profile_picture"));
  }

  /**
   * Answers whether a row with the model's uniqueId is stored, using the given wrapper, which lets
   * the check run on whatever database connection or transaction the caller holds.
   */
  @Override
  public final boolean exists(PinterestData model, DatabaseWrapper wrapper) {
    // Runs SELECT COUNT(*) restricted by the primary-key clause; hasData reports true when at
    // least one row matches, and since uniqueId is the key the count is only 0 or 1.
    return SQLite.selectCountOf()
    .from(PinterestData.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  /**
   * Builds the condition that identifies the model's row; only uniqueId takes part, so two models
   * with equal ids match the same row whatever their other fields hold.
   */
  @Override
  public final OperatorGroup getPrimaryConditionClause(PinterestData model) {
    // Starts an empty group, so the single and() below is its only condition.
    OperatorGroup clause = OperatorGroup.clause();
    // Compares against the model's current id, with the same consequence as the update WHERE
    // clause: changing the id on the model points this clause at a different row.
    clause.and(uniqueId.eq(model.getUniqueId()));
    // A new group is built on every call, so a caller that adds conditions to it does not change
    // the clause that later calls return.
    return clause;
  }
}
