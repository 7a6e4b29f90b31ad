// Stand-in for Forge's net.minecraftforge.common.util.FakePlayerFactory (Forge 47), written for this project: one
// cached FakePlayer per level and profile.
package net.minecraftforge.common.util;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.level.ServerLevel;

public class FakePlayerFactory {
    private static final GameProfile MINECRAFT =
            new GameProfile(UUID.fromString("41C82C87-7AfB-4024-BA57-13D2C99CAE77"), "[Minecraft]");
    private static final Map<FakePlayerKey, FakePlayer> FAKE_PLAYERS = new ConcurrentHashMap<>();

    private record FakePlayerKey(ServerLevel level, GameProfile username) {}

    private FakePlayerFactory() {}

    public static FakePlayer getMinecraft(ServerLevel level) {
        return get(level, MINECRAFT);
    }

    public static FakePlayer get(ServerLevel level, GameProfile username) {
        return FAKE_PLAYERS.computeIfAbsent(new FakePlayerKey(level, username), key -> new FakePlayer(key.level(), key.username()));
    }

    public static void unloadLevel(ServerLevel level) {
        FAKE_PLAYERS.keySet().removeIf(key -> key.level() == level);
    }
}
