// Stand-in for Minecraft 1.21.1's ClickEvent: only what Extractrooms calls.
package net.minecraft.network.chat;

public record ClickEvent(Action action, String value) {
    public enum Action { SUGGEST_COMMAND }
}
