// Stand-in for Minecraft 1.21.1's HoverEvent: only what Extractrooms calls.
package net.minecraft.network.chat;

public class HoverEvent {
    private final Action<?> action;
    private final Object value;

    public <T> HoverEvent(Action<T> action, T value) { this.action = action; this.value = value; }

    public static final class Action<T> {
        public static final Action<Component> SHOW_TEXT = new Action<>();
        private Action() {}
    }
}
