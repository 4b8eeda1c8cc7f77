// Stand-in for Minecraft 1.21.1's InteractionResult: only what Extractrooms calls.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, SUCCESS_NO_ITEM_USED, CONSUME, CONSUME_PARTIAL, PASS, FAIL;

    public static InteractionResult sidedSuccess(boolean clientSide) { return clientSide ? SUCCESS : CONSUME; }

    public boolean consumesAction() { return this != PASS && this != FAIL; }
}
