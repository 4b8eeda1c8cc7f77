// Stand-in for Minecraft 1.21.1's MutableComponent: literal or translatable text, a style and siblings; only what Extractrooms calls.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    /**
     * Takes %d like %s; the game accepts only %s and %% and shows the string unformatted on any
     * other letter.
     */
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([sd%])");
    private final String text, key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text, String key, Object[] args) { this.text = text; this.key = key; this.args = args; }


    public MutableComponent setStyle(Style style) { this.style = style; return this; }
    public MutableComponent withStyle(UnaryOperator<Style> op) { return setStyle(op.apply(style)); }
    public MutableComponent withStyle(ChatFormatting... formats) {
        for (ChatFormatting f : formats) style = style.applyFormat(f);
        return this;
    }
    public MutableComponent append(Component sibling) { siblings.add(sibling); return this; }
    public MutableComponent append(String text) { return append(Component.literal(text)); }


    /** Own text: a literal as is; a translation (the key when none is loaded) with %s / %n$s replaced by the arguments. */
    private String ownText() {
        if (text != null) return text;
        Matcher m = ARG.matcher(Language.getInstance().getOrDefault(key));
        StringBuilder sb = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String rep;
            if (m.group(2).equals("%")) rep = "%";
            else {
                int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                // A missing argument becomes empty text here; the game instead fails the format
                // and shows the translated string unformatted.
                Object a = i < args.length ? args[i] : "";
                rep = a instanceof Component c ? c.getString() : String.valueOf(a);
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(rep));
        }
        return m.appendTail(sb).toString();
    }

    @Override public String getString() {
        StringBuilder sb = new StringBuilder(ownText());
        siblings.forEach(s -> sb.append(s.getString()));
        return sb.toString();
    }

    @Override public String toString() { return getString(); }
}
