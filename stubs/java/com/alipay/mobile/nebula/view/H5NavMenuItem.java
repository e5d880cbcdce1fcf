// Stand-in for an item of the mPaaS navigation menu.
package com.alipay.mobile.nebula.view;

public class H5NavMenuItem {
    public String name;
}
