// Stand-in for Wappier's SDK (not Wappier's): its log levels.
package com.wappier.sdk.log;

public enum LogLevel {
    INFO
}
