/*
 * Pairs a Uri with a flag as a value: it equals only an instance of this exact class with the same
 * Uri and flag, and its hash mixes both.
 */
package work.constraints

import android.net.Uri

internal class ContentUriTrigger(val a: Uri, val b: Boolean) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as ContentUriTrigger
        if (a != other.a) return false
        return b == other.b
    }

    override fun hashCode(): Int {
        val result = a.hashCode() * 31
        return b.hashCode() + result
    }
}
