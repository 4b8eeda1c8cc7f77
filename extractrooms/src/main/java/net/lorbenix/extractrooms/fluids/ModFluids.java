/*
 * Declares almond water's fluid type, source and flowing fluids, liquid block and bucket as
 * deferred entries and bundles them into one FluidSet with a tint. Both fluids use a properties
 * builder that points at the same holders, which resolve lazily, so each supplier can refer to the
 * others before any is registered. register attaches only the fluid-type and fluid registers; the
 * block and bucket go through the block and item registers. On the client, the set registers its
 * type's rendering with the vanilla water textures and its tint.
 */
package net.lorbenix.extractrooms.fluids;

import net.lorbenix.extractrooms.Config;
import net.lorbenix.extractrooms.blocks.ModBlocks;
import net.lorbenix.extractrooms.items.ModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.SoundActions;
import net.neoforged.neoforge.fluids.BaseFlowingFluid;
import net.neoforged.neoforge.fluids.FluidType;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Fluid registry: almond water (type, still and flowing fluid, liquid block
 * and bucket). Drawn with the water textures tinted almond.
 */
public class ModFluids {
    /**
     * Must be initialised before the holders below: static fields run in declaration order, and
     * the holders call register on these.
     */
    public static final DeferredRegister<FluidType> FLUID_TYPES =
            DeferredRegister.create(NeoForgeRegistries.Keys.FLUID_TYPES, "extractrooms");
    public static final DeferredRegister<Fluid> FLUIDS = DeferredRegister.create(Registries.FLUID, "extractrooms");

    /** A registered fluid with everything that belongs to it. */
    public record FluidSet(DeferredHolder<FluidType, FluidType> fluidType,
                           DeferredHolder<Fluid, FlowingFluid> source,
                           DeferredHolder<Fluid, FlowingFluid> flowing,
                           DeferredBlock<LiquidBlock> block,
                           DeferredItem<BucketItem> bucket,
                           int tint) {

        /**
         * Must run after registration, since fluidType.get() resolves the registered type.
         */
        public void registerClientExtension(RegisterClientExtensionsEvent event) {
            event.registerFluidType(new IClientFluidTypeExtensions() {
                @Override
                public ResourceLocation getStillTexture() {
                    // Vanilla water textures in the minecraft namespace; the colour comes from
                    // getTintColor.
                    return ResourceLocation.withDefaultNamespace("block/water_still");
                }

                @Override
                public ResourceLocation getFlowingTexture() {
                    return ResourceLocation.withDefaultNamespace("block/water_flow");
                }

                @Override
                public int getTintColor() {
                    return tint;
                }
            }, fluidType.get());
        }
    }

    /**
     * Fluid type with the vanilla bucket sounds for filling and emptying.
     */
    private static final DeferredHolder<FluidType, FluidType> ALMOND_WATER_TYPE = FLUID_TYPES.register("almond_water",
            () -> new FluidType(FluidType.Properties.create()
                    .sound(SoundActions.BUCKET_FILL, SoundEvents.BUCKET_FILL)
                    .sound(SoundActions.BUCKET_EMPTY, SoundEvents.BUCKET_EMPTY)) {
                // Finite like lava unless the config makes it infinite
                @Override
                public boolean canConvertToSource(FluidState state, LevelReader reader, BlockPos pos) {
                    // Read from the config on every call rather than stored, so new sources form
                    // only while the option is on.
                    return Config.ALMOND_WATER_IS_INFINITE.get();
                }
            });
    /**
     * Each fluid gets its own properties object from almondWaterProperties, and both name the same
     * type, source, flowing, block and bucket holders.
     */
    private static final DeferredHolder<Fluid, FlowingFluid> ALMOND_WATER_SOURCE =
            FLUIDS.register("almond_water", () -> new AlmondWaterFluid.Source(almondWaterProperties()));
    private static final DeferredHolder<Fluid, FlowingFluid> ALMOND_WATER_FLOWING =
            FLUIDS.register("flowing_almond_water", () -> new AlmondWaterFluid.Flowing(almondWaterProperties()));
    /**
     * Registered on ModBlocks.BLOCKS with water's full block properties; calling
     * ALMOND_WATER_SOURCE.get() here requires the fluid to be registered by the time this supplier
     * runs.
     */
    private static final DeferredBlock<LiquidBlock> ALMOND_WATER_BLOCK = ModBlocks.BLOCKS.register("almond_water",
            () -> new LiquidBlock(ALMOND_WATER_SOURCE.get(), BlockBehaviour.Properties.ofFullCopy(Blocks.WATER)));
    /**
     * Leaves an empty bucket behind when used in crafting, and stacks to one.
     */
    private static final DeferredItem<BucketItem> ALMOND_WATER_BUCKET = ModItems.ITEMS.register("almond_water_bucket",
            () -> new BucketItem(ALMOND_WATER_SOURCE.get(), new Item.Properties().craftRemainder(Items.BUCKET).stacksTo(1)));

    /**
     * getTintColor reads the tint as ARGB, so the top byte 0xE6 (230 of 255) is alpha and the
     * tinted water is slightly see-through.
     */
    public static final FluidSet ALMOND_WATER = new FluidSet(ALMOND_WATER_TYPE, ALMOND_WATER_SOURCE,
            ALMOND_WATER_FLOWING, ALMOND_WATER_BLOCK, ALMOND_WATER_BUCKET, 0xE6EBDCC0);

    /**
     * Called only from inside the fluid suppliers, never at class load, so the holder fields it
     * reads are already assigned.
     */
    private static BaseFlowingFluid.Properties almondWaterProperties() {
        return new BaseFlowingFluid.Properties(ALMOND_WATER_TYPE, ALMOND_WATER_SOURCE, ALMOND_WATER_FLOWING)
                .block(ALMOND_WATER_BLOCK).bucket(ALMOND_WATER_BUCKET);
    }

    public static void register(IEventBus bus) {
        // Only these two registers are attached here; the block and bucket entries belong to
        // ModBlocks.BLOCKS and ModItems.ITEMS.
        FLUID_TYPES.register(bus);
        FLUIDS.register(bus);
    }
}
