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
  private Context a;
  private String b;
  private cm e;
  private Object[] f;

  public da(Context context, de originRequest, cm cipher,
      String formatPattern, Object... args) {
    super(originRequest);
    this.a = context;
    this.b = formatPattern;
    this.e = cipher;
    this.f = args;
  }

  @Override
  protected byte[] a(byte[] originPayload)
      throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
      IllegalBlockSizeException, NoSuchPaddingException {
    String _encPayload = bs.a(originPayload);
    // An empty result from the first conversion returns null, and no wrapper is built.
    if (TextUtils.isEmpty(_encPayload)) return null;

    // The original body goes inside the els array, after pinfo. So it must already be a JSON value
    // or a comma-separated list of values.
    String _finalPayload = "{\"pinfo\":\"" + b(a) + "\",\"els\":[" + _encPayload + "]}";

      return bs.a(_finalPayload);

  }

  private String a(Context context) {
    String ret = "";
    try {
      // Any failure here, including a pattern that does not match the arguments, is logged. It
      // leaves the pinfo body as an empty string rather than throwing.
      ret = String.format(bs.c(b), f);
    } catch (Throwable th) {
      th.printStackTrace();
      cg.c(th, "ofm", "gpj");
    }
    return ret;
  }

  private String b(Context context)
      throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    String rawPinfoBody = a(context);
    final byte[] rawPinfoBodyBytes = bs.a(rawPinfoBody);
    final byte[] epslBytes = e.b(rawPinfoBodyBytes);
    final String base64EpslBytes = bs.b(epslBytes);
    return base64EpslBytes;
  }
}
