// Stand-in for the mPaaS offline package update callback.
package com.mpaas.nebula.adapter.api;

public abstract class MpaasNebulaUpdateCallback {
    public abstract void onResult(boolean success, boolean isLimit);
}
