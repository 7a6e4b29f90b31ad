// Stand-in for Minecraft's net.minecraft.world.level.block.SoundType (1.20.1), written for this project: the five
// sounds (break, step, place, hit, fall) and volume/pitch of a kind of block.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class SoundType {
    public static final SoundType f_56736_ = of("wood");
    public static final SoundType f_56739_ = of("gravel");
    public static final SoundType f_56740_ = of("grass");
    public static final SoundType f_56742_ = of("stone");
    public static final SoundType f_56743_ = of("metal");
    public static final SoundType f_56744_ = of("glass");
    public static final SoundType f_56745_ = of("wool");
    public static final SoundType f_56746_ = of("sand");
    public static final SoundType f_56747_ = of("snow");
    public static final SoundType f_56749_ = of("ladder");
    public static final SoundType f_56750_ = of("slime_block");
    public static final SoundType f_154672_ = of("rooted_dirt");

    private final float volume;
    private final float pitch;
    private final SoundEvent breakSound;
    private final SoundEvent stepSound;
    private final SoundEvent placeSound;
    private final SoundEvent hitSound;
    private final SoundEvent fallSound;

    public SoundType(float volume, float pitch, SoundEvent breakSound, SoundEvent stepSound, SoundEvent placeSound,
                     SoundEvent hitSound, SoundEvent fallSound) {
        this.volume = volume;
        this.pitch = pitch;
        this.breakSound = breakSound;
        this.stepSound = stepSound;
        this.placeSound = placeSound;
        this.hitSound = hitSound;
        this.fallSound = fallSound;
    }

    /**
     * Every constant made here gets volume and pitch 1.0 and events named block.<name>.<what>,
     * while Minecraft sets some constants otherwise, such as a pitch of 1.5 for metal.
     */
    private static SoundType of(String name) {
        return new SoundType(1.0F, 1.0F, event(name, "break"), event(name, "step"), event(name, "place"),
                event(name, "hit"), event(name, "fall"));
    }

    private static SoundEvent event(String name, String what) {
        return SoundEvent.m_262824_(new ResourceLocation("minecraft", "block." + name + "." + what));
    }

    public float m_56773_() {
        return volume;
    }

    public float m_56774_() {
        return pitch;
    }

    public SoundEvent m_56775_() {
        return breakSound;
    }

    public SoundEvent m_56776_() {
        return stepSound;
    }

    public SoundEvent m_56777_() {
        return placeSound;
    }

    public SoundEvent m_56778_() {
        return hitSound;
    }

    public SoundEvent m_56779_() {
        return fallSound;
    }
}
