package com.welvatra.outbreakprotocol;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The operator commands answer from the running server (J6, J9, J10, J11, J18). */
class CommandsTest {
    @Test
    void statusCommandsAnswer() {
        try (TestServer test = TestServer.start("Alex")) {
            assertTrue(test.run("outbreak realism").contains("Realism mode is ON"));
            assertTrue(test.run("outbreak director status").contains("cluster 1 [Alex]"));
            assertTrue(test.run("outbreak wound").contains("Opened a test wound lasting 4000 ticks on Alex."));
            assertTrue(test.run("outbreak carrion status").contains("No Overlord is online."));
            assertTrue(test.run("outbreak infection").contains("World Infection is at 0.0%"));
            assertTrue(test.run("carrion record").contains("No carrion rounds have been recorded yet."));
        }
    }
}
