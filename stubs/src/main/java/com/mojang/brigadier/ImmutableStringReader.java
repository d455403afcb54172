// Stand-in for Brigadier: read access to the command text and cursor
package com.mojang.brigadier;

public interface ImmutableStringReader {
    String getString();

    int getCursor();
}
