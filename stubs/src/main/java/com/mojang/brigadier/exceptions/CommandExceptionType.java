// Stand-in for Brigadier: the kind of a command exception
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType {
}
