/*
 * Immutable record of one access-token grant: the token, its server URL, an issue time, an expiry
 * field and an MD5 of the login id. equals compares all five fields with null-safe checks.
 * hashCode folds the same five fields into one int. toString prints each field but passes the
 * token through MaskUtils.mask first.
 */
package sa.zalrefen;

import app.text.StringFormat;

import app.solsalix.StringHelpers;
import app.util.MaskUtils;

import kotlin.jvm.internal.Intrinsics;

public final class AccessTokenInfo {
    public final String accessToken;

    public final String authServerUrl;

    public final long issuedTime;

    /**
     * Holds token_expires_in. The callback multiplies it by 1000 and adds it to issuedTime, which
     * is in milliseconds, so this value is a lifetime in seconds, not an end instant.
     */
    public final long expiredTime;

    public final String loginIdMd5;

    public AccessTokenInfo(String accessToken, String authServerUrl, long issuedTime, long expiredTime, String loginIdMd5) {
        this.accessToken = accessToken;
        this.authServerUrl = authServerUrl;
        this.issuedTime = issuedTime;
        this.expiredTime = expiredTime;
        this.loginIdMd5 = loginIdMd5;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AccessTokenInfo)) {
            return false;
        }
        AccessTokenInfo accessTokenInfo = (AccessTokenInfo) obj;
        if (!Intrinsics.areEqual(this.accessToken, accessTokenInfo.accessToken) || !Intrinsics.areEqual(this.authServerUrl, accessTokenInfo.authServerUrl) || this.issuedTime != accessTokenInfo.issuedTime || this.expiredTime != accessTokenInfo.expiredTime || !Intrinsics.areEqual(this.loginIdMd5, accessTokenInfo.loginIdMd5)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Calls hashCode on accessToken and loginIdMd5 directly, so both must be non-null even
        // though equals tolerates nulls. Fields are folded in declaration order with multiplier
        // 31.
        return this.loginIdMd5.hashCode() + StringHelpers.hashCombineLong(this.expiredTime, StringHelpers.hashCombineLong(this.issuedTime, StringFormat.hashCombine(this.authServerUrl, this.accessToken.hashCode() * 31, 31), 31), 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("accessToken = ");
        sb.append(MaskUtils.mask(this.accessToken));
        sb.append(", authServerUrl = ");
        sb.append(this.authServerUrl);
        sb.append(", issuedTime = ");
        sb.append(this.issuedTime);
        sb.append(", expiredTime = ");
        sb.append(this.expiredTime);
        sb.append(", loginIdMd5 = ");
        return StringFormat.appendField(sb, this.loginIdMd5, " ");
    }
}
