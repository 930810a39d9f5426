/*
 * Holds one connection's address, username, password and database name, and keeps the saved
 * connections in module preferences under indexed keys, with the passwords in the NetBeans
 * keyring. getDatabases reads them once into a static list, and addDatabase appends to that list
 * and rewrites every entry plus the count.
 */
package com.velvefen.rbtool.reports.db;

import com.velvefen.ringbus.db.DBStatus;
import com.velvefen.ringbus.db.DatabaseHandler;

import java.util.ArrayList;
import java.util.List;

import org.netbeans.api.keyring.Keyring;
import org.openide.util.NbPreferences;

/**
 * Database metadata holder.
 * 
 */
public class Database implements DatabaseHandler {

    /** The keyring key of saved connection i is this and i. */
    private static final String KEYRING_KEY = Database.class.getName() + ".db";
    /**
     * Null until the first getDatabases call, then the single list both static methods use;
     * getDatabases returns this list itself, so changes made by callers reach it.
     */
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
                String address = NbPreferences.forModule(Database.class).get("db" + i + ".address", null);

                // Indices without an address are skipped, so the list can be shorter than count;
                // with count 3 and no address at index 1, two entries load, and the next
                // addDatabase writes three entries at indices 0, 1 and 2.
                if (address != null) {
                    // A null from the keyring leaves the password null.
                    char[] password = Keyring.read(KEYRING_KEY + i);
                    databases.add(new Database(address, NbPreferences.forModule(Database.class).get("db" + i + ".username", null),
                            password == null ? null : new String(password), NbPreferences.forModule(Database.class).get("db" + i + ".dbName", null)));
                }
            }
        }
        return databases;
    }

    public static void addDatabase(Database newDatabase) {
        // Loads saved entries first so the new one is appended after them instead of replacing
        // them.
        if (databases == null) {
            getDatabases();
        }

        databases.add(newDatabase);
        NbPreferences.forModule(Database.class).putInt("count", databases.size());

        // Every entry is rewritten at its current list index, which closes any gaps left by
        // skipped indices.
        for (int i = 0; i < databases.size(); i++) {
            Database db = databases.get(i);
            // Each field under its own key, so a comma in one cannot shift the others; the password
            // goes to the keyring, never to the preferences, and the old plain "db<i>" entry goes.
            NbPreferences.forModule(Database.class).remove("db" + i);
            NbPreferences.forModule(Database.class).put("db" + i + ".address", db.address);
            NbPreferences.forModule(Database.class).put("db" + i + ".username", db.username);
            NbPreferences.forModule(Database.class).put("db" + i + ".dbName", db.dbName);
            // Null passwords skip the keyring; the address returned by toString is the description
            // stored with the secret.
            if (db.password != null) {
                Keyring.save(KEYRING_KEY + i, db.password.toCharArray(), db.toString());
            }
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
