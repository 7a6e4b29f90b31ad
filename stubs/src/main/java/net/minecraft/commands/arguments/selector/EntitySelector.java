// Stand-in for Minecraft's net.minecraft.commands.arguments.selector.EntitySelector (1.20.1), written for this project: a
// parsed target (@p, @a, @r, @s, @e, a player name or an entity UUID) resolved against the server when the command runs.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import javax.annotation.Nullable;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Minecraft builds selectors through EntitySelectorParser into many option fields; this stub
 * reduces each selector to a Kind plus a name or UUID, and keeps its error types here as fixed
 * English text rather than in EntityArgument and the parser.
 */
public class EntitySelector {
    public static final SimpleCommandExceptionType ERROR_NOT_SINGLE_ENTITY =
            new SimpleCommandExceptionType(new LiteralMessage("Only one entity is allowed, but the provided selector allows more than one"));
    public static final SimpleCommandExceptionType ERROR_NOT_SINGLE_PLAYER =
            new SimpleCommandExceptionType(new LiteralMessage("Only one player is allowed, but the provided selector allows more than one"));
    public static final SimpleCommandExceptionType ERROR_ONLY_PLAYERS_ALLOWED =
            new SimpleCommandExceptionType(new LiteralMessage("Only players may be affected by this command, but the provided selector includes entities"));
    public static final SimpleCommandExceptionType NO_ENTITIES_FOUND =
            new SimpleCommandExceptionType(new LiteralMessage("No entity was found"));
    public static final SimpleCommandExceptionType NO_PLAYERS_FOUND =
            new SimpleCommandExceptionType(new LiteralMessage("No player was found"));
    public static final SimpleCommandExceptionType ERROR_SELECTOR_OPTIONS =
            new SimpleCommandExceptionType(new LiteralMessage("Selector options are not supported here"));
    public static final SimpleCommandExceptionType ERROR_INVALID_NAME_OR_UUID =
            new SimpleCommandExceptionType(new LiteralMessage("Invalid name or UUID"));
    public static final SimpleCommandExceptionType ERROR_UNKNOWN_SELECTOR =
            new SimpleCommandExceptionType(new LiteralMessage("Unknown selector type"));

    /** The kinds of target a selector can name. */
    public enum Kind { NEAREST_PLAYER, ALL_PLAYERS, RANDOM_PLAYER, SELF, ALL_ENTITIES, NAME, UUID }

    private final Kind kind;
    @Nullable
    private final String name;
    @Nullable
    private final UUID uuid;

    public EntitySelector(Kind kind, @Nullable String name, @Nullable UUID uuid) {
        this.kind = kind;
        this.name = name;
        this.uuid = uuid;
    }

    /** Reads a selector from command text. */
    public static EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            if (!reader.canRead()) throw ERROR_UNKNOWN_SELECTOR.createWithContext(reader);
            char c = reader.read();
            Kind kind = switch (c) {
                case 'p' -> Kind.NEAREST_PLAYER;
                case 'a' -> Kind.ALL_PLAYERS;
                case 'r' -> Kind.RANDOM_PLAYER;
                case 's' -> Kind.SELF;
                case 'e' -> Kind.ALL_ENTITIES;
                default -> null;
            };
            if (kind == null) {
                reader.setCursor(start);
                throw ERROR_UNKNOWN_SELECTOR.createWithContext(reader);
            }
            // Minecraft reads bracketed filter options after the selector letter; this stub
            // rejects any bracket.
            if (reader.canRead() && reader.peek() == '[') throw ERROR_SELECTOR_OPTIONS.createWithContext(reader);
            return new EntitySelector(kind, null, null);
        }
        while (reader.canRead() && reader.peek() != ' ') reader.skip();
        String text = reader.getString().substring(start, reader.getCursor());
        // Names of up to 36 characters pass here; Minecraft first tries the text as a UUID and
        // then rejects names longer than 16 characters.
        if (text.isEmpty() || text.length() > 36) {
            reader.setCursor(start);
            throw ERROR_INVALID_NAME_OR_UUID.createWithContext(reader);
        }
        try {
            return new EntitySelector(Kind.UUID, null, UUID.fromString(text));
        } catch (IllegalArgumentException notUuid) {
            return new EntitySelector(Kind.NAME, text, null);
        }
    }

    /** getMaxResults */
    public int m_121138_() {
        return kind == Kind.ALL_PLAYERS || kind == Kind.ALL_ENTITIES ? Integer.MAX_VALUE : 1;
    }

    /** includesEntities */
    public boolean m_121162_() {
        return kind == Kind.ALL_ENTITIES || kind == Kind.SELF || kind == Kind.UUID;
    }

    /** findEntities */
    public List<? extends Entity> m_121160_(CommandSourceStack source) throws CommandSyntaxException {
        List<Entity> result = new ArrayList<>();
        switch (kind) {
            case SELF -> {
                if (source.m_81373_() != null) result.add(source.m_81373_());
            }
            case UUID -> {
                for (ServerLevel level : source.m_81377_().m_129785_()) {
                    Entity e = level.m_8791_(uuid);
                    if (e != null) {
                        result.add(e);
                        break;
                    }
                }
            }
            case ALL_ENTITIES -> {
                for (ServerLevel level : source.m_81377_().m_129785_()) {
                    result.addAll(level.m_6443_(Entity.class,
                            new AABB(-3.0E7, -2048, -3.0E7, 3.0E7, 4096, 3.0E7), e -> e.m_6084_()));
                }
            }
            default -> result.addAll(m_121166_(source));
        }
        return result;
    }

    /** findPlayers */
    public List<ServerPlayer> m_121166_(CommandSourceStack source) throws CommandSyntaxException {
        List<ServerPlayer> all = source.m_81377_().m_6846_().m_11314_();
        List<ServerPlayer> result = new ArrayList<>();
        switch (kind) {
            case ALL_PLAYERS -> result.addAll(all);
            case NAME -> {
                for (ServerPlayer p : all) {
                    if (p.m_36316_().getName().equalsIgnoreCase(name)) result.add(p);
                }
            }
            case UUID -> {
                for (ServerPlayer p : all) {
                    if (p.m_20148_().equals(uuid)) result.add(p);
                }
            }
            case SELF -> {
                if (source.m_81373_() instanceof ServerPlayer p) result.add(p);
            }
            case NEAREST_PLAYER -> {
                Vec3 pos = source.m_81371_();
                all.stream()
                        .filter(p -> p.m_284548_() == source.m_81372_())
                        .min(Comparator.comparingDouble(p -> p.m_20182_().m_82557_(pos)))
                        .ifPresent(result::add);
            }
            case RANDOM_PLAYER -> {
                if (!all.isEmpty()) result.add(all.get(ThreadLocalRandom.current().nextInt(all.size())));
            }
            case ALL_ENTITIES -> {
                for (Entity e : m_121160_(source)) {
                    if (e instanceof ServerPlayer p) result.add(p);
                }
            }
        }
        return result;
    }

    /** findSingleEntity */
    public Entity m_121145_(CommandSourceStack source) throws CommandSyntaxException {
        List<? extends Entity> found = m_121160_(source);
        if (found.isEmpty()) throw NO_ENTITIES_FOUND.create();
        if (found.size() > 1) throw ERROR_NOT_SINGLE_ENTITY.create();
        return found.get(0);
    }

    /** findSinglePlayer */
    public ServerPlayer m_121163_(CommandSourceStack source) throws CommandSyntaxException {
        List<ServerPlayer> found = m_121166_(source);
        if (found.size() != 1) throw NO_PLAYERS_FOUND.create();
        return found.get(0);
    }
}
