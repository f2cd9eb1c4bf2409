/*
 * Maps TwitterHashData objects to the SQLite table TwitterHashData through DBFlow's ModelAdapter,
 * with an auto-incremented long id as the primary key. There are two insert forms:
 * getInsertStatementQuery leaves id out so SQLite assigns it, while getCompiledStatementQuery
 * includes it, and the bind methods shift their placeholder positions to suit each. The
 * auto-increment hooks let the saver read the model's id and write a new row id back into the
 * model's public id field. Lookups, updates and deletes all match on id, and exists treats an id
 * of zero or less as not yet stored.
 */
package com.raltania.fmplayer_tablet.dbflow;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class TwitterHashData_Table extends ModelAdapter<TwitterHashData> {

  /**
   * Backed by the model's id field, read and written directly rather than through a getter or
   * setter.
   */
  public static final Property<Long> id = new Property<>(TwitterHashData.class, "id");

  public static final Property<String> type = new Property<>(TwitterHashData.class, "type");

  public static final Property<String> name = new Property<>(TwitterHashData.class, "name");

  public static final Property<String> twitterName = new Property<>(TwitterHashData.class, "twitterName");

  public static final Property<Integer> favorites = new Property<>(TwitterHashData.class, "favorites");

  public static final Property<Integer> retweets = new Property<>(TwitterHashData.class, "retweets");

  public static final Property<String> text = new Property<>(TwitterHashData.class, "text");

  public static final Property<String> profilePicture = new Property<>(TwitterHashData.class, "profilePicture");

  public static final Property<String> picture = new Property<>(TwitterHashData.class, "picture");

  public static final Property<String> twitterSite = new Property<>(TwitterHashData.class, "twitterSite");

  public static final Property<String> twitterUrl = new Property<>(TwitterHashData.class, "twitterUrl");

  public static final Property<String> url = new Property<>(TwitterHashData.class, "url");

  public static final Property<String> hashTags = new Property<>(TwitterHashData.class, "hashTags");

  public static final Property<Long> createdTime = new Property<>(TwitterHashData.class, "createdTime");

  public static final Property<Long> updatedTime = new Property<>(TwitterHashData.class, "updatedTime");

  /**
   * id comes first, then the rest in the order of getCreationQuery and getCompiledStatementQuery.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,type,name,twitterName,favorites,retweets,text,profilePicture,picture,twitterSite,twitterUrl,url,hashTags,createdTime,updatedTime};

  public TwitterHashData_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<TwitterHashData> getModelClass() {
    return TwitterHashData.class;
  }

  @Override
  public final String getTableName() {
    return "`TwitterHashData`";
  }

  @Override
  public final TwitterHashData newInstance() {
    return new TwitterHashData();
  }

  @Override
  public final Property getProperty(String name) {
    // Names are brought to backtick-quoted form so plain and quoted names both match; an unknown
    // name throws IllegalArgumentException.
    final String quoted = QueryBuilder.quoteIfNeeded(name);
    switch (quoted) {
      case "`id`": {
        return id;
      }
      case "`type`": {
        return type;
      }
      case "`name`": {
        // Qualified with the class name because the method parameter name hides the static field
        // of the same name.
        return TwitterHashData_Table.name;
      }
      case "`twitterName`": {
        return twitterName;
      }
      case "`favorites`": {
        return favorites;
      }
      case "`retweets`": {
        return retweets;
      }
      case "`text`": {
        return text;
      }
      case "`profilePicture`": {
        return profilePicture;
      }
      case "`picture`": {
        return picture;
      }
      case "`twitterSite`": {
        return twitterSite;
      }
      case "`twitterUrl`": {
        return twitterUrl;
      }
      case "`url`": {
        return url;
      }
      case "`hashTags`": {
        return hashTags;
      }
      case "`createdTime`": {
        return createdTime;
      }
      case "`updatedTime`": {
        return updatedTime;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(TwitterHashData model, Number id) {
    // Accepts any Number and stores its long value, e.g. a new row id of 42 sets model.id to 42.
    model.id = id.longValue();
  }

  @Override
  public final Number getAutoIncrementingId(TwitterHashData model) {
    // Returns the id boxed as a Long; the saver uses it together with
    // getAutoIncrementingColumnName.
    return model.id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    // Unquoted, unlike the column keys used in the bind methods.
    return "id";
  }

  @Override
  public final ModelSaver<TwitterHashData> createSingleModelSaver() {
    // Supplies DBFlow's saver for auto-increment models, which works through the three id hooks
    // above.
    return new AutoIncrementModelSaver<TwitterHashData>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, TwitterHashData model) {
    // id is left out so that an insert built from these values lets SQLite choose the key.
    values.put("`type`", model.getType());
    values.put("`name`", model.getName());
    values.put("`twitterName`", model.getTwitterName());
    values.put("`favorites`", model.getFavorites());
    values.put("`retweets`", model.getRetweets());
    values.put("`text`", model.getText());
    values.put("`profilePicture`", model.getProfilePicture());
    values.put("`picture`", model.getPicture());
    values.put("`twitterSite`", model.getTwitterSite());
    values.put("`twitterUrl`", model.getTwitterUrl());
    values.put("`url`", model.getUrl());
    values.put("`hashTags`", model.getHashTags());
    values.put("`createdTime`", model.getCreatedTime());
    values.put("`updatedTime`", model.getUpdatedTime());
  }

  @Override
  public final void bindToContentValues(ContentValues values, TwitterHashData model) {
    // Adds id ahead of the insert values, giving all fifteen columns.
    values.put("`id`", model.id);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, TwitterHashData model,
      int start) {
    // Positions start+1 to start+14 skip id. With start 0 they fill the fourteen placeholders of
    // getInsertStatementQuery; with start 1 they follow an id bound at position 1.
    statement.bindStringOrNull(1 + start, model.getType());
    statement.bindStringOrNull(2 + start, model.getName());
    statement.bindStringOrNull(3 + start, model.getTwitterName());
    statement.bindLong(4 + start, model.getFavorites());
    statement.bindLong(5 + start, model.getRetweets());
    statement.bindStringOrNull(6 + start, model.getText());
    statement.bindStringOrNull(7 + start, model.getProfilePicture());
    statement.bindStringOrNull(8 + start, model.getPicture());
    statement.bindStringOrNull(9 + start, model.getTwitterSite());
    statement.bindStringOrNull(10 + start, model.getTwitterUrl());
    statement.bindStringOrNull(11 + start, model.getUrl());
    statement.bindStringOrNull(12 + start, model.getHashTags());
    statement.bindLong(13 + start, model.getCreatedTime());
    statement.bindLong(14 + start, model.getUpdatedTime());
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, TwitterHashData model) {
    // For id 7, position 1 gets 7, type lands at 2 and updatedTime at 15, matching the fifteen
    // placeholders of getCompiledStatementQuery.
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, TwitterHashData model) {
    // Sixteen placeholders: position 1 sets id in the SET list, positions 2 to 15 set the other
    // columns, and position 16 fills WHERE id. For id 7 both position 1 and position 16 get 7, so
    // the key stays the same.
    statement.bindLong(1, model.id);
    statement.bindStringOrNull(2, model.getType());
    statement.bindStringOrNull(3, model.getName());
    statement.bindStringOrNull(4, model.getTwitterName());
    statement.bindLong(5, model.getFavorites());
    statement.bindLong(6, model.getRetweets());
    statement.bindStringOrNull(7, model.getText());
    statement.bindStringOrNull(8, model.getProfilePicture());
    statement.bindStringOrNull(9, model.getPicture());
    statement.bindStringOrNull(10, model.getTwitterSite());
    statement.bindStringOrNull(11, model.getTwitterUrl());
    statement.bindStringOrNull(12, model.getUrl());
    statement.bindStringOrNull(13, model.getHashTags());
    statement.bindLong(14, model.getCreatedTime());
    statement.bindLong(15, model.getUpdatedTime());
    statement.bindLong(16, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, TwitterHashData model) {
    // Fills the single WHERE id placeholder of getDeleteStatementQuery.
    statement.bindLong(1, model.id);
  }

  @Override
  public final String getInsertStatementQuery() {
    // Fourteen placeholders, with id absent, for inserts where SQLite picks the key.
    return "INSERT INTO `TwitterHashData`(`type`,`name`,`twitterName`,`favorites`,`retweets`,`text`,`profilePicture`,`picture`,`twitterSite`,`twitterUrl`,`url`,`hashTags`,`createdTime`,`updatedTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Fifteen placeholders with id first, used together with bindToStatement.
    return "INSERT INTO `TwitterHashData`(`id`,`type`,`name`,`twitterName`,`favorites`,`retweets`,`text`,`profilePicture`,`picture`,`twitterSite`,`twitterUrl`,`url`,`hashTags`,`createdTime`,`updatedTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `TwitterHashData` SET `id`=?,`type`=?,`name`=?,`twitterName`=?,`favorites`=?,`retweets`=?,`text`=?,`profilePicture`=?,`picture`=?,`twitterSite`=?,`twitterUrl`=?,`url`=?,`hashTags`=?,`createdTime`=?,`updatedTime`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `TwitterHashData` WHERE `id`=?";
  }

  @Override
  public final String getCreationQuery() {
    // With AUTOINCREMENT, SQLite does not reuse ids of deleted rows for new inserts.
    return "CREATE TABLE IF NOT EXISTS `TwitterHashData`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `type` TEXT, `name` TEXT, `twitterName` TEXT, `favorites` INTEGER, `retweets` INTEGER, `text` TEXT, `profilePicture` TEXT, `picture` TEXT, `twitterSite` TEXT, `twitterUrl` TEXT, `url` TEXT, `hashTags` TEXT, `createdTime` INTEGER, `updatedTime` INTEGER)";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, TwitterHashData model) {
    // A missing or null column gives the cursor's default, 0 for the numeric columns and null for
    // the text ones.
    model.id = cursor.getLongOrDefault("id");
    model.setType(cursor.getStringOrDefault("type"));
    model.setName(cursor.getStringOrDefault("name"));
    model.setTwitterName(cursor.getStringOrDefault("twitterName"));
    model.setFavorites(cursor.getIntOrDefault("favorites"));
    model.setRetweets(cursor.getIntOrDefault("retweets"));
    model.setText(cursor.getStringOrDefault("text"));
    model.setProfilePicture(cursor.getStringOrDefault("profilePicture"));
    model.setPicture(cursor.getStringOrDefault("picture"));
    model.setTwitterSite(cursor.getStringOrDefault("twitterSite"));
    model.setTwitterUrl(cursor.getStringOrDefault("twitterUrl"));
    model.setUrl(cursor.getStringOrDefault("url"));
    model.setHashTags(cursor.getStringOrDefault("hashTags"));
    model.setCreatedTime(cursor.getLongOrDefault("createdTime"));
    model.setUpdatedTime(cursor.getLongOrDefault("updatedTime"));
  }

  @Override
  public final boolean exists(TwitterHashData model, DatabaseWrapper databaseWrapper) {
    // The id check short-circuits: a model with id 0 returns false without any query, while id 7
    // runs a count restricted to id 7.
    return model.id > 0 && SQLite.selectCountOf()
    .from(TwitterHashData.class).where(getPrimaryConditionClause(model))
    .hasData(databaseWrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(TwitterHashData model) {
    final OperatorGroup clause = OperatorGroup.clause();
    // One equality on id, the table's only key column.
    clause.and(id.eq(model.id));
    return clause;
  }
}
