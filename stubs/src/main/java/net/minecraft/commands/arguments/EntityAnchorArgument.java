// Stand-in for Minecraft's net.minecraft.commands.arguments.EntityAnchorArgument (1.20.1), written for this project: the
// feet/eyes anchor an entity looks or measures from.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * listSuggestions is not overridden, so this argument offers no completions; Minecraft's suggests
 * feet and eyes.
 */
public class EntityAnchorArgument implements ArgumentType<EntityAnchorArgument.Anchor> {
    private static final DynamicCommandExceptionType ERROR_INVALID =
            new DynamicCommandExceptionType(name -> new LiteralMessage("Invalid entity anchor position " + name));

    /** anchor */
    public static EntityAnchorArgument m_90350_() {
        return new EntityAnchorArgument();
    }

    @Override
    public Anchor parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String name = reader.readUnquotedString();
        Anchor anchor = Anchor.m_90384_(name);
        if (anchor == null) {
            reader.setCursor(start);
            throw ERROR_INVALID.createWithContext(reader, name);
        }
        return anchor;
    }

    public enum Anchor {
        FEET("feet"),
        EYES("eyes");

        public final String f_90366_;

        Anchor(String name) {
            this.f_90366_ = name;
        }

        /** getByName */
        public static Anchor m_90384_(String name) {
            for (Anchor anchor : values()) {
                if (anchor.f_90366_.equals(name)) return anchor;
            }
            return null;
        }

        /** apply: the entity's feet position or its eye position. */
        public Vec3 m_90377_(Entity entity) {
            return this == EYES ? entity.m_146892_() : entity.m_20182_();
        }
    }
}
