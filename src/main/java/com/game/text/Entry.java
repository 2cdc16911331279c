/*
 * Holds one placeholder record from the EntryStack pool. setAlternate marks it as a replacement
 * carrying a substitute string, setSpan marks it as a flag or plain span carrying a limit, and
 * reset clears it back to KIND_NONE.
 */
package com.game.text;

/** One slot of the EntryStack: the text it was pushed for, its kind and
 *  either a replacement text or a limit value. */
public final class Entry {
    private String text;
    private int kind;
    private String alternate;
    private int limit;
    private int offset;
    protected static int KIND_NONE = 0;
    protected static int KIND_TEXT = 1;
    protected static int KIND_FLAG = 2;
    protected static int KIND_PLAIN = 3;

    public final void reset() {
        text = null;
        kind = KIND_NONE;
        alternate = null;
        // Cleared entries and replacement entries both report Integer.MAX_VALUE from getLimit, so
        // only spans carry a real limit.
        limit = Integer.MAX_VALUE;
        offset = 0;
    }

    public final void setSpan(String text,
                              int limit, int offset, boolean flag) {
        this.text = text;
        // When flag is false the entry gets KIND_PLAIN, which neither isText nor isFlag reports.
        this.kind = flag ? KIND_FLAG : KIND_PLAIN;
        this.limit = limit;
        this.offset = 0;
        this.alternate = null;
    }

    public final void setAlternate(String text, String altText) {
        this.text = text;
        this.kind = KIND_TEXT;
        this.alternate = altText;
        this.limit = Integer.MAX_VALUE;
        this.offset = 0;
    }

    public final boolean isText() {
        return kind == KIND_TEXT;
    }

    public final boolean isFlag() {
        return kind == KIND_FLAG;
    }

    public final String getAlternate() {
        return alternate;
    }

    public final int getLimit() {
        return limit;
    }
}
