/*
 * Maps file names to MIME types through a static table keyed by uppercase extension, which is
 * filled once when the class loads. getExtension cuts off the text after the last dot and
 * uppercases it, and getMimeType uses that key to find a MediaFileType entry and return its MIME
 * type. There are two exceptions: DRM container types, whose real type comes from the platform DRM
 * client, and 3GP or 3GPP files that the media store lists as audio, which get the audio entry
 * instead of the video one. Unknown or missing extensions fall back to the generic binary type.
 */
package app.filetype;

import android.content.ContentResolver;
import android.content.Context;
import android.drm.DrmManagerClient;

import app.util.AppLogger;
import app.util.FileType;
import app.util.MediaUriUtils;
import app.util.SdkUtilsKt;

import java.util.HashMap;
import java.util.Locale;

import text.StringUtils;

import logging.LoggerFactory;

import kotlin.jvm.internal.Intrinsics;

public abstract class FileTypeManager {
    public static final AppLogger logger = LoggerFactory.create("FileTypeManager", "FSA");

    /**
     * Keys are uppercase extensions because getExtension uppercases before every lookup, so a key
     * added in lowercase or with a leading dot would never be found. Every put runs once, in the
     * static block below, and a second put for the same key would replace the first entry.
     */
    public static final HashMap sFileTypeMap = new HashMap<>();
    /** The same map, typed, under the name its readers use. */
    public static final HashMap<String, MediaFileType> fileTypeMap = sFileTypeMap;
    /**
     * Holds the same icon value given to the certificate, archive, package and DRM entries in the
     * table.
     */
    public static final int defaultIcon = 2131165236;

    /**
     * Returns everything after the last dot, uppercased, or null when the path is null or has no
     * dot. The dot is searched across the whole string, so "Photo.jpg" gives "JPG" and "a.tar.gz"
     * gives "GZ". A path whose only dot sits in a directory name returns the rest of the path
     * after that dot, separators included.
     */
    public static final String getExtension(String pathName) {
        String ext = null;
        if (pathName == null) {
            return null;
        }

        int dot = text.StringUtils.lastIndexOf(pathName, '.');
        if (dot >= 0) {
            ext = pathName.substring(dot + 1);
            Intrinsics.checkNotNullExpressionValue(ext, "substring(...)");
            // Locale.ENGLISH keeps the uppercasing independent of the device locale; under a
            // Turkish default locale, for instance, "gif" would not become "GIF" and the lookup
            // would miss.
            Locale locale = Locale.ENGLISH;
            Intrinsics.checkNotNullExpressionValue(locale, "ENGLISH");
            ext = ext.toUpperCase(locale);
            Intrinsics.checkNotNullExpressionValue(ext, "toUpperCase(...)");
        }
        return ext;
    }

    /**
     * Resolves the type in three steps, in this order: DRM types first, then the 3GP audio check,
     * then the plain table entry or the generic fallback. The context is used only by the DRM
     * client and the content resolver, so for other extensions it is never touched.
     */
    public static final String getMimeType(Context context, String filePath) {
        MediaFileType mediaFileType;
        String type;

        String ext = getExtension(filePath);

        // Key of the audio 3GPP entry, used to override the video type that "3GP" and "3GPP" map
        // to.
        String types = "3GPP_A";

        // A null path, or one with no dot, leaves the entry null, which ends in the generic type
        // at the bottom.
        if (ext == null) {
            mediaFileType = null;
        } else {
            mediaFileType = (MediaFileType) sFileTypeMap.get(ext);
        }

        // For DCF and ODF files the table's own MIME type is never returned; the original type
        // reported by the DRM client is returned instead.
        if (mediaFileType != null
                && (mediaFileType.fileType == FileType.FILE_TYPE_DCF || mediaFileType.fileType == FileType.FILE_TYPE_ODF)) {
            DrmManagerClient drmClient = new DrmManagerClient(context);
            type = drmClient.getOriginalMimeType(filePath);
            // The client is closed before the null check so a null result does not leave it open;
            // a null type falls back to the generic type afterwards.
            drmClient.close();
            return type != null ? type : "application/octet-stream";
        }
        // Recomputes the same value as ext. For these two keys the table holds the video type, so
        // the media store decides whether the file is really audio.
        String extension = getExtension(filePath);
        if ("3GP".equals(extension)
                || "3GPP".equals(extension)) {
            ContentResolver contentResolver = context.getContentResolver();
            Intrinsics.checkNotNullExpressionValue(contentResolver, "getContentResolver(...)");
            // For example, "rec.3gp" listed as audio returns "audio/3gpp" from the 3GPP_A entry,
            // while the same name not listed there falls through to "video/3gpp".
            if (MediaUriUtils.isAudioInMediaStore(filePath, contentResolver)) {
                logger.logDebug("getMimeType", "this is audio: " + filePath);
                MediaFileType mediaFileType1 = (MediaFileType) sFileTypeMap.get(types);
                // Cannot fail while the static block puts the 3GPP_A entry; without that entry,
                // every audio 3GP file would throw here.
                Intrinsics.checkNotNull(mediaFileType1);
                type = mediaFileType1.mimeType;
                return type;
            }
        }
        // Any extension missing from the table, such as the one in "notes.xyz", ends here with
        // "application/octet-stream", while "Song.mp3" finds MP3 and gives "audio/mpeg".
        if (mediaFileType != null) {
            type = mediaFileType.mimeType;
        } else {
            type = "application/octet-stream";
        }
        return type;
    }


    static {
        // Runs once when the class loads, before any lookup. Only the EML icon depends on the
        // sales code: the "ATT" code picks a different icon value, while the MIME type and
        // description stay the same.
        if ("ATT".equals(SdkUtilsKt.getSalesCode())) {
            logger.logDebug("sFileTypeMap.put", "ATT && EML - change icon");
            sFileTypeMap.put("EML", new MediaFileType(FileType.FILE_TYPE_EML, "message/rfc822", "EML", 2131165235));
        } else {
            sFileTypeMap.put("EML", new MediaFileType(FileType.FILE_TYPE_EML, "message/rfc822", "EML", 2131165234));
        }
        // Several keys share one FileType, such as MPGA with MP3 or the MIDI variants with MID, so
        // they count as one kind by fileType while each key keeps its own description.
        sFileTypeMap.put("MP3", new MediaFileType(FileType.FILE_TYPE_MP3, "audio/mpeg", "Mpeg", 2131165239));
        sFileTypeMap.put("M4A", new MediaFileType(FileType.FILE_TYPE_M4A, "audio/mp4", "M4A", 2131165232));
        sFileTypeMap.put("WAV", new MediaFileType(FileType.FILE_TYPE_WAV, "audio/x-wav", "WAVE", 2131165239));
        sFileTypeMap.put("AMR", new MediaFileType(FileType.FILE_TYPE_AMR, "audio/amr", "AMR", 2131165232));
        sFileTypeMap.put("AWB", new MediaFileType(FileType.FILE_TYPE_AWB, "audio/amr-wb", "AWB", 2131165239));
        sFileTypeMap.put("WMA", new MediaFileType(FileType.FILE_TYPE_WMA, "audio/x-ms-wma", "WMA", 2131165239));
        sFileTypeMap.put("OGG", new MediaFileType(FileType.FILE_TYPE_OGG, "audio/ogg", "OGG", 2131165239));
        sFileTypeMap.put("OGA", new MediaFileType(FileType.FILE_TYPE_OGG, "audio/ogg", "OGA", 2131165239));
        sFileTypeMap.put("AAC", new MediaFileType(FileType.FILE_TYPE_AAC, "audio/aac", "AAC", 2131165239));
        sFileTypeMap.put("3GA", new MediaFileType(FileType.FILE_TYPE_3GA, "audio/3gpp", "3GA", 2131165239));
        sFileTypeMap.put("FLAC", new MediaFileType(FileType.FILE_TYPE_FLAC, "audio/flac", "FLAC", 2131165239));
        sFileTypeMap.put("MPGA", new MediaFileType(FileType.FILE_TYPE_MP3, "audio/mpeg", "MPGA", 2131165239));
        // Keys with an _A suffix do not match ordinary extensions; getMimeType reads 3GPP_A
        // directly by key to get the audio 3GPP type.
        sFileTypeMap.put("MP4_A", new MediaFileType(FileType.FILE_TYPE_MP4_AUDIO, "audio/mp4", "MP4 Audio", 2131165239));
        sFileTypeMap.put("3GP_A", new MediaFileType(FileType.FILE_TYPE_3GP_AUDIO, "audio/3gpp", "3GP Audio", 2131165239));
        sFileTypeMap.put("3G2_A", new MediaFileType(FileType.FILE_TYPE_3G2_AUDIO, "audio/3gpp2", "3G2 Audio", 2131165239));
        sFileTypeMap.put("ASF_A", new MediaFileType(FileType.FILE_TYPE_ASF_AUDIO, "audio/x-ms-asf", "ASF Audio", 2131165239));
        // getMimeType requires this entry and asserts that it is present.
        sFileTypeMap.put("3GPP_A", new MediaFileType(FileType.FILE_TYPE_3GPP_AUDIO, "audio/3gpp", "3GPP", 2131165239));
        sFileTypeMap.put("MID", new MediaFileType(FileType.FILE_TYPE_MID, "audio/midi", "MIDI", 2131165239));
        sFileTypeMap.put("XMF", new MediaFileType(FileType.FILE_TYPE_MID, "audio/midi", "XMF", 2131165239));
        sFileTypeMap.put("MXMF", new MediaFileType(FileType.FILE_TYPE_MID, "audio/midi", "MXMF", 2131165239));
        sFileTypeMap.put("RTTTL", new MediaFileType(FileType.FILE_TYPE_MID, "audio/midi", "RTTTL", 2131165239));
        sFileTypeMap.put("SMF", new MediaFileType(FileType.FILE_TYPE_SMF, "audio/sp-midi", "SMF", 2131165239));
        sFileTypeMap.put("IMY", new MediaFileType(FileType.FILE_TYPE_IMY, "audio/imelody", "IMY", 2131165239));
        sFileTypeMap.put("MIDI", new MediaFileType(FileType.FILE_TYPE_MID, "audio/midi", "MIDI", 2131165239));
        sFileTypeMap.put("RTX", new MediaFileType(FileType.FILE_TYPE_MID, "audio/midi", "MIDI", 2131165239));
        sFileTypeMap.put("OTA", new MediaFileType(FileType.FILE_TYPE_MID, "audio/midi", "MIDI", 2131165239));
        sFileTypeMap.put("PYA", new MediaFileType(FileType.FILE_TYPE_PYA, "audio/vnd.ms-playready.media.pya", "PYA", 2131165239));

        sFileTypeMap.put("M4B", new MediaFileType(FileType.FILE_TYPE_M4B, "audio/mp4", "M4B", 2131165239));
        sFileTypeMap.put("ISMA", new MediaFileType(FileType.FILE_TYPE_ISMA, "audio/isma", "ISMA", 2131165239));
        sFileTypeMap.put("QCP", new MediaFileType(FileType.FILE_TYPE_QCP, "audio/qcelp", "QCP", 2131165239));

        sFileTypeMap.put("M3U", new MediaFileType(FileType.FILE_TYPE_M3U, "audio/x-mpegurl", "M3U", 2131165239));
        sFileTypeMap.put("PLS", new MediaFileType(FileType.FILE_TYPE_PLS, "audio/x-scpls", "PLS", 2131165239));
        sFileTypeMap.put("MMF", new MediaFileType(FileType.FILE_TYPE_MMF, "application/vnd.smaf", "MMF", 2131165239));
        sFileTypeMap.put("MPEG", new MediaFileType(FileType.FILE_TYPE_MPG, "video/mpeg", "MPEG", 2131165246));
        sFileTypeMap.put("MPG", new MediaFileType(FileType.FILE_TYPE_MPG, "video/mpeg", "MPEG", 2131165246));
        sFileTypeMap.put("MP4", new MediaFileType(FileType.FILE_TYPE_MP4, "video/mp4", "MP4", 2131165246));
        sFileTypeMap.put("M4V", new MediaFileType(FileType.FILE_TYPE_M4V, "video/mp4", "M4V", 2131165246));
        // These video entries are the default for 3GP and 3GPP; getMimeType replaces them with the
        // 3GPP_A audio type when the media store lists the file as audio.
        sFileTypeMap.put("3GP", new MediaFileType(FileType.FILE_TYPE_3GPP, "video/3gpp", "3GP", 2131165246));
        sFileTypeMap.put("3GPP", new MediaFileType(FileType.FILE_TYPE_3GPP, "video/3gpp", "3GPP", 2131165246));
        sFileTypeMap.put("3G2", new MediaFileType(FileType.FILE_TYPE_3GPP2, "video/3gpp2", "3G2", 2131165246));
        sFileTypeMap.put("3GPP2", new MediaFileType(FileType.FILE_TYPE_3GPP2, "video/3gpp2", "3GPP2", 2131165246));
        sFileTypeMap.put("WMV", new MediaFileType(FileType.FILE_TYPE_WMV, "video/x-ms-wmv", "WMV", 2131165246));
        sFileTypeMap.put("ASF", new MediaFileType(FileType.FILE_TYPE_ASF, "video/x-ms-asf", "ASF", 2131165246));
        sFileTypeMap.put("AVI", new MediaFileType(FileType.FILE_TYPE_AVI, "video/avi", "AVI", 2131165246));
        sFileTypeMap.put("DIVX", new MediaFileType(FileType.FILE_TYPE_DIVX, "video/divx", "DIVX", 2131165246));
        sFileTypeMap.put("FLV", new MediaFileType(FileType.FILE_TYPE_FLV, "video/flv", "FLV", 2131165246));
        sFileTypeMap.put("MKV", new MediaFileType(FileType.FILE_TYPE_MKV, "video/mkv", "MKV", 2131165246));
        sFileTypeMap.put("SDP", new MediaFileType(FileType.FILE_TYPE_SDP, "application/sdp", "SDP", 2131165246));
        sFileTypeMap.put("RM", new MediaFileType(FileType.FILE_TYPE_RM, "video/mp4", "RM", 2131165246));
        sFileTypeMap.put("RMVB", new MediaFileType(FileType.FILE_TYPE_RMVB, "video/mp4", "RMVB", 2131165246));
        sFileTypeMap.put("MOV", new MediaFileType(FileType.FILE_TYPE_MOV, "video/quicktime", "MOV", 2131165246));
        sFileTypeMap.put("PYV", new MediaFileType(FileType.FILE_TYPE_PYV, "video/vnd.ms-playready.media.pyv", "PYV", 2131165246));

        sFileTypeMap.put("ISMV", new MediaFileType(FileType.FILE_TYPE_ISMV, "video/ismv", "ISMV", 2131165246));
        sFileTypeMap.put("SKM", new MediaFileType(FileType.FILE_TYPE_SKM, "video/skm", "SKM", 2131165246));
        sFileTypeMap.put("K3G", new MediaFileType(FileType.FILE_TYPE_K3G, "video/k3g", "K3G", 2131165246));
        sFileTypeMap.put("AK3G", new MediaFileType(FileType.FILE_TYPE_AK3G, "video/ak3g", "AK3G", 2131165246));
        sFileTypeMap.put("WEBM", new MediaFileType(FileType.FILE_TYPE_WEBM, "video/webm", "WEBM", 2131165246));
        sFileTypeMap.put("TS", new MediaFileType(FileType.FILE_TYPE_MP2TS, "video/mp2ts", "MP2TS", 2131165246));

        sFileTypeMap.put("JPG", new MediaFileType(FileType.FILE_TYPE_JPEG, "image/jpeg", "JPEG", 2131165238));
        sFileTypeMap.put("JPEG", new MediaFileType(FileType.FILE_TYPE_JPEG, "image/jpeg", "JPEG", 2131165238));
        sFileTypeMap.put("MY5", new MediaFileType(FileType.FILE_TYPE_JPEG, "image/vnd.tmo.my5", "JPEG", 2131165238));
        sFileTypeMap.put("GIF", new MediaFileType(FileType.FILE_TYPE_GIF, "image/gif", "GIF", 2131165238));
        sFileTypeMap.put("PNG", new MediaFileType(FileType.FILE_TYPE_PNG, "image/png", "PNG", 2131165238));
        sFileTypeMap.put("BMP", new MediaFileType(FileType.FILE_TYPE_BMP, "image/x-ms-bmp", "Microsoft BMP", 2131165238));
        sFileTypeMap.put("WBMP", new MediaFileType(FileType.FILE_TYPE_WBMP, "image/vnd.wap.wbmp", "Wireless BMP", 2131165238));
        sFileTypeMap.put("WEBP", new MediaFileType(FileType.FILE_TYPE_WEBP, "image/webp", "WEBP", 2131165238));
        sFileTypeMap.put("DNG", new MediaFileType(FileType.FILE_TYPE_DNG, "image/x-adobe-dng", "DNG", 2131165238));
        sFileTypeMap.put("HEIC", new MediaFileType(FileType.FILE_TYPE_HEIC, "image/heic", "HEIC", 2131165238));

        sFileTypeMap.put("PFX", new MediaFileType(FileType.FILE_TYPE_P12, "application/x-pkcs12", "PFX", 2131165236));
        sFileTypeMap.put("P12", new MediaFileType(FileType.FILE_TYPE_P12, "application/x-pkcs12", "P12", 2131165236));
        sFileTypeMap.put("CRT", new MediaFileType(FileType.FILE_TYPE_CRT, "application/x-x509-ca-cert", "CRT", 2131165236));
        sFileTypeMap.put("DER", new MediaFileType(FileType.FILE_TYPE_DER, "application/x-x509-ca-cert", "DER", 2131165236));
        sFileTypeMap.put("PEM", new MediaFileType(FileType.FILE_TYPE_PEM, "application/x-pem-file", "PEM", 2131165236));
        sFileTypeMap.put("CER", new MediaFileType(FileType.FILE_TYPE_CER, "application/pkix-cert", "CER", 2131165236));

        sFileTypeMap.put("WPL", new MediaFileType(FileType.FILE_TYPE_WPL, "application/vnd.ms-wpl", "WPL", 2131165236));
        sFileTypeMap.put("PDF", new MediaFileType(FileType.FILE_TYPE_PDF, "application/pdf", "Acrobat PDF", 2131165233));
        // RTF is filed under the Word file type and MIME type, so it resolves exactly like DOC.
        sFileTypeMap.put("RTF", new MediaFileType(FileType.FILE_TYPE_DOC, "application/msword", "Microsoft Office WORD", 2131165233));
        sFileTypeMap.put("DOC", new MediaFileType(FileType.FILE_TYPE_DOC, "application/msword", "Microsoft Office WORD", 2131165233));
        sFileTypeMap.put("DOCX", new MediaFileType(FileType.FILE_TYPE_DOC, "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "Microsoft Office WORD", 2131165233));
        sFileTypeMap.put("DOT", new MediaFileType(FileType.FILE_TYPE_DOC, "application/msword", "Microsoft Office WORD", 2131165233));
        sFileTypeMap.put("DOTX", new MediaFileType(FileType.FILE_TYPE_DOC, "application/vnd.openxmlformats-officedocument.wordprocessingml.template", "Microsoft Office WORD", 2131165233));
        sFileTypeMap.put("CSV", new MediaFileType(FileType.FILE_TYPE_CSV, "text/comma-separated-values", "Microsoft Office Excel", 2131165233));
        sFileTypeMap.put("XLS", new MediaFileType(FileType.FILE_TYPE_XLS, "application/vnd.ms-excel", "Microsoft Office Excel", 2131165233));
        sFileTypeMap.put("XLSX", new MediaFileType(FileType.FILE_TYPE_XLS, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "Microsoft Office Excel", 2131165233));
        sFileTypeMap.put("XLT", new MediaFileType(FileType.FILE_TYPE_XLS, "application/vnd.ms-excel", "Microsoft Office Excel", 2131165233));
        sFileTypeMap.put("XLTX", new MediaFileType(FileType.FILE_TYPE_XLS, "application/vnd.openxmlformats-officedocument.spreadsheetml.template", "Microsoft Office Excel", 2131165233));
        sFileTypeMap.put("XLSM", new MediaFileType(FileType.FILE_TYPE_XLS, "application/vnd.ms-excel", "Microsoft Office Excel", 2131165233));
        sFileTypeMap.put("PPS", new MediaFileType(FileType.FILE_TYPE_PPS, "application/vnd.ms-powerpoint", "Microsoft Office PowerPoint", 2131165233));
        sFileTypeMap.put("PPT", new MediaFileType(FileType.FILE_TYPE_PPT, "application/vnd.ms-powerpoint", "Microsoft Office PowerPoint", 2131165233));
        sFileTypeMap.put("PPTX", new MediaFileType(FileType.FILE_TYPE_PPT, "application/vnd.openxmlformats-officedocument.presentationml.presentation", "Microsoft Office PowerPoint", 2131165233));
        sFileTypeMap.put("POT", new MediaFileType(FileType.FILE_TYPE_PPT, "application/vnd.ms-powerpoint", "Microsoft Office PowerPoint", 2131165233));
        sFileTypeMap.put("POTX", new MediaFileType(FileType.FILE_TYPE_PPT, "application/vnd.openxmlformats-officedocument.presentationml.template", "Microsoft Office PowerPoint", 2131165233));
        sFileTypeMap.put("ASC", new MediaFileType(FileType.FILE_TYPE_ASC, "text/plain", "Text Document", 2131165233));
        sFileTypeMap.put("TXT", new MediaFileType(FileType.FILE_TYPE_TXT, "text/plain", "Text Document", 2131165233));
        sFileTypeMap.put("GUL", new MediaFileType(FileType.FILE_TYPE_GUL, "application/jungumword", "Jungum Word", 2131165233));
        sFileTypeMap.put("EPUB", new MediaFileType(FileType.FILE_TYPE_EBOOK, "application/epub+zip", "eBookReader", 2131165233));
        sFileTypeMap.put("ACSM", new MediaFileType(FileType.FILE_TYPE_EBOOK, "application/vnd.adobe.adept+xml", "eBookReader", 2131165233));

        sFileTypeMap.put("SWF", new MediaFileType(FileType.FILE_TYPE_SWF, "application/x-shockwave-flash", "SWF", 2131165233));

        sFileTypeMap.put("SVG", new MediaFileType(FileType.FILE_TYPE_SVG, "image/svg+xml", "SVG", 2131165233));

        // getMimeType never returns the stored MIME type for these two keys; it asks the DRM
        // client instead and falls back to the generic type.
        sFileTypeMap.put("DCF", new MediaFileType(FileType.FILE_TYPE_DCF, "application/vnd.oma.drm.content", "DRM Content", 2131165236));
        sFileTypeMap.put("ODF", new MediaFileType(FileType.FILE_TYPE_ODF, "application/vnd.oma.drm.content", "DRM Content", 2131165236));
        sFileTypeMap.put("APK", new MediaFileType(FileType.FILE_TYPE_APK, "application/vnd.android.package-archive", "Android package install file", 2131165236));
        sFileTypeMap.put("JAD", new MediaFileType(FileType.FILE_TYPE_JAD, "text/vnd.sun.j2me.app-descriptor", "JAD", 2131165236));
        sFileTypeMap.put("JAR", new MediaFileType(FileType.FILE_TYPE_JAR, "application/java-archive ", "JAR", 2131165236));


        sFileTypeMap.put("VCS", new MediaFileType(FileType.FILE_TYPE_VCS, "text/x-vCalendar", "VCS", 2131165242));
        sFileTypeMap.put("ICS", new MediaFileType(FileType.FILE_TYPE_VCS, "text/x-vCalendar", "ICS", 2131165242));
        sFileTypeMap.put("VTS", new MediaFileType(FileType.FILE_TYPE_VTS, "text/x-vtodo", "VTS", 2131165242));
        sFileTypeMap.put("VCF", new MediaFileType(FileType.FILE_TYPE_VCF, "text/x-vcard", "VCF", 2131165243));
        sFileTypeMap.put("VNT", new MediaFileType(FileType.FILE_TYPE_VNT, "text/x-vnote", "VNT", 2131165233));

        sFileTypeMap.put("HTML", new MediaFileType(FileType.FILE_TYPE_HTML, "text/html", "HTML", 2131165233));
        sFileTypeMap.put("HTM", new MediaFileType(FileType.FILE_TYPE_HTML, "text/html", "HTML", 2131165233));
        sFileTypeMap.put("XHTML", new MediaFileType(FileType.FILE_TYPE_XHTML, "text/html", "XHTML", 2131165233));
        sFileTypeMap.put("XML", new MediaFileType(FileType.FILE_TYPE_XML, "application/xhtml+xml", "XML", 2131165233));
        sFileTypeMap.put("WGT", new MediaFileType(FileType.FILE_TYPE_WGT, "application/vnd.samsung.widget", "WGT", 2131165233));
        sFileTypeMap.put("HWP", new MediaFileType(FileType.FILE_TYPE_HWP, "application/x-hwp", "HWP", 2131165233));

        sFileTypeMap.put("ZIP", new MediaFileType(FileType.FILE_TYPE_ZIP, "application/zip", "ZIP", 2131165236));
        sFileTypeMap.put("SNB", new MediaFileType(FileType.FILE_TYPE_SNB, "application/snb", "SNB", 2131165236));
        sFileTypeMap.put("SASF", new MediaFileType(FileType.FILE_TYPE_SASF, "application/x-sasf", "SASF", 2131165236));
        sFileTypeMap.put("SSF", new MediaFileType(FileType.FILE_TYPE_SSF, "application/ssf", "SSF", 2131165236));
        sFileTypeMap.put("7Z", new MediaFileType(FileType.FILE_TYPE_7Z, "application/x-7z-compressed", "7Z", 2131165236));
        sFileTypeMap.put("TRC", new MediaFileType(FileType.FILE_TYPE_TRC, "application/x-toruca", "TRC", 2131165236));
        sFileTypeMap.put("TRCS", new MediaFileType(FileType.FILE_TYPE_TRC, "application/x-storuca", "TRC", 2131165236));
        sFileTypeMap.put("SPD", new MediaFileType(FileType.FILE_TYPE_SPD, "application/spd", "SPD", 2131165241));
        sFileTypeMap.put("SCC", new MediaFileType(FileType.FILE_TYPE_SCC, "application/vnd.samsung.scc.storyalbum", "SCC", 2131165236));

        sFileTypeMap.put("MEMO", new MediaFileType(FileType.FILE_TYPE_MEMO, "application/vnd.samsung.android.memo", "MEMO", 2131165233));
        sFileTypeMap.put("SDOC", new MediaFileType(FileType.FILE_TYPE_SDOC, "application/sdoc", "SDOC", 2131165233));
        sFileTypeMap.put("LA", new MediaFileType(FileType.FILE_TYPE_LA, "application/soundcamp.la", "LA", 2131165240));

        // SDOCX shares the MIME type of SDOC but keeps its own FileType.
        sFileTypeMap.put("SDOCX", new MediaFileType(FileType.FILE_TYPE_SDOCX, "application/sdoc", "SDOCX", 2131165233));
    }

}
