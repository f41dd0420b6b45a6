/*
 * Wraps a single source or destination for a transfer: a compressed Bitmap or a file descriptor to
 * read from, or a file path to write to. One opened flag guards all three open methods, so an
 * instance holds one stream at a time until closeAll or clear runs. When traceName is set, opening
 * and closing are timed with PerformanceLogger. The timing is stopped in a finally block even when
 * the operation throws.
 */
package app.transfer;

import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import app.util.AppLogger;
import app.util.MaskUtils;

import perflog.PerformanceLogger;

import timing.TaskRecord;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * 파일 읽기/쓰기용 스트림 진입점.
 */
public final class SharedFileStream {
    public static final AppLogger logger = AppLogger.create("FileStream", "FILESHARE");

    // 공개 I/O용 필드
    public long size;
    /**
     * Set by openBitmap or openDescriptor; readInto reads from it.
     */
    public InputStream inputStream;
    public FileOutputStream outputStream;
    /**
     * Kept only so that closeAll can close it after the input stream built on it.
     */
    public ParcelFileDescriptor descriptor;
    /**
     * Shared by input and output; no open method runs again until closeAll resets it.
     */
    public boolean opened = false;
    public final String traceName; // 문제 해결 강화(성능 측정용)

    public SharedFileStream(String traceName) {
        this.traceName = traceName;
    }


    /**
     * Encodes the bitmap as PNG into memory, so size is the encoded length. PNG is lossless, so
     * the quality of 0 has no effect. If the stream is already open, the stored size is returned,
     * and that stays 0 when another open method was used.
     */
    public long openBitmap(Bitmap bitmap) {
        if (!opened) {
            final ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
            final byte[] bytes = stream.toByteArray();
            size = bytes.length;
            inputStream = new ByteArrayInputStream(bytes);
            opened = true;

            logger.logInfoVerbose("open", "Bitmap has been opened : " + size);
        } else {
            logger.logInfoVerbose("open", "Bitmap is already opened");
        }

        return size;
    }

    /**
     * The descriptor is stored before the stream is built. Unlike in openOutput, exceptions here
     * aren't caught.
     */
    public void openDescriptor(ParcelFileDescriptor fileDescriptor) {
        if (!opened) {
            descriptor = fileDescriptor;
            if (traceName != null) {
                TaskRecord r = new TaskRecord(traceName, "File Input Stream Open", UUID.randomUUID().toString());
                PerformanceLogger.startTiming(r);
                try { inputStream = new FileInputStream(descriptor.getFileDescriptor()); }
                finally { PerformanceLogger.stopTiming(r); }
            } else {
                inputStream = new FileInputStream(descriptor.getFileDescriptor());
            }
            opened = true;
            logger.logInfoVerbose("open", "file has been opened");
        } else {
            logger.logInfoVerbose("open", "file is already opened");
        }
    }

    /**
     * Returns whether a stream is open: false after a logged failure, and true while an earlier
     * stream is still open, in which case filePath isn't opened.
     */
    public boolean openOutput(String filePath, boolean append) {
        if (!opened) {
            try {
                if (traceName != null) {
                    TaskRecord r = new TaskRecord(traceName, "File Output Stream Open", UUID.randomUUID().toString());
                    PerformanceLogger.startTiming(r);
                    try { outputStream = new FileOutputStream(filePath, append); }
                    finally { PerformanceLogger.stopTiming(r); }
                } else {
                    outputStream = new FileOutputStream(filePath, append);
                }
                opened = true;
                logger.logInfoVerbose("open", "file has been opened, file: " + MaskUtils.maskPathIfNeeded(filePath));
            } catch (Exception e) {
                logger.logErrorWithThrowable("open", "failed to open file", e);
                opened = false;
            }
        } else {
            logger.logWarning("open", "file is already opened, file: " + MaskUtils.maskPathIfNeeded(filePath));
        }

        return opened;
    }

    /**
     * Returns the bytes read. It returns 0 for an empty buffer, a zero length or a missing input
     * stream, and -1 at end of stream or on any error. A length beyond buffer.length also ends as
     * -1 through the catch.
     */
    public int readInto(int length, byte[] buffer) {
        if (buffer.length == 0 || length == 0) {
            logger.logInfoVerbose("read", "buffer should not be null or empty");
            return 0;
        }

        int readSize = 0;
        try {
            if (inputStream != null) {
                readSize = inputStream.read(buffer, 0, length);
            }
        } catch (Exception e) {
            logger.logErrorWithThrowable("read", "error while reading file", e);
            readSize = -1;
        }

        return readSize;
    }

    // Appends the whole buffer to the output; returns the bytes written, 0 when the file isn't open, -1 on error
    public int write(byte[] buffer) {
        // Checks only outputStream, not opened, so an instance opened for reading returns 0.
        if (outputStream == null) {
            logger.logWarning("write", "file is not opened");
            return 0;
        }
        try {
            outputStream.write(buffer);
        } catch (Exception e) {
            logger.logErrorWithThrowable("write", "error while writing file", e);
            return -1;
        }
        return buffer.length;
    }

    /** Closes the streams and forgets they were open, so the file can be opened again from the start. */
    public void clear() {
        // closeAll returns early when nothing is open, but the fields below are reset either way.
        closeAll();
        inputStream = null;
        outputStream = null;
        descriptor = null;
        size = 0L;
    }

    /**
     * Each resource closes in its own try, so one failed close still lets the rest run and opened
     * still resets. The input stream closes before the descriptor it was built on.
     */
    public void closeAll() {
        if (!opened) {
            return;
        }
        final boolean withPerf = (traceName != null);
        try {
            if (inputStream != null) {
                if (withPerf) {
                    TaskRecord r = new TaskRecord(traceName, "File Input Stream Close", UUID.randomUUID().toString());
                    PerformanceLogger.startTiming(r);
                    try { inputStream.close(); }
                    finally { PerformanceLogger.stopTiming(r); }
                } else {
                    inputStream.close();
                }
                logger.logInfoVerbose("close", "closed input stream");
            }
        } catch (IOException e) {
            logger.logErrorWithThrowable("close", "closing input stream failed!", e);
        }

        try {
            if (outputStream != null) {
                if (withPerf) {
                    TaskRecord r = new TaskRecord(traceName, "File Output Stream Close", UUID.randomUUID().toString());
                    PerformanceLogger.startTiming(r);
                    try { outputStream.close(); }
                    finally { PerformanceLogger.stopTiming(r); }
                } else {
                    outputStream.close();
                }
                logger.logInfoVerbose("close", "closed output stream");
            }
        } catch (IOException e) {
            logger.logErrorWithThrowable("close", "closing output stream failed!", e);
        }

        try {
            if (descriptor != null) {
                if (withPerf) {
                    TaskRecord r = new TaskRecord(traceName, "File Descriptor Close", UUID.randomUUID().toString());
                    PerformanceLogger.startTiming(r);
                    try { descriptor.close(); }
                    finally { PerformanceLogger.stopTiming(r); }
                } else {
                    descriptor.close();
                }
                logger.logInfoVerbose("close", "closed file descriptor");
            }
        } catch (IOException e) {
            logger.logErrorWithThrowable("close", "closing file descriptor failed!", e);
        }

        opened = false;
    }
}
