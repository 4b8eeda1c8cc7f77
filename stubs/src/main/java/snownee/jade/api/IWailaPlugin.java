// Stand-in for Jade's IWailaPlugin: only what Extractrooms overrides.
package snownee.jade.api;

public interface IWailaPlugin {
    default void register(IWailaCommonRegistration registration) {}

    default void registerClient(IWailaClientRegistration registration) {}
}
