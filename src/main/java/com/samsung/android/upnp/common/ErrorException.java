/*
 * Checked exception that carries an ErrorCode. The constructors that take a method name and
 * message log them at construction time through one class-wide logger, with the given throwable
 * when one is passed, and then store the code. The one-argument constructor stores the code
 * without logging.
 */
package com.samsung.android.upnp.common;

import logbuffer.LogConfig;

import errors.ErrorCode;

import app.util.AppLogger;

import logging.LoggerFactory;

public class ErrorException extends Exception {
    public static final AppLogger LOG;
    public final ErrorCode errorCode;

    static {
        LogConfig companion = AppLogger.eventLog;
        LOG = LoggerFactory.getLogger("ErrorException", "UTILS");
    }

    public ErrorException(ErrorCode code) {
        this.errorCode = code;
    }


    public ErrorException(ErrorCode code, String method, String message) {
        LOG.logError(method, message);
        this.errorCode = code;
    }

    public ErrorException(ErrorCode code, String method, String message, Throwable exc) {
        LOG.logErrorWithThrowable(method, message, exc);
        this.errorCode = code;
    }
}
