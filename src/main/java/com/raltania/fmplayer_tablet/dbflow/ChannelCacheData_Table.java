/*
 * Binds ChannelCacheData objects to a SQLite table whose primary key is channelId, storing a text
 * payload and a creation time beside it. Lookups of a column by name go through the static
 * properties. Writes fill the placeholders of three fixed SQL strings in the column order those
 * strings declare, and reads copy cursor columns back into a fresh model. Row identity rests on
 * channelId alone, both for existence checks and for the WHERE clauses of update and delete.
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

public final class ChannelCacheData_Table extends ModelAdapter<ChannelCacheData> {
    public static final Property<String> channelId = new Property<>(ChannelCacheData.class, "channelId");

    public static final Property<String> data = new Property<>(ChannelCacheData.class, "data");

    public static final Property<Long> createTime = new Property<>(ChannelCacheData.class, "createTime");

    /**
     * Lists the columns in the same order the creation and insert statements declare them.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{channelId,data,createTime};

    public ChannelCacheData_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<ChannelCacheData> getModelClass() {
        return ChannelCacheData.class;
    }

    @Override
    public final String getTableName() {
        return "`ChannelCacheData`";
    }

    @Override
    public final ChannelCacheData newInstance() {
        return new ChannelCacheData();
    }

    @Override
    public final Property getProperty(String name) {
        // Names are quoted before matching, so channelId and `channelId` both resolve. An unknown
        // name throws instead of returning null.
        String __nameQuoted = QueryBuilder.quoteIfNeeded(name);
        switch (__nameQuoted) {
            case "`channelId`": {
                return channelId;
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
    public final void bindToInsertValues(ContentValues values, ChannelCacheData model) {
        values.put("`channelId`", model.getChannelId());
        values.put("`data`", model.getData());
        values.put("`createTime`", model.getCreateTime());
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, ChannelCacheData model, int start) {
        // The start offset moves every position. At start 0 channelId, data and createTime go to
        // placeholders 1, 2 and 3, and at start 6 they go to 7, 8 and 9.
        statement.bindStringOrNull(1 + start, model.getChannelId());
        statement.bindStringOrNull(2 + start, model.getData());
        statement.bindLong(3 + start, model.getCreateTime());
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, ChannelCacheData model) {
        statement.bindStringOrNull(1, model.getChannelId());
        statement.bindStringOrNull(2, model.getData());
        statement.bindLong(3, model.getCreateTime());
        // The fourth placeholder belongs to the WHERE clause. Binding the same channelId there and
        // in the SET part keeps the row's key as it was.
        statement.bindStringOrNull(4, model.getChannelId());
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, ChannelCacheData model) {
        statement.bindStringOrNull(1, model.getChannelId());
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `ChannelCacheData`(`channelId`,`data`,`createTime`) VALUES (?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `ChannelCacheData` SET `channelId`=?,`data`=?,`createTime`=? WHERE `channelId`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `ChannelCacheData` WHERE `channelId`=?";
    }

    @Override
    public final String getCreationQuery() {
        // A repeated channelId on insert does not raise a constraint error. The conflicting row is
        // replaced by the new one.
        return "CREATE TABLE IF NOT EXISTS `ChannelCacheData`(`channelId` TEXT, `data` TEXT, `createTime` INTEGER, PRIMARY KEY(`channelId`) ON CONFLICT REPLACE)";
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, ChannelCacheData model) {
        // Absent or null columns take the cursor's defaults, so a null createTime comes back as 0
        // rather than failing.
        model.setChannelId(cursor.getStringOrDefault("channelId"));
        model.setData(cursor.getStringOrDefault("data"));
        model.setCreateTime(cursor.getLongOrDefault("createTime"));
    }

    @Override
    public final boolean exists(ChannelCacheData model, DatabaseWrapper wrapper) {
        // True when at least one row carries this model's channelId, found by counting the rows
        // matched by the key clause.
        return SQLite.selectCountOf()
        .from(ChannelCacheData.class).where(getPrimaryConditionClause(model))
        .hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(ChannelCacheData model) {
        // Only channelId goes into the clause, so data and createTime play no part in deciding
        // whether a stored row matches.
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(channelId.eq(model.getChannelId()));
        return clause;
    }
}
