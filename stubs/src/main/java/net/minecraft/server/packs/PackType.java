// Stand-in for Minecraft 1.21.1's PackType: only what Extractrooms calls.
package net.minecraft.server.packs;

public enum PackType {
    CLIENT_RESOURCES("assets"), SERVER_DATA("data");

    private final String directory;

    PackType(String directory) { this.directory = directory; }

    public String getDirectory() { return directory; }
}
