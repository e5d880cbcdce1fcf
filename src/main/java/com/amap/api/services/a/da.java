/*
 * Wraps an outgoing request body in a JSON object whose els array holds the original payload and
 * whose pinfo field holds a formatted string run through the cm instance. The override of a runs
 * for each payload and builds pinfo fresh each time, by way of rawPinfo and then cipheredPinfo,
 * before passing the joined text back through bs.a.
 */
package com.amap.api.services.a;

import android.content.Context;
import android.text.TextUtils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * @Description: 将原请求体放入 els 数组，并在前面拼上加密后的 pinfo。
 */
public class da extends de {
  private Context context;
  private String formatPattern;
  private cm cipher;
  private Object[] args;

  public da(Context context, de originRequest, cm cipher,
      String formatPattern, Object... args) {
    super(originRequest);
    this.context = context;
    this.formatPattern = formatPattern;
    this.cipher = cipher;
    this.args = args;
  }

  @Override
  protected byte[] a(byte[] originPayload)
      throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
      IllegalBlockSizeException, NoSuchPaddingException {
    String payloadText = bs.a(originPayload);
    // Empty payload text yields null instead of a wrapper around an empty els array.
    if (TextUtils.isEmpty(payloadText)) return null;

    // The payload text goes in unescaped, so {"a":1} becomes {"pinfo":"…","els":[{"a":1}]} and els
    // holds the raw JSON as given.
    String wrappedPayload = "{\"pinfo\":\"" + cipheredPinfo(context) + "\",\"els\":[" + payloadText + "]}";

    return bs.a(wrappedPayload);
  }

  private String rawPinfo(Context context) {
    String ret = "";
    try {
      // Any failure while formatting is printed and passed to cg.c, and pinfo is then built from
      // the empty string.
      ret = String.format(bs.c(formatPattern), args);
    } catch (Throwable th) {
      th.printStackTrace();
      cg.c(th, "ofm", "gpj");
    }
    return ret;
  }

  private String cipheredPinfo(Context context)
      throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    String rawPinfoBody = rawPinfo(context);
    final byte[] rawPinfoBodyBytes = bs.a(rawPinfoBody);
    final byte[] cipheredBytes = cipher.b(rawPinfoBodyBytes);
    return bs.b(cipheredBytes);
  }
}
