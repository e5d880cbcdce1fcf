// Stand-in for the mPaaS transport request.
package com.alipay.mobile.common.transport;

public class Request {
}
