/*
 * Maps FacebookLinkData objects to the FacebookLinkData table, whose integer id is assigned by
 * SQLite through AUTOINCREMENT. Single models are saved with an AutoIncrementModelSaver. The
 * insert statement without id lets the database pick the key, and updateAutoIncrement copies the
 * generated key into the model. Update, delete and the existence check all locate rows by id.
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

public final class FacebookLinkData_Table extends ModelAdapter<FacebookLinkData> {
  public static final Property<Long> id = new Property<Long>(FacebookLinkData.class, "id");

  public static final Property<String> url = new Property<String>(FacebookLinkData.class, "url");

  /**
   * A plain TEXT column, with no key or foreign key constraint in the creation query.
   */
  public static final Property<String> uniqueId = new Property<String>(FacebookLinkData.class, "uniqueId");

  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,url,uniqueId};

  public FacebookLinkData_Table(DatabaseDefinition definition) {
    super(definition);
  }

  @Override
  public final Class<FacebookLinkData> getModelClass() {
    return FacebookLinkData.class;
  }

  @Override
  public final String getTableName() {
    return "`FacebookLinkData`";
  }

  @Override
  public final FacebookLinkData newInstance() {
    return new FacebookLinkData();
  }

  @Override
  public final Property getProperty(String name) {
    final String quotedName = QueryBuilder.quoteIfNeeded(name);
    switch (quotedName) {
      case "`id`":
        return id;
      case "`url`":
        return url;
      case "`uniqueId`":
        return uniqueId;
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct"
            + " table's column");
    }
  }

  @Override
  public final void updateAutoIncrement(FacebookLinkData model, Number id) {
    // Writes back the key produced by an insert, narrowed to long.
    model.id = id.longValue();
  }

  @Override
  public final Number getAutoIncrementingId(FacebookLinkData model) {
    // A value of 0 or less counts as not yet stored, as exists shows.
    return model.id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final ModelSaver<FacebookLinkData> createSingleModelSaver() {
    return new AutoIncrementModelSaver<FacebookLinkData>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, FacebookLinkData model) {
    // id is left out here so that an insert lets SQLite pick it. bindToContentValues adds id for
    // writes that need the full row.
    values.put("`url`", model.getUrl());
    values.put("`uniqueId`", model.getUniqueId());
  }

  @Override
  public final void bindToContentValues(ContentValues values, FacebookLinkData model) {
    values.put("`id`", model.id);
    bindToInsertValues(values,  model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement sqLiteStatement,
      FacebookLinkData model, int start) {
    // These positions match getInsertStatementQuery when start is 0. When start is 1 they match
    // the last two columns of getCompiledStatementQuery.
    sqLiteStatement.bindStringOrNull(1 + start, model.getUrl());
    sqLiteStatement.bindStringOrNull(2 + start, model.getUniqueId());
  }

  @Override
  public final void bindToStatement(DatabaseStatement sqLiteStatement, FacebookLinkData model) {
    // id takes placeholder 1, and the shared insert binding shifts url and uniqueId to 2 and 3.
    // Together these fill all three placeholders of getCompiledStatementQuery.
    sqLiteStatement.bindLong(1, model.id);
    bindToInsertStatement(sqLiteStatement,  model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement sqLiteStatement,
      FacebookLinkData model) {
    sqLiteStatement.bindLong(1, model.id);
    sqLiteStatement.bindStringOrNull(2, model.getUrl());
    sqLiteStatement.bindStringOrNull(3, model.getUniqueId());
    // The fourth placeholder is the WHERE id, so the row is found by its current id. Because id is
    // also in the SET list, it is rewritten with the same value.
    sqLiteStatement.bindLong(4, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement sqLiteStatement,
      FacebookLinkData model) {
    sqLiteStatement.bindLong(1, model.id);
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `FacebookLinkData`(`url`,`uniqueId`) VALUES (?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `FacebookLinkData`(`id`,`url`,`uniqueId`) VALUES (?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `FacebookLinkData` SET `id`=?,`url`=?,`uniqueId`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `FacebookLinkData` WHERE `id`=?";
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `FacebookLinkData`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `url` TEXT, `uniqueId` TEXT)";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, FacebookLinkData model) {
    model.id = cursor.getLongOrDefault("id");
    model.setUrl(cursor.getStringOrDefault("url"));
    model.setUniqueId(cursor.getStringOrDefault("uniqueId"));
  }

  @Override
  public final boolean exists(FacebookLinkData model, DatabaseWrapper wrapper) {
    // A model with id 0 or less returns false without querying, so an unsaved model is treated as
    // a new row.
    return model.id > 0 && SQLite.selectCountOf()
    .from(FacebookLinkData.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(FacebookLinkData model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }
}
