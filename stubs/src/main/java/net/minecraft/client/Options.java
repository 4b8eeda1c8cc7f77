// Stand-in for Minecraft 1.21.1's Options: the client settings Extractrooms reads.
package net.minecraft.client;

public class Options {
    public boolean hideGui;
    public boolean ambientOcclusion = true;
    public final KeyMapping keyShift = new KeyMapping("key.sneak", 340, "key.categories.movement");
    public final KeyMapping keyAttack = new KeyMapping("key.attack", 0, "key.categories.gameplay");
}
