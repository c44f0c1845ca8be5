// Stand-in for Brigadier's StringReader: a cursor over a command token, reading words and numbers.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public String getString() {
        return string;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public boolean canRead() {
        return cursor < string.length();
    }

    /** Reads up to the next space or the end. */
    public String readWord() {
        int start = cursor;
        while (canRead() && string.charAt(cursor) != ' ') {
            cursor++;
        }
        return string.substring(start, cursor);
    }

    public int readInt() throws CommandSyntaxException {
        String word = readWord();
        try {
            return Integer.parseInt(word);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Expected integer, found " + word);
        }
    }

    /** Plain decimals only (digits, sign, point): no exponents, NaN or infinities. */
    public float readFloat() throws CommandSyntaxException {
        String word = readWord();
        try {
            // A leading '+' passes here, and the whole word is taken; Brigadier reads only digits,
            // '.' and '-' and stops at the first other character.
            if (word.matches("[-+]?[0-9.]+")) {
                return Float.parseFloat(word);
            }
        } catch (NumberFormatException ignored) {
        }
        throw new CommandSyntaxException("Expected float, found " + word);
    }
}
