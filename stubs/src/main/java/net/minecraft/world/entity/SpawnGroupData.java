// Stand-in for Minecraft's net.minecraft.world.entity.SpawnGroupData (1.20.1), written for this project: data shared by
// a group of mobs spawned together (a marker interface).
package net.minecraft.world.entity;

public interface SpawnGroupData {
}
