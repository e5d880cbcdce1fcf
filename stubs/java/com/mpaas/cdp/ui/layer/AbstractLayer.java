// Stand-in for the mPaaS CDP ad layer: the size its content reports once loaded.
package com.mpaas.cdp.ui.layer;

public abstract class AbstractLayer {
    public static class ContentSize {
        public int width;
        public int height;
    }
}
