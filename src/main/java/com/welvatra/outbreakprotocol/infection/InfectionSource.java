/*
 * Sorts an attacking mob into one of ten infection sources and looks up that source's configured
 * base infection chance. fromEntity runs an ordered chain of instanceof checks and returns on the
 * first match. If a mob matches several of these types, the check order decides which source it
 * gets. chance then reads the config value for the chosen source, and a null from fromEntity means
 * the attacker is not infectious.
 */
package com.welvatra.outbreakprotocol.infection;

import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.entity.Brute;
import com.welvatra.outbreakprotocol.entity.InfectedFeral;
import com.welvatra.outbreakprotocol.entity.Lasher;
import com.welvatra.outbreakprotocol.entity.OutbreakZombie;
import com.welvatra.outbreakprotocol.entity.PatientZeroOrderly;
import com.welvatra.outbreakprotocol.entity.PatientZeroSower;
import com.welvatra.outbreakprotocol.entity.RunnerZombie;
import com.welvatra.outbreakprotocol.entity.Screamer;
import com.welvatra.outbreakprotocol.entity.Spitter;
import com.welvatra.outbreakprotocol.entity.Stalker;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;

/**
 * What kind of thing bit the player, used to scale the infection roll. Maps
 * the attacking entity type to a configured base chance.
 */
public enum InfectionSource {
    SHAMBLER, RUNNER, FERAL, OUTBREAK, BRUTE, SCREAMER, STALKER, SPITTER, LASHER, PATIENT_ZERO;

    /** Classify an attacking mob, or {@code null} if it isn't an infectious type. */
    public static InfectionSource fromEntity(LivingEntity attacker) {
        if (attacker instanceof PatientZeroOrderly || attacker instanceof PatientZeroSower) {
            return PATIENT_ZERO; // checked before the other types
        }
        if (attacker instanceof OutbreakZombie) return OUTBREAK;
        if (attacker instanceof InfectedFeral) return FERAL;
        if (attacker instanceof RunnerZombie) return RUNNER;
        if (attacker instanceof Brute) return BRUTE;
        if (attacker instanceof Screamer) return SCREAMER;
        if (attacker instanceof Stalker) return STALKER;
        if (attacker instanceof Spitter) return SPITTER;
        if (attacker instanceof Lasher) return LASHER;
        // Zombie is tested last, so any Zombie not matched above falls back to SHAMBLER. If any
        // earlier type extends Zombie, moving this line up would reclassify it.
        if (attacker instanceof Zombie) return SHAMBLER;
        // Any attacker that is not a Zombie gets null, so callers must check for null before
        // calling chance.
        return null;
    }

    /**
     * The config is read on every call, so a changed value applies without classifying the
     * attacker again.
     */
    public double chance() {
        // This switch has a case for every constant and no default, so adding a constant without a
        // case here stops it compiling.
        return switch (this) {
            case SHAMBLER     -> OutbreakConfig.INFECTION_CHANCE_SHAMBLER.get();
            case RUNNER       -> OutbreakConfig.INFECTION_CHANCE_RUNNER.get();
            case FERAL        -> OutbreakConfig.INFECTION_CHANCE_FERAL.get();
            case OUTBREAK     -> OutbreakConfig.INFECTION_CHANCE_OUTBREAK.get();
            case BRUTE        -> OutbreakConfig.INFECTION_CHANCE_BRUTE.get();
            case SCREAMER     -> OutbreakConfig.INFECTION_CHANCE_SCREAMER.get();
            case STALKER      -> OutbreakConfig.INFECTION_CHANCE_STALKER.get();
            case SPITTER      -> OutbreakConfig.INFECTION_CHANCE_SPITTER.get();
            case LASHER       -> OutbreakConfig.INFECTION_CHANCE_LASHER.get();
            case PATIENT_ZERO -> OutbreakConfig.INFECTION_CHANCE_PATIENT_ZERO.get();
        };
    }
}
