// Stand-in for Minecraft's net.minecraft.commands.CommandSourceStack (1.20.1), written for this project: who runs a command,
// where, with which permission level, and where its feedback goes (its CommandSource).
package net.minecraft.commands;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.function.Supplier;
import javax.annotation.Nullable;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    public static final SimpleCommandExceptionType f_81287_ =
            new SimpleCommandExceptionType(new LiteralMessage("A player is required to run this command here"));
    public static final SimpleCommandExceptionType f_81288_ =
            new SimpleCommandExceptionType(new LiteralMessage("An entity is required to run this command here"));

    private final CommandSource source;
    private final Vec3 worldPosition;
    private final ServerLevel level;
    private final int permissionLevel;
    private final String textName;
    private final Component displayName;
    private final MinecraftServer server;
    private final boolean silent;
    @Nullable
    private final Entity entity;

    public CommandSourceStack(CommandSource source, Vec3 position, ServerLevel level, int permissionLevel,
                              String textName, Component displayName, MinecraftServer server, @Nullable Entity entity) {
        this(source, position, level, permissionLevel, textName, displayName, server, entity, false);
    }

    protected CommandSourceStack(CommandSource source, Vec3 position, ServerLevel level, int permissionLevel,
                                 String textName, Component displayName, MinecraftServer server, @Nullable Entity entity,
                                 boolean silent) {
        this.source = source;
        this.worldPosition = position;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
        this.displayName = displayName;
        this.server = server;
        this.entity = entity;
        this.silent = silent;
    }

    /** withSource */
    public CommandSourceStack m_81369_(CommandSource source) {
        return new CommandSourceStack(source, worldPosition, level, permissionLevel, textName, displayName, server, entity, silent);
    }

    /** withEntity */
    public CommandSourceStack m_81329_(Entity entity) {
        return new CommandSourceStack(source, worldPosition, level, permissionLevel, entity.m_7755_().getString(),
                entity.m_5446_(), server, entity, silent);
    }

    /** withPosition */
    public CommandSourceStack m_81348_(Vec3 position) {
        return new CommandSourceStack(source, position, level, permissionLevel, textName, displayName, server, entity, silent);
    }

    /** withSuppressedOutput */
    public CommandSourceStack m_81324_() {
        // Always builds a silenced copy; Minecraft returns this unchanged when it is already
        // silent or its source always accepts output.
        return new CommandSourceStack(source, worldPosition, level, permissionLevel, textName, displayName, server, entity, true);
    }

    /** withPermission */
    public CommandSourceStack m_81325_(int permissionLevel) {
        return new CommandSourceStack(source, worldPosition, level, permissionLevel, textName, displayName, server, entity, silent);
    }

    /** withMaximumPermission */
    public CommandSourceStack m_81358_(int permissionLevel) {
        return permissionLevel <= this.permissionLevel ? this : m_81325_(permissionLevel);
    }

    /** withLevel */
    public CommandSourceStack m_81327_(ServerLevel level) {
        // Keeps the position as it is; Minecraft returns this for the same level and otherwise
        // scales x and z by the two dimensions' teleportation scale.
        return new CommandSourceStack(source, worldPosition, level, permissionLevel, textName, displayName, server, entity, silent);
    }

    /** getDisplayName */
    public Component m_81357_() {
        return displayName;
    }

    /** getTextName */
    public String m_81368_() {
        return textName;
    }

    /** hasPermission */
    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    /** getPosition */
    public Vec3 m_81371_() {
        return worldPosition;
    }

    /** getLevel */
    public ServerLevel m_81372_() {
        return level;
    }

    /** getEntity */
    @Nullable
    public Entity m_81373_() {
        return entity;
    }

    /** getEntityOrException */
    public Entity m_81374_() throws CommandSyntaxException {
        if (entity == null) throw f_81288_.create();
        return entity;
    }

    /** getPlayerOrException */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw f_81287_.create();
    }

    /** getPlayer */
    @Nullable
    public ServerPlayer m_230896_() {
        return entity instanceof ServerPlayer player ? player : null;
    }

    /** isPlayer */
    public boolean m_230897_() {
        return entity instanceof ServerPlayer;
    }

    /** getServer */
    public MinecraftServer m_81377_() {
        return server;
    }

    /** isSilent */
    public boolean m_252815_() {
        return silent;
    }

    /** The feedback target (not a vanilla accessor name; for the launcher and tests). */
    public CommandSource getOutput() {
        return source;
    }

    /** sendSuccess: the message goes to this source's output unless output is suppressed. */
    public void m_288197_(Supplier<Component> message, boolean allowLogging) {
        // allowLogging is ignored here; Minecraft also broadcasts the message to admins when it is
        // true and the source informs admins.
        if (source.m_6999_() && !silent) {
            source.m_213846_(message.get());
        }
    }

    /** sendFailure: the message goes, in red, to this source's output unless output is suppressed. */
    public void m_81352_(Component message) {
        if (source.m_7028_() && !silent) {
            source.m_213846_(message.m_6881_().m_130940_(ChatFormatting.RED));
        }
    }

    /** sendSystemMessage */
    public void m_243053_(Component message) {
        // Minecraft sends this to the player when there is one, else to the source, and ignores
        // the silent flag; this stub drops it when silent and always uses the source.
        if (!silent) {
            source.m_213846_(message);
        }
    }
}
