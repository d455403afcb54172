// Stand-in for Brigadier: a message carried by a command exception
package com.mojang.brigadier;

public interface Message {
    String getString();
}
