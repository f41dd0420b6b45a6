/*
 * Room data-access helper for transfer state, holding one insertion adapter and two prepared
 * statements built against the same database.
 */
package app.fendarex.state;

import app.session.DeleteStatement;
import app.session.StateInsertionAdapter;

import sqlite.SqlStatement;

import com.samsung.android.allshare_core.fendarex.db.TransferStateDb_Impl;

import logging.LoggerFactory;

public final class TransferStateDao {
    public final TransferStateDb_Impl database;

    public final StateInsertionAdapter insertAdapter;
    public final DeleteStatement deleteStatement;
    public final DeleteStatement updateStatement;
    public final LoggerFactory pool;

    public TransferStateDao(TransferStateDb_Impl database) {

        this.pool = new LoggerFactory(13);
        this.database = database;

        this.insertAdapter = new StateInsertionAdapter(this, database, 4);
        this.deleteStatement = new DeleteStatement(database, 8);
        this.updateStatement = new DeleteStatement(database, 9);
    }

    /**
     * Binds id to the first placeholder of the delete statement and runs the delete in its own
     * transaction. The statement is released even if the delete throws, in the same steps as
     * TransferCallback.deleteTransferState.
     */
    public final void deleteByRequestId(long id) {
        this.database.assertNotSuspendingTransaction();

        DeleteStatement statement = this.deleteStatement;

        SqlStatement sqlStmt = statement.acquire();
        sqlStmt.bindLong(1, id);

        try {
            this.database.beginTransaction();
            try {
                sqlStmt.executeUpdateDelete();
                this.database.setTransactionSuccessful();
            } finally {
                this.database.endTransaction();
            }
        } finally {
            statement.release(sqlStmt);
        }
    }
}
