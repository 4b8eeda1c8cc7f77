// Stand-in for Minecraft 1.21.1's Minecraft: the client singleton holding the level, player, options and client managers as plain state.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.util.List;
import java.util.function.Function;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.GuiSpriteManager;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.HitResult;

/**
 * Differs from the game's client in these ways: the instance is made on first call, not by the
 * launcher. Screens and the pause flag are set at once, with no server checks. The resource
 * manager holds no packs.
 */
public class Minecraft {
    private static Minecraft instance;

    @Nullable public ClientLevel level;
    @Nullable public LocalPlayer player;
    @Nullable public Entity cameraEntity;
    @Nullable public Screen screen;
    @Nullable public HitResult hitResult;
    public final Options options = new Options();
    public final Font font = new Font();
    public final GameRenderer gameRenderer = new GameRenderer();
    public final ParticleEngine particleEngine = new ParticleEngine();
    private final Window window = new Window();
    private final SoundManager soundManager = new SoundManager();
    private final TextureManager textureManager = new TextureManager();
    private final GuiSpriteManager guiSprites = new GuiSpriteManager();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final ModelManager modelManager = new ModelManager();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher(modelManager);
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final ResourceManager resourceManager = new MultiPackResourceManager(PackType.CLIENT_RESOURCES, List.of());
    private boolean pause;

    /**
     * The game has no lazy creation here; it sets the instance while building the client at
     * launch.
     */
    public static synchronized Minecraft getInstance() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    public static boolean useAmbientOcclusion() {
        return getInstance().options.ambientOcclusion;
    }

    public void setLevel(@Nullable ClientLevel level) {
        this.level = level;
        particleEngine.setLevel(level);
    }

    /**
     * A null screen just clears the field here, where the game opens the title or death screen.
     * The old screen is not told it was removed.
     */
    public void setScreen(@Nullable Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        // The game works this flag out each tick, and only pauses a single-player world that is
        // not open to LAN.
        pause = screen != null && screen.isPauseScreen();
    }

    public boolean isPaused() { return pause; }

    public Window getWindow() { return window; }

    @Nullable
    public ClientPacketListener getConnection() {
        return player == null ? null : player.connection;
    }

    public SoundManager getSoundManager() { return soundManager; }

    public TextureManager getTextureManager() { return textureManager; }

    /**
     * An atlas missing from the texture manager is created empty and registered here, where the
     * game takes atlases from the model manager.
     */
    public Function<ResourceLocation, TextureAtlasSprite> getTextureAtlas(ResourceLocation location) {
        TextureAtlas atlas = textureManager.getTexture(location) instanceof TextureAtlas a ? a : new TextureAtlas(location);
        textureManager.register(location, atlas);
        return atlas::getSprite;
    }

    public GuiSpriteManager getGuiSprites() { return guiSprites; }

    public ItemRenderer getItemRenderer() { return itemRenderer; }

    public EntityModelSet getEntityModels() { return entityModels; }

    public ModelManager getModelManager() { return modelManager; }

    public BlockRenderDispatcher getBlockRenderer() { return blockRenderer; }

    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }

    public ResourceManager getResourceManager() { return resourceManager; }
}
