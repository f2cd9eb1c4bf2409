/*
 * Maps PlaylistItemCacheData objects to and from a three-column table keyed by playlistItemId,
 * through DBFlow's ModelAdapter hooks. Every bind method fills the placeholders of one fixed SQL
 * string, in the same column order that ALL_COLUMN_PROPERTIES lists: playlistItemId, data,
 * createTime. loadFromCursor reads the columns back by name. exists and the update and delete
 * statements all pick the row by the playlistItemId key.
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

public final class PlaylistItemCacheData_Table extends ModelAdapter<PlaylistItemCacheData> {

  /**
   * Typed column handles for building queries such as where clauses; each is tied to one column
   * name.
   */
  public static final Property<String> playlistItemId = new Property<String>(PlaylistItemCacheData.class, "playlistItemId");

  public static final Property<String> data = new Property<String>(PlaylistItemCacheData.class, "data");

  public static final Property<Long> createTime = new Property<Long>(PlaylistItemCacheData.class, "createTime");

  /**
   * The column order must match the INSERT and CREATE strings below.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{playlistItemId,data,createTime};

  public PlaylistItemCacheData_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<PlaylistItemCacheData> getModelClass() {
    return PlaylistItemCacheData.class;
  }

  @Override
  public final String getTableName() {
    return "`PlaylistItemCacheData`";
  }

  @Override
  public final PlaylistItemCacheData newInstance() {
    return new PlaylistItemCacheData();
  }

  @Override
  public final Property getProperty(String name) {
    // The name is quoted before matching, so "data" and "`data`" both find the data column; any
    // other name throws.
    final String quoted = QueryBuilder.quoteIfNeeded(name);
    switch (quoted) {
      case "`playlistItemId`": {
        return playlistItemId;
      }
      case "`data`": {
        return data;
      }
      case "`createTime`": {
        return createTime;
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
  public final void bindToInsertValues(ContentValues values, PlaylistItemCacheData model) {
    // Keys keep the backticks that the SQL strings also use.
    values.put("`playlistItemId`", model.getPlaylistItemId());
    values.put("`data`", model.getData());
    values.put("`createTime`", model.getCreateTime());
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, PlaylistItemCacheData model, int start) {
    // The offset lets the three values sit after earlier arguments: with start 0 they fill
    // placeholders 1, 2 and 3, and with start 2 they fill 3, 4 and 5.
    statement.bindStringOrNull(1 + start, model.getPlaylistItemId());
    statement.bindStringOrNull(2 + start, model.getData());
    statement.bindLong(3 + start, model.getCreateTime());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, PlaylistItemCacheData model) {
    // Placeholders 1 to 3 are the SET values and placeholder 4 is the WHERE key, so the row is
    // found by the model's current id.
    statement.bindStringOrNull(1, model.getPlaylistItemId());
    statement.bindStringOrNull(2, model.getData());
    statement.bindLong(3, model.getCreateTime());
    statement.bindStringOrNull(4, model.getPlaylistItemId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, PlaylistItemCacheData model) {
    statement.bindStringOrNull(1, model.getPlaylistItemId());
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `PlaylistItemCacheData`(`playlistItemId`,`data`,`createTime`) VALUES (?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `PlaylistItemCacheData` SET `playlistItemId`=?,`data`=?,`createTime`=? WHERE `playlistItemId`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `PlaylistItemCacheData` WHERE `playlistItemId`=?";
  }

  @Override
  public final String getCreationQuery() {
    // A second insert with the same playlistItemId replaces the old row, so inserts work as an
    // upsert.
    return "CREATE TABLE IF NOT EXISTS `PlaylistItemCacheData`(`playlistItemId` TEXT, `data` TEXT, `createTime` INTEGER, PRIMARY KEY(`playlistItemId`) ON CONFLICT REPLACE)";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, PlaylistItemCacheData model) {
    // Values are read by column name, so the order of columns in the cursor does not matter.
    model.setPlaylistItemId(cursor.getStringOrDefault("playlistItemId"));
    model.setData(cursor.getStringOrDefault("data"));
    model.setCreateTime(cursor.getLongOrDefault("createTime"));
  }

  @Override
  public final boolean exists(PlaylistItemCacheData model, DatabaseWrapper wrapper) {
    // Counts rows that match the primary key clause and reports whether any are found.
    return SQLite.selectCountOf()
    .from(PlaylistItemCacheData.class)
    .where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(PlaylistItemCacheData model) {
    OperatorGroup clause = OperatorGroup.clause();
    // The key holds only one column, so this one equality is the whole clause.
    clause.and(playlistItemId.eq(model.getPlaylistItemId()));
    return clause;
  }
}
