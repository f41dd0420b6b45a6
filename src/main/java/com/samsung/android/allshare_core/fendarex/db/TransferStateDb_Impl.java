/*
 * Concrete storage class that supplies q_2 with its table names, open helper and per-type
 * registration, and builds its seven accessor objects lazily. Each getter checks a volatile field
 * without locking, then rechecks it inside synchronized(this). Concurrent first calls therefore
 * create one instance, and later calls skip the lock. Every accessor receives this same database
 * instance, and most also get insertion adapters or DeleteStatement objects bound to it.
 */
package com.samsung.android.allshare_core.fendarex.db;

import kotlin.jvm.internal.Intrinsics;
import W.l_2;
import W.s_2;

import app.sqlite.c;

import callback.OpenCallback;

import android.content.Context;

import app.session.BackgroundTintHelper;
import app.session.TransferStateRepository;
import app.session.StreamingSessionDao;
import app.session.CompatHelper;
import app.session.StateInsertionAdapter;
import app.session.StateWriter;
import app.session.DeleteStatement;

import app.fendarex.state.TransferCallback;
import app.fendarex.state.TransferStateDao;
import app.fendarex.state.Dispatcher;

import logging.LoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TransferStateDb_Impl extends TransferStateDb {
    @Override
    public final l_2 d() {
        // Builds l_2 from this database, two empty maps and the seven table names.
        HashMap<String, Set<String>> shadowTablesMap = new HashMap(0);
        HashMap<String, Set<String>> viewTables = new HashMap(0);
        return new l_2(this, shadowTablesMap, viewTables, "OutboundTransferState", "SenderSessionState", "SenderStreamingSessionState", "InboundInfoState", "CacheHelperState", "ReceiverSessionState", "ReceiverStreamingSessionState");
    }

    @Override 
    public final a0.d_2 e(C3.g databaseConfiguration) {
        // The open helper pairs an OpenCallback bound to this database with two fixed strings. The
        // configuration's Context is null-checked before the a0.b_2 configuration is built with
        // both boolean options false.
        s_2 openHelper = new s_2(databaseConfiguration, new OpenCallback(this), "a548ae7b4ad2683eaa2a2fc9d7ffc389", "9ab9819d24c80ba6342eb7ed52145b5e");
        Context context = (Context) databaseConfiguration.f;
        Intrinsics.checkNotNullParameter(context, "context");
        a0.b_2 configuration = new a0.b_2(context, (String) databaseConfiguration.g_2, openHelper, false, false);
        // The factory held in the configuration's h field creates the returned helper.
        return ((c) databaseConfiguration.h).b(configuration);
    }

    @Override
    public final List f(LinkedHashMap map) {
        // f ignores its map and returns a fresh empty list, and h below returns a fresh empty set.
        return new ArrayList<>();
    }

    @Override
    public final Set h() {
        return new HashSet<>();
    }

    @Override
    public final Map i() {
        // Every accessor type is registered with an empty list, so each one is listed with no
        // classes attached.
        Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        _typeConvertersMap.put(TransferCallback.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(TransferStateDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(Dispatcher.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(BackgroundTintHelper.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(CompatHelper.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(TransferStateRepository.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(StreamingSessionDao.class, Collections.<Class<?>>emptyList());
        return _typeConvertersMap;
    }

    /**
     * Each cached accessor is volatile, so a thread reading it outside the lock sees a fully built
     * object once the locked assignment has happened.
     */
    public volatile CompatHelper cacheHelperDao;

    public volatile TransferCallback inboundInfoDao;

    public volatile TransferStateDao receiverStreamingSessionDao;

    public volatile Dispatcher dispatcher;

    public volatile BackgroundTintHelper senderSessionDao;

    public volatile TransferStateRepository receiverSessionDao;

    public volatile StreamingSessionDao senderStreamingSessionDao;

    @Override 
    public CompatHelper getCacheHelperDao() {
        if (cacheHelperDao != null) {
            return cacheHelperDao;
        } else {
            synchronized (this) {
                if (cacheHelperDao == null) {
                    // The helper is built in a local and published to the field only after all
                    // three members are set, so a lock-free reader never sees a half-filled
                    // helper.
                    CompatHelper cacheHelperDao = new CompatHelper(0);
                    cacheHelperDao.primary = TransferStateDb_Impl.this;
                    cacheHelperDao.secondary = new StateWriter(TransferStateDb_Impl.this, 0);
                    cacheHelperDao.tertiary = new DeleteStatement(TransferStateDb_Impl.this, 0);
                    this.cacheHelperDao = cacheHelperDao;
                }
                // Outside the if block this name refers to the field again, so both the creating
                // thread and later ones return the published instance.
                return cacheHelperDao;
            }
        }
    }

    @Override 
    public BackgroundTintHelper getSenderSessionDao() {
        if (senderSessionDao != null) {
            return senderSessionDao;
        } else {
            synchronized (this) {
                if (senderSessionDao == null) {
                    // Here the field is assigned directly from the constructor, which completes
                    // before the volatile write.
                    senderSessionDao = new BackgroundTintHelper(TransferStateDb_Impl.this);
                }
                return senderSessionDao;
            }
        }
    }

    @Override 
    public TransferCallback getInboundInfoDao() {
        if (inboundInfoDao != null) {
            return inboundInfoDao;
        } else {
            synchronized (this) {
                if (inboundInfoDao == null) {
                    // Uses the same local-then-publish order as getCacheHelperDao. The insertion
                    // adapter also receives the helper itself.
                    TransferCallback inboundInfoDao = new TransferCallback();
                    inboundInfoDao.future = new LoggerFactory(13);
                    inboundInfoDao.service = TransferStateDb_Impl.this;
                    inboundInfoDao.name = new StateInsertionAdapter(inboundInfoDao, TransferStateDb_Impl.this, 3);
                    inboundInfoDao.session = new DeleteStatement(TransferStateDb_Impl.this, 7);
                    this.inboundInfoDao = inboundInfoDao;
                }
                return inboundInfoDao;
            }
        }
    }

    @Override 
    public TransferStateRepository getReceiverSessionDao() {
        if (receiverSessionDao != null) {
            return receiverSessionDao;
        } else {
            synchronized (this) {
                if (receiverSessionDao == null) {
                    receiverSessionDao = new TransferStateRepository(TransferStateDb_Impl.this);
                }
                return receiverSessionDao;
            }
        }
    }

    @Override 
    public StreamingSessionDao getSenderStreamingSessionDao() {
        if (senderStreamingSessionDao != null) {
            return senderStreamingSessionDao;
        } else {
            synchronized (this) {
                if (senderStreamingSessionDao == null) {
                    // All five members, including both DeleteStatement objects, are set before the
                    // single volatile write publishes the helper.
                    StreamingSessionDao senderStreamingSessionDao = new StreamingSessionDao(0);
                    senderStreamingSessionDao.converters = new LoggerFactory(13);
                    senderStreamingSessionDao.database = TransferStateDb_Impl.this;
                    senderStreamingSessionDao.insertionAdapter = new StateInsertionAdapter(senderStreamingSessionDao, TransferStateDb_Impl.this, 2);
                    senderStreamingSessionDao.statement = new DeleteStatement(TransferStateDb_Impl.this, 5);
                    senderStreamingSessionDao.otherStatement = new DeleteStatement(TransferStateDb_Impl.this, 6);
                    this.senderStreamingSessionDao = senderStreamingSessionDao;
                }
                return senderStreamingSessionDao;
            }
        }
    }

    @Override 
    public TransferStateDao getReceiverStreamingSessionDao() {
        if (receiverStreamingSessionDao != null) {
            return receiverStreamingSessionDao;
        } else {
            synchronized (this) {
                if (receiverStreamingSessionDao == null) {
                    receiverStreamingSessionDao = new TransferStateDao(TransferStateDb_Impl.this);
                }
                return receiverStreamingSessionDao;
            }
        }
    }

    /**
     * The Dispatcher built here uses the database constructor, so only deleteByRequestId and the
     * state-adapter fields are valid on it.
     */
    @Override 
    public Dispatcher getDispatcher() {
        if (dispatcher != null) {
            return dispatcher;
        } else {
            synchronized (this) {
                if (dispatcher == null) {
                    dispatcher = new Dispatcher(this);
                }
                return dispatcher;
            }
        }
    }

}
