// Stand-in for NeoForge 21.1's IExtensionPoint: only what Extractrooms calls.
package net.neoforged.fml;

/** Marker for the objects a mod hands the loader through ModContainer.registerExtensionPoint. */
public interface IExtensionPoint {
}
