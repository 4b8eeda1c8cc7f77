/*
 * Feeds Jade tooltips with data gathered on the server and shown on the client. register sets up
 * the server half: gaping hatchling growth ticks go into the entity's server data, opened loot
 * containers report their slots minus filler items, and water coolers report one fluid entry per
 * band with its potion stored in the fluid's components. registerClient sets up the display half:
 * the hatchling provider turns the stored ticks into a time line, and the cooler entries are read
 * back through readWithPotionName, which renames and retints water that carries a potion.
 */
package net.lorbenix.extractrooms.compat;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.lorbenix.extractrooms.blocks.custom.WaterCoolerBlock;
import net.lorbenix.extractrooms.blocks.custom.WaterCoolerBlockEntity;
import net.lorbenix.extractrooms.entities.custom.GapingHatchlingEntity;
import net.lorbenix.extractrooms.items.custom.FillerItem;
import net.lorbenix.milkywaylib.compat.jade.JadeFluidOverlay;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.Vec2;

import org.jetbrains.annotations.Nullable;

import snownee.jade.api.Accessor;
import snownee.jade.api.BlockAccessor;
import snownee.jade.api.EntityAccessor;
import snownee.jade.api.IEntityComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;
import snownee.jade.api.config.IPluginConfig;
import snownee.jade.api.fluid.JadeFluidObject;
import snownee.jade.api.theme.IThemeHelper;
import snownee.jade.api.ui.Element;
import snownee.jade.api.ui.IElement;
import snownee.jade.api.view.ClientViewGroup;
import snownee.jade.api.view.FluidView;
import snownee.jade.api.view.IClientExtensionProvider;
import snownee.jade.api.view.IServerExtensionProvider;
import snownee.jade.api.view.ViewGroup;

/**
 * Jade integration:
 * <ul>
 *   <li>Opened loot containers show their contents with filler items hidden.</li>
 *   <li>The water cooler shows each stored band as a fluid bar, named and tinted after its potion.</li>
 *   <li>The gaping hatchling shows its remaining growth time.</li>
 * </ul>
 */
@WailaPlugin
public class JadePlugin implements IWailaPlugin {

    /**
     * Used by both the server fluid provider and the client reader, so the potion-aware client
     * mapping applies to the entries the cooler provider writes.
     */
    private static final ResourceLocation WATER_COOLER_FLUID_UID =
            ResourceLocation.fromNamespaceAndPath("extractrooms", "jade_water_cooler_fluid");

    // Stateless — one instance serves both common and client registration.
    private static final GapingHatchlingGrowthProvider GAPING_HATCHLING_GROWTH = new GapingHatchlingGrowthProvider();

    /**
     * Serves both halves of the growth line: appendServerData runs where the entity lives and
     * stores its ticks, and appendTooltip later reads that tag on the client.
     */
    private static final class GapingHatchlingGrowthProvider
            implements IEntityComponentProvider, IServerDataProvider<EntityAccessor> {

        private static final ResourceLocation UID =
                ResourceLocation.fromNamespaceAndPath("extractrooms", "jade_gaping_hatchling_growth");

        @Override
        public void appendServerData(CompoundTag tag, EntityAccessor accessor) {
            // Other entities get no entry, so the client reads 0 for them.
            if (accessor.getEntity() instanceof GapingHatchlingEntity hatchling) {
                tag.putInt("GrowTicks", hatchling.getGrowTicks());
            }
        }

        @Override
        public void appendTooltip(ITooltip tooltip, EntityAccessor accessor, IPluginConfig config) {
            // getInt yields 0 when the key is absent, so an entity whose server data never arrived
            // also shows no line.
            int ticks = accessor.getServerData().getInt("GrowTicks");
            // 0 once grown → nothing to show.
            if (ticks > 0) {
                // The theme helper formats the ticks as seconds at the accessor's tick rate; for
                // example, 1200 ticks at 20 ticks per second show as 60 seconds.
                tooltip.add(Component.translatable("jade.mobgrowth.time",
                        IThemeHelper.get().seconds(ticks, accessor.tickRate())));
            }
        }

        @Override
        public ResourceLocation getUid() {
            return UID;
        }
    }

    @Override
    public void register(IWailaCommonRegistration registration) {
        // The same provider instance is registered as the client component in registerClient, so
        // both halves agree on the GrowTicks key.
        registration.registerEntityDataProvider(GAPING_HATCHLING_GROWTH, GapingHatchlingEntity.class);

        // Show what's actually inside loot containers once opened, without filler items.
        registration.registerItemStorage(new IServerExtensionProvider<ItemStack>() {
            @Override
            public List<ViewGroup<ItemStack>> getGroups(Accessor<?> accessor) {
                // Returning null offers no groups for this target.
                if (!(accessor.getTarget() instanceof RandomizableContainerBlockEntity chest)) return null;
                if (chest.getLootTable() != null) return null; // still unopened — keep Jade's default view
                List<ItemStack> items = new ArrayList<>();
                // Empty slots are kept and only stacks whose item is a FillerItem are dropped; a
                // 27-slot chest holding 3 filler stacks yields one group of 24 stacks.
                for (int i = 0; i < chest.getContainerSize(); i++) {
                    ItemStack s = chest.getItem(i);
                    if (!(s.getItem() instanceof FillerItem)) items.add(s);
                }
                return List.of(new ViewGroup<>(items));
            }

            @Override
            public ResourceLocation getUid() {
                return ResourceLocation.fromNamespaceAndPath("extractrooms", "jade_filler_filter");
            }
        }, RandomizableContainerBlockEntity.class);

        // One fluid entry per cooler band, carrying the band's potion in the fluid's components.
        registration.registerFluidStorage(new IServerExtensionProvider<CompoundTag>() {
            @Override
            public List<ViewGroup<CompoundTag>> getGroups(Accessor<?> accessor) {
                if (!(accessor instanceof BlockAccessor blockAccessor)) return null;
                WaterCoolerBlockEntity cooler = resolveCooler(blockAccessor);
                if (cooler == null) return null;
                List<WaterCoolerBlockEntity.Band> bands = cooler.getBands();
                // A cooler with no bands gives no groups rather than an empty bar list.
                if (bands.isEmpty()) return null;
                List<CompoundTag> data = new ArrayList<>();
                for (WaterCoolerBlockEntity.Band band : bands) {
                    // A band without a potion gets an empty patch and shows as the plain fluid;
                    // with a potion, the contents travel as a component for readWithPotionName to
                    // find.
                    DataComponentPatch patch = band.potion() != null
                            ? DataComponentPatch.builder().set(DataComponents.POTION_CONTENTS, band.potion()).build()
                            : DataComponentPatch.EMPTY;
                    JadeFluidObject fluidObject = JadeFluidObject.of(band.fluid(), band.amountMb(), patch);
                    // Each band is written against the full CAPACITY_MB, so every bar shows that
                    // band's amount as a share of the whole cooler's capacity.
                    data.add(FluidView.writeDefault(fluidObject, WaterCoolerBlockEntity.CAPACITY_MB));
                }
                return List.of(new ViewGroup<>(data));
            }

            @Override
            public ResourceLocation getUid() {
                return WATER_COOLER_FLUID_UID;
            }
        }, WaterCoolerBlock.class);
    }

    /** Resolves the cooler's block entity at the probed position, or else at the block below it. */
    @Nullable
    private static WaterCoolerBlockEntity resolveCooler(BlockAccessor accessor) {
        // The probed block's own entity wins; only when it is not a cooler is the block directly
        // below checked, and anything else there gives null.
        if (accessor.getBlockEntity() instanceof WaterCoolerBlockEntity cooler) return cooler;
        BlockEntity below = accessor.getLevel().getBlockEntity(accessor.getPosition().below());
        return below instanceof WaterCoolerBlockEntity belowCooler ? belowCooler : null;
    }

    @Override
    public void registerClient(IWailaClientRegistration registration) {
        registration.registerEntityComponent(GAPING_HATCHLING_GROWTH, GapingHatchlingEntity.class);

        // Reads the cooler's fluid entries, naming and tinting potion bands after their potion.
        registration.registerFluidStorageClient(new IClientExtensionProvider<CompoundTag, FluidView>() {
            @Override
            public List<ClientViewGroup<FluidView>> getClientGroups(Accessor<?> accessor,
                                                                    List<ViewGroup<CompoundTag>> groups) {
                return ClientViewGroup.map(groups, JadePlugin::readWithPotionName, null);
            }

            @Override
            public ResourceLocation getUid() {
                return WATER_COOLER_FLUID_UID;
            }
        });
    }

    /** Stock FluidView.readDefault, but water carrying a potion gets the potion's name and a
     *  water overlay tinted with the potion's colour. */
    @Nullable
    private static FluidView readWithPotionName(CompoundTag tag) {
        FluidView view = FluidView.readDefault(tag);
        if (view == null) return null;
        // Decodes the fluid object again from the tag's "fluid" entry to reach its components; if
        // parsing fails, the stock view is returned unchanged.
        JadeFluidObject fluidObject = JadeFluidObject.CODEC.parse(NbtOps.INSTANCE, tag.get("fluid"))
                .result().orElse(null);
        if (fluidObject == null || fluidObject.getType() != Fluids.WATER) return view;
        Optional<? extends PotionContents> patched = fluidObject.getComponents().get(DataComponents.POTION_CONTENTS);
        // The patch gives null when it does not mention the component and an empty Optional when
        // it removes it; both cases end as no potion.
        PotionContents potion = patched != null ? patched.orElse(null) : null;
        if (potion != null) {
            // The translation key is the prefix followed by the potion's name, and the overlay
            // colour is the contents' combined colour.
            view.fluidName = Component.translatable(Potion.getName(potion.potion(), "item.minecraft.potion.effect."));
            view.overlay = tintedWaterOverlay(potion.getColor());
        }
        return view;
    }

    /** A water quad tinted with {@code rgb}. */
    private static IElement tintedWaterOverlay(int rgb) {
        // The shifts and masks take the red, green and blue bytes and ignore any top byte; for
        // 0x3F76E4, r = 63/255 ≈ 0.247, g = 118/255 ≈ 0.463 and b = 228/255 ≈ 0.894.
        float r = ((rgb >> 16) & 0xFF) / 255f;
        float g = ((rgb >> 8) & 0xFF) / 255f;
        float b = (rgb & 0xFF) / 255f;
        return new Element() {
            @Override
            public Vec2 getSize() {
                return new Vec2(16, 16);
            }

            @Override
            public void render(GuiGraphics guiGraphics, float x, float y, float maxX, float maxY) {
                // Tiles water over the size cached from getSize, 16 by 16 here, tinted with the
                // precomputed r, g and b at full alpha.
                Vec2 size = getCachedSize();
                JadeFluidOverlay.renderTiledFluid(guiGraphics, x, y,
                        (int) size.x, (int) size.y, Fluids.WATER, r, g, b, 1f);
            }
        };
    }
}
