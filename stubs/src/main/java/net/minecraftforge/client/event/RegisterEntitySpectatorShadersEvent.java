// Stand-in for Forge's net.minecraftforge.client.event.RegisterEntitySpectatorShadersEvent (47.x), written for this
// project: collects the post-effect shader used while spectating (camera set to) an entity of a type.
package net.minecraftforge.client.event;

import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.eventbus.api.Event;

public class RegisterEntitySpectatorShadersEvent extends Event {
    private final Map<EntityType<?>, ResourceLocation> shaders;

    public RegisterEntitySpectatorShadersEvent(Map<EntityType<?>, ResourceLocation> shaders) {
        this.shaders = shaders;
    }

    public void register(EntityType<?> entityType, ResourceLocation shader) {
        shaders.put(entityType, shader);
    }
}
