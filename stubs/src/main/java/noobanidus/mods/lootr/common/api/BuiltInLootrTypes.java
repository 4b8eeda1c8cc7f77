// Stand-in for Lootr's BuiltInLootrTypes: only what Extractrooms calls.
package noobanidus.mods.lootr.common.api;

public final class BuiltInLootrTypes {
    public static final ILootrType BARREL = new ILootrType() {
    };

    private BuiltInLootrTypes() {}
}
