/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.samsung.android.dalvovex.api;

public class FSAService { //NOSONAR
}
