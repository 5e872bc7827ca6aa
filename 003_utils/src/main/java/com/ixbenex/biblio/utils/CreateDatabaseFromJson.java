/*
 * Loads a directory of JSON exports into a SQL database over JDBC. main treats each entry of the
 * given directory as one table named after that entry, and createTable reads every file inside the
 * entry as a batch holding a JSON array of objects. Column names and SQL types are inferred from
 * each batch's keys and values. The table is created from the first batch that parses, and records
 * are inserted through one prepared statement with periodic commits. The layout matches the table
 * folders of batch_N.json files written by CreateJsonFromDatabase.
 */
package com.ixbenex.biblio.utils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CreateDatabaseFromJson {

  /**
   * Arguments are the export directory, the JDBC URL, and an optional user and password; missing
   * credentials are passed as empty strings. Exit codes -1, -2 and -3 distinguish a short argument
   * list, a missing path and a path that is not a directory.
   */
  public static void main(String[] args) throws Exception {
    if (args.length < 2) {
      System.err.println("Required arguments: directory database_url");
      System.exit(-1);
    }

    File directory = new File(args[0]);

    if (!directory.exists()) {
      System.err.println("Provided directory does not exist");
      System.exit(-2);
    }

    if (!directory.isDirectory()) {
      System.err.println("Provided directory is not a directory");
      System.exit(-3);
    }

    String username = "";
    String password = "";

    if (args.length > 2) {
      // Username
      username = args[2];
    }

    if (args.length > 3) {
      // Password
      password = args[3];
    }

    // Each entry gets its own call and its own connection, so tables are loaded one after another;
    // a plain file among the entries has no children, so createTable prints a message and returns
    // for it.
    for (File from : directory.listFiles()) {
      createTable(from, args[1], username, password);
    }
  }

  /**
   * Opens a connection, then for each batch file infers the columns, creates the table once and
   * inserts the records with autocommit off. A parse failure skips only that file, and a failed
   * connection ends the call for this table alone.
   */
  public static void createTable(File from, String dbUrl, String dbUser, String dbPassword) throws Exception {
    String tableName = from.getName();

    ObjectMapper mapper = new ObjectMapper();
    TypeReference<List<Map<String, Object>>> typeRef = new TypeReference<List<Map<String, Object>>>() {};
    // Parse json in batches
    File[] batches = from.listFiles();
    if (batches == null) {
      System.out.println("Nothing in directory!");
      return;
    }
    boolean createTableInit = true;
    StringBuilder createTableStringBuilder = null;

    Connection con;
    try {
      con = DriverManager.getConnection(dbUrl, dbUser, dbPassword);

      if (dbUrl.contains("sqlite")) {
        try (Statement stmt = con.createStatement()) {
          stmt.executeUpdate("PRAGMA synchronous = OFF");
          stmt.executeUpdate("PRAGMA journal_mode = MEMORY");
        }
      }
    } catch (Exception e) {
      System.out.println("Failed to connect to db!");
      return;
    }

    for (File batchFile : batches) {
      List<Map<String, Object>> list;
      try {
        // Jackson reads each JSON object into a Map, turning whole numbers into Integer or Long
        // depending on size, decimals into Double, true/false into Boolean, and nested values into
        // maps or lists.
        list = mapper.readValue(batchFile, typeRef);
      } catch (Exception e) {
        // Not valid json file
        System.out.println("No data or bad json file: " + batchFile.getAbsolutePath());
        continue;
      }

      // Unique keys found, unique keys may have different types throughout the json file
      TreeMap<String, String> keysAndTypes = new TreeMap<>();

      // Start with string in case of nulls
      for (Map<String, Object> map : list) {
        for (String s : map.keySet()) {
          keysAndTypes.put(s, String.class.toString());
        }
      }

      // This second pass overwrites the String default with the class of any non-null value, so
      // the last non-null value seen for a key decides its type. Example: "year" is null in the
      // first record and 1999 in the second, so it ends as Integer and becomes an integer column.
      for (Map<String, Object> map : list) {
        for (String s : map.keySet()) {
          Object value = map.get(s);

          if (value != null) {
            keysAndTypes.put(s, value.getClass().toString());
          }
        }
      }

      // Build the create table statement once, from the first batch

      boolean comma = false;
      if (createTableInit) {
        createTableStringBuilder = new StringBuilder(26);
        createTableStringBuilder.append("create table ").append(tableName).append('(');
        // Columns come out in the TreeMap's sorted key order, which is the same order used later
        // for the INSERT column list and for binding values. Long maps to real along with Double,
        // and Boolean becomes integer on SQLite. Any other class, such as a nested map or list,
        // gets a column with no type name.
        for (String s : keysAndTypes.keySet()) {
          if (comma) {
            createTableStringBuilder.append(',');
          }
          createTableStringBuilder.append(System.lineSeparator()).append('\t').append('"').append(s).append('"');

          if (String.class.toString().equals(keysAndTypes.get(s))) {
            createTableStringBuilder.append(" text");
          } else if (Double.class.toString().equals(keysAndTypes.get(s)) || Long.class.toString()
              .equals(keysAndTypes.get(s))) {
            createTableStringBuilder.append(" real");
          } else if (Integer.class.toString().equals(keysAndTypes.get(s))) {
            createTableStringBuilder.append(" integer");
          } else if (Boolean.class.toString().equals(keysAndTypes.get(s))) {
            if (dbUrl.contains("sqlite")) {
              createTableStringBuilder.append(" integer");
            } else {
              createTableStringBuilder.append(" boolean");
            }
          }
          comma = true;
        }
        createTableStringBuilder.append(System.lineSeparator()).append(");");
      }

      // createTableInit is cleared even when the create fails, so the table definition comes only
      // from the first batch that parsed; later batches build their INSERT from their own keys
      // against that table.
      if (createTableInit) {
        createTableInit = false;
        try (PreparedStatement createTable = con.prepareStatement(createTableStringBuilder.toString())) {
          createTable.executeUpdate();
        } catch (Exception e) {
          // Ignore failed create that already exists
        }
      }

      // With three keys this yields "?,?,?", one placeholder per column in key order.
      String paramsBase = generateSqlParameters(keysAndTypes.size());

      List<String> columnsBaseList = new ArrayList<>();
      for (String s : keysAndTypes.keySet()) {
        columnsBaseList.add('"' + s + '"');
      }

      String insertStmtBase = "INSERT INTO " + tableName + " (" + String.join(",", columnsBaseList) + ") VALUES ("
          + paramsBase + ");";

      // Autocommit is turned off so that inserts are committed explicitly in large groups below
      // rather than row by row.
      con.setAutoCommit(false);
      PreparedStatement preppedInsert = con.prepareStatement(insertStmtBase);
      int indexInList = 1;
      for (Map<String, Object> map : list) {
        int i = 1;
        for (String s : keysAndTypes.keySet()) {
          // A record lacking a key binds null for that column, because map.get returns null for an
          // absent key.
          preppedInsert.setObject(i, map.get(s));
          i++;
        }

        preppedInsert.addBatch();

        // indexInList starts at 1, so a flush and commit happen after record 100000, record 200000
        // and so on. Example: 250000 records flush at 100000 and 200000, and the last 50000 go out
        // after the loop.
        if (indexInList % 100000 == 0) {
          preppedInsert.executeBatch();
          System.out.println("Inserted " + indexInList + " record(s)");
          con.commit();
        }
        indexInList++;
      }
      // Finish the remaining <100000 ones
      preppedInsert.executeBatch();

      con.commit();
      System.out.println("Finished inserting " + list.size() + " record(s)");
    }
  }

  /**
   * Returns n comma-separated placeholders, or an empty string when n is zero or negative.
   */
  private static String generateSqlParameters(int n) {
    if (n <= 0) {
      return "";
    }

    List<String> params = new ArrayList<String>();
    for (int i = 0; i < n; i++) {
      params.add("?");
    }

    return String.join(",", params);
  }
}
