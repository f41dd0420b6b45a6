// Stand-in for SupportSQLiteQuery (renamed app.sqlite.ImageMetadata in the app's build): a query's
// SQL text and the binding of its arguments to a statement.
package app.sqlite;

public interface ImageMetadata {
    String getSql();

    void bindTo(SupportStatement statement);
}
