package com.welvatra.outbreakprotocol.client;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;

/**
 * Recognises numbered zombie skin variants in the OptiFine/ETF "random"
 * entity folders and picks one per entity from its UUID, so each zombie keeps
 * the same skin. When the pack ships its own zombie.properties, or has no
 * numbered variants, this is inert: every zombie draws the vanilla texture.
 */
public final class ZombieSkinPack implements ResourceManagerReloadListener {
    public static final ResourceLocation VANILLA_ZOMBIE =
            new ResourceLocation("minecraft", "textures/entity/zombie/zombie.png");

    /** Random-entity roots checked in order. */
    private static final String[] RANDOM_DIRS = {
        "optifine/random/entity/zombie/",
        "etf/random/entity/zombie/"
    };

    /** Hard scan ceiling: bounds the worst case for pathological packs. */
    private static final int MAX_VARIANTS = 8192;

    /** Null until the first scan; an empty list means "no pack". */
    private static volatile List<ResourceLocation> variants;

    public static boolean present() {
        return !variants().isEmpty();
    }

    public static ResourceLocation skinFor(UUID id) {
        List<ResourceLocation> found = variants();
        if (found.isEmpty()) {
            return VANILLA_ZOMBIE;
        }
        long mixed = id.getMostSignificantBits() ^ id.getLeastSignificantBits();
        // floorMod keeps the index non-negative for negative hashes. The same UUID always maps to
        // the same index while the list is unchanged.
        return found.get(Math.floorMod(Long.hashCode(mixed * 0x9E3779B97F4A7C15L), found.size()));
    }

    @Override
    public void m_6213_(ResourceManager resourceManager) {
        variants = scan(resourceManager);
    }

    private static List<ResourceLocation> variants() {
        List<ResourceLocation> current = variants;
        // Before the first reload, the scan runs here instead.
        if (current == null) {
            // A zombie drawn before the first resource reload completes.
            current = scan(Minecraft.m_91087_().m_91098_());
            variants = current;
        }
        return current;
    }

    private static List<ResourceLocation> scan(ResourceManager resourceManager) {
        // The first folder that yields variants wins, so the OptiFine folder takes precedence.
        for (String dir : RANDOM_DIRS) {
            // A properties file found in a folder ends the scan before any later folder is tried.
            if (resourceManager.m_213713_(new ResourceLocation("minecraft", dir + "zombie.properties"))
                    .isPresent()) {
                // The pack picks skins itself; leave the choice to it.
                return List.of();
            }
            List<ResourceLocation> found = new ArrayList<>();
            found.add(VANILLA_ZOMBIE); // the unindexed base file joins the pool
            // The base file counts as variant 1. Numbered files run from 2 up to MAX_VARIANTS.
            for (int i = 2; i <= MAX_VARIANTS; i++) {
                ResourceLocation candidate = new ResourceLocation("minecraft", dir + "zombie" + i + ".png");
                if (resourceManager.m_213713_(candidate).isEmpty()) {
                    break; // variants are numbered contiguously from 2
                }
                found.add(candidate);
            }
            // The base file alone does not count as a pack.
            if (found.size() > 1) {
                // At least one numbered variant beside the base texture.
                return List.copyOf(found);
            }
        }
        return List.of();
    }
}
