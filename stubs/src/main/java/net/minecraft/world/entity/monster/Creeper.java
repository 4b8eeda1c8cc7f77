// Stand-in for Minecraft 1.21.1's Creeper: only what Extractrooms calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Creeper extends Monster {
    private boolean powered;
    private int droppedSkulls;

    public Creeper(EntityType<? extends Creeper> type, Level level) { super(type, level); }

    /**
     * powered is never set in this stub, so this is always false.
     */
    public boolean canDropMobsSkull() { return powered && droppedSkulls < 1; }
    public void increaseDroppedSkulls() { droppedSkulls++; }
}
