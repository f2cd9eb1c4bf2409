/*
 * Maps InstagramNameMatchData objects, each pairing a userName with a userId, to the two-column
 * `InstagramNameMatchData` table through DBFlow's ModelAdapter. userName is the primary key: the
 * UPDATE and DELETE statements, exists and getPrimaryConditionClause all find a row by it. Every
 * bind and load method lists the columns as userName then userId.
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

public final class InstagramNameMatchData_Table extends ModelAdapter<InstagramNameMatchData> {
  public static final Property<String> userName = new Property<String>(InstagramNameMatchData.class, "userName");

  public static final Property<String> userId = new Property<String>(InstagramNameMatchData.class, "userId");

  /**
   * The order matches the INSERT column list and bind positions 1 and 2.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{userName, userId};

  public InstagramNameMatchData_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<InstagramNameMatchData> getModelClass() {
    return InstagramNameMatchData.class;
  }

  @Override
  public final String getTableName() {
    return "`InstagramNameMatchData`";
  }

  @Override
  public final InstagramNameMatchData newInstance() {
    return new InstagramNameMatchData();
  }

  @Override
  public final Property getProperty(String name) {
    // A bare or backticked name reaches the same case. Any name other than these two columns
    // throws.
    switch (QueryBuilder.quoteIfNeeded(name)) {
      case "`userName`": {
        return userName;
      }
      case "`userId`": {
        return userId;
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
  public final void bindToInsertValues(ContentValues values, InstagramNameMatchData model) {
    values.put("`userName`", model.getUserName());
    values.put("`userId`", model.getUserId());
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, InstagramNameMatchData model, int start) {
    // start shifts both positions. With start 0, userName fills ? 1 and userId fills ? 2.
    statement.bindStringOrNull(1 + start, model.getUserName());
    statement.bindStringOrNull(2 + start, model.getUserId());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, InstagramNameMatchData model) {
    statement.bindStringOrNull(1, model.getUserName());
    statement.bindStringOrNull(2, model.getUserId());
    // Position 3 is the WHERE placeholder and repeats userName. The update therefore targets the
    // row already keyed by this model's userName and leaves the key unchanged.
    statement.bindStringOrNull(3, model.getUserName());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, InstagramNameMatchData model) {
    // Rows are deleted by userName, the primary key.
    statement.bindStringOrNull(1, model.getUserName());
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `InstagramNameMatchData`(`userName`,`userId`) VALUES (?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `InstagramNameMatchData` SET `userName`=?,`userId`=? WHERE `userName`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `InstagramNameMatchData` WHERE `userName`=?";
  }

  @Override
  public final String getCreationQuery() {
    // Unlike InstagramData, this primary key has no ON CONFLICT clause, so SQLite's default ABORT
    // applies. Inserting a second row with an existing userName fails with a constraint error
    // instead of replacing the old row.
    return "CREATE TABLE IF NOT EXISTS `InstagramNameMatchData`(`userName` TEXT, `userId` TEXT, PRIMARY KEY(`userName`))";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, InstagramNameMatchData model) {
    // Reads each column by name. A missing or NULL column gives the default value instead of
    // throwing.
    model.setUserName(cursor.getStringOrDefault("userName"));
    model.setUserId(cursor.getStringOrDefault("userId"));
  }

  @Override
  public final boolean exists(InstagramNameMatchData model, DatabaseWrapper wrapper) {
    return SQLite.selectCountOf().from(InstagramNameMatchData.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(InstagramNameMatchData model) {
    OperatorGroup clause = OperatorGroup.clause();
    // Only userName is compared, the same condition as the update and delete WHERE clauses.
    clause.and(userName.eq(model.getUserName()));
    return clause;
  }
}
