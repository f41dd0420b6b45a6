/*
 * Entry point that owns one FtdServiceImpl and forwards lifecycle calls to it. initialize must run
 * first: it builds the service, parses the device description, copies the service type and device
 * id into the service's subscription handler, and then initializes the shared StreamingManager.
 * The other operations check for the service through requireService, and product-cap updates also
 * need a registered device. Checked ErrorExceptions are rethrown through sneakyThrow, so methods
 * can throw them without declaring them. stopFtd is the exception: it only logs its failures.
 */
package app.filetransfer;

import android.content.Context;

import com.samsung.android.upnp.common.ErrorException;

import app.util.AppLogger;

import org.w3c.dom.Document;

public final class FtdFacade {
    /**
     * Null until initialize assigns it. While it is null, requireService throws AS_FAILURE.
     */
    public FtdServiceImpl ftdServiceImpl;
    public static final AppLogger logger;

    static {
        logbuffer.LogConfig logConfig = AppLogger.eventLog;
        logger = logging.LoggerFactory.create("FtdApi", "FTD");
    }

    public final void initialize(Context context, Document document, Document document2) {
        try {
            FtdServiceImpl currentServiceImpl = this.ftdServiceImpl;
            // A second initialize is refused only when the previous service has a registered
            // device and the streaming manager still holds a reference. In every other case the
            // old service is simply replaced.
            if (currentServiceImpl != null && currentServiceImpl.cdDevice != null) {
                int started;
                // refCount is read under the StreamingManager lock so the check sees a consistent
                // value.
                synchronized (app.streaming.StreamingManager.INSTANCE) {
                    started = app.streaming.StreamingManager.refCount > 0 ? 1 : 0;
                }
                if (started != 0) {
                    throw new ErrorException(errors.ErrorCode.AS_FTCP_ALREADY_STARTED, "terminateFtd", "FTD already initialized!");
                }
            }
            // The new service is stored before its description is parsed, so a parse failure
            // leaves this field pointing at an unparsed service.
            FtdServiceImpl ftdServiceImpl = new FtdServiceImpl(context);
            this.ftdServiceImpl = ftdServiceImpl;
            try {
                ftdServiceImpl.parseDeviceDescription(document);
            } catch (ErrorException e4) {
                // The parse error is replaced with an invalid-description error code, and the
                // original exception is not attached as its cause.
                throw new ErrorException(errors.ErrorCode.AS_FTS_INVALID_DEVICE_DESCRIPTION_FILE, "initialize",
                        "Error ParseDeviceDescriptionFile Failed!!");
            }
            ftdServiceImpl.deviceDescription = document;
            ftdServiceImpl.secondaryDocument = document2;
            app.session.CompatHelper compatHelper = ftdServiceImpl.fileTransportServiceInfo;
            // If the service info is still unset after parsing, Kotlin's uninitialized-property
            // exception is thrown.
            if (compatHelper == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mFileTransportServiceInfo");
                throw null;
            }
            FileTransportHandler fileTransportHandler = ftdServiceImpl.subscriptionManager;
            fileTransportHandler.getClass();
            // The primary entry of the service info becomes the handler's service type, and the
            // tertiary entry becomes its device id.
            fileTransportHandler.fileTransportServiceType = (String) compatHelper.primary;
            app.session.CompatHelper compatHelper2 = ftdServiceImpl.fileTransportServiceInfo;
            if (compatHelper2 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mFileTransportServiceInfo");
                throw null;
            }
            fileTransportHandler.deviceId = (String) compatHelper2.tertiary;
            // The streaming manager is initialized last, after the handler fields are in place.
            app.streaming.StreamingManager.INSTANCE.init();
        } catch (Throwable th) {
            // Every failure propagates unchanged, checked ErrorException included.
            throw sneakyThrow(th);
        }
    }

    public final void setSecProductCap(String str) {
        try {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(str, "ftdSamsungProductCap");
            requireService("setFtdSecProductCap");
            FtdServiceImpl ftdServiceImpl = this.ftdServiceImpl;
            if (ftdServiceImpl == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mFtdServiceImpl");
                throw null;
            }
            app.upnp.UpnpDevice upnpDevice = ftdServiceImpl.cdDevice;
            // The product cap can only be pushed once the service has a registered device.
            if (upnpDevice == null) {
                throw new ErrorException(errors.ErrorCode.AS_FAILURE, "setFtdSecProductCap", "device not registered");
            }
            // The cap string is URI-encoded before it reaches the discovery layer.
            String encodedCap = uri.UriBuilder.encode(str);
            app.ssdp.CdDiscoveryInitializer cdDiscovery = upnp.UpnpManager.cdDiscovery;
            if (cdDiscovery == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("sCdDiscovery");
                throw null;
            }
            // Throws NullPointerException if discovery exists but its manager has not been
            // created.
            kotlin.jvm.internal.Intrinsics.checkNotNull(cdDiscovery.cdDiscoveryManager);
            app.ssdp.CdDiscoveryManager.setProductCap(upnpDevice, encodedCap);
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public final void startFtd(fileshare.transfer.TransferHost transferHost, String str, String str2, String str3) {
        try {
            AppLogger appLogger = FtdFacade.logger;
            requireService("startFtd");
            try {
                // Keeps the ErrorException catch below legal for the compiler.
                if (false) {
                    throw (ErrorException) null;
                }
                FtdServiceImpl ftdServiceImpl = this.ftdServiceImpl;
                if (ftdServiceImpl == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mFtdServiceImpl");
                    throw null;
                }
                ftdServiceImpl.start(transferHost, str, str2, str3);
            } catch (ErrorException e4) {
                // A failed start is logged with its error code and then rethrown to the caller.
                appLogger.logDebug("startFtd", "Device start failed: " + e4.errorCode);
                throw e4;
            }
            appLogger.logInfoVerbose("startFtd", "Device started");
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Never throws. A missing service and a failed stop are only logged, and "Device stopped" is
     * logged even after a failed stop.
     */
    public final void stopFtd() {
        FtdServiceImpl ftdServiceImpl = this.ftdServiceImpl;
        AppLogger appLogger = FtdFacade.logger;
        if (ftdServiceImpl == null) {
            appLogger.logError("stopFtd", "FTD Service is NULL!");
            return;
        }
        try {
            // Keeps the ErrorException catch below legal for the compiler.
            if (false) {
                throw (ErrorException) null;
            }
            ftdServiceImpl.stop();
        } catch (ErrorException e4) {
            appLogger.logDebug("stopFtd", "Stop FTD Service failed!");
        }
        appLogger.logInfoVerbose("stopFtd", "Device stopped");
    }

    /**
     * Fails when there is no service, but otherwise only terminates the shared StreamingManager. A
     * termination error is logged and swallowed, and ftdServiceImpl is left set.
     */
    public final void terminateFtd() throws ErrorException {
        requireService("terminateFtd");
        try {
            // Keeps the ErrorException catch below legal for the compiler.
            if (false) {
                throw (ErrorException) null;
            }
            if (this.ftdServiceImpl == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mFtdServiceImpl");
                throw null;
            }
            app.streaming.StreamingManager.INSTANCE.terminate();
        } catch (ErrorException e4) {
            logger.logDebug("stop", "Couldn't terminate the Streaming Manager");
        }
    }

    /**
     * The name passed in is the operation reported in the AS_FAILURE error.
     */
    public final void requireService(String str) {
        try {
            if (this.ftdServiceImpl == null) {
                throw new ErrorException(errors.ErrorCode.AS_FAILURE, str, "FTD Service is NULL!");
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable propagates as is. The
        // RuntimeException return type lets callers write "throw sneakyThrow(th)".
        throw (T) thrown;
    }
}
