package app.token.service;

import app.BaseToken;

import com.google.android.gms.common.annotation.KeepForSdk;

/**
 * Adds no state; all behaviour comes from BaseToken.
 */
@KeepForSdk
public class ServiceToken extends BaseToken {
    @KeepForSdk
    public ServiceToken(String token) {
        super(token);
    }
}
