// Stand-in for Minecraft: a text colour (a legacy named colour or an RGB value)
package net.minecraft.network.chat;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.ChatFormatting;

public final class TextColor {
    private static final Map<ChatFormatting, TextColor> LEGACY = new EnumMap<>(ChatFormatting.class);
    static {
        for (ChatFormatting f : ChatFormatting.values()) {
            if (f.isColor()) LEGACY.put(f, new TextColor(f.getColor(), f.getName()));
        }
    }

    private final int value;
    private final String name;

    private TextColor(int value, String name) {
        this.value = value & 0xFFFFFF;
        this.name = name;
    }

    /** The shared instance for a colour format, or null for a non-colour format. */
    public static TextColor fromLegacyFormat(ChatFormatting format) { return LEGACY.get(format); }

    public int getValue() { return value; }

    public String serialize() { return name != null ? name : String.format("#%06X", value); }

    @Override
    public boolean equals(Object o) {
        return o instanceof TextColor c && c.value == value && java.util.Objects.equals(c.name, name);
    }

    @Override
    public int hashCode() { return java.util.Objects.hash(value, name); }

    @Override
    public String toString() { return serialize(); }
}
