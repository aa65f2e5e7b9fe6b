// Stand-in for Xiaomi MiPush (com.xiaomi.mipush.sdk), not served: registers nothing, nothing is received.
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {
    void setTag(String tag);

    void log(String content, Throwable t);

    void log(String content);
}
