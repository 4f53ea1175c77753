/*
 * Collects clauses for one table; each clause carries an integer code plus column and value arrays
 * that subclasses supply.
 */
package database;

import java.util.ArrayList;
import java.util.List;

public final class QueryBuilder {
  private final String table;
  private final boolean ordered;
  private final List<Projection> clauses = new ArrayList<Projection>();

  public QueryBuilder(String table){
    // Each instance made this way reports isOrdered as true.
    this(table, (byte) 0);
  }

  public final String getTable() {
    return table;
  }

  public final QueryBuilder addClause(Projection clause) {
    clauses.add(clause);
    return this;
  }

  public final boolean isOrdered() {
    return ordered;
  }

  public final List<Projection> getClauses() {
    // Returns the live list, so changes by the caller affect this builder.
    return clauses;
  }


  private QueryBuilder(String table, byte min) {
    this.table = table;
    ordered = true;
  }

  public abstract static class Projection {
    protected final int code;

    public Projection(int code) {
      this.code = code;
    }

    public final int getCode(){
      return this.code;
    }

    public abstract String[] getColumns();

    public abstract String[] getValues();

    @Override
    public String toString(){
      // Renders only the code, not the columns or values.
      return Integer.toString(code);
    }
  }
}
