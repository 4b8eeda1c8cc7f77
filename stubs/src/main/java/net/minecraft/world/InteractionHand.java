// Stand-in for Minecraft 1.21.1's InteractionHand: only what Extractrooms calls.
package net.minecraft.world;

public enum InteractionHand { MAIN_HAND, OFF_HAND }
