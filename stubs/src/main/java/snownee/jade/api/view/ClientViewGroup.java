// Stand-in for Jade's ClientViewGroup: only what Extractrooms calls.
package snownee.jade.api.view;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.Function;

public class ClientViewGroup<T> {
    public final List<T> views;

    public ClientViewGroup(List<T> views) {
        this.views = views;
    }

    public static <IN, OUT> List<ClientViewGroup<OUT>> map(List<ViewGroup<IN>> groups, Function<IN, OUT> itemFactory,
                                                         BiConsumer<ViewGroup<IN>, ClientViewGroup<OUT>> clientGroupDecorator) {
        List<ClientViewGroup<OUT>> out = new ArrayList<>();
        for (ViewGroup<IN> group : groups) {
            ClientViewGroup<OUT> client = new ClientViewGroup<>(group.views.stream().map(itemFactory).filter(Objects::nonNull).toList());
            if (clientGroupDecorator != null) clientGroupDecorator.accept(group, client);
            out.add(client);
        }
        return out;
    }
}
