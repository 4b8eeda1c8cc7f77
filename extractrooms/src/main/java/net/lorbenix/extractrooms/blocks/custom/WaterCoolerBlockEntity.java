/*
 * Keeps a layered tank of fluid bands for a water cooler, where each band is a fluid, an optional
 * potion and an amount in mB, and hands every IFluidHandler call to a shared StackedFluidHandler.
 * Each tank change runs onContentsChanged, which marks the entity dirty and, on the server, sets
 * FILL_LEVEL on this block and the one above before sending a block update to clients. Bands are
 * written to NBT under "Bands" as compounds with "Fluid", "Amount" and an optional "Potion".
 * loadAdditional reads that list back, and the update tag reuses the same save. randomBandsTag
 * builds a loot-seed list in that same format.
 */
package net.lorbenix.extractrooms.blocks.custom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.lorbenix.extractrooms.blocks.ModBlocks;
import net.lorbenix.extractrooms.fluids.ModFluids;
import net.lorbenix.milkywaylib.fluid.StackedFluidHandler;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.jetbrains.annotations.Nullable;

public class WaterCoolerBlockEntity extends BlockEntity implements IFluidHandler {

    /**
     * Upper bound of the FILL_LEVEL value that onContentsChanged writes; larger computed levels
     * are clamped to it.
     */
    public static final int MAX_LEVEL = 6;
    /**
     * Size of one fill step: the fill level is the stored amount divided by this, rounded down, so
     * 750 mB gives level 3.
     */
    public static final int MB_PER_BOTTLE = 250;
    /** Wide tank: 6 bottles of water covers the full MAX_LEVEL fill range. */
    public static final int CAPACITY_MB = MB_PER_BOTTLE * MAX_LEVEL; // 1500

    /** A layered drink: its fluid + the potion baked into that batch (nullable for plain water). */
    public record Band(Fluid fluid, @Nullable PotionContents potion, int amountMb) {
        @Nullable
        public PotionContents potion() {
            return potion;
        }
    }

    /**
     * Built with the full capacity, a function that turns a handler band into a FluidStack through
     * bandStack so its potion is put back on, and a reader that takes the potion component off a
     * given stack.
     */
    private final StackedFluidHandler<PotionContents> tank = new StackedFluidHandler<>(
                    CAPACITY_MB,
                    b -> bandStack(new Band(b.fluid(), b.extra(), b.amountMb())),
                    stack -> stack.get(DataComponents.POTION_CONTENTS));

    /**
     * Registry key compared with the chosen fluid in randomBandsTag; only a fluid with this key
     * gets a random potion attached.
     */
    private static final ResourceLocation CREATE_POTION_FLUID = ResourceLocation.fromNamespaceAndPath("create", "potion");

    // Lazily built lists of every source fluid / potion in the registries.
    private static List<Fluid> cachedFluidPool = null;
    /**
     * Static caches shared by all instances; null means not yet built, and resetFluidPool sets
     * both back to null.
     */
    private static List<Holder<Potion>> cachedPotionPool = null;

    /** Clears the cached fluid and potion pools so they are rebuilt on next use. */
    public static void resetFluidPool() {
        cachedFluidPool = null;
        cachedPotionPool = null;
    }

    /**
     * Walks the fluid registry once and keeps only non-empty fluids whose default state is a
     * source, which leaves out flowing variants. The result is cached even when it is empty.
     */
    private static List<Fluid> fluidPool() {
        if (cachedFluidPool != null) {
            return cachedFluidPool;
        }

        List<Fluid> pool = new ArrayList<>();

        BuiltInRegistries.FLUID.forEach(fluid -> {
            if (fluid == Fluids.EMPTY) return;
            if (!fluid.isSource(fluid.defaultFluidState())) return;   // source blocks only
            pool.add(fluid);
        });

        cachedFluidPool = pool;
        return pool;
    }

    private static List<Holder<Potion>> potionPool() {
        if (cachedPotionPool != null) return cachedPotionPool;
        // The cast widens each registry reference to Holder<Potion>; toList returns an
        // unmodifiable list.
        cachedPotionPool = BuiltInRegistries.POTION.holders().map(h -> (Holder<Potion>) h).toList();
        return cachedPotionPool;
    }

    /** Loot-seed: one band of almond water or a random source fluid (Create potion juice adds a random potion). */
    public static ListTag randomBandsTag(RandomSource rand) {
        // An empty fluid pool returns an empty list, so no band is seeded, even though almond
        // water itself would not need the pool.
        ListTag bands = new ListTag();

        List<Fluid> pool = fluidPool();
        if (pool.isEmpty()) return bands;

        // About two in three rolls pick almond water; the rest pick a fluid from the pool
        // uniformly.
        Fluid fluid = (rand.nextFloat() < 0.67f)
                ? ModFluids.ALMOND_WATER.source().get()
                : pool.get(rand.nextInt(pool.size()));
        // nextInt(4) gives 0 to 3, so the level is 2 to 5 and the amount is 500 to 1250 mB; a roll
        // of 3 gives 5 × 250 = 1250.
        int level = 2 + rand.nextInt(4);

        CompoundTag t = new CompoundTag();
        // Same keys that loadAdditional reads, so the list can go straight into a saved "Bands"
        // entry.
        t.putString("Fluid", BuiltInRegistries.FLUID.getKey(fluid).toString());
        t.putInt("Amount", level * MB_PER_BOTTLE);

        if (CREATE_POTION_FLUID.equals(BuiltInRegistries.FLUID.getKey(fluid))) {
            // Add a random registered potion to the potion fluid.
            List<Holder<Potion>> potions = potionPool();
            if (!potions.isEmpty()) {
                // The potion is encoded with plain NbtOps, not a registry-aware context; if
                // encoding gives no result, the band is written without a "Potion" key.
                PotionContents pc = new PotionContents(potions.get(rand.nextInt(potions.size())));
                PotionContents.CODEC.encodeStart(NbtOps.INSTANCE, pc)
                        .result().ifPresent(tag -> t.put("Potion", tag));
            }
        }
        bands.add(t);
        return bands;
    }

    /**
     * Hooks the tank's change callback so every change to the tank runs onContentsChanged.
     */
    public WaterCoolerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.WATER_COOLER_BE.get(), pos, state);
        tank.setOnChanged(this::onContentsChanged);
    }

    /**
     * Copies the handler's bands, in its order, into this class's Band records and wraps them so
     * callers cannot change the list.
     */
    public List<Band> getBands() {
        List<Band> out = new ArrayList<>(tank.getBands().size());
        for (StackedFluidHandler.Band<PotionContents> b : tank.getBands()) {
            out.add(new Band(b.fluid(), b.extra(), b.amountMb()));
        }
        return Collections.unmodifiableList(out);
    }

    public int getFluidAmount() {
        return this.tank.getFluidAmount();
    }

    public int getSpace() {
        return this.tank.getSpace();
    }

    public boolean isEmpty() {
        return this.tank.isEmpty();
    }

    /** Top band's fluid as a stack (empty stack if the cooler is empty). */
    public FluidStack getFluid() {
        return this.tank.getFluid();
    }

    /** Top band's potion payload (or null). */
    @Nullable
    public PotionContents getTopPotion() {
        return this.tank.getTopExtra();
    }

    // ── IFluidHandler ──────────────────────────────────────────────────────────
    @Override public int getTanks() { return this.tank.getTanks(); }
    /**
     * The parameter named tank hides the field, so the field must be reached as this.tank in these
     * forwarding methods.
     */
    @Override public FluidStack getFluidInTank(int tank) { return this.tank.getFluidInTank(tank); }
    @Override public int getTankCapacity(int tank) { return this.tank.getTankCapacity(tank); }
    @Override public boolean isFluidValid(int tank, FluidStack stack) { return this.tank.isFluidValid(tank, stack); }
    @Override public int fill(FluidStack resource, FluidAction action) { return this.tank.fill(resource, action); }
    @Override public FluidStack drain(FluidStack resource, FluidAction action) { return this.tank.drain(resource, action); }
    @Override public FluidStack drain(int maxDrain, FluidAction action) { return this.tank.drain(maxDrain, action); }

    // ── Helpers ────────────────────────────────────────────────────────────────

    /** A band as a FluidStack, re-attaching its potion payload. */
    public static FluidStack bandStack(Band band) {
        // The potion component is set only when the band has one, so plain-water stacks carry no
        // POTION_CONTENTS.
        FluidStack s = new FluidStack(band.fluid(), band.amountMb());
        if (band.potion() != null) s.set(DataComponents.POTION_CONTENTS, band.potion());
        return s;
    }

    /**
     * setChanged runs on both sides; block-state and client sync run only on the server. Example:
     * 1100 mB gives 1100 / 250 = 4, and 1500 or more gives 6 after clamping.
     */
    private void onContentsChanged() {
        this.setChanged();
        if (level == null || level.isClientSide) return;

        int fillLevel = Math.min(MAX_LEVEL, getFluidAmount() / MB_PER_BOTTLE);

        // Sync the block state fill_level for the model/animation.
        // Update lower (our position is the lower block).
        BlockState lowerState = level.getBlockState(this.worldPosition);
        // Writes only when the block has the property and its value differs, so an unchanged level
        // causes no extra block update.
        if (lowerState.hasProperty(WaterCoolerBlock.FILL_LEVEL)
                && lowerState.getValue(WaterCoolerBlock.FILL_LEVEL) != fillLevel) {
            level.setBlock(this.worldPosition,
                    lowerState.setValue(WaterCoolerBlock.FILL_LEVEL, fillLevel), Block.UPDATE_ALL);
        }

        // Mirror onto the upper block so its model (if ever used) stays consistent.
        BlockPos upperPos = this.worldPosition.above();
        // The same check on the block above, which is skipped if that block lacks FILL_LEVEL.
        BlockState upperState = level.getBlockState(upperPos);
        if (upperState.hasProperty(WaterCoolerBlock.FILL_LEVEL)
                && upperState.getValue(WaterCoolerBlock.FILL_LEVEL) != fillLevel) {
            level.setBlock(upperPos,
                    upperState.setValue(WaterCoolerBlock.FILL_LEVEL, fillLevel), Block.UPDATE_ALL);
        }

        // Mirror tank contents to the clients.
        syncToClients();
    }

    /** Push the tank contents to nearby players. */
    private void syncToClients() {
        // Passing the same state as old and new just flags the position for re-sync, which makes
        // the server send getUpdatePacket to players tracking the chunk.
        if (this.level != null && !this.level.isClientSide) {
            BlockState state = this.level.getBlockState(this.worldPosition);
            this.level.sendBlockUpdated(this.worldPosition, state, state, Block.UPDATE_ALL);
        }
    }

    // ── Network sync (so the client can read the tank) ────────────────────────

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Reusing saveAdditional makes the chunk-load data carry the same "Bands" list as the
        // saved form.
        CompoundTag tag = new CompoundTag();
        this.saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet's payload is taken from getUpdateTag, so the client receives the full band
        // list.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    // ── NBT persistence ────────────────────────────────────────────────────────

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        // Writes one compound per band in getBands order; the potion uses a registry-aware context
        // and is left out when it is null or fails to encode.
        super.saveAdditional(tag, registries);
        ListTag list = new ListTag();
        for (Band b : getBands()) {
            CompoundTag t = new CompoundTag();
            t.putInt("Amount", b.amountMb());
            t.putString("Fluid", BuiltInRegistries.FLUID.getKey(b.fluid()).toString());
            if (b.potion() != null) {
                PotionContents.CODEC.encodeStart(registries.createSerializationContext(NbtOps.INSTANCE), b.potion())
                        .result().ifPresent(pTag -> t.put("Potion", pTag));
            }
            list.add(t);
        }
        tag.put("Bands", list);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing "Fluid" key defaults to water, a missing "Amount" reads as 0, and an id not in
        // the registry resolves to Fluids.EMPTY and that band is dropped.
        List<StackedFluidHandler.Band<PotionContents>> b = new ArrayList<>();
        ListTag list = tag.getList("Bands", Tag.TAG_COMPOUND);
        for (Tag raw : list) {
            // getList with TAG_COMPOUND yields only compound entries, so the cast holds.
            CompoundTag t = (CompoundTag) raw;
            Fluid fluid = t.contains("Fluid")
                    ? BuiltInRegistries.FLUID.get(ResourceLocation.parse(t.getString("Fluid")))
                    : Fluids.WATER;
            if (fluid == Fluids.EMPTY) continue;
            // A potion tag that fails to parse becomes null, so the band loads as an unflavoured
            // fluid.
            PotionContents potion = t.contains("Potion")
                    ? PotionContents.CODEC.parse(registries.createSerializationContext(NbtOps.INSTANCE), t.get("Potion"))
                    .result().orElse(null) : null;
            b.add(new StackedFluidHandler.Band<>(fluid, potion, t.getInt("Amount")));
        }
        this.tank.setBands(b);
    }
}
