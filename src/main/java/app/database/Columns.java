package app.database;

import database.QueryBuilder;

/**
 * A table clause: the columns ("name TYPE") its table gained at the version named by its code.
 */
abstract class Columns extends QueryBuilder.Projection {
    private final String[] names;
    private final String[] types;

    Columns(int code, String... columns) {
        super(code);
        names = new String[columns.length];
        types = new String[columns.length];
        for (int i = 0; i < columns.length; i++) {
            int space = columns[i].indexOf(' ');
            names[i] = columns[i].substring(0, space);
            types[i] = columns[i].substring(space + 1);
        }
    }

    @Override
    public String[] getColumns() {
        return names;
    }

    @Override
    public String[] getValues() {
        return types;
    }
}
