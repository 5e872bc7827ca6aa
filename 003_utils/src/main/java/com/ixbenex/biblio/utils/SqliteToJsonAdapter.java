package com.ixbenex.biblio.utils;

public class SqliteToJsonAdapter implements DatabaseToJsonAdapter {

  public SqliteToJsonAdapter() {}

  @Override
  public String selectTableNamesQuery() {
    return "select name from sqlite_schema where type = 'table' AND name not like 'sqlite_%'";
  }

  @Override
  public String selectColumnNamesQuery(String tableName) {
    return String.format("SELECT name FROM pragma_table_info('%s')", tableName);
  }

  @Override
  public String selectRowCountQuery(String tableName) {
    return String.format("SELECT COUNT(*) as TOTAL FROM %s", tableName);
  }

  /**
   * LIMIT comes before OFFSET here, the reverse of the parameter order. Example: offset 2000 and
   * maxSelection 2000 give "... LIMIT 2000 OFFSET 2000".
   */
  @Override
  public String paginatedTableSelectQuery(String tableName, String orderedByColumn, int offset, int maxSelection) {
    // Column is a quoted identifier; a quoted string would be a constant sort key
    return String.format("SELECT * FROM %s ORDER BY \"%s\" LIMIT %d OFFSET %d", tableName, orderedByColumn,
        maxSelection, offset);
  }

}
