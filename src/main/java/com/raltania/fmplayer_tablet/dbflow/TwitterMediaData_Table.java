/*
 * DBFlow model adapter that maps TwitterMediaData objects to the TwitterMediaData SQLite table.
 * The table's integer id is an auto-increment primary key, and url, type and uniqueId are text
 * columns. The static Property fields name the columns for query building, and getProperty turns a
 * column name back into one of them. Inserts go through an auto-increment saver, which writes the
 * generated key back into model.id. Updates, deletes and existence checks all find the row by that
 * id, and each binding method must fill placeholders in the same order as its matching SQL string.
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

public final class TwitterMediaData_Table extends ModelAdapter<TwitterMediaData> {

  public static final Property<Long> id = new Property<Long>(TwitterMediaData.class, "id");

  public static final Property<String> url = new Property<String>(TwitterMediaData.class, "url");

  public static final Property<String> type = new Property<String>(TwitterMediaData.class, "type");

  public static final Property<String> uniqueId = new Property<String>(TwitterMediaData.class, "uniqueId");

  /**
   * Same column order as the creation query and the compiled insert.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,url,type,uniqueId};

  public TwitterMediaData_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<TwitterMediaData> getModelClass() {
    return TwitterMediaData.class;
  }

  @Override
  public final String getTableName() {
    return "`TwitterMediaData`";
  }

  @Override
  public final TwitterMediaData newInstance() {
    return new TwitterMediaData();
  }

  @Override
  public final Property getProperty(String columnName) {
    // quoteIfNeeded wraps a bare name in backticks, so both id and `id` reach the first case; any
    // name outside these four throws.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`url`": {
        return url;
      }
      case "`type`": {
        return type;
      }
      case "`uniqueId`": {
        return uniqueId;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(TwitterMediaData model, Number id) {
    // Receives the row id SQLite assigned on insert, so the in-memory model then carries its
    // stored key.
    model.id =  id.longValue();
  }

  @Override
  public final Number getAutoIncrementingId(TwitterMediaData model) {
    return model.id ;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final ModelSaver<TwitterMediaData> createSingleModelSaver() {
    // The saver chooses between the id-less insert and the compiled insert that carries an
    // explicit id, and stores a newly assigned key through updateAutoIncrement.
    return new AutoIncrementModelSaver<TwitterMediaData>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, TwitterMediaData model) {

    // id is left out because the id-less insert lets SQLite assign it; bindToContentValues adds it
    // when the full row is wanted.
    values.put("`url`", model.getUrl());
    values.put("`type`", model.getType());
    values.put("`uniqueId`", model.getUniqueId());
  }

  @Override
  public final void bindToContentValues(ContentValues values, TwitterMediaData model) {
    values.put("`id`", model.id);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, TwitterMediaData model, int start) {

    // Placeholders are offset by start: with start 0, url, type and uniqueId fill ?1 to ?3 of the
    // id-less insert; with start 1 they fill ?2 to ?4 after the id.
    statement.bindStringOrNull(1 + start, model.getUrl());
    statement.bindStringOrNull(2 + start, model.getType());
    statement.bindStringOrNull(3 + start, model.getUniqueId());
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, TwitterMediaData model) {
    // id takes ?1 of the compiled insert, and start 1 shifts the other three columns into ?2 to
    // ?4.
    statement.bindLong(1, model.id );
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, TwitterMediaData model) {
    // Five placeholders: ?1 to ?4 are the SET values and ?5 repeats id for the WHERE clause, so
    // the row is found and rewritten under the same key.
    statement.bindLong(1, model.id);

    statement.bindStringOrNull(2, model.getUrl());
    statement.bindStringOrNull(3, model.getType());
    statement.bindStringOrNull(4, model.getUniqueId());
    statement.bindLong(5, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, TwitterMediaData model) {
    statement.bindLong(1, model.id);
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `TwitterMediaData`(`url`,`type`,`uniqueId`) VALUES (?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `TwitterMediaData`(`id`,`url`,`type`,`uniqueId`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `TwitterMediaData` SET `id`=?,`url`=?,`type`=?,`uniqueId`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `TwitterMediaData` WHERE `id`=?";
  }

  @Override
  public final String getCreationQuery() {
    // AUTOINCREMENT makes SQLite hand out ids that are not reused after rows are deleted.
    return "CREATE TABLE IF NOT EXISTS `TwitterMediaData`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `url` TEXT, `type` TEXT, `uniqueId` TEXT)";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, TwitterMediaData model) {
    // Columns are read by name, so their position in the cursor does not matter.
    model.id = cursor.getLongOrDefault("id");
    model.setUrl(cursor.getStringOrDefault("url"));
    model.setType(cursor.getStringOrDefault("type"));
    model.setUniqueId(cursor.getStringOrDefault("uniqueId"));
  }

  @Override
  public final boolean exists(TwitterMediaData model, DatabaseWrapper wrapper) {
    // A non-positive id returns false without touching the database; otherwise a count query on
    // the primary-key clause decides.
    return model.id > 0 && SQLite.selectCountOf()
    .from(TwitterMediaData.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(TwitterMediaData model) {
    // A single condition, id equal to model.id, which exists uses to locate the row.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }
}
