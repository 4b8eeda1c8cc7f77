// Stand-in for Minecraft 1.21.1's VertexFormat: a named layout; GPU attribute setup is not modelled.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    private final String name;

    VertexFormat(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "VertexFormat[" + name + "]";
    }

    public enum Mode {
        LINES, TRIANGLES, QUADS
    }
}
