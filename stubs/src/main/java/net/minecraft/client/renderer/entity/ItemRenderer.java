// Stand-in for Minecraft's net.minecraft.client.renderer.entity.ItemRenderer (1.20.1), written for this project: item
// drawing is not rebuilt; each item drawn is recorded with the pose position it was drawn at.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;

public class ItemRenderer {
    /** One item drawn: the stack and where the pose put it. */
    public record Drawn(ItemStack stack, Vector3f position, int light) {
    }

    private final List<Drawn> drawn = new ArrayList<>();

    /** Draws (records) an item at the current pose. */
    public void renderStatic(ItemStack stack, int light, PoseStack pose, MultiBufferSource buffers) {
        if (!stack.m_41619_()) {
            drawn.add(new Drawn(stack.m_41777_(), pose.m_85850_().m_252922_().getTranslation(new Vector3f()), light));
        }
    }

    public List<Drawn> drawn() {
        return List.copyOf(drawn);
    }
}
