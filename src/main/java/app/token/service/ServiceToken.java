/*
 * A Token subtype that adds no state, so it compares equal to a plain Token with the same string.
 */
package app.token.service;

import app.token.Token;

import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
public class ServiceToken extends Token {
    @KeepForSdk
    public ServiceToken(String token) {
        super(token);
    }
}
