/*
 * A FileProvider subclass whose only addition is a static providerId fixed at zero.
 */
package com.samsung.android.aware.service.fileshare.server.inbound;

import androidx.core.content.FileProvider;

public final class InboundFragmentFileProvider extends FileProvider {
   public static final int providerId;

   static {
      providerId = 0;
   }
}
