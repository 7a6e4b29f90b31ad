// Stand-in for Minecraft's net.minecraft.world.level.LightLayer (1.20.1), written for this project: the two light kinds.
package net.minecraft.world.level;

public enum LightLayer {
    SKY(15),
    BLOCK(0);

    public final int f_45600_;

    LightLayer(int surrounding) {
        this.f_45600_ = surrounding;
    }
}
