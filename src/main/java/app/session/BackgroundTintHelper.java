/*
 * Keeps a view's background tint in step with two tint sources, and in a second role deletes
 * stored rows by request id. Callers set an internal tint through setInternalBackgroundTint or a
 * support tint through the support setters. Each setter ends by calling
 * applySupportBackgroundTint, which picks one TintInfo and passes it to TintManager.tintDrawable
 * with the view's current drawable state. loadFromAttributes copies a tint list and mode from XML
 * attributes onto the view through ViewTintCompat. The database constructor instead puts a kind-0
 * StateInsertionAdapter and two DeleteStatements into the same fields.
 */
package app.session;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.samsung.android.allshare_core.fendarex.db.TransferStateDb_Impl;

import java.util.WeakHashMap;

import compat.StyleableHelper;
import compat.ViewCompatHelper;
import compat.ViewTintCompat;
import logging.LoggerFactory;
import res.Styleables;
import sql.SqlStatement;
import widget.TintInfo;
import widget.TintManager;
import widget.TintModeHelper;

/**
 * The fields are untyped because two constructors give them different roles. With a View they hold
 * tint state; with a database they hold the kind-0 insert adapter and the delete statements. The
 * tint methods and deleteByRequestId each assume the matching constructor was used.
 */
public final class BackgroundTintHelper {
    /**
     * Either the View whose background is tinted or the TransferStateDb_Impl, depending on the
     * constructor; each method casts it to the type it needs.
     */
    public final Object view;
    /**
     * The shared TintManager in the view role; the kind-0 StateInsertionAdapter in the database
     * role.
     */
    public final Object drawableHelper;
    /**
     * Tint set through setInternalBackgroundTint, or null when there is none, which also skips the
     * view-tint lookup in applySupportBackgroundTint. In the database role it holds a
     * LoggerFactory.
     */
    public Object internalTint;
    /**
     * Tint set through the support setters; nothing in this class sets it back to null, so once
     * created it keeps precedence over the internal tint.
     */
    public Object supportTint;
    /**
     * Scratch TintInfo that applySupportBackgroundTint reuses, so each call does not allocate a
     * new one.
     */
    public Object tmpInfo;

    public BackgroundTintHelper(View view) {
        this.view = view;
        this.drawableHelper = TintManager.get();
    }

    /**
     * In this role, view holds the database and tmpInfo holds the DeleteStatement of kind 2 that
     * deleteByRequestId uses.
     */
    public BackgroundTintHelper(TransferStateDb_Impl database) {
        this.internalTint = new LoggerFactory(13);
        this.view = database;
        this.drawableHelper = new StateInsertionAdapter(this, database, 0);
        this.supportTint = new DeleteStatement(database, 1);
        this.tmpInfo = new DeleteStatement(database, 2);
    }

    /**
     * Picks the tint by precedence: when an internal tint exists, a list or mode read from the
     * view itself wins; otherwise the support tint, then the internal tint. Example: internal tint
     * set and the view reports only a mode, so tmpInfo gets hasTintMode true and a null list and
     * is applied, ignoring supportTint. With no internal tint, the view's own tint is never read.
     */
    public void applySupportBackgroundTint() {
        View view = (View) this.view;
        Drawable drawable = view.getBackground();
        // Without a background there is nothing to tint, so every tint source is skipped.
        if (drawable == null) return;
        int hasTint = 1;
        TintInfo tintInfo = (TintInfo) this.internalTint;
        if (tintInfo != null) {
            if (((TintInfo) this.tmpInfo) == null) {
                this.tmpInfo = new TintInfo();
            }
            TintInfo tmpInfo = (TintInfo) this.tmpInfo;
            // Cleared on each call because tmpInfo is reused; otherwise a list or mode read on an
            // earlier call would survive after the view stops reporting it.
            tmpInfo.tintList = null;
            tmpInfo.hasTintList = false;
            tmpInfo.tintMode = null;
            tmpInfo.hasTintMode = false;
            WeakHashMap viewCache = ViewCompatHelper.cache;
            ColorStateList backgroundTintList = ViewTintCompat.getBackgroundTintList(view);
            if (backgroundTintList != null) {
                tmpInfo.hasTintList = true;
                tmpInfo.tintList = backgroundTintList;
            }
            PorterDuff.Mode backgroundTintMode = ViewTintCompat.getBackgroundTintMode(view);
            if (backgroundTintMode != null) {
                tmpInfo.hasTintMode = true;
                tmpInfo.tintMode = backgroundTintMode;
            }
            // hasTint stays 1 only when the view reported a list. With neither a list nor a mode
            // it drops to 0, and control falls through to the support and internal tints.
            if (!tmpInfo.hasTintList) {
                if (tmpInfo.hasTintMode) {
                    int[] drawableState = view.getDrawableState();
                    TintManager.tintDrawable(drawable, tmpInfo, drawableState);
                    return;
                }

                hasTint = 0;
            }
            if (hasTint != 0) {
                int[] drawableState2 = view.getDrawableState();
                TintManager.tintDrawable(drawable, tmpInfo, drawableState2);
                return;
            }
        }
        // Reached when there is no internal tint, or when the view reported neither a list nor a
        // mode.
        TintInfo tintInfo3 = (TintInfo) this.supportTint;
        if (tintInfo3 != null) {
            int[] drawableState = view.getDrawableState();
            TintManager.tintDrawable(drawable, tintInfo3, drawableState);
            return;
        }
        // Used only when no support tint was ever set.
        TintInfo tintInfo2 = (TintInfo) this.internalTint;
        if (tintInfo2 != null) {
            int[] drawableState2 = view.getDrawableState();
            TintManager.tintDrawable(drawable, tintInfo2, drawableState2);
        }
    }

    /**
     * Runs the kind-2 statement with id bound to parameter 1, and must not run on the main thread.
     * The inner finally ends the transaction whether or not execute succeeded. The transaction is
     * marked successful only after execute returns, so a failing delete is rolled back. The outer
     * finally then returns the statement to its pool.
     */
    public void deleteByRequestId(long id) {
        TransferStateDb_Impl database = (TransferStateDb_Impl) this.view;
        database.assertNotMainThread();
        DeleteStatement statement = (DeleteStatement) this.tmpInfo;
        SqlStatement stmt = statement.acquire();
        stmt.bindLong(1, id);
        try {
            database.beginTransaction();
            try {
                stmt.execute();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            statement.release(stmt);
        }
    }

    /**
     * Returns null when no support tint was ever set, and also when only a mode was set, because
     * the mode setter leaves tintList null on a new TintInfo.
     */
    public ColorStateList getSupportBackgroundTintList() {
        ColorStateList result = null;
        TintInfo info = (TintInfo) this.supportTint;
        if (info != null) {
            result = (ColorStateList) info.tintList;
        }
        return result;
    }

    /**
     * Returns null until setSupportBackgroundTintMode has run, or when it was given null.
     */
    public PorterDuff.Mode getSupportBackgroundTintMode() {
        PorterDuff.Mode result = null;
        TintInfo info = (TintInfo) this.supportTint;
        if (info != null) {
            result = (PorterDuff.Mode) info.tintMode;
        }
        return result;
    }

    /**
     * Reads the view's styled attributes with Styleables.VIEW_ATTRS and defStyle and records them
     * through StyleableHelper. The entry at index 1 becomes the view's background tint list. The
     * entry at index 2, parsed by TintModeHelper with null as the fallback, becomes its tint mode.
     * Both go onto the view through ViewTintCompat, not into supportTint.
     */
    public void loadFromAttributes(AttributeSet attrs, int defStyle) {
        View view = (View) this.view;
        Context context = view.getContext();
        int[] control = Styleables.VIEW_ATTRS;
        CompatHelper helper = CompatHelper.create(context, attrs, control, defStyle);
        TypedArray attributes = (TypedArray) helper.secondary;
        View view2 = (View) this.view;
        Context view2Context = view2.getContext();
        WeakHashMap viewCache = ViewCompatHelper.cache;
        StyleableHelper.saveAttributeData(view2, view2Context, control, attrs, (TypedArray) helper.secondary,
                defStyle, 0);
        try {
            if (attributes.hasValue(0)) {
                attributes.getResourceId(0, -1);
                TintManager tintManager = (TintManager) this.drawableHelper;
                view.getContext();
                synchronized (tintManager) {
                    synchronized (tintManager.lock) {
                    }
                }
            }
            if (attributes.hasValue(1)) {
                ColorStateList list = helper.getColorStateList(1);
                ViewTintCompat.setBackgroundTintList(view, list);
            }
            if (attributes.hasValue(2)) {
                PorterDuff.Mode mode = TintModeHelper.parseTintMode(attributes.getInt(2, -1), null);
                ViewTintCompat.setBackgroundTintMode(view, mode);
            }
        } finally {
            // In a finally block, so the attributes are recycled even if reading one of them
            // throws.
            helper.recycleAttributes();
        }
    }

    /**
     * setInternalBackgroundTint already reapplies after clearing, so the tint is applied a second
     * time here.
     */
    public void resetTint() {
        setInternalBackgroundTint(null);
        applySupportBackgroundTint();
    }

    /**
     * Drops the internal tint after a background resource change and reapplies whatever support or
     * view tint remains.
     */
    public void onSetBackgroundResource(int resId) {
        TintManager tintManager = (TintManager) this.drawableHelper;
        if (tintManager != null) {
            ((View) this.view).getContext();
            synchronized (tintManager) {
                synchronized (tintManager.lock) {
                }
            }
        }
        setInternalBackgroundTint(null);
        applySupportBackgroundTint();
    }

    /**
     * A non-null list updates or creates internalTint and keeps any tintMode already on it. Null
     * drops the TintInfo outright, which also turns off the view-tint lookup in
     * applySupportBackgroundTint.
     */
    public void setInternalBackgroundTint(ColorStateList tint) {
        if (tint != null) {
            if (((TintInfo) this.internalTint) == null) {
                this.internalTint = new TintInfo();
            }
            TintInfo info = (TintInfo) this.internalTint;
            info.tintList = tint;
            info.hasTintList = true;
        } else {
            this.internalTint = null;
        }
        applySupportBackgroundTint();
    }

    /**
     * Sets hasTintList true even for a null list, so a null argument still creates supportTint and
     * makes it win over the internal tint.
     */
    public void setSupportBackgroundTintList(ColorStateList tint) {
        if (((TintInfo) this.supportTint) == null) {
            this.supportTint = new TintInfo();
        }
        TintInfo info = (TintInfo) this.supportTint;
        info.tintList = tint;
        info.hasTintList = true;
        applySupportBackgroundTint();
    }

    /**
     * Shares the TintInfo with the list setter, so setting a mode keeps any list set before.
     */
    public void setSupportBackgroundTintMode(PorterDuff.Mode tintMode) {
        if (((TintInfo) this.supportTint) == null) {
            this.supportTint = new TintInfo();
        }
        TintInfo info = (TintInfo) this.supportTint;
        info.tintMode = tintMode;
        info.hasTintMode = true;
        applySupportBackgroundTint();
    }
}
