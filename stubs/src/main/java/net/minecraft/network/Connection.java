// Stand-in for Minecraft 1.21.1's Connection: only what Extractrooms calls (no wire here).
package net.minecraft.network;

public class Connection {
}
