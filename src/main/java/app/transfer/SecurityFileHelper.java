/*
 * Encrypts and decrypts only the first 16-byte block of a file, using AES in ECB mode without
 * padding under one SecretKey. On the sending side, encryptFile is called for each packet in
 * order. It gathers bytes into the block, encrypts the block once it is full or holds the whole
 * file, and passes later data through. decryptFile works in place on the stored file. blockFull
 * never resets, so each file needs a new instance.
 */
package app.transfer;

import app.util.AppLogger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import kotlin.jvm.internal.Intrinsics;

/**
 * SecurityFileHelper - 유틸/헬퍼 클래스
 */
public final class SecurityFileHelper {
    public static final AppLogger log = AppLogger.create("SecurityFileHelper", "FILESHARE");
    public final SecretKey localKey;
    /**
     * Starts as random bytes and then serves as the block being gathered. Packet bytes overwrite
     * it from the front, so any unfilled tail is still random when it is encrypted.
     */
    public final byte[] iv;
    /**
     * Once true, every later encryptFile call passes its data through.
     */
    public boolean blockFull;
    /**
     * Bytes gathered into the block so far, from 0 to 16.
     */
    public int bufferedCount;

    public SecurityFileHelper(SecretKey localKey, int ivSize) {
        Intrinsics.checkNotNullParameter((Object)localKey, "localKey");
        this.localKey = localKey;
        byte[] randomBytes = new byte[ivSize];
        new SecureRandom().nextBytes(randomBytes);
        this.iv = randomBytes;
    }

    // 파일의 첫 16바이트 블록을 복호화해 원래 위치에 다시 씀
    public final void decryptFile(long filesize, String filePath) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Intrinsics.checkNotNullParameter((Object)filePath, "filePath");
        byte[] buffer = new byte[16];

        try (RandomAccessFile file = new RandomAccessFile(filePath, "rw")) {
            file.seek(0L);
            file.read(buffer, 0, 16);
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, this.localKey);
            byte[] decryptedBuffer = cipher.doFinal(buffer);
            // A file under 16 bytes is cut back to filesize, and at most filesize decrypted bytes
            // are written at offset 0; with a filesize of 5 the result is a 5-byte file.
            if (filesize < 16L) {
                log.logWarning("decryptFile", "Restore original file size: " + filesize);
                file.setLength(filesize);
            }

            log.logDebug("decryptFile", "Decrypting file, original size " + filesize + " , decrypt buffer size : " + decryptedBuffer.length);
            file.seek(0L);
            long writeSize = decryptedBuffer.length;
            if (writeSize > filesize) {
                writeSize = filesize;
            }

            file.write(decryptedBuffer, 0, (int)writeSize);
        } catch (FileNotFoundException e) {
            log.logErrorWithThrowable("decryptFile", "File could not be opened!", e);
        } catch (IOException e) {
            log.logErrorWithThrowable("decryptFile", "Writing to or reading from file failed!", e);
        }
    }

    // 첫 16바이트 블록만 암호화하고, 블록이 찬 뒤의 데이터는 그대로 넘김
    public final EncryptState encryptFile(byte[] data, long fileSize) {
        try {
            Intrinsics.checkNotNullParameter((Object)data, "data");
            if (this.blockFull) {
                return new EncryptState(data.length, true, data);
            }
            byte[] block = this.iv;
            int remaining = block.length - this.bufferedCount;
            log.logDebug("encryptFile", "Encrypting packet size " + data.length + " buffer " + remaining);
            System.arraycopy(data, 0, block, this.bufferedCount, Math.min(data.length, remaining));
            int copied = Math.min(data.length, remaining);
            this.bufferedCount = this.bufferedCount + copied;
            // The block is encrypted once it has 16 bytes, or earlier when the whole file is
            // shorter than that and fully gathered.
            if (this.bufferedCount == 16 || fileSize == this.bufferedCount) {
                Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
                cipher.init(Cipher.ENCRYPT_MODE, this.localKey);
                block = cipher.doFinal(block);
                // Packet bytes beyond the block are appended unchanged after the ciphertext. For
                // example, after a 10-byte packet, a 20-byte packet gives 6 bytes to fill the
                // block and appends its other 14, for 30 bytes in all.
                if (this.bufferedCount == 16 && copied != data.length) {
                    byte[] rest = Arrays.copyOfRange(data, copied, data.length);
                    int blockLength = block.length;
                    int restLength = rest.length;
                    block = Arrays.copyOf(block, blockLength + restLength);
                    System.arraycopy(rest, 0, block, blockLength, restLength);
                }
                this.blockFull = true;
            }
            // This is zero once the block is full, so dataSize covers the whole buffer; before
            // that, dataSize is the count gathered so far.
            int missing = 16 - this.bufferedCount;
            return new EncryptState(block.length - missing, this.blockFull, block);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Rethrows any Throwable unchanged, checked ones included; the unchecked cast gets it past the
     * compiler. The RuntimeException return type lets callers write throw in front of the call.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
