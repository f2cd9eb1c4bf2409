/*
 * Maps FacebookData objects to rows of the FacebookData SQLite table for the DBFlow library. It
 * supplies the table schema, the SQL for insert, update and delete, and the code that binds model
 * fields to statement placeholders and reads them back from a cursor. Placeholders are filled by
 * position, so the column order of the static properties, the SQL strings and the bind methods
 * must all agree. Rows are keyed by uniqueId. Each save, insert, update and delete first acts on
 * the FacebookData row. When the model's list of FacebookLinkData is not null, the same operation
 * is then applied to every entry of that list through that class's own adapter.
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

public final class FacebookData_Table extends ModelAdapter<FacebookData> {
  /**
   * Typed column references used to build queries against this table, such as the uniqueId
   * equality in getPrimaryConditionClause. Each name must equal the column name in the creation
   * query.
   */
  public static final Property<String> message = new Property<String>(FacebookData.class, "message");

  public static final Property<String> picture = new Property<String>(FacebookData.class, "picture");

  public static final Property<String> link = new Property<String>(FacebookData.class, "link");

  public static final Property<String> caption = new Property<String>(FacebookData.class, "caption");

  public static final Property<String> description = new Property<String>(FacebookData.class, "description");

  public static final Property<String> source = new Property<String>(FacebookData.class, "source");

  public static final Property<Integer> likeCount = new Property<Integer>(FacebookData.class, "likeCount");

  public static final Property<Integer> commentCount = new Property<Integer>(FacebookData.class, "commentCount");

  public static final Property<String> uniqueId = new Property<String>(FacebookData.class, "uniqueId");

  public static final Property<String> socialId = new Property<String>(FacebookData.class, "socialId");

  public static final Property<String> type = new Property<String>(FacebookData.class, "type");

  public static final Property<String> userId = new Property<String>(FacebookData.class, "userId");

  public static final Property<Long> createdTime = new Property<Long>(FacebookData.class, "createdTime");

  public static final Property<Long> updatedTime = new Property<Long>(FacebookData.class, "updatedTime");

  public static final Property<String> profile_picture = new Property<String>(FacebookData.class, "profile_picture");

  /**
   * Listed in the same order as the columns of the insert and update SQL. getAllColumnProperties
   * hands out this same static array rather than a copy.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{message,picture,link,caption,description,source,likeCount,commentCount,uniqueId,socialId,type,userId,createdTime,updatedTime,profile_picture};

  public FacebookData_Table(DatabaseDefinition definition) {
    super(definition);
  }

  @Override
  public final Class<FacebookData> getModelClass() {
    return FacebookData.class;
  }

  @Override
  public final String getTableName() {
    return "`FacebookData`";
  }

  @Override
  public final FacebookData newInstance() {
    return new FacebookData();
  }

  @Override
  public final Property getProperty(String name) {
    // Names are compared in backtick-quoted form, so both message and `message` select the message
    // property. Any name that is not a column of this table throws instead of returning null.
    final String quotedName = QueryBuilder.quoteIfNeeded(name);
    switch (quotedName) {
      case "`message`":
        return message;
      case "`picture`":
        return picture;
      case "`link`":
        return link;
      case "`caption`":
        return caption;
      case "`description`":
        return description;
      case "`source`":
        return source;
      case "`likeCount`":
        return likeCount;
      case "`commentCount`":
        return commentCount;
      case "`uniqueId`":
        return uniqueId;
      case "`socialId`":
        return socialId;
      case "`type`":
        return type;
      case "`userId`":
        return userId;
      case "`createdTime`":
        return createdTime;
      case "`updatedTime`":
        return updatedTime;
      case "`profile_picture`":
        return profile_picture;
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct"
            + " table's column");
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, FacebookData model) {
    // Keys carry backticks to match the quoted column names in the SQL strings. Every column is
    // written, including the uniqueId key.
    values.put("`message`", model.getMessage());
    values.put("`picture`", model.getPicture());
    values.put("`link`", model.getLink());
    values.put("`caption`", model.getCaption());
    values.put("`description`", model.getDescription());
    values.put("`source`", model.getSource());
    values.put("`likeCount`", model.getLikeCount());
    values.put("`commentCount`", model.getCommentCount());
    values.put("`uniqueId`", model.getUniqueId());
    values.put("`socialId`", model.getSocialId());
    values.put("`type`", model.getType());
    values.put("`userId`", model.getUserId());
    values.put("`createdTime`", model.getCreatedTime());
    values.put("`updatedTime`", model.getUpdatedTime());
    values.put("`profile_picture`", model.getProfile_picture());
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement sqLiteStatement,
      FacebookData model, int start) {
    // Placeholder positions follow the column list of getCompiledStatementQuery, shifted by start.
    // With start 0, message goes to 1 and profile_picture to 15, so adding or moving a column
    // means changing both places.
    sqLiteStatement.bindStringOrNull(1 + start, model.getMessage());
    sqLiteStatement.bindStringOrNull(2 + start, model.getPicture());
    sqLiteStatement.bindStringOrNull(3 + start, model.getLink());
    sqLiteStatement.bindStringOrNull(4 + start, model.getCaption());
    sqLiteStatement.bindStringOrNull(5 + start, model.getDescription());
    sqLiteStatement.bindStringOrNull(6 + start, model.getSource());
    // The two counts and, further down, the two times are bound as integers to match their INTEGER
    // columns. The other fields are bound as text, or as SQL NULL when the getter returns null.
    sqLiteStatement.bindLong(7 + start, model.getLikeCount());
    sqLiteStatement.bindLong(8 + start, model.getCommentCount());
    sqLiteStatement.bindStringOrNull(9 + start, model.getUniqueId());
    sqLiteStatement.bindStringOrNull(10 + start, model.getSocialId());
    sqLiteStatement.bindStringOrNull(11 + start, model.getType());
    sqLiteStatement.bindStringOrNull(12 + start, model.getUserId());
    sqLiteStatement.bindLong(13 + start, model.getCreatedTime());
    sqLiteStatement.bindLong(14 + start, model.getUpdatedTime());
    sqLiteStatement.bindStringOrNull(15 + start, model.getProfile_picture());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement sqLiteStatement,
      FacebookData model) {
    // Positions 1 to 15 fill the SET list of getUpdateStatementQuery in order, with no offset.
    sqLiteStatement.bindStringOrNull(1, model.getMessage());
    sqLiteStatement.bindStringOrNull(2, model.getPicture());
    sqLiteStatement.bindStringOrNull(3, model.getLink());
    sqLiteStatement.bindStringOrNull(4, model.getCaption());
    sqLiteStatement.bindStringOrNull(5, model.getDescription());
    sqLiteStatement.bindStringOrNull(6, model.getSource());
    sqLiteStatement.bindLong(7, model.getLikeCount());
    sqLiteStatement.bindLong(8, model.getCommentCount());
    sqLiteStatement.bindStringOrNull(9, model.getUniqueId());
    sqLiteStatement.bindStringOrNull(10, model.getSocialId());
    sqLiteStatement.bindStringOrNull(11, model.getType());
    sqLiteStatement.bindStringOrNull(12, model.getUserId());
    sqLiteStatement.bindLong(13, model.getCreatedTime());
    sqLiteStatement.bindLong(14, model.getUpdatedTime());
    sqLiteStatement.bindStringOrNull(15, model.getProfile_picture());
    // The sixteenth placeholder is the WHERE uniqueId of the update, so the row is found by the
    // model's current key. Because uniqueId is also in the SET list, the key column is rewritten
    // with that same value.
    sqLiteStatement.bindStringOrNull(16, model.getUniqueId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement sqLiteStatement, FacebookData model) {
    // The single placeholder of getDeleteStatementQuery is the primary key.
    sqLiteStatement.bindStringOrNull(1, model.getUniqueId());
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `FacebookData`(`message`,`picture`,`link`,`caption`,`description`,`source`,`likeCount`,`commentCount`,`uniqueId`,`socialId`,`type`,`userId`,`createdTime`,`updatedTime`,`profile_picture`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `FacebookData` SET `message`=?,`picture`=?,`link`=?,`caption`=?,`description`=?,`source`=?,`likeCount`=?,`commentCount`=?,`uniqueId`=?,`socialId`=?,`type`=?,`userId`=?,`createdTime`=?,`updatedTime`=?,`profile_picture`=? WHERE `uniqueId`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `FacebookData` WHERE `uniqueId`=?";
  }

  @Override
  public final String getCreationQuery() {
    // The primary key uses ON CONFLICT REPLACE. Inserting a row whose uniqueId already exists
    // therefore removes the old row and stores the new one instead of failing.
    return "CREATE TABLE IF NOT EXISTS `FacebookData`(`message` TEXT, `picture` TEXT, `link` TEXT, `caption` TEXT, `description` TEXT, `source` TEXT, `likeCount` INTEGER, `commentCount` INTEGER, `uniqueId` TEXT, `socialId` TEXT, `type` TEXT, `userId` TEXT, `createdTime` INTEGER, `updatedTime` INTEGER, `profile_picture` TEXT, PRIMARY KEY(`uniqueId`) ON CONFLICT REPLACE)";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, FacebookData model) {
    // Columns are looked up by name, so the cursor's column order does not matter. A column that
    // is absent or NULL gives the cursor's default: null for text and 0 for numbers.
    model.setMessage(cursor.getStringOrDefault("message"));
    model.setPicture(cursor.getStringOrDefault("picture"));
    model.setLink(cursor.getStringOrDefault("link"));
    model.setCaption(cursor.getStringOrDefault("caption"));
    model.setDescription(cursor.getStringOrDefault("description"));
    model.setSource(cursor.getStringOrDefault("source"));
    model.setLikeCount(cursor.getIntOrDefault("likeCount"));
    model.setCommentCount(cursor.getIntOrDefault("commentCount"));
    model.setUniqueId(cursor.getStringOrDefault("uniqueId"));
    model.setSocialId(cursor.getStringOrDefault("socialId"));
    model.setType(cursor.getStringOrDefault("type"));
    model.setUserId(cursor.getStringOrDefault("userId"));
    model.setCreatedTime(cursor.getLongOrDefault("createdTime"));
    model.setUpdatedTime(cursor.getLongOrDefault("updatedTime"));
    model.setProfile_picture(cursor.getStringOrDefault("profile_picture"));
    // fetches the related link rows right away
    model.getFacebookLinkDatas();
  }

  @Override
  public final boolean exists(FacebookData model, DatabaseWrapper wrapper) {
    // Asks the database, through the given wrapper, whether a row with the model's uniqueId is
    // present.
    return SQLite.selectCountOf()
    .from(FacebookData.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(FacebookData model) {
    // The clause holds only the primary key. exists relies on it to find the row.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(uniqueId.eq(model.getUniqueId()));
    return clause;
  }

  @Override
  public final boolean delete(FacebookData model) {
    // The parent row is deleted first, and the returned value comes only from that delete. The
    // linked rows are deleted afterwards, whatever that result was.
    boolean successful = super.delete(model);
    if (model.getFacebookLinkDatas() != null) {
      ModelAdapter<FacebookLinkData> adapter = FlowManager.getModelAdapter(FacebookLinkData.class);
      adapter.deleteAll(model.getFacebookLinkDatas());
    }
    // The link list field is set to null whether or not it held entries, so the model no longer
    // holds the deleted link objects.
    model.facebookLinkDatas = null;
    return successful;
  }

  @Override
  public final boolean delete(FacebookData model, DatabaseWrapper wrapper) {
    // Same as the delete above, except that the parent and the linked deletes both run on the
    // given wrapper, so they share the caller's database connection.
    boolean successful = super.delete(model, wrapper);
    if (model.getFacebookLinkDatas() != null) {
      ModelAdapter<FacebookLinkData> adapter = FlowManager.getModelAdapter(FacebookLinkData.class);
      adapter.deleteAll(model.getFacebookLinkDatas(), wrapper);
    }
    model.facebookLinkDatas = null;
    return successful;
  }

  @Override
  public final boolean save(FacebookData model) {
    // The parent is saved first. The linked rows follow only when the list is not null, and the
    // return value reflects only the parent save.
    boolean successful = super.save(model);
    if (model.getFacebookLinkDatas() != null) {
      ModelAdapter<FacebookLinkData> adapter = FlowManager.getModelAdapter(FacebookLinkData.class);
      adapter.saveAll(model.getFacebookLinkDatas());
    }
    return successful;
  }

  @Override
  public final long insert(FacebookData model) {
    // Returns the row id from the parent insert. The linked rows are inserted afterwards and do
    // not change the returned value.
    long rowId = super.insert(model);
    if (model.getFacebookLinkDatas() != null) {
      ModelAdapter<FacebookLinkData> adapter = FlowManager.getModelAdapter(FacebookLinkData.class);
      adapter.insertAll(model.getFacebookLinkDatas());
    }
    return rowId;
  }

  @Override
  public final boolean update(FacebookData model) {
    // Updates the parent by uniqueId, then updates each linked row by its own id.
    boolean successful = super.update(model);
    if (model.getFacebookLinkDatas() != null) {
      ModelAdapter<FacebookLinkData> adapter = FlowManager.getModelAdapter(FacebookLinkData.class);
      adapter.updateAll(model.getFacebookLinkDatas());
    }
    return successful;
  }

  @Override
  public final boolean save(FacebookData model, DatabaseWrapper wrapper) {
    // The wrapper variants mirror the methods above. They pass the same wrapper to the linked
    // adapter, so parent and children are written on one connection.
    boolean successful = super.save(model, wrapper);
    if (model.getFacebookLinkDatas() != null) {
      ModelAdapter<FacebookLinkData> adapter = FlowManager.getModelAdapter(FacebookLinkData.class);
      adapter.saveAll(model.getFacebookLinkDatas(), wrapper);
    }
    return successful;
  }

  @Override
  public final long insert(FacebookData model, DatabaseWrapper wrapper) {
    long rowId = super.insert(model, wrapper);
    if (model.getFacebookLinkDatas() != null) {
      ModelAdapter<FacebookLinkData> adapter = FlowManager.getModelAdapter(FacebookLinkData.class);
      adapter.insertAll(model.getFacebookLinkDatas(), wrapper);
    }
    return rowId;
  }

  @Override
  public final boolean update(FacebookData model, DatabaseWrapper wrapper) {
    boolean successful = super.update(model, wrapper);
    if (model.getFacebookLinkDatas() != null) {
      ModelAdapter<FacebookLinkData> adapter = FlowManager.getModelAdapter(FacebookLinkData.class);
      adapter.updateAll(model.getFacebookLinkDatas(), wrapper);
    }
    return successful;
  }
}
