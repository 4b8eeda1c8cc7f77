// Stand-in for NeoForge 1.21.1's ModelProperty: a key for a ModelData value.
package net.neoforged.neoforge.client.model.data;

public class ModelProperty<T> {}
