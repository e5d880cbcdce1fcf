// Stand-in for the mPaaS transport response.
package com.alipay.mobile.common.transport;

public class Response {
}
