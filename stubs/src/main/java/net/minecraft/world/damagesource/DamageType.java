// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageType (1.20.1), written for this project: a damage
// type (message id, scaling, exhaustion, effects, death message kind), read from data/*/damage_type/*.json.
package net.minecraft.world.damagesource;

import com.google.gson.JsonObject;

/**
 * Holds a damage type's message id, scaling, exhaustion, effects and death-message kind, built
 * directly or from JSON.
 */
public class DamageType {
    private final String msgId;
    private final DamageScaling scaling;
    private final float exhaustion;
    private final DamageEffects effects;
    private final DeathMessageType deathMessageType;

    public DamageType(String msgId, DamageScaling scaling, float exhaustion, DamageEffects effects, DeathMessageType deathMessageType) {
        this.msgId = msgId;
        this.scaling = scaling;
        this.exhaustion = exhaustion;
        this.effects = effects;
        this.deathMessageType = deathMessageType;
    }

    public DamageType(String msgId, DamageScaling scaling, float exhaustion, DamageEffects effects) {
        this(msgId, scaling, exhaustion, effects, DeathMessageType.DEFAULT);
    }

    public DamageType(String msgId, DamageScaling scaling, float exhaustion) {
        this(msgId, scaling, exhaustion, DamageEffects.HURT);
    }

    public DamageType(String msgId, float exhaustion, DamageEffects effects) {
        this(msgId, DamageScaling.WHEN_CAUSED_BY_LIVING_NON_PLAYER, exhaustion, effects);
    }

    public DamageType(String msgId, float exhaustion) {
        this(msgId, DamageScaling.WHEN_CAUSED_BY_LIVING_NON_PLAYER, exhaustion);
    }

    /** msgId() */
    public String f_268677_() {
        return msgId;
    }

    /** scaling() */
    public DamageScaling f_268663_() {
        return scaling;
    }

    /** exhaustion() */
    public float f_268484_() {
        return exhaustion;
    }

    /** effects() */
    public DamageEffects f_268716_() {
        return effects;
    }

    /** deathMessageType() */
    public DeathMessageType f_268701_() {
        return deathMessageType;
    }

    /** Reads the data-pack form: {"message_id", "scaling", "exhaustion", "effects"?, "death_message_type"?}. */
    public static DamageType fromJson(JsonObject json) {
        // Absent scaling or exhaustion become NEVER and 0 here, and unknown scaling or effects
        // names fall back to defaults, where vanilla's codec rejects such entries.
        return new DamageType(json.get("message_id").getAsString(),
                json.has("scaling") ? DamageScaling.byName(json.get("scaling").getAsString()) : DamageScaling.NEVER,
                json.has("exhaustion") ? json.get("exhaustion").getAsFloat() : 0.0F,
                json.has("effects") ? DamageEffects.byName(json.get("effects").getAsString()) : DamageEffects.HURT,
                json.has("death_message_type") ? DeathMessageType.byName(json.get("death_message_type").getAsString()) : DeathMessageType.DEFAULT);
    }

    @Override
    public String toString() {
        return "DamageType[" + msgId + "]";
    }
}
