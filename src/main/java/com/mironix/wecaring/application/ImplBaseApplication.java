/*
 * Supplies the crash-reporting app ID that BaseApplication.onCreate passes at startup.
 */
package com.mironix.wecaring.application;

public interface ImplBaseApplication {
    String getBuglyAppID();
}
