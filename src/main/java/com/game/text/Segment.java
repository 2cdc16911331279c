package com.game.text;

import com.VelmeTec.graphics.GlCanvas;

/** One piece of a wrapped string: a word or part of one, a marker filled
 *  from the EntryStack, or nothing. */
public final class Segment {
    /**
     * A kind of 0 or more is the EntryStack index of the number drawn in place of a marker, so
     * these lie below 0.
     */
    public static final int KIND_NONE = -1;
    public static final int KIND_TEXT = -2;
    public static final int KIND_FLAG = -3;
    private String text;
    private int from;
    private int to;
    private int kind;
    private boolean space;

    /** to is inclusive; space tells that a space follows this piece. */
    public void set(String text, int from, int to, int kind, boolean space) {
        this.text = text;
        this.from = from;
        this.to = to;
        this.kind = kind;
        this.space = space;
    }

    /** Width as draw advances it. */
    public int measure(int font) {
        if (kind >= 0) {
            return TextRenderer.drawNumber(null, EntryStack.get(kind).getLimit(), 0, 0, 0, font);
        }
        return kind == KIND_NONE ? 0 : TextRenderer.measureText(font, text, from, to - from + 1);
    }

    public void draw(GlCanvas g, int x, int y, int font) {
        if (kind >= 0) {
            TextRenderer.drawNumber(g, EntryStack.get(kind).getLimit(), x, y, 0, font);
        } else if (kind != KIND_NONE) {
            TextRenderer.drawText(g, text, from, to - from + 1, x, y, font);
        }
    }

    public boolean isSpace() {
        return space;
    }

    /** A word that is only '$' breaks the line; drawText draws no '$'. */
    public boolean isLineBreak() {
        return kind == KIND_TEXT && from == to && text.charAt(from) == '$';
    }

    public String getText() {
        if (kind >= 0) {
            return String.valueOf(EntryStack.get(kind).getLimit());
        }
        return kind == KIND_NONE ? "" : text.substring(from, to + 1);
    }
}
