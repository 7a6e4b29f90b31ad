// Stand-in for Minecraft's net.minecraft.client.model.geom.builders.MeshDefinition (1.20.1), written for this project:
// holds the root part definition of a model.
package net.minecraft.client.model.geom.builders;

import java.util.List;

import net.minecraft.client.model.geom.PartPose;

public class MeshDefinition {
    private final PartDefinition root = new PartDefinition(List.of(), PartPose.f_171404_);

    public PartDefinition m_171576_() {
        return root;
    }
}
