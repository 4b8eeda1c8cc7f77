// Stand-in for Minecraft 1.21.1's MobCategory: only what Extractrooms calls.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER("monster", 70, false), CREATURE("creature", 10, true), AMBIENT("ambient", 15, true), MISC("misc", -1, true);

    private final String name;
    private final int max;
    private final boolean friendly;

    MobCategory(String name, int max, boolean friendly) { this.name = name; this.max = max; this.friendly = friendly; }

    public String getName() { return name; }
    public int getMaxInstancesPerChunk() { return max; }
    public boolean isFriendly() { return friendly; }
}
