// Stand-in for Jade's IServerExtensionProvider: only what Extractrooms overrides.
package snownee.jade.api.view;

import java.util.List;

import snownee.jade.api.Accessor;
import snownee.jade.api.IJadeProvider;

public interface IServerExtensionProvider<T> extends IJadeProvider {
    List<ViewGroup<T>> getGroups(Accessor<?> accessor);
}
