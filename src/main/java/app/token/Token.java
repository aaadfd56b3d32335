/*
 * Wraps a token string as a value object. Two tokens are equal when their strings are equal, nulls
 * included, and the hash and text form come from the same string.
 */
package app.token;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.internal.Objects;

@KeepForSdk
public class Token {
    private String token;

    @KeepForSdk
    public Token(String token) {
        this.token = token;
    }

    @Override
    public boolean equals(Object obj) {
        // Any subclass passes this check, so a ServiceToken and a plain Token with the same string
        // are equal.
        if (!(obj instanceof Token)) {
            return false;
        }
        Token other = (Token) obj;
        return Objects.equal(this.token, other.token);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(this.token);
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this).add("token", this.token).toString();
    }
}
