package app.db;

import net.sqlcipher.database.SQLiteDatabase;

import database.QueryBuilder;

/**
 * Creates and upgrades the tables of one file. Each clause of a table is the set of columns added
 * at the version its code names (getColumns: names, getValues: their types).
 */
final class SchemaHelper {
    private final QueryBuilder[] schemata;

    SchemaHelper(QueryBuilder[] schemata) {
        this.schemata = schemata;
    }

    void create(SQLiteDatabase database, int version) {
        upgrade(database, 0, version);
    }

    /**
     * A table that didn't exist at oldVersion is created whole; one that did gets the columns of its
     * later clauses.
     */
    void upgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        for (QueryBuilder table : schemata) {
            boolean existed = false;
            StringBuilder create = new StringBuilder();
            for (QueryBuilder.Projection clause : table.getClauses()) {
                if (clause.getCode() <= oldVersion) {
                    existed = true;
                    continue;
                }
                if (clause.getCode() > newVersion) {
                    continue;
                }
                String[] names = clause.getColumns();
                String[] types = clause.getValues();
                for (int i = 0; i < names.length; i++) {
                    if (existed) {
                        database.execSQL("ALTER TABLE " + table.getTable() + " ADD COLUMN " + names[i] + " " + types[i]);
                    } else {
                        create.append(create.length() == 0 ? "" : ",").append(names[i]).append(' ').append(types[i]);
                    }
                }
            }
            if (create.length() > 0) {
                database.execSQL("CREATE TABLE IF NOT EXISTS " + table.getTable() + " (" + create + ")");
            }
        }
    }
}
