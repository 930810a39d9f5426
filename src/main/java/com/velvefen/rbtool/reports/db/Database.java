package com.velvefen.rbtool.reports.db;

import com.velvefen.ringbus.db.DBStatus;
import com.velvefen.ringbus.db.DatabaseHandler;

import java.util.ArrayList;
import java.util.List;

import org.openide.util.NbPreferences;

/**
 * Database metadata holder.
 * 
 */
public class Database implements DatabaseHandler {

    private static List<Database> databases;
    private final String address;
    private final String username;
    private final String password;
    private final String dbName;

    /**
     * Returns all entered databases.
     * 
     * @return databases
     */
    public static List<Database> getDatabases() {
        if (databases == null) {
            int count = NbPreferences.forModule(Database.class).getInt("count", 0);
            databases = new ArrayList<>(count);

            for (int i = 0; i < count; i++) {
                String db = NbPreferences.forModule(Database.class).get("db" + i, null);

                if (db != null) {
                    String[] s = db.split(",");
                    databases.add(new Database(s[0], s[1], s[2], s[3]));
                }
            }
        }
        return databases;
    }

    public static void addDatabase(Database newDatabase) {
        if (databases == null) {
            getDatabases();
        }

        databases.add(newDatabase);
        NbPreferences.forModule(Database.class).putInt("count", databases.size());

        for (int i = 0; i < databases.size(); i++) {
            Database db = databases.get(i);
            NbPreferences.forModule(Database.class).put("db" + i, db.address + "," + db.username + "," + db.password + "," + db.dbName);
        }
    }

    public Database(String address, String username, String password, String dbName) {
        this.address = address;
        this.username = username;
        this.password = password;
        this.dbName = dbName;
    }

    public String getIPAddress() {
        return address;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getDBName() {
        return dbName;
    }

    public boolean isDatabaseActive() {
        throw new UnsupportedOperationException("Method not supported yet. Database.isDatabaseActive()");
    }

    public void setDatabaseStatus(DBStatus status) {
        throw new UnsupportedOperationException("Method not supported yet. Database.setDatabaseStatus()");
    }

    @Override
    public String toString() {
        return address;
    }
}
