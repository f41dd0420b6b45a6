/*
 * Holds four static instances, created when the class loads with arguments 3, 24, 24 and 25, plus
 * checkPositive. checkPositive rejects zero or negative values. For example, checkPositive(0, "n")
 * throws IllegalArgumentException with "n > 0 required but it was 0".
 */
package app.util2;

import codec.AcceptResultCodec;
import logging.LoggerFactory;
import app.pool.ObjectPool;

/**
 * Preconditions holds shared static instances and a positive-value argument check.
 */
public abstract class Preconditions {

    public static final ObjectPool primaryPool = new ObjectPool(3);
    public static final LoggerFactory secondaryPool = new LoggerFactory(24);
    public static final AcceptResultCodec tertiaryPool = new AcceptResultCodec(24);
    public static final LoggerFactory quaternaryPool = new LoggerFactory(25);

    public static void checkPositive(int value, String name) {
        if (value <= 0) {
            throw new IllegalArgumentException(name + " > 0 required but it was " + value);
        }
    }
}
