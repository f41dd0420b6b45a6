/*
 * Immutable result of one encryption step: the output buffer, how many leading bytes of it hold
 * data, and whether the first block is done.
 */
package app.transfer;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

/**
 * EncryptState - 암호화 결과 버퍼, 데이터 크기, 완료 여부
 */
public final class EncryptState {
    public final byte[] buffer;
    /**
     * This can be smaller than buffer.length. While the first block is still filling, encryptFile
     * returns the whole 16-byte block with this set to the bytes gathered so far.
     */
    public final int dataSize;
    public final boolean complete;

    public EncryptState(int writeOffset, boolean isComplete, byte[] buffer) {
        Intrinsics.checkNotNullParameter(buffer, "buffer");
        this.buffer = buffer;
        this.dataSize = writeOffset;
        this.complete = isComplete;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof EncryptState)) {
            return false;
        } else {
            EncryptState state = (EncryptState)other;
            // Arrays don't override equals, so buffers match here only when both states hold the
            // same array.
            if (!Intrinsics.areEqual(this.buffer, state.buffer)) {
                return false;
            } else if (this.dataSize != state.dataSize) {
                return false;
            } else {
                return this.complete == state.complete;
            }
        }
    }

    @Override
    public int hashCode() {
        int result = (Arrays.hashCode(this.buffer) * 31 + this.dataSize) * 31;
        int completeHash = Boolean.hashCode(this.complete);
        return result + completeHash;
    }

    @Override
    public String toString() {
        StringBuilder builder = (new StringBuilder()).append("EncryptState(buffer=").append(Arrays.toString(this.buffer)).append(", dataSize=").append(this.dataSize).append(", isComplete=").append(this.complete).append(")");
        return builder.toString();
    }
}
