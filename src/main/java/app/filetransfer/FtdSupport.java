/*
 * Static helpers for picking file-system paths that avoid existing entries, and for building the
 * XML bodies of UPnP control responses and SOAP faults.
 */
package app.filetransfer;

import app.util.CpArgument;
import app.util.AppLogger;

import app.solsalix.StringHelpers;

import logbuffer.LogConfig;
import errors.ErrorCode;
import uri.UriBuilder;
import kotlin.jvm.internal.Intrinsics;
import logging.LoggerFactory;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;

public abstract class FtdSupport {
        public static final AppLogger LOG;

        /**
         * Skips past any name taken by a file, reuses an existing directory, and otherwise creates
         * one folder with mkdir, without parents. For example, if "Downloads" is a file and
         * "Downloads (1)" is a directory, it returns "Downloads (1)". A failed mkdir is only
         * logged, and the path is still returned.
         */
        public static final String createDownloadFolder(String folderPath) {
                File folder = new File(folderPath);
                int i = 1;
                while (folder.exists() && folder.isFile()) {
                        String updatedPath = folderPath + " (" + i + ")";
                        folder = new File(updatedPath);
                        i++;
                }
                if (!folder.exists()) {
                        boolean mkdirSucc = folder.mkdir();
                        if (!mkdirSucc) {
                                String logMessage = StringHelpers.concatStrings("failed to create download folder: ",folder.getAbsolutePath());
                                LOG.logError("createDownloadFolder" , logMessage);
                        }
                }
                String absolutePath = folder.getAbsolutePath();
                Intrinsics.checkNotNullExpressionValue(absolutePath , "getAbsolutePath(...)");
                return absolutePath;
        }

        public static final String buildFaultResponse(ErrorCode upnpErrorCode) {
                return UriBuilder.concat("<s:Fault>" , "<faultcode>s:Client</faultcode>" , "<faultstring>UPnPError</faultstring>" , "<detail>" , "<UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\">" , "<errorCode>" , upnpErrorCode.code , "</errorCode>" , "<errorDescription>" , upnpErrorCode.name() , "</errorDescription>" , "</UPnPError>" , "</detail>" , "</s:Fault>");
        }

        /**
         * Each argument becomes a <name>value</name> element followed by CRLF, in list order,
         * wrapped in an actionNameResponse element carrying the service type namespace.
         */
        public static String buildActionResponse(String serviceType, String actionName, ArrayList arguments) {
                String args = "";
                for (CpArgument argument : (ArrayList<CpArgument>) arguments) {
                        String name = argument.name;
                        args = args + "<" + name + ">" + argument.value + "</" + name + ">\r\n";
                }
                return UriBuilder.concat("<u:" , actionName , "Response xmlns:u=\"" , serviceType , "\">" , args , "</u:" , actionName , "Response>");
        }

        /**
         * Unlike createDownloadFolder, any existing entry counts as taken. For example, if "a/b"
         * and "a/b_1" exist, it returns "a/b_2". The path is normalized through Paths first.
         */
        public static final String uniquePath(String folderPath) {
                String basePath = Paths.get(folderPath).toString();
                File file = Paths.get(basePath).toFile();
                int suffix = 1;
                String newPath;
                for (newPath = basePath; file.exists(); ++suffix) {
                        newPath = basePath + "_" + suffix;
                        file = Paths.get(newPath).toFile();
                }
                return newPath;
        }

        static {
                LogConfig eventLog = AppLogger.eventLog;
                LOG = LoggerFactory.create("FtdSupport" , "FTD");
        }
}
