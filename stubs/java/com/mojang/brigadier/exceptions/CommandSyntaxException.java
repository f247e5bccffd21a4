package com.mojang.brigadier.exceptions;

/** Stand-in for Brigadier's CommandSyntaxException (not the real library): a command that cannot be parsed. */
public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
