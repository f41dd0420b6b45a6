/*
 * Builds a database from a configuration bundle each time create is called.
 */
package app.sqlite;

public abstract interface DatabaseOpenHelperFactory {
    SupportDatabase create(DatabaseConfig config);
}
