/*
 * Defines an exception for failures in this package that always carries the generic AS_FAILURE
 * code plus two strings from the caller.
 */
package com.samsung.android.allshare_core.fendarex.network;

import errors.ErrorCode;

import com.samsung.android.upnp.common.ErrorException;

public final class RcfException extends ErrorException {
  public RcfException(String str, String str2) {
    super(ErrorCode.AS_FAILURE, str, str2);
  }
}
