/*
 * Stores one row per URL with the time it was recorded, mapping DownloadImage objects to a
 * two-column SQLite table keyed by url. The static properties name the columns for queries. The
 * bind methods place the URL and time into the fixed SQL strings at the positions those strings
 * expect, and loadFromCursor rebuilds a model from a row. The URL alone identifies a row for
 * update, delete and existence checks.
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

public final class DownloadImage_Table extends ModelAdapter<DownloadImage> {
    public static final Property<String> url = new Property<>(DownloadImage.class, "url");

    public static final Property<Long> createTime = new Property<>(DownloadImage.class, "createTime");

    /**
     * Follows the column order of the insert and creation statements: url first, then createTime.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{url,createTime};

    public DownloadImage_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<DownloadImage> getModelClass() {
        return DownloadImage.class;
    }

    @Override
    public final String getTableName() {
        return "`DownloadImage`";
    }

    @Override
    public final DownloadImage newInstance() {
        return new DownloadImage();
    }

    @Override
    public final Property getProperty(String name) {
        // Quoting the name first makes url and `url` equivalent. Any other name throws.
        String __nameQuoted = QueryBuilder.quoteIfNeeded(name);
        switch (__nameQuoted) {
            case "`url`": {
                return url;
            }
            case "`createTime`": {
                return createTime;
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
    public final void bindToInsertValues(ContentValues values, DownloadImage model) {
        values.put("`url`", model.getUrl());
        values.put("`createTime`", model.getCreateTime());
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, DownloadImage model, int start) {
        // Only two columns here, so with start 0 the values fill placeholders 1 and 2, and with
        // start 2 they fill 3 and 4.
        statement.bindStringOrNull(1 + start, model.getUrl());
        statement.bindLong(2 + start, model.getCreateTime());
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, DownloadImage model) {
        statement.bindStringOrNull(1, model.getUrl());
        statement.bindLong(2, model.getCreateTime());
        // Placeholder 3 is the WHERE key and receives the same url as placeholder 1, so the key of
        // the updated row stays unchanged.
        statement.bindStringOrNull(3, model.getUrl());
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, DownloadImage model) {
        statement.bindStringOrNull(1, model.getUrl());
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `DownloadImage`(`url`,`createTime`) VALUES (?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `DownloadImage` SET `url`=?,`createTime`=? WHERE `url`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `DownloadImage` WHERE `url`=?";
    }

    @Override
    public final String getCreationQuery() {
        // With ON CONFLICT REPLACE, inserting a url that is already present replaces the earlier
        // row and its createTime instead of failing.
        return "CREATE TABLE IF NOT EXISTS `DownloadImage`(`url` TEXT, `createTime` INTEGER, PRIMARY KEY(`url`) ON CONFLICT REPLACE)";
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, DownloadImage model) {
        // Missing or null columns yield the cursor defaults, leaving createTime at 0 for a row
        // without a value.
        model.setUrl(cursor.getStringOrDefault("url"));
        model.setCreateTime(cursor.getLongOrDefault("createTime"));
    }

    @Override
    public final boolean exists(DownloadImage model, DatabaseWrapper wrapper) {
        // Counts the rows whose url equals the model's and returns true when the count exceeds
        // zero.
        return SQLite.selectCountOf()
        .from(DownloadImage.class).where(getPrimaryConditionClause(model))
        .hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(DownloadImage model) {
        // Matches on url alone, so a model with the same url but a different createTime still
        // refers to the same row.
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(url.eq(model.getUrl()));
        return clause;
    }
}
