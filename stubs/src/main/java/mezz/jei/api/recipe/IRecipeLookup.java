// Stand-in for JEI's IRecipeLookup: only what Extractrooms calls.
package mezz.jei.api.recipe;

import java.util.stream.Stream;

public interface IRecipeLookup<R> {
    Stream<R> get();
}
