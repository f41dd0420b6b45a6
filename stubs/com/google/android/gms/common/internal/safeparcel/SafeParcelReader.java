// Stand-in for Play services' SafeParcelReader (play-services-basement is not on the class path):
// only its ParseException is used.
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;

public final class SafeParcelReader {
    private SafeParcelReader() {
    }

    /** A parcel that does not hold what the reader expects, with the parcel's position and size. */
    public static class ParseException extends RuntimeException {
        public ParseException(String message, Parcel parcel) {
            super(message + " Parcel: pos=" + parcel.dataPosition() + " size=" + parcel.dataSize());
        }
    }
}
