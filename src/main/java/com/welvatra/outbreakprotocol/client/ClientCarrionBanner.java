/*
 * Holds the single banner the overlay shows and the moment it started. show replaces any earlier
 * banner, restarts the clock, and plays a sound with a pitch chosen by kind. current drops the
 * banner once its per-kind duration has passed, and elapsedMillis and durationMillis give the
 * overlay its timing.
 */
package com.welvatra.outbreakprotocol.client;

import com.welvatra.outbreakprotocol.carrion.CarrionBanner;
import com.welvatra.outbreakprotocol.network.CarrionBannerPacket;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

import org.jetbrains.annotations.Nullable;

/** Client state for {@link CarrionBannerOverlay}: the banner currently on screen. */
public final class ClientCarrionBanner {
    @Nullable
    private static CarrionBannerPacket current;
    private static long startedAt;

    private ClientCarrionBanner() {}

    public static void show(CarrionBannerPacket banner) {
        current = banner;
        startedAt = Util.m_137550_();

        final CarrionBanner.Kind kind = CarrionBanner.Kind.byId(banner.kind());
        SoundEvent sound = switch (kind) {
            case WYRM_RISES -> SoundEvents.f_11894_;
            case CRYSTAL_SHATTERED -> SoundEvents.f_144242_;
            case WYRM_EXPOSED -> SoundEvents.f_12556_;
            case WYRM_SLAIN -> SoundEvents.f_12496_;
            case STIRRING -> SoundEvents.f_215781_;
        };
        // Three kinds get their own pitch; WYRM_RISES and WYRM_SLAIN play at 1.
        float pitch = switch (kind) {
            case CRYSTAL_SHATTERED -> 0.6F;
            case WYRM_EXPOSED -> 1.4F;
            case STIRRING -> 0.7F;
            default -> 1F;
        };
        Minecraft.m_91087_().m_91106_()
                .m_120367_(SimpleSoundInstance.m_119755_(sound, pitch, 0.9F));
    }

    @Nullable
    public static CarrionBannerPacket current() {
        // Expiry is checked on read, so the banner vanishes on the first call at or after its
        // duration; a CRYSTAL_SHATTERED banner is gone from 4500 ms on.
        if (current != null && elapsedMillis() >= durationMillis(current)) {
            current = null;
        }
        return current;
    }

    public static long elapsedMillis() {
        return Util.m_137550_() - startedAt;
    }

    /**
     * Both per-kind switches list all five kinds with no default, so a new kind will not compile
     * until it is given a sound and a duration here.
     */
    public static int durationMillis(CarrionBannerPacket banner) {
        return switch (CarrionBanner.Kind.byId(banner.kind())) {
            case WYRM_RISES -> 7000;
            case CRYSTAL_SHATTERED -> 4500;
            case WYRM_EXPOSED -> 6500;
            case WYRM_SLAIN -> 8500;
            case STIRRING -> 9000;
        };
    }

    public static void clear() {
        current = null;
    }
}
