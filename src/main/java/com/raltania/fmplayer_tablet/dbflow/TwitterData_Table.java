/*
 * Maps TwitterData objects to and from the SQLite table TwitterData through DBFlow's ModelAdapter.
 * The Property constants name the twelve columns for building queries, and the bind methods fill
 * the positional placeholders of the fixed INSERT, UPDATE and DELETE strings in the same column
 * order those strings list. Rows are keyed by the text column uniqueId, with no auto-increment id.
 * The save, insert, update and delete overrides first handle the TwitterData row, then pass the
 * model's twitterMediaDatas list, when it is not null, to the TwitterMediaData adapter.
 */
package com.raltania.fmplayer_tablet.dbflow;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class TwitterData_Table extends ModelAdapter<TwitterData> {

  public static final Property<String> text = new Property<>(TwitterData.class, "text");

  public static final Property<String> twitterName = new Property<>(TwitterData.class, "twitterName");

  public static final Property<String> picture = new Property<>(TwitterData.class, "picture");

  public static final Property<Integer> favorites = new Property<>(TwitterData.class, "favorites");

  public static final Property<Integer> retweets = new Property<>(TwitterData.class, "retweets");

  public static final Property<String> uniqueId = new Property<>(TwitterData.class, "uniqueId");

  public static final Property<String> socialId = new Property<>(TwitterData.class, "socialId");

  public static final Property<String> type = new Property<>(TwitterData.class, "type");

  public static final Property<String> userId = new Property<>(TwitterData.class, "userId");

  public static final Property<Long> createdTime = new Property<>(TwitterData.class, "createdTime");

  public static final Property<Long> updatedTime = new Property<>(TwitterData.class, "updatedTime");

  public static final Property<String> profile_picture = new Property<>(TwitterData.class, "profile_picture");

  /**
   * Same column order as getCreationQuery and getCompiledStatementQuery, so code that walks this
   * array and code that binds by position agree on which column comes where.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{text,twitterName,picture,favorites,retweets,uniqueId,socialId,type,userId,createdTime,updatedTime,profile_picture};

  public TwitterData_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<TwitterData> getModelClass() {
    return TwitterData.class;
  }

  @Override
  public final String getTableName() {
    return "`TwitterData`";
  }

  @Override
  public final TwitterData newInstance() {
    return new TwitterData();
  }

  @Override
  public final Property getProperty(String name) {
    // The name is first put in backtick-quoted form, so both a plain name such as text and an
    // already quoted one match the cases below; any other name throws IllegalArgumentException
    // rather than returning null.
    final String quoted = QueryBuilder.quoteIfNeeded(name);
    switch (quoted) {
      case "`text`": {
        return text;
      }
      case "`twitterName`": {
        return twitterName;
      }
      case "`picture`": {
        return picture;
      }
      case "`favorites`": {
        return favorites;
      }
      case "`retweets`": {
        return retweets;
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
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, TwitterData model) {
    // Keys carry the same backticks as the SQL strings. uniqueId is included because the key is
    // supplied by the model, not generated by SQLite.
    values.put("`text`", model.getText());
    values.put("`twitterName`", model.getTwitterName());
    values.put("`picture`", model.getPicture());
    values.put("`favorites`", model.getFavorites());
    values.put("`retweets`", model.getRetweets());
    values.put("`uniqueId`", model.getUniqueId());
    values.put("`socialId`", model.getSocialId());
    values.put("`type`", model.getType());
    values.put("`userId`", model.getUserId());
    values.put("`createdTime`", model.getCreatedTime());
    values.put("`updatedTime`", model.getUpdatedTime());
    values.put("`profile_picture`", model.getProfile_picture());
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, TwitterData model,
      int start) {
    // Positions run from start+1 to start+12 in the column order of getCompiledStatementQuery.
    // With start 0, text goes to position 1 and profile_picture to position 12; a larger start
    // lets a caller place these values after its own earlier placeholders.
    statement.bindStringOrNull(1 + start, model.getText());
    statement.bindStringOrNull(2 + start, model.getTwitterName());
    statement.bindStringOrNull(3 + start, model.getPicture());
    // The two counters are bound as longs because the columns are SQLite INTEGER.
    statement.bindLong(4 + start, model.getFavorites());
    statement.bindLong(5 + start, model.getRetweets());
    statement.bindStringOrNull(6 + start, model.getUniqueId());
    statement.bindStringOrNull(7 + start, model.getSocialId());
    statement.bindStringOrNull(8 + start, model.getType());
    statement.bindStringOrNull(9 + start, model.getUserId());
    statement.bindLong(10 + start, model.getCreatedTime());
    statement.bindLong(11 + start, model.getUpdatedTime());
    statement.bindStringOrNull(12 + start, model.getProfile_picture());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, TwitterData model) {
    // Positions 1 to 12 fill the SET list of getUpdateStatementQuery in order.
    statement.bindStringOrNull(1, model.getText());
    statement.bindStringOrNull(2, model.getTwitterName());
    statement.bindStringOrNull(3, model.getPicture());
    statement.bindLong(4, model.getFavorites());
    statement.bindLong(5, model.getRetweets());
    statement.bindStringOrNull(6, model.getUniqueId());
    statement.bindStringOrNull(7, model.getSocialId());
    statement.bindStringOrNull(8, model.getType());
    statement.bindStringOrNull(9, model.getUserId());
    statement.bindLong(10, model.getCreatedTime());
    statement.bindLong(11, model.getUpdatedTime());
    statement.bindStringOrNull(12, model.getProfile_picture());
    // Position 13 fills the WHERE placeholder, so uniqueId is bound twice: the row with that key
    // is rewritten and its key is set to the same value.
    statement.bindStringOrNull(13, model.getUniqueId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, TwitterData model) {
    // Fills the single WHERE uniqueId placeholder of getDeleteStatementQuery.
    statement.bindStringOrNull(1, model.getUniqueId());
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `TwitterData`(`text`,`twitterName`,`picture`,`favorites`,`retweets`,`uniqueId`,`socialId`,`type`,`userId`,`createdTime`,`updatedTime`,`profile_picture`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `TwitterData` SET `text`=?,`twitterName`=?,`picture`=?,`favorites`=?,`retweets`=?,`uniqueId`=?,`socialId`=?,`type`=?,`userId`=?,`createdTime`=?,`updatedTime`=?,`profile_picture`=? WHERE `uniqueId`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `TwitterData` WHERE `uniqueId`=?";
  }

  @Override
  public final String getCreationQuery() {
    // ON CONFLICT REPLACE on the primary key makes an insert with an existing key replace the
    // stored row: inserting uniqueId a twice leaves one row holding the second set of values. IF
    // NOT EXISTS lets this run again on an existing database without error.
    return "CREATE TABLE IF NOT EXISTS `TwitterData`(`text` TEXT, `twitterName` TEXT, `picture` TEXT, `favorites` INTEGER, `retweets` INTEGER, `uniqueId` TEXT, `socialId` TEXT, `type` TEXT, `userId` TEXT, `createdTime` INTEGER, `updatedTime` INTEGER, `profile_picture` TEXT, PRIMARY KEY(`uniqueId`) ON CONFLICT REPLACE)";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, TwitterData model) {
    // Columns are read by name, so their order in the cursor does not matter.
    model.setText(cursor.getStringOrDefault("text"));
    model.setTwitterName(cursor.getStringOrDefault("twitterName"));
    model.setPicture(cursor.getStringOrDefault("picture"));
    model.setFavorites(cursor.getIntOrDefault("favorites"));
    model.setRetweets(cursor.getIntOrDefault("retweets"));
    model.setUniqueId(cursor.getStringOrDefault("uniqueId"));
    model.setSocialId(cursor.getStringOrDefault("socialId"));
    model.setType(cursor.getStringOrDefault("type"));
    model.setUserId(cursor.getStringOrDefault("userId"));
    model.setCreatedTime(cursor.getLongOrDefault("createdTime"));
    model.setUpdatedTime(cursor.getLongOrDefault("updatedTime"));
    model.setProfile_picture(cursor.getStringOrDefault("profile_picture"));
    model.getTwitterMediaDatas();
  }

  @Override
  public final boolean exists(TwitterData model, DatabaseWrapper databaseWrapper) {
    // Runs a count query restricted by getPrimaryConditionClause and reports whether any row
    // matched, so the key rule lives in one place.
    return SQLite.selectCountOf()
    .from(TwitterData.class).where(getPrimaryConditionClause(model))
    .hasData(databaseWrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(TwitterData model) {
    final OperatorGroup clause = OperatorGroup.clause();
    // The clause is one equality on uniqueId, the table's only key column.
    clause.and(uniqueId.eq(model.getUniqueId()));
    return clause;
  }

  @Override
  public final boolean delete(TwitterData model) {
    // The TwitterData row is deleted first, then its media list, when present, through the
    // TwitterMediaData adapter.
    boolean result = super.delete(model);
    if (model.getTwitterMediaDatas() != null) {
      FlowManager.getModelAdapter(TwitterMediaData.class).deleteAll(model.getTwitterMediaDatas());
    }

    // The field is cleared after both deletes, so this instance no longer holds the media list;
    // the returned value comes only from the TwitterData delete.
    model.twitterMediaDatas = null;
    return result;
  }

  @Override
  public final boolean delete(TwitterData model, DatabaseWrapper databaseWrapper) {
    boolean result = super.delete(model, databaseWrapper);
    if (model.getTwitterMediaDatas() != null) {
      FlowManager.getModelAdapter(TwitterMediaData.class).deleteAll(model.getTwitterMediaDatas(), databaseWrapper);
    }

    model.twitterMediaDatas = null;
    return result;
  }

  @Override
  public final boolean save(TwitterData model) {
    // Child rows are saved only after the parent save returns, and the returned value reflects
    // only the TwitterData row.
    boolean result = super.save(model);
    if (model.getTwitterMediaDatas() != null) {
      FlowManager.getModelAdapter(TwitterMediaData.class).saveAll(model.getTwitterMediaDatas());
    }

    return result;
  }

  @Override
  public final long insert(TwitterData model) {
    // The returned row id is the TwitterData insert's; the media inserts do not change it.
    long rowId = super.insert(model);
    if (model.getTwitterMediaDatas() != null) {
      FlowManager.getModelAdapter(TwitterMediaData.class).insertAll(model.getTwitterMediaDatas());
    }

    return rowId;
  }

  @Override
  public final boolean update(TwitterData model) {
    // Same order as save: parent row first, then the media list through its adapter.
    boolean result = super.update(model);
    if (model.getTwitterMediaDatas() != null) {
      FlowManager.getModelAdapter(TwitterMediaData.class).updateAll(model.getTwitterMediaDatas());
    }

    return result;
  }

  @Override
  public final boolean save(TwitterData model, DatabaseWrapper databaseWrapper) {
    // Both the parent and the media list use the passed databaseWrapper, so they run against the
    // same database connection.
    boolean result = super.save(model, databaseWrapper);
    if (model.getTwitterMediaDatas() != null) {
      FlowManager.getModelAdapter(TwitterMediaData.class).saveAll(model.getTwitterMediaDatas(), databaseWrapper);
    }

    return result;
  }

  @Override
  public final long insert(TwitterData model, DatabaseWrapper databaseWrapper) {
    // Same as the single-argument insert, with both steps on the given wrapper.
    long rowId = super.insert(model, databaseWrapper);
    if (model.getTwitterMediaDatas() != null) {
      FlowManager.getModelAdapter(TwitterMediaData.class).insertAll(model.getTwitterMediaDatas(), databaseWrapper);
    }

    return rowId;
  }

  @Override
  public final boolean update(TwitterData model, DatabaseWrapper databaseWrapper) {
    // Same as the single-argument update, with both steps on the given wrapper.
    boolean result = super.update(model, databaseWrapper);
    if (model.getTwitterMediaDatas() != null) {
      FlowManager.getModelAdapter(TwitterMediaData.class).updateAll(model.getTwitterMediaDatas(), databaseWrapper);
    }

    return result;
  }
}
