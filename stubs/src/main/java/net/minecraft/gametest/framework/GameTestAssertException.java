// Stand-in for Minecraft's net.minecraft.gametest.framework.GameTestAssertException (1.20.1), written for this project:
// a failed game-test assertion.
package net.minecraft.gametest.framework;

public class GameTestAssertException extends RuntimeException {
    public GameTestAssertException(String message) {
        super(message);
    }
}
