/*
 * Runs ReportsManager against a live database. Before each test, every alarm table, notifications,
 * tests and commands are emptied and refilled with rows at T and two days either side. A query
 * from T - DAY to T + DAY should therefore find only the rows at T. The tests check the
 * date-bounded readers, CSV quoting, how a saved connection is kept in the NetBeans preferences,
 * and that a dump holds the rows and clearing empties the tables.
 */
package com.velvefen.ringbus.reports;

import com.velvefen.rbtool.reports.db.Database;
import com.velvefen.ringbus.db.DBConn;
import com.velvefen.ringbus.monitors.beans.alarms.ActiveAlarm;
import com.velvefen.ringbus.monitors.beans.notif.ActiveNotification;
import com.velvefen.ringbus.monitors.beans.test.ActiveTest;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.util.List;
import java.util.prefs.Preferences;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.util.NbPreferences;

import static org.junit.Assert.*;

/** Against the RingView test database that .ci/run creates from ringview.sql on this machine. */
public class ReportsManagerTest {

    static final Database DB = new Database("127.0.0.1", "rbtool", "rbtool", "ringview_test");
    /**
     * The five tables the alarm report can read; fill gives each the same three rows, so one loop
     * checks all of them.
     */
    static final String[] ALARM_TABLES = {"alarms", "bae_alarms", "open_alarms", "sys_alarms", "device_alarms"};
    /**
     * One day in milliseconds, the same unit as T, so T + 2 * DAY lies two days after T.
     */
    static final long DAY = 24 * 60 * 60 * 1000L;
    /**
     * The reference instant: rows at T fall inside the window T - DAY to T + DAY, and rows two
     * days off fall outside it.
     */
    static final long T = ActiveAlarm.parse("15/06/2026 10:00:00");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Runs the statements in order over one connection and disconnects in finally; a statement
     * that throws stops the ones after it, but the connection is still closed.
     */
    static void sql(String... statements) throws Exception {
        DBConn conn = new DBConn(DB);
        conn.connect();
        try {
            for (String statement : statements) {
                conn.update(statement);
            }
        } finally {
            conn.disconnect();
        }
    }

    static int count(String table) throws Exception {
        DBConn conn = new DBConn(DB);
        conn.connect();
        try {
            // The table name is joined into the query text, so callers pass only the fixed names
            // used in this class.
            ResultSet rs = conn.doQuery("SELECT COUNT(*) FROM " + table);
            // COUNT(*) yields exactly one row, so a single next() positions on it.
            rs.next();
            return rs.getInt(1);
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Each batch starts with DELETE, so rows left by an earlier test, such as the extra
     * notification of the export test, never change the counts, and tables emptied by
     * clearDatabase are refilled.
     */
    @Before
    public void fill() throws Exception {
        for (String table : ALARM_TABLES) {
            // Values are given by position, four per alarm row, with the name tagged by table and
            // by -in, -before or -after; only the -in row lies within a day of T.
            sql("DELETE FROM " + table,
                    "INSERT INTO " + table + " VALUES (" + T + ", '" + table + "-in', 'Alarm started', 'd')",
                    "INSERT INTO " + table + " VALUES (" + (T - 2 * DAY) + ", '" + table + "-before', 'e', 'd')",
                    "INSERT INTO " + table + " VALUES (" + (T + 2 * DAY) + ", '" + table + "-after', 'e', 'd')");
        }
        // Notifications and tests each get one row at T and one row two days off; commands get a
        // single row of six values, matching the six fields the commands report is expected to
        // return.
        sql("DELETE FROM notifications", "DELETE FROM tests", "DELETE FROM commands",
                "INSERT INTO notifications VALUES (" + T + ", 'Time sync', 'off by 3 s')",
                "INSERT INTO notifications VALUES (" + (T + 2 * DAY) + ", 'late', 'x')",
                "INSERT INTO tests VALUES (" + T + ", 'FD-1', 'Passed')",
                "INSERT INTO tests VALUES (" + (T - 2 * DAY) + ", 'FD-2', 'Failed')",
                "INSERT INTO commands VALUES (" + T + ", 'admin', 'R1', '127.0.0.2', 'OPEN', 'OK')");
    }

    @Test
    public void eachReportReadsOnlyItsTableWithinTheDates() throws Exception {
        ReportsManager manager = new ReportsManager(DB);
        for (String table : ALARM_TABLES) {
            List<ActiveAlarm> alarms = manager.getAlarmsFromDB(table, T - DAY, T + DAY);
            assertEquals(1, alarms.size());
            assertEquals(table + "-in", alarms.get(0).getName());
            // The start time must read back in the same text form that T was parsed from, which
            // checks the round trip.
            assertEquals("15/06/2026 10:00:00", alarms.get(0).getTimeStartedAsString());
        }
        List<ActiveNotification> notifications = manager.getNotificationsFromDB(T - DAY, T + DAY);
        assertEquals(1, notifications.size());
        assertEquals("off by 3 s", notifications.get(0).getDescription());
        List<ActiveTest> tests = manager.getTestsFromDB(T - DAY, T + DAY);
        assertEquals(1, tests.size());
        assertEquals("FD-1", tests.get(0).getElement());
        assertEquals("Passed", tests.get(0).getDescription());
        List<String[]> commands = manager.getCommandsFromDB(T - DAY, T + DAY);
        // Each command comes back as a string array: the formatted time first, then the five
        // stored texts in column order.
        assertArrayEquals(new String[]{"15/06/2026 10:00:00", "admin", "R1", "127.0.0.2", "OPEN", "OK"}, commands.get(0));
    }

    @Test
    public void exportQuotesEachFieldWithItsQuotesDoubledAndNullEmpty() throws Exception {
        // An extra row whose name holds quotes and a comma and whose description is NULL; every
        // row from fill has a description, so the WHERE clause below selects only this row.
        sql("INSERT INTO notifications VALUES (" + T + ", 'Say \"hi\", now', NULL)");
        File csv = tmp.newFile("n.csv");
        new ReportsManager(DB).exportToCSV(csv, "SELECT `name`, description FROM notifications WHERE description IS NULL", 2, done -> { });
        // The expected CSV has headers Name and Description with capital first letters, every
        // field in double quotes, inner quotes doubled, NULL as an empty quoted field and CRLF
        // after each row.
        assertEquals("\"Name\",\"Description\"\r\n\"Say \"\"hi\"\", now\",\"\"\r\n",
                new String(Files.readAllBytes(csv.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void savedConnectionsKeepTheirFieldsAndTheirPasswordOutOfThePreferences() throws Exception {
        Preferences preferences = NbPreferences.forModule(Database.class);
        Field databases = Database.class.getDeclaredField("databases");
        databases.setAccessible(true);
        try {
            // Clearing the static list by reflection makes the next getDatabases rebuild it, so
            // the test sees what was saved rather than the list held in memory.
            databases.set(null, null);
            // Commas in the username and password check that the stored form keeps the fields
            // apart; the loop then requires that no preference value contains the password.
            Database.addDatabase(new Database("127.0.0.1", "a,b", "p,w", "ringview_test"));
            for (String key : preferences.keys()) {
                assertFalse(key, preferences.get(key, "").contains("p,w"));
            }
            databases.set(null, null);
            Database saved = Database.getDatabases().get(0);
            // The reread connection must give back all four fields unchanged, including the
            // password, even though no preference value holds it.
            assertEquals("127.0.0.1|a,b|p,w|ringview_test", saved.getIPAddress() + "|" + saved.getUsername()
                    + "|" + saved.getPassword() + "|" + saved.getDBName());
        } finally {
            // Clearing the module's preferences and the static list in finally keeps this saved
            // connection out of other tests, even when an assertion fails.
            preferences.clear();
            databases.set(null, null);
        }
    }

    @Test
    public void dumpHoldsTheRowsAndClearEmptiesTheTables() throws Exception {
        ReportsManager manager = new ReportsManager(DB);
        File dump = tmp.newFile("dump.sql");
        manager.dumpDatabase(dump);
        String text = new String(Files.readAllBytes(dump.toPath()), StandardCharsets.UTF_8);
        // Quoted values from fill must appear in the dump, one from an alarm table and one from
        // commands.
        assertTrue(text.contains("'bae_alarms-in'"));
        assertTrue(text.contains("'127.0.0.2'"));

        // The clear runs after the dump has been read, and the test expects every alarm table,
        // notifications and commands to be empty; the next fill refills them.
        manager.clearDatabase();
        for (String table : ALARM_TABLES) {
            assertEquals(0, count(table));
        }
        assertEquals(0, count("notifications"));
        assertEquals(0, count("commands"));
    }
}
