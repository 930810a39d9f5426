package com.velvefen.ringbus.reports;

import com.velvefen.ringbus.db.DBConn;
import com.velvefen.ringbus.db.DatabaseHandler;
import com.velvefen.ringbus.monitors.beans.alarms.ActiveAlarm;
import com.velvefen.ringbus.monitors.beans.notif.ActiveNotification;
import com.velvefen.ringbus.monitors.beans.test.ActiveTest;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Handles the database that keeps the application data and reports
 * generation.
 */
public class ReportsManager {

    private static ReportsManager instance;
    private final DatabaseHandler databaseHandler;
    private DBConn conn;

    /** Number of columns in the 'commands' table. */
    private static final int NUMBER_OF_COLUMNS_COMMANDS = 6;


    /**
     * Constructor of ReportsManager.
     * @param databaseHandler a descriptor of the database
     */
    public ReportsManager(final DatabaseHandler databaseHandler) {

        this.databaseHandler = databaseHandler;
    }

    /**
     * Export results to CSV.
     * @param outputFile the file to write the data to
     * @param query a SQL query to get data from the database
     * @param columns the number of columns in the result of the query
     * @param progressHandler handler to publish progress
     * @throws UnsupportedEncodingException Java exception
     * @throws FileNotFoundException Java exception
     * @throws SQLException Java exception
     * @throws IOException Java exception
     */
    public void exportToCSV(
            final File outputFile,
            final String query,
            final int columns,
            final ProgressHandler progressHandler)
            throws UnsupportedEncodingException,
            FileNotFoundException,
            SQLException,
            IOException {

        OutputStreamWriter writer = null;
        try {
            writer = new OutputStreamWriter(
                    new BufferedOutputStream(
                    new FileOutputStream(outputFile)),
                    "UTF-8");
            conn = new DBConn(this.databaseHandler);
            conn.connect();
            ResultSet result = conn.doQuery(query);

            // Write headers

            for (int i = 1; i <= columns; i++) {
                writer.append("\"");
                String name = result.getMetaData().getColumnName(i);
                name = name.substring(0, 1).toUpperCase() + name.substring(1);
                writer.append(name);
                writer.append("\"");
                if (i < columns) {
                    writer.append(",");
                } else {
                    writer.append("\r\n");
                }
            }

            // Write data

            int done = 0;

            while (result.next()) {

                for (int i = 1; i <= columns; i++) {
                    writer.append("\"");
                    writer.append(escapeCSV(result.getString(i)));
                    writer.append("\"");
                    if (i < columns) {
                        writer.append(",");
                    } else {
                        writer.append("\r\n");
                    }
                }

                done++;

                if (done % 10 == 0) {
                    progressHandler.publish(done);
                }
            }

            writer.flush();

        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(ReportsManager.class.getName()).log(
                    Level.SEVERE, null, ex);
            throw ex;
        } catch (FileNotFoundException ex) {
            Logger.getLogger(ReportsManager.class.getName()).log(
                    Level.SEVERE, null, ex);
            throw ex;
        } catch (SQLException ex) {
            Logger.getLogger(ReportsManager.class.getName()).log(
                    Level.SEVERE, null, ex);
            throw ex;
        } catch (IOException ex) {
            Logger.getLogger(ReportsManager.class.getName()).log(
                    Level.SEVERE, null, ex);
            throw ex;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (final IOException ex) {
                    // Errors on close are ignored.
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Gets the alarms of the specific table in the database within a time
     * range.
     * @param tableName the specific table
     * @param startTime the time of start
     * @param endTime the time of ending
     * @return a list of the specific active alarms
     * @throws SQLException Java exception
     */
    public List<ActiveAlarm> getAlarmsFromDB(
            final String tableName,
            final long startTime,
            final long endTime)
            throws SQLException {

        final String query =
                "SELECT FROM_UNIXTIME(`timestamp`/1000, '%d/%m/%Y %H:%i:%s')"
                + " AS time, `name`, event, description"
                + " FROM " + quoteIdentifier(tableName)
                + " WHERE `timestamp` >= " + startTime
                + " AND `timestamp` <= " + endTime
                + " ORDER BY `timestamp` DESC";

        System.out.println(query);

        conn = new DBConn(this.databaseHandler);
        final List<ActiveAlarm> list = new LinkedList<ActiveAlarm>();

        conn.connect();
        try {
            final ResultSet result = conn.doQuery(query);


            while (result.next()) {
                final ActiveAlarm newAlarm = new ActiveAlarm();
                newAlarm.setTimeStartedAsString(result.getString("time"));
                newAlarm.setName(result.getString("name"));
                newAlarm.setEvent(result.getString("event"));
                newAlarm.setDescription(result.getString("description"));

                list.add(newAlarm);
            }
        } finally {
            conn.disconnect();
        }

        return list;
    }

    /**
     * Gets the notifications of the 'notifications' table in the database
     * within a time range.
     * @param startTime the time of start
     * @param endTime the time of ending
     * @return a list of the notifications
     * @throws SQLException Java exception
     */
    public List<ActiveNotification> getNotificationsFromDB(
            final long startTime,
            final long endTime)
            throws SQLException {

        final String query =
                "SELECT FROM_UNIXTIME(`timestamp`/1000, '%d/%m/%Y %H:%i:%s')"
                + " AS time, `name`, description"
                + " FROM `notifications`"
                + " WHERE `timestamp` >= " + startTime
                + " AND `timestamp` <= " + endTime
                + " ORDER BY `timestamp` DESC";

        System.out.println(query);

        conn = new DBConn(this.databaseHandler);
        final List<ActiveNotification> list = new LinkedList<ActiveNotification>();

        conn.connect();
        try {
            final ResultSet result = conn.doQuery(query);


            while (result.next()) {
                final ActiveNotification newNotification = new ActiveNotification();
                newNotification.setTimeStartedAsString(result.getString("time"));
                newNotification.setName(result.getString("name"));
                newNotification.setDescription(result.getString("description"));

                list.add(newNotification);
            }
        } finally {
            conn.disconnect();
        }

        return list;
    }

    /**
     * Gets the tests of the 'tests' table in the database within a time
     * range.
     * @param startTime the time of start
     * @param endTime the time of ending
     * @return a list of the tests
     * @throws SQLException Java exception
     */
    public List<ActiveTest> getTestsFromDB(
            final long startTime,
            final long endTime)
            throws SQLException {

        final String query =
                "SELECT FROM_UNIXTIME(`timestamp`/1000, '%d/%m/%Y %H:%i:%s')"
                + " AS time, element, status"
                + " FROM `tests`"
                + " WHERE `timestamp` >= " + startTime
                + " AND `timestamp` <= " + endTime
                + " ORDER BY `timestamp` DESC";

        System.out.println(query);

        conn = new DBConn(this.databaseHandler);
        final List<ActiveTest> list = new LinkedList<ActiveTest>();

        conn.connect();
        try {
            final ResultSet result = conn.doQuery(query);


            while (result.next()) {
                final ActiveTest newTest = new ActiveTest();
                newTest.setTimeAsString(result.getString("time"));
                newTest.setElement(result.getString("element"));
                newTest.setDescription(result.getString("status"));

                list.add(newTest);
            }
        } finally {
            conn.disconnect();
        }

        return list;
    }

    /**
     * Gets the timestamp at the newest record in an alarm table.
     * @param table a name of an alarm table
     * @return the timestamp as a {@code long}, or 0 if none is found
     */
    public long getLastTime(final String table) {
        conn = new DBConn(this.databaseHandler);

        try {
            conn.connect();
            final String query = "select MAX(timestamp) "
                    + "as TIMESTAMP from " + quoteIdentifier(table);
            final ResultSet result = conn.doQuery(query);

            if (result.next()) {
                return result.getLong("TIMESTAMP");
            }

        } catch (final SQLException ex) {
            ex.printStackTrace();
        } finally {
            try {
                conn.disconnect();
            } catch (final SQLException ex) {
                ex.printStackTrace();
            }
        }

        return 0;
    }

    /**
     * Escapes a value for a quoted CSV field: its quotes are doubled, and null is an empty field.
     * @param value the value
     * @return the field's text between its quotes
     */
    public static String escapeCSV(final String value) {
        return value == null ? "" : value.replace("\"", "\"\"");
    }

    /**
     * Quotes a table name as a MySQL identifier.
     * @param name the table name
     * @return the quoted identifier
     */
    private static String quoteIdentifier(final String name) {
        return "`" + name.replace("`", "``") + "`";
    }

    /**
     * Gets the commands of the 'commands' table in the database within a
     * time range.
     * @param startTime the time of start
     * @param endTime the time of ending
     * @return a list of the commands, using String arrays
     * @throws SQLException Java exception
     */
    public List<String[]> getCommandsFromDB(
            final long startTime,
            final long endTime)
            throws SQLException {

        final String query =
                "SELECT FROM_UNIXTIME(`timestamp`/1000, '%d/%m/%Y %H:%i:%s')"
                + " AS time, `user`, ring, address, command, status"
                + " FROM commands"
                + " WHERE `timestamp` >= " + startTime
                + " AND `timestamp` <= " + endTime
                + " ORDER BY `timestamp` DESC";

        conn = new DBConn(this.databaseHandler);
        final List<String[]> list = new LinkedList<String[]>();

        conn.connect();
        try {
            final ResultSet result = conn.doQuery(query);

            while (result.next()) {

                final String[] newCommand = new String[
                        ReportsManager.NUMBER_OF_COLUMNS_COMMANDS];

                for (int i = 0; i < ReportsManager.NUMBER_OF_COLUMNS_COMMANDS; i++) {
                    newCommand[i] = result.getString(i + 1);
                }

                list.add(newCommand);
            }
        } finally {
            conn.disconnect();
        }
        return list;
    }

    /**
     * Cancel all queries.
     * @throws SQLException Java exception
     */
    public void cancel() throws SQLException {
        conn.cancel();
        conn.disconnect();
    }

    /**
     * Empties the alarm, notification and command tables in the database.
     * This cannot be undone unless a dump is loaded.
     * @throws SQLException Java exception
     */
    public void clearDatabase() throws SQLException {

        try {
            conn = new DBConn(this.databaseHandler);
            conn.connect();
            String query = "DELETE FROM alarms;";
            conn.update(query);
            query = "DELETE FROM bae_alarms;";
            conn.update(query);
            query = "DELETE FROM open_alarms;";
            conn.update(query);
            query = "DELETE FROM sys_alarms;";
            conn.update(query);
            query = "DELETE FROM device_alarms;";
            conn.update(query);
            query = "DELETE FROM notifications;";
            conn.update(query);
            query = "DELETE FROM commands;";
            conn.update(query);
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Test connection with the database.
     * @throws SQLException Java exception
     */
    public void testDBConn() throws SQLException {
        try {
            conn = new DBConn(this.databaseHandler);
            conn.connect();
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Make a dump from the database.
     * @param outputFile the file to write the dump to
     * @throws IOException Java exception
     */
    public void dumpDatabase(final File outputFile) throws IOException {

        // The password goes to mysqldump in an option file that only this user can read, not on
        // its command line, where every user who lists processes would see it.
        final File options = File.createTempFile("mysqldump", ".cnf");
        try {
            options.setReadable(false, false);
            options.setReadable(true, true);
            final String password = this.databaseHandler.getPassword() == null
                    ? "" : this.databaseHandler.getPassword();
            Files.write(options.toPath(), Arrays.asList("[client]",
                    "password=\"" + password.replace("\\", "\\\\").replace("\"", "\\\"") + "\""), StandardCharsets.UTF_8);
            final Process pr = new ProcessBuilder("mysqldump",
                    "--defaults-extra-file=" + options.getPath(),
                    "-h", this.databaseHandler.getIPAddress(),
                    "-u", this.databaseHandler.getUsername(),
                    this.databaseHandler.getDBName()).start();

            try (PrintStream ps = new PrintStream(outputFile);
                    InputStream in = pr.getInputStream()) {
                int ch;
                while ((ch = in.read()) != -1) {
                    ps.write(ch);
                }
            }
        } finally {
            options.delete();
        }
    }

}
