/*
 * Round-trips rows between JSON folders and SQLite with CreateDatabaseFromJson and
 * CreateJsonFromDatabase. The json/person folder becomes the person table, with column types taken
 * from the JSON values. The export writes batch files of at most 2000 rows, and loading that
 * export again gives the same data. A second test checks that a jdbc:sqlserver URL reaches the SQL
 * Server driver.
 */
package com.ixbenex.biblio.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DatabaseJsonTest {

    @Test
    void jsonLoadsIntoSqliteAndExportsBackInBatches(@TempDir Path dir) throws Exception {
        Path table = Files.createDirectories(dir.resolve("json/person"));
        List<Map<String, Object>> rows = new ArrayList<>();
        // 2001 rows is one past a batch of 2000, so the export must spill into a second file. The
        // int, string, double and boolean values each map to a different SQLite type.
        for (int i = 0; i < 2001; i++) {
            rows.add(Map.of("id", i, "name", "n" + i, "score", i + 0.5, "active", i % 2 == 0));
        }
        new ObjectMapper().writeValue(table.resolve("batch_0.json").toFile(), rows);
        // A file that is not a JSON array sits beside the valid batch. The load must still finish,
        // and the counts below show it adds no rows.
        Files.writeString(table.resolve("broken.json"), "{ not a json array");

        String url = "jdbc:sqlite:" + dir.resolve("first.db");
        CreateDatabaseFromJson.main(new String[] {dir.resolve("json").toString(), url});

        try (Connection con = DriverManager.getConnection(url);
                ResultSet rs = con.createStatement().executeQuery(
                        "SELECT name, type FROM pragma_table_info('person') ORDER BY name")) {
            StringBuilder types = new StringBuilder();
            while (rs.next()) {
                types.append(rs.getString(1)).append(' ').append(rs.getString(2)).append(';');
            }
            assertEquals("active INTEGER;id INTEGER;name TEXT;score REAL;", types.toString());
        }

        Path export = dir.resolve("export");
        CreateJsonFromDatabase.main(new String[] {export.toString(), url});
        // 2001 rows split as 2000 in batch_0.json and 1 in batch_1.json.
        assertEquals(2000, new ObjectMapper().readValue(export.resolve("person/batch_0.json").toFile(), List.class).size());
        assertEquals(1, new ObjectMapper().readValue(export.resolve("person/batch_1.json").toFile(), List.class).size());

        String copy = "jdbc:sqlite:" + dir.resolve("copy.db");
        CreateDatabaseFromJson.main(new String[] {export.toString(), copy});
        try (Connection con = DriverManager.getConnection(copy);
                ResultSet rs = con.createStatement().executeQuery(
                        "SELECT count(*), sum(active), sum(score) FROM person")) {
            rs.next();
            assertEquals(2001, rs.getInt(1));
            // The even ids from 0 to 2000 are active, which makes 1001 rows. The ids sum to
            // 2001*2000/2 = 2001*1000, and each of the 2001 scores adds 0.5.
            assertEquals(1001, rs.getInt(2));
            assertEquals(2001 * 1000 + 2001 * 0.5, rs.getDouble(3));
        }
    }

    @Test
    void sqlServerUrlReachesTheSqlServerDriver(@TempDir Path dir) {
        // Port 1 with loginTimeout=1 fails fast. The exception's class name shows the URL was
        // handed to the SQL Server driver.
        SQLException ex = assertThrows(SQLException.class, () -> CreateJsonFromDatabase.main(
                new String[] {dir.toString(), "jdbc:sqlserver://localhost:1;encrypt=false;loginTimeout=1"}));
        assertEquals("com.microsoft.sqlserver.jdbc.SQLServerException", ex.getClass().getName());
    }
}
