// Stand-in for Minecraft 1.21.1's ShaderInstance: a named shader; nothing is loaded or compiled.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.shaders.AbstractUniform;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

/**
 * Any uniform name gives the same shared dummy uniform in this stub, whether the shader has it or
 * not.
 */
public class ShaderInstance {
    private static final AbstractUniform DUMMY_UNIFORM = new AbstractUniform();
    private final String name;

    public ShaderInstance(ResourceProvider provider, ResourceLocation name, VertexFormat format) throws IOException {
        this.name = name.toString();
    }


    public AbstractUniform safeGetUniform(String name) {
        return DUMMY_UNIFORM;
    }
}
