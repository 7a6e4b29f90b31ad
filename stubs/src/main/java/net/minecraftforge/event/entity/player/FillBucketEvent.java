// Stand-in for Forge's net.minecraftforge.event.entity.player.FillBucketEvent (47.x), written for this project: posted when
// a player uses a bucket on the world; cancelling stops it, ALLOW uses the filled bucket set by a listener.
package net.minecraftforge.event.entity.player;

import javax.annotation.Nullable;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

@Cancelable
@Event.HasResult
public class FillBucketEvent extends PlayerEvent {
    private final ItemStack current;
    private final Level level;
    @Nullable
    private final HitResult target;
    private ItemStack result;

    public FillBucketEvent(Player player, ItemStack current, Level level, @Nullable HitResult target) {
        super(player);
        this.current = current;
        this.level = level;
        this.target = target;
    }

    public ItemStack getEmptyBucket() { return current; }
    public Level getLevel() { return level; }
    @Nullable
    public HitResult getTarget() { return target; }
    public ItemStack getFilledBucket() { return result; }
    public void setFilledBucket(ItemStack bucket) { this.result = bucket; }
}
