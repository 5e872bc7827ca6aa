/*
 * SQL Server dialect for CreateJsonFromDatabase. It builds its queries from the INFORMATION_SCHEMA
 * views and formats table and column names directly into the SQL text.
 */
package com.ixbenex.biblio.utils;

public class MssqlToJsonAdapter implements DatabaseToJsonAdapter {
  public MssqlToJsonAdapter() {}

  @Override
  public String selectTableNamesQuery() {
    return "SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES";
  }

  @Override
  public String selectColumnNamesQuery(String tableName) {
    // Returns every column of the named table; the exporter reads only the first row, and this
    // query sets no order.
    return String.format("SELECT COLUMN_NAME as name FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_NAME = '%s'",
        tableName);
  }

  @Override
  public String selectRowCountQuery(String tableName) {
    return String.format("SELECT COUNT(*) as TOTAL FROM %s", tableName);
  }

  /**
   * Example: offset 4000 and maxSelection 2000 give "... ORDER BY [id] OFFSET 4000 ROWS FETCH NEXT
   * 2000 ROWS ONLY". SQL Server accepts OFFSET and FETCH only after an ORDER BY.
   */
  @Override
  public String paginatedTableSelectQuery(String tableName, String orderedByColumn, int offset, int maxSelection) {
    // Column is a bracketed identifier; a quoted string would be a constant sort key
    return String.format("SELECT * FROM %s ORDER BY [%s] OFFSET %d ROWS FETCH NEXT %d ROWS ONLY", tableName,
        orderedByColumn, offset, maxSelection);
  }
}
