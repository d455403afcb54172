// Stand-in for Minecraft: the component that can be styled and appended to
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.UnaryOperator;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text) { this.text = Objects.requireNonNull(text); }

    /**
     * The game's create takes component contents; here every component is literal text.
     */
    public static MutableComponent create(String text) { return new MutableComponent(text); }

    @Override
    public Style getStyle() { return style; }

    @Override
    public List<Component> getSiblings() { return siblings; }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(text);
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }

    /** A copy with its own style and copies of the siblings, so changing one leaves the other alone. */
    @Override
    public MutableComponent copy() {
        // The game's copy shares the sibling components in a new list rather than copying each
        // one.
        MutableComponent c = new MutableComponent(text);
        c.style = style;
        for (Component s : siblings) c.siblings.add(s.copy());
        return c;
    }

    public MutableComponent setStyle(Style style) {
        this.style = Objects.requireNonNull(style);
        return this;
    }

    public MutableComponent withStyle(UnaryOperator<Style> op) { return setStyle(op.apply(style)); }

    public MutableComponent withStyle(ChatFormatting format) { return setStyle(style.applyFormat(format)); }

    public MutableComponent withStyle(ChatFormatting... formats) { return setStyle(style.applyFormats(formats)); }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String text) { return append(Component.literal(text)); }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent c && c.text.equals(text) && c.style.equals(style)
                && c.siblings.equals(siblings);
    }

    @Override
    public int hashCode() { return Objects.hash(text, style, siblings); }

    @Override
    public String toString() { return "literal{" + text + "}[style=" + style + ", siblings=" + siblings + "]"; }
}
