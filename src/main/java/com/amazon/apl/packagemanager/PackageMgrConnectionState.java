/*
 * Connection lifecycle states kept in the wrapper's shared connection info.
 */
package com.amazon.apl.packagemanager;

public enum PackageMgrConnectionState {
    CONNECTING, CONNECTED, UNCONNECTED
}
