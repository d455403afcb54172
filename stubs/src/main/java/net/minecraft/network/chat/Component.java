// Stand-in for Minecraft: a chat text component (literal text, a style, appended siblings)
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;
import java.util.List;

public interface Component extends Message {
    Style getStyle();

    /** This component's own text and then its siblings', without styles. */
    @Override
    String getString();

    List<Component> getSiblings();

    MutableComponent copy();

    static MutableComponent literal(String text) { return MutableComponent.create(text); }

    static MutableComponent empty() { return MutableComponent.create(""); }
}
