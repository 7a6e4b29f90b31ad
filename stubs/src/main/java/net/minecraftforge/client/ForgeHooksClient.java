// Stand-in for Forge's net.minecraftforge.client.ForgeHooksClient (47.x), written for this project: keeps what client
// registration events collect (mod layer definitions) for the client host to read.
package net.minecraftforge.client;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;

public final class ForgeHooksClient {
    private static final Map<ModelLayerLocation, Supplier<LayerDefinition>> layerDefinitions = new LinkedHashMap<>();

    private ForgeHooksClient() {
    }

    public static synchronized void registerLayerDefinition(ModelLayerLocation layerLocation, Supplier<LayerDefinition> supplier) {
        layerDefinitions.put(layerLocation, supplier);
    }

    /** Adds every mod layer definition to the vanilla set being built (what LayerDefinitions.createRoots calls). */
    public static void loadLayerDefinitions(Map<ModelLayerLocation, LayerDefinition> builder) {
        layerDefinitions.forEach((location, supplier) -> builder.put(location, supplier.get()));
    }

    public static Map<ModelLayerLocation, Supplier<LayerDefinition>> getLayerDefinitions() {
        return Collections.unmodifiableMap(layerDefinitions);
    }
}
