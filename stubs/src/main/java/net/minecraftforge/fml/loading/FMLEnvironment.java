// Stand-in for Forge's net.minecraftforge.fml.loading.FMLEnvironment (Forge 47), written for this project: the
// physical side the host runs as. The launcher sets dist to CLIENT for a client start.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    public static Dist dist = Dist.DEDICATED_SERVER;
    public static boolean production = true;

    private FMLEnvironment() {}
}
