/*
 * Declares the storage type for transfer state. It extends q_2 and exposes seven abstract
 * accessors, each returning one helper object that TransferStateDb_Impl builds on first request.
 */
package com.samsung.android.allshare_core.fendarex.db;

import W.q_2;

import app.session.CompatHelper;
import app.session.BackgroundTintHelper;
import app.session.TransferStateRepository;
import app.session.StreamingSessionDao;

import app.fendarex.state.TransferCallback;
import app.fendarex.state.Dispatcher;
import app.fendarex.state.TransferStateDao;

public abstract class TransferStateDb extends q_2 {
    public abstract CompatHelper getCacheHelperDao();

    public abstract BackgroundTintHelper getSenderSessionDao();

    public abstract TransferCallback getInboundInfoDao();

    public abstract TransferStateRepository getReceiverSessionDao();

    public abstract StreamingSessionDao getSenderStreamingSessionDao();

    public abstract TransferStateDao getReceiverStreamingSessionDao();

    /**
     * The returned Dispatcher is the form that deletes stored state by request id.
     */
    public abstract Dispatcher getDispatcher();

}
