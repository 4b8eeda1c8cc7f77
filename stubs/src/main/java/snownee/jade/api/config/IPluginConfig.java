// Stand-in for Jade's IPluginConfig: only passed through by Extractrooms.
package snownee.jade.api.config;

public interface IPluginConfig {
}
