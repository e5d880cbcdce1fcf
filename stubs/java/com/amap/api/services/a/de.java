// Stand-in for the AMap SDK's request: it may wrap another request; a() turns the body into what is sent
// (the body as it is here; wrapping requests override it).
package com.amap.api.services.a;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class de {
    protected final de origin;

    public de(de origin) {
        this.origin = origin;
    }

    protected byte[] a(byte[] payload) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        return payload;
    }
}
