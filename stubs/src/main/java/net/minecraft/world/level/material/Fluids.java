// Stand-in for Minecraft's net.minecraft.world.level.material.Fluids (1.20.1), written for this project: the
// vanilla fluids, registered under their minecraft ids.
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;

public class Fluids {
    /**
     * Unlike the game, no separate flowing_water or flowing_lava fluids are registered; flowing
     * states belong to these fluids.
     */
    public static final Fluid f_76191_ = register("empty", new EmptyFluid());
    public static final FlowingFluid f_76193_ = register("water", new FlowingFluid("water", () -> Blocks.f_49990_.m_49966_()));
    public static final FlowingFluid f_76195_ = register("lava", new FlowingFluid("lava", () -> Blocks.f_49991_.m_49966_()));

    private static <T extends Fluid> T register(String name, T fluid) {
        return Registry.m_122961_(BuiltInRegistries.FLUID, new ResourceLocation("minecraft", name), fluid);
    }
}
