/*
 * Starts a test server, runs every game test registered under the mod's namespace with progress
 * printed to standard output, and fails unless exactly 95 tests were found and none of them
 * reported an error.
 */
package com.welvatra.outbreakprotocol;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.minecraft.gametest.framework.GameTestServer;

import org.junit.jupiter.api.Test;

/** The mod's own game tests, run as the launcher's --gametest mode runs them. */
class GameTestsTest {
    @Test
    void everyGameTestPasses() {
        try (TestServer test = TestServer.start()) {
            List<GameTestServer.Result> results = GameTestServer.runAll(test.server, "fok_outbreak_protocol", System.out);
            assertEquals(95, results.size(), "game tests found");
            assertEquals(List.of(), results.stream().filter(r -> r.error() != null).map(GameTestServer.Result::name).toList());
        }
    }
}
