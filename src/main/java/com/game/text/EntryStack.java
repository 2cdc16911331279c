/*
 * Keeps a static pool of ten reusable entries. push and pushAlternate fill it upward from top, and
 * next hands entries out from cursor until it reaches top. mark and restore save and bring back
 * cursor around a lookup. reset must run first because it creates the pool, release drops the
 * pool, and rewind empties the stack without reallocating it.
 */
package com.game.text;

import com.Game._Android.common.GameConstants;

/** Fixed pool of entries filled while strings are looked up and handed out
 *  in order to the line wrapper when it meets a '~' marker. */
public final class EntryStack implements GameConstants {
    private static Entry[] entries;
    private static int top;
    private static int cursor;
    private static int mark;

    public static Entry get(int n) {
        return entries[n];
    }

    public static void reset() {
        entries = new Entry[10];
        for (int i = 0; i < entries.length; i++) {
            entries[i] = new Entry();
        }
        top = 0;
        cursor = 0;
        mark = -1;
        entries[top].reset();
    }

    public static void push(String text, int id, boolean math) {
        // Each push takes the next slot, so at most ten fit before rewind or reset.
        entries[top++].setSpan(text, id, 0, false);
    }

    public static void pushAlternate(String text,
                                     String altText) {
        entries[top++].setAlternate(text, altText);
    }

    public static void release() {
        entries = null;
    }

    public static void rewind() {
        top = 0;
        cursor = 0;
        mark = -1;
        entries[top].reset();
    }

    public static Entry next() {
        // Returns null once every pushed entry has been handed out, and cursor then stays at top.
        return cursor >= top ? null : entries[cursor++];
    }

    public static void mark() { mark = cursor; }

    public static void restore() {
        // Returning cursor to the marked position lets the next pass hand out the same entries
        // again.
        cursor = mark;
        mark = -1;
    }

    /**
     * Index of the entry that next will hand out.
     */
    public static int depth() {
        return cursor;
    }
}
