/*
 * DBFlow model adapter that maps WeatherData objects to the WeatherData SQLite table. The table is
 * keyed by the text column weatherId and also holds info text and the integers createdTime and
 * updatedTime. Nothing is generated by SQLite, so every insert supplies all four columns from the
 * model. The key is declared ON CONFLICT REPLACE, so saving a weatherId that is already stored
 * replaces that row instead of failing. Update, delete and existence checks all locate a row by
 * weatherId.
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

public final class WeatherData_Table extends ModelAdapter<WeatherData> {

  public static final Property<String> weatherId = new Property<String>(WeatherData.class, "weatherId");

  public static final Property<String> info = new Property<String>(WeatherData.class, "info");

  public static final Property<Long> createdTime = new Property<Long>(WeatherData.class, "createdTime");

  public static final Property<Long> updatedTime = new Property<Long>(WeatherData.class, "updatedTime");

  /**
   * Same column order as the creation query and the compiled insert.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{weatherId,info,createdTime,updatedTime};

  public WeatherData_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<WeatherData> getModelClass() {
    return WeatherData.class;
  }

  @Override
  public final String getTableName() {
    return "`WeatherData`";
  }

  @Override
  public final WeatherData newInstance() {
    return new WeatherData();
  }

  @Override
  public final Property getProperty(String columnName) {
    // quoteIfNeeded lets both weatherId and `weatherId` match; any other name throws.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`weatherId`": {
        return weatherId;
      }
      case "`info`": {
        return info;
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
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, WeatherData model) {

    // weatherId is bound with the other values because the caller chooses the key; SQLite does not
    // generate it.
    values.put("`weatherId`", model.getWeatherId());
    values.put("`info`", model.getInfo());
    values.put("`createdTime`", model.getCreatedTime());
    values.put("`updatedTime`", model.getUpdatedTime());
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, WeatherData model, int start) {

    // With start 0 the four values fill ?1 to ?4 of the compiled insert in table column order.
    statement.bindStringOrNull(1 + start, model.getWeatherId());
    statement.bindStringOrNull(2 + start, model.getInfo());
    statement.bindLong(3 + start, model.getCreatedTime());
    statement.bindLong(4 + start, model.getUpdatedTime());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, WeatherData model) {
    // weatherId is bound both as a SET value and as ?5 in WHERE, so an update rewrites the row
    // under the same key and cannot rename it.
    statement.bindStringOrNull(1, model.getWeatherId());
    statement.bindStringOrNull(2, model.getInfo());
    statement.bindLong(3, model.getCreatedTime());
    statement.bindLong(4, model.getUpdatedTime());
    statement.bindStringOrNull(5, model.getWeatherId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, WeatherData model) {
    statement.bindStringOrNull(1, model.getWeatherId());
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `WeatherData`(`weatherId`,`info`,`createdTime`,`updatedTime`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `WeatherData` SET `weatherId`=?,`info`=?,`createdTime`=?,`updatedTime`=? WHERE `weatherId`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `WeatherData` WHERE `weatherId`=?";
  }

  @Override
  public final String getCreationQuery() {
    // ON CONFLICT REPLACE on the key: saving a second model with an existing weatherId and newer
    // info leaves one row, holding the newer info.
    return "CREATE TABLE IF NOT EXISTS `WeatherData`(`weatherId` TEXT, `info` TEXT, `createdTime` INTEGER, `updatedTime` INTEGER, PRIMARY KEY(`weatherId`) ON CONFLICT REPLACE)";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, WeatherData model) {
    model.setWeatherId(cursor.getStringOrDefault("weatherId"));
    model.setInfo(cursor.getStringOrDefault("info"));
    model.setCreatedTime(cursor.getLongOrDefault("createdTime"));
    model.setUpdatedTime(cursor.getLongOrDefault("updatedTime"));
  }

  @Override
  public final boolean exists(WeatherData model, DatabaseWrapper wrapper) {
    // There is no guard on the key, so each call runs a count query for rows whose weatherId
    // equals the model's.
    return  SQLite.selectCountOf()
    .from(WeatherData.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(WeatherData model) {
    OperatorGroup clause = OperatorGroup.clause();
    // A single condition, weatherId equal to the model's weatherId, shared by exists.
    clause.and(weatherId.eq(model.getWeatherId()));
    return clause;
  }
}
