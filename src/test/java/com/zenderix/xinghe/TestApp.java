package com.zenderix.xinghe;

import com.zenderix.xinghe.server.BackendServer;

/**
 * Robolectric runs every test under this class in place of App (its "Test" + application name
 * rule): the app as it is, but before App is created the backend stand-in is started in-process on
 * a free port and the setting xinghe.server points the app's hosts at it. A test reaches that
 * server through BackendServer.shared(). When xinghe.server is already set, that backend is used.
 */
public class TestApp extends App {
    static {
        BackendServer.shared();
    }
}
