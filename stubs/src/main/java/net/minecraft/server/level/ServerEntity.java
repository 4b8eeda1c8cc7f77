// Stand-in for Minecraft 1.21.1's ServerEntity: only what Extractrooms calls.
package net.minecraft.server.level;

public class ServerEntity {}
