/*
 * Exports every table of a SQL Server or SQLite database to JSON files, the reverse of
 * CreateDatabaseFromJson. main picks a DatabaseToJsonAdapter from the URL text, and createJson
 * asks it for the dialect's SQL: table names, a row count, one column to order by, and paged
 * selects. Each table is written to its own subdirectory as batch_0.json, batch_1.json and so on.
 * Each file is a pretty-printed array of row objects keyed by column name.
 */
package com.ixbenex.biblio.utils;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.sqlite.JDBC;

public class CreateJsonFromDatabase {

  /**
   * Rows per page, and therefore per batch file. Example: 4500 rows give batch_0 and batch_1 with
   * 2000 rows each and batch_2 with 500.
   */
  private static final int MAX_ROWS = 2000;

  private static void createJson(DatabaseToJsonAdapter dbJsonAdapter, String dir, String databaseUrl)
      throws Exception {

    File directory = new File(dir);
    if (!directory.exists()) {
      if (!directory.mkdirs()) {
        System.out.println("Failed to make path '" + dir + "' for db file!");
        return;
      }
    }

    ObjectMapper mapper = new ObjectMapper();

    // The connection is opened from the URL alone, so any credentials must be part of the URL.
    try (Connection con = DriverManager.getConnection(databaseUrl);
        PreparedStatement allTablesQuery = con.prepareStatement(dbJsonAdapter.selectTableNamesQuery());
        ResultSet tablesRs = allTablesQuery.executeQuery()) {
      while (tablesRs.next()) {
        String tableName = tablesRs.getString(1);
        String orderByColumnName = null;
        Integer totalRows = null;

        try (PreparedStatement ps = con.prepareStatement(dbJsonAdapter.selectRowCountQuery(tableName));
            ResultSet rs = ps.executeQuery()) {
          rs.next();
          totalRows = rs.getInt("TOTAL");
        }

        if (totalRows == null) {
          continue;
        }

        // Only the first column returned is read; ordering every page by it gives each paged query
        // a defined row order.
        try (PreparedStatement ps = con.prepareStatement(dbJsonAdapter.selectColumnNamesQuery(tableName));
            ResultSet rs = ps.executeQuery()) {
          rs.next();
          orderByColumnName = rs.getString("name");
        }

        if (orderByColumnName == null) {
          continue;
        }

        Files.createDirectories(directory.toPath().resolve(tableName));
        System.out.println("table: " + tableName);
        System.out.println("   Total Rows: " + totalRows);

        int processedRows = 0;
        int batchFileCount = 0;
        // Pages continue until the rows read reach the count taken earlier; processedRows also
        // serves as the offset of the next page.
        while (processedRows < totalRows) {
          PrintWriter outFile = new PrintWriter(Files.newBufferedWriter(
              directory.toPath().resolve(tableName + "/batch_" + batchFileCount + ".json")));

          try (PreparedStatement ps = con.prepareStatement(dbJsonAdapter
              .paginatedTableSelectQuery(tableName, orderByColumnName, processedRows, MAX_ROWS));
              ResultSet rs = ps.executeQuery()) {

            // Convert json objects to list then print all at once
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            Map<String, Object> map;
            ResultSetMetaData metaData = rs.getMetaData();
            while (rs.next()) {
              // HashMap gives no fixed key order in the output; the importer sorts keys with its
              // own TreeMap, so its column order does not depend on this order.
              map = new HashMap<String, Object>();
              for (int i = 1; i <= metaData.getColumnCount(); i++) {
                map.put(metaData.getColumnName(i), rs.getObject(i));
              }
              list.add(map);
              processedRows++;
            }

            outFile.println(mapper.writerWithDefaultPrettyPrinter().writeValueAsString(list));
            outFile.flush();
          }

          batchFileCount++;
          outFile.close();
        }
        System.out.println("   Total Done: " + processedRows);
      }
    }
  }

  public static void main(String[] args) throws Exception {
    if (args.length < 2) {
      System.err.println("Required arguments: directory database_setup");
      System.exit(-1);
    }

    // Registers the SQLite driver explicitly. The adapter is chosen by a case-insensitive
    // substring test on the URL, with sqlserver checked first.
    DriverManager.registerDriver(new JDBC());
    DatabaseToJsonAdapter dbJsonAdapter;
    if (args[1].toLowerCase().contains("sqlserver")) {
      dbJsonAdapter = new MssqlToJsonAdapter();
    } else if (args[1].toLowerCase().contains("sqlite")) {
      dbJsonAdapter = new SqliteToJsonAdapter();
    } else {
      System.out.println("No json database adapter found for '" + args[1] + "'");
      return;
    }
    createJson(dbJsonAdapter, args[0], args[1]);
  }
}
