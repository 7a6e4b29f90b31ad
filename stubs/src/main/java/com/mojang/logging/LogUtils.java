// Stand-in for Mojang's com.mojang.logging.LogUtils (1.20.1), written for this project: hands out slf4j loggers.
package com.mojang.logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogUtils {
    private LogUtils() {}

    /** A logger named after the calling class. */
    public static Logger getLogger() {
        String caller = StackWalker.getInstance().walk(s -> s.skip(1).findFirst().map(StackWalker.StackFrame::getClassName)
                .orElse("minecraft"));
        return LoggerFactory.getLogger(caller);
    }
}
