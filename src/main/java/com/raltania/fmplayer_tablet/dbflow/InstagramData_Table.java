/*
 * Maps InstagramData objects to and from the `InstagramData` SQLite table through DBFlow's
 * ModelAdapter. Static Property objects name the seventeen columns. ALL_COLUMN_PROPERTIES, the
 * INSERT and UPDATE queries, and the bind and load methods all list those columns in one fixed
 * order, so each positional placeholder lines up with the matching model getter. Rows are keyed by
 * uniqueId: the UPDATE and DELETE statements, exists and getPrimaryConditionClause all find a row
 * by that column alone. Adding, renaming or reordering a column means changing every one of these
 * lists together, or values land in the wrong columns.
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

public final class InstagramData_Table extends ModelAdapter<InstagramData> {
  /**
   * Each Property ties a column name to the model class for building typed query conditions. Its
   * string must match the column name used in the SQL strings and in loadFromCursor below.
   */
  public static final Property<String> caption = new Property<String>(InstagramData.class, "caption");

  public static final Property<String> link = new Property<String>(InstagramData.class, "link");

  public static final Property<String> thumbnailUrl = new Property<String>(InstagramData.class, "thumbnailUrl");

  public static final Property<String> lowResolutionUrl = new Property<String>(InstagramData.class, "lowResolutionUrl");

  public static final Property<String> standardResolutionUrl = new Property<String>(InstagramData.class, "standardResolutionUrl");

  public static final Property<String> lowResolutionVideo = new Property<String>(InstagramData.class, "lowResolutionVideo");

  public static final Property<String> standardResolutionVideo = new Property<String>(InstagramData.class, "standardResolutionVideo");

  public static final Property<Integer> likeCount = new Property<Integer>(InstagramData.class, "likeCount");

  public static final Property<Integer> commentCount = new Property<Integer>(InstagramData.class, "commentCount");

  public static final Property<String> fullName = new Property<String>(InstagramData.class, "fullName");

  public static final Property<String> uniqueId = new Property<String>(InstagramData.class, "uniqueId");

  public static final Property<String> socialId = new Property<String>(InstagramData.class, "socialId");

  public static final Property<String> type = new Property<String>(InstagramData.class, "type");

  public static final Property<String> userId = new Property<String>(InstagramData.class, "userId");

  public static final Property<Long> createdTime = new Property<Long>(InstagramData.class, "createdTime");

  public static final Property<Long> updatedTime = new Property<Long>(InstagramData.class, "updatedTime");

  public static final Property<String> profile_picture = new Property<String>(InstagramData.class, "profile_picture");

  /**
   * The order here matches the INSERT column list and bind positions 1 to 17.
   * getAllColumnProperties returns this same array object rather than a copy, so every caller
   * shares it.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{caption, link, thumbnailUrl, lowResolutionUrl, standardResolutionUrl, lowResolutionVideo, standardResolutionVideo, likeCount, commentCount, fullName, uniqueId, socialId, type, userId, createdTime, updatedTime, profile_picture};

  public InstagramData_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<InstagramData> getModelClass() {
    return InstagramData.class;
  }

  @Override
  public final String getTableName() {
    // The name already carries backticks, the same quoting the query strings below use around
    // identifiers.
    return "`InstagramData`";
  }

  @Override
  public final InstagramData newInstance() {
    return new InstagramData();
  }

  @Override
  public final Property getProperty(String name) {
    // quoteIfNeeded wraps a bare name in backticks, so both "likeCount" and "`likeCount`" reach
    // the same case. Any other name, including one that differs only in letter case, falls through
    // to the exception.
    switch (QueryBuilder.quoteIfNeeded(name)) {
      case "`caption`": {
        return caption;
      }
      case "`link`": {
        return link;
      }
      case "`thumbnailUrl`": {
        return thumbnailUrl;
      }
      case "`lowResolutionUrl`": {
        return lowResolutionUrl;
      }
      case "`standardResolutionUrl`": {
        return standardResolutionUrl;
      }
      case "`lowResolutionVideo`": {
        return lowResolutionVideo;
      }
      case "`standardResolutionVideo`": {
        return standardResolutionVideo;
      }
      case "`likeCount`": {
        return likeCount;
      }
      case "`commentCount`": {
        return commentCount;
      }
      case "`fullName`": {
        return fullName;
      }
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
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, InstagramData model) {
    // Keys carry the same backticks as the SQL column names. The int and long getters are stored
    // as numbers and the rest as strings.
    values.put("`caption`", model.getCaption());
    values.put("`link`", model.getLink());
    values.put("`thumbnailUrl`", model.getThumbnailUrl());
    values.put("`lowResolutionUrl`", model.getLowResolutionUrl());
    values.put("`standardResolutionUrl`", model.getStandardResolutionUrl());
    values.put("`lowResolutionVideo`", model.getLowResolutionVideo());
    values.put("`standardResolutionVideo`", model.getStandardResolutionVideo());
    values.put("`likeCount`", model.getLikeCount());
    values.put("`commentCount`", model.getCommentCount());
    values.put("`fullName`", model.getFullName());
    values.put("`uniqueId`", model.getUniqueId());
    values.put("`socialId`", model.getSocialId());
    values.put("`type`", model.getType());
    values.put("`userId`", model.getUserId());
    values.put("`createdTime`", model.getCreatedTime());
    values.put("`updatedTime`", model.getUpdatedTime());
    values.put("`profile_picture`", model.getProfile_picture());
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, InstagramData model, int start) {
    // Positions are 1-based and shifted by start, so the seventeen values can begin after earlier
    // placeholders in a statement. With start 0, caption fills ? 1 and profile_picture fills ? 17,
    // matching the column order of getCompiledStatementQuery.
    statement.bindStringOrNull(1 + start, model.getCaption());
    statement.bindStringOrNull(2 + start, model.getLink());
    statement.bindStringOrNull(3 + start, model.getThumbnailUrl());
    statement.bindStringOrNull(4 + start, model.getLowResolutionUrl());
    statement.bindStringOrNull(5 + start, model.getStandardResolutionUrl());
    statement.bindStringOrNull(6 + start, model.getLowResolutionVideo());
    statement.bindStringOrNull(7 + start, model.getStandardResolutionVideo());
    // The two counts here and the two timestamps below use bindLong because their columns are
    // INTEGER. The text columns use bindStringOrNull, so a null field is stored as SQL NULL.
    statement.bindLong(8 + start, model.getLikeCount());
    statement.bindLong(9 + start, model.getCommentCount());
    statement.bindStringOrNull(10 + start, model.getFullName());
    statement.bindStringOrNull(11 + start, model.getUniqueId());
    statement.bindStringOrNull(12 + start, model.getSocialId());
    statement.bindStringOrNull(13 + start, model.getType());
    statement.bindStringOrNull(14 + start, model.getUserId());
    statement.bindLong(15 + start, model.getCreatedTime());
    statement.bindLong(16 + start, model.getUpdatedTime());
    statement.bindStringOrNull(17 + start, model.getProfile_picture());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, InstagramData model) {
    // Positions 1 to 17 fill the SET list of getUpdateStatementQuery in column order, with no
    // start offset.
    statement.bindStringOrNull(1, model.getCaption());
    statement.bindStringOrNull(2, model.getLink());
    statement.bindStringOrNull(3, model.getThumbnailUrl());
    statement.bindStringOrNull(4, model.getLowResolutionUrl());
    statement.bindStringOrNull(5, model.getStandardResolutionUrl());
    statement.bindStringOrNull(6, model.getLowResolutionVideo());
    statement.bindStringOrNull(7, model.getStandardResolutionVideo());
    statement.bindLong(8, model.getLikeCount());
    statement.bindLong(9, model.getCommentCount());
    statement.bindStringOrNull(10, model.getFullName());
    statement.bindStringOrNull(11, model.getUniqueId());
    statement.bindStringOrNull(12, model.getSocialId());
    statement.bindStringOrNull(13, model.getType());
    statement.bindStringOrNull(14, model.getUserId());
    statement.bindLong(15, model.getCreatedTime());
    statement.bindLong(16, model.getUpdatedTime());
    statement.bindStringOrNull(17, model.getProfile_picture());
    // Position 18 is the WHERE placeholder. It takes the same uniqueId as position 11, so the
    // update targets the row that already holds this model's key, and the key itself is rewritten
    // with its own value.
    statement.bindStringOrNull(18, model.getUniqueId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, InstagramData model) {
    // The delete query's only placeholder is the uniqueId match.
    statement.bindStringOrNull(1, model.getUniqueId());
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `InstagramData`(`caption`,`link`,`thumbnailUrl`,`lowResolutionUrl`,`standardResolutionUrl`,`lowResolutionVideo`,`standardResolutionVideo`,`likeCount`,`commentCount`,`fullName`,`uniqueId`,`socialId`,`type`,`userId`,`createdTime`,`updatedTime`,`profile_picture`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `InstagramData` SET `caption`=?,`link`=?,`thumbnailUrl`=?,`lowResolutionUrl`=?,`standardResolutionUrl`=?,`lowResolutionVideo`=?,`standardResolutionVideo`=?,`likeCount`=?,`commentCount`=?,`fullName`=?,`uniqueId`=?,`socialId`=?,`type`=?,`userId`=?,`createdTime`=?,`updatedTime`=?,`profile_picture`=? WHERE `uniqueId`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `InstagramData` WHERE `uniqueId`=?";
  }

  @Override
  public final String getCreationQuery() {
    // uniqueId is the primary key with ON CONFLICT REPLACE. Inserting a model whose uniqueId
    // already exists removes the old row and writes the new one instead of failing. IF NOT EXISTS
    // lets this statement run against an existing table without error.
    return "CREATE TABLE IF NOT EXISTS `InstagramData`(`caption` TEXT, `link` TEXT, `thumbnailUrl` TEXT, `lowResolutionUrl` TEXT, `standardResolutionUrl` TEXT, `lowResolutionVideo` TEXT, `standardResolutionVideo` TEXT, `likeCount` INTEGER, `commentCount` INTEGER, `fullName` TEXT, `uniqueId` TEXT, `socialId` TEXT, `type` TEXT, `userId` TEXT, `createdTime` INTEGER, `updatedTime` INTEGER, `profile_picture` TEXT, PRIMARY KEY(`uniqueId`) ON CONFLICT REPLACE)";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, InstagramData model) {
    // Each column is looked up by name, so the order of columns in the cursor does not matter. A
    // missing or NULL column gives the OrDefault fallback instead of throwing.
    model.setCaption(cursor.getStringOrDefault("caption"));
    model.setLink(cursor.getStringOrDefault("link"));
    model.setThumbnailUrl(cursor.getStringOrDefault("thumbnailUrl"));
    model.setLowResolutionUrl(cursor.getStringOrDefault("lowResolutionUrl"));
    model.setStandardResolutionUrl(cursor.getStringOrDefault("standardResolutionUrl"));
    model.setLowResolutionVideo(cursor.getStringOrDefault("lowResolutionVideo"));
    model.setStandardResolutionVideo(cursor.getStringOrDefault("standardResolutionVideo"));
    model.setLikeCount(cursor.getIntOrDefault("likeCount"));
    model.setCommentCount(cursor.getIntOrDefault("commentCount"));
    model.setFullName(cursor.getStringOrDefault("fullName"));
    model.setUniqueId(cursor.getStringOrDefault("uniqueId"));
    model.setSocialId(cursor.getStringOrDefault("socialId"));
    model.setType(cursor.getStringOrDefault("type"));
    model.setUserId(cursor.getStringOrDefault("userId"));
    model.setCreatedTime(cursor.getLongOrDefault("createdTime"));
    model.setUpdatedTime(cursor.getLongOrDefault("updatedTime"));
    model.setProfile_picture(cursor.getStringOrDefault("profile_picture"));
  }

  @Override
  public final boolean exists(InstagramData model, DatabaseWrapper wrapper) {
    // Counts the rows that match the primary-key clause; hasData reports whether any row was
    // found.
    return SQLite.selectCountOf().from(InstagramData.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(InstagramData model) {
    // Only uniqueId is compared, the same condition as the WHERE clauses of the update and delete
    // queries.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(uniqueId.eq(model.getUniqueId()));
    return clause;
  }
}
