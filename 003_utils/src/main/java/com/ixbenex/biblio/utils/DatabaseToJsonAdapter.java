/*
 * Supplies the SQL text that CreateJsonFromDatabase runs, with one implementation per database
 * dialect.
 */
package com.ixbenex.biblio.utils;

public interface DatabaseToJsonAdapter {
  String selectTableNamesQuery();

  String selectColumnNamesQuery(String tableName);

  String selectRowCountQuery(String tableName);

  String paginatedTableSelectQuery(String tableName, String orderedByColumn, int offset, int maxSelection);
}
