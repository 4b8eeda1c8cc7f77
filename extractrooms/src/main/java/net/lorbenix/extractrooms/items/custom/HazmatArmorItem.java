/*
 * Defines hazmat armor pieces with an optional dye color, which picks the armor texture and builds
 * a fallback display name. A null color selects the plain hazmat textures and always keeps the
 * parent's name. A texture path is returned only for dyeable material layers; other layers get
 * null. Every piece adds the same blank line and two translated tooltip lines.
 */
package net.lorbenix.extractrooms.items.custom;

import java.util.List;

import javax.annotation.Nullable;

import net.lorbenix.milkywaylib.util.DyeColorHelper;
import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public class HazmatArmorItem extends ArmorItem {

    /**
     * Null for the uncolored variant; set once in the constructor.
     */
    private final DyeColor color;

    public HazmatArmorItem(Holder<ArmorMaterial> pMaterial, Type pType, @Nullable DyeColor pColor, Properties pProperties) {
        super(pMaterial, pType, pProperties);
        color = pColor;
    }

    @Nullable
    public DyeColor getColor() {
        return color;
    }

    @Override
    public @Nullable ResourceLocation getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, ArmorMaterial.Layer layer, boolean innerModel) {
        if (!layer.dyeable())
            return null;
        if (color == null)
            return ResourceLocation.fromNamespaceAndPath("extractrooms", "textures/models/armor/hazmat" + (innerModel ? "_layer_2" : "_layer_1") + ".png");
        // Example: a red piece on the inner model resolves to
        // extractrooms:textures/models/armor/hazmat_red_layer_2.png; otherwise layer 1 is used.
        return ResourceLocation.fromNamespaceAndPath("extractrooms", "textures/models/armor/hazmat_" + color.getName() + (innerModel ? "_layer_2" : "_layer_1") + ".png");
    }

    @Override
    public Component getName(ItemStack pStack) {
        String descriptionId = this.getDescriptionId(pStack);
        // A translation for the description ID always wins, so the built name is only a fallback
        // for colored pieces that lack one.
        if (color == null || Language.getInstance().has(descriptionId)) {
            return super.getName(pStack);
        }
        String colorName = DyeColorHelper.toTitleCase(color.getName());
        String typeName = DyeColorHelper.toTitleCase(this.getType().getName());
        // Joins the title-cased color name, the word Hazmat and the title-cased armor type name
        // into a literal, untranslated name.
        return Component.literal(colorName + " Hazmat " + typeName);
    }

    @Override
    public void appendHoverText(ItemStack pStack, TooltipContext pContext, List<Component> pTooltipComponents, TooltipFlag pTooltipFlag) {
        pTooltipComponents.add(Component.empty());
        pTooltipComponents.add(Component.translatable("item.extractrooms.hazmat.tooltip.header").withStyle(ChatFormatting.GRAY));
        pTooltipComponents.add(Component.translatable("item.extractrooms.hazmat.tooltip.body").withStyle(ChatFormatting.DARK_GREEN));
    }
}
