/*
 * Maps BrandCacheData objects to rows of a SQLite table keyed by brandId, with a text payload and
 * a numeric creation time. The column properties serve query building and name lookup. The bind
 * methods fill the placeholders of the fixed INSERT, UPDATE and DELETE strings in the same column
 * order those strings use, and loadFromCursor reads a row back. exists and
 * getPrimaryConditionClause find a row by its key alone.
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

public final class BrandCacheData_Table extends ModelAdapter<BrandCacheData> {
    public static final Property<String> brandId = new Property<>(BrandCacheData.class, "brandId");

    public static final Property<String> data = new Property<>(BrandCacheData.class, "data");

    public static final Property<Long> createTime = new Property<>(BrandCacheData.class, "createTime");

    /**
     * Same order as the column lists in the INSERT and CREATE statements below: brandId, data,
     * createTime.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{brandId,data,createTime};

    public BrandCacheData_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<BrandCacheData> getModelClass() {
        return BrandCacheData.class;
    }

    @Override
    public final String getTableName() {
        return "`BrandCacheData`";
    }

    @Override
    public final BrandCacheData newInstance() {
        return new BrandCacheData();
    }

    @Override
    public final Property getProperty(String name) {
        // Quoting first lets callers pass either brandId or `brandId`. Any other name, including a
        // column of another table, reaches the exception.
        String __nameQuoted = QueryBuilder.quoteIfNeeded(name);
        switch (__nameQuoted) {
            case "`brandId`": {
                return brandId;
            }
            case "`data`": {
                return data;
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
    public final void bindToInsertValues(ContentValues values, BrandCacheData model) {
        values.put("`brandId`", model.getBrandId());
        values.put("`data`", model.getData());
        values.put("`createTime`", model.getCreateTime());
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, BrandCacheData model, int start) {
        // The offset shifts all three positions. With start 0 they fill placeholders 1 to 3 of the
        // INSERT string, and with start 3 they fill 4 to 6.
        statement.bindStringOrNull(1 + start, model.getBrandId());
        statement.bindStringOrNull(2 + start, model.getData());
        statement.bindLong(3 + start, model.getCreateTime());
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, BrandCacheData model) {
        statement.bindStringOrNull(1, model.getBrandId());
        statement.bindStringOrNull(2, model.getData());
        statement.bindLong(3, model.getCreateTime());
        // Position 4 is the WHERE key and gets the same brandId as position 1, so an update
        // rewrites the row in place and leaves its key unchanged.
        statement.bindStringOrNull(4, model.getBrandId());
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, BrandCacheData model) {
        statement.bindStringOrNull(1, model.getBrandId());
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `BrandCacheData`(`brandId`,`data`,`createTime`) VALUES (?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `BrandCacheData` SET `brandId`=?,`data`=?,`createTime`=? WHERE `brandId`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `BrandCacheData` WHERE `brandId`=?";
    }

    @Override
    public final String getCreationQuery() {
        // ON CONFLICT REPLACE on the key means that inserting a brandId already stored removes the
        // old row and keeps the new one instead of failing.
        return "CREATE TABLE IF NOT EXISTS `BrandCacheData`(`brandId` TEXT, `data` TEXT, `createTime` INTEGER, PRIMARY KEY(`brandId`) ON CONFLICT REPLACE)";
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, BrandCacheData model) {
        // The OrDefault reads fall back to a default when a column is absent or null, so a row
        // without createTime loads as 0.
        model.setBrandId(cursor.getStringOrDefault("brandId"));
        model.setData(cursor.getStringOrDefault("data"));
        model.setCreateTime(cursor.getLongOrDefault("createTime"));
    }

    @Override
    public final boolean exists(BrandCacheData model, DatabaseWrapper wrapper) {
        // Counts the rows that match the key clause and reports true when that count is above
        // zero.
        return SQLite.selectCountOf()
        .from(BrandCacheData.class).where(getPrimaryConditionClause(model))
        .hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(BrandCacheData model) {
        // Compares brandId only, so two models with the same key but different data or createTime
        // resolve to the same row.
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(brandId.eq(model.getBrandId()));
        return clause;
    }
}
