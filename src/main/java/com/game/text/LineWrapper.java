package com.game.text;

import com.VelmeTec.graphics.GlCanvas;

/** Splits a string into segments at spaces and '~' markers and lays the
 *  segments out in lines that fit a given width. */
public final class LineWrapper {
    /**
     * Filled in place by setSource. count is how many of the 128 hold the current source.
     */
    private static Segment[] segments;
    private static int[] widths;
    private static String source;
    private static boolean ready;
    private static int count;
    public static boolean enabled = true;

    /**
     * Adds one space after every segment whose isSpace() holds, as drawSegments does, but not
     * after the last. Widths 20 and 30 with space 4 give 54.
     */
    public static int measureSegments(int font,
                                                   int spaceWidth) {
        int width = 0;
        Segment[] segs = segments;
        int i = 0;
        for (; i < count; i++) {
            width += segs[i].measure(font) + (segs[i].isSpace() ? spaceWidth : 0);
        }
        return count > 0 && segs[count - 1].isSpace() ? width - spaceWidth : width;
    }

    /** Returns the new y in the high 16 bits and the number of lines in the low 16 bits. */
    public static int layoutLines(GlCanvas g,
                                  int x, int y,
                                  int defSize, int align,
                                  int lineHeight,
                                  int spaceWidth,
                                  int charWidth,
                                  int maxLines,
                                  int font) {
        // Each segment counts with the space after it, if any. A segment that pushes the line past
        // defSize starts a new line unless it is first on the line, so a word wider than defSize
        // is never split. Each line moves y by charWidth + lineHeight. With maxLines above 0,
        // layout stops once that many lines are done.
        int lineWidth = 0;
        int lineStart = 0;
        Segment[] segs = segments;
        int index = 0;
        int lines = 0;
        boolean limitReached = false;
        for (; index < count; index++) {
            // A break segment ends the line with the words before it; alone it is a blank line.
            if (segs[index].isLineBreak()) {
                if (lineStart < index) {
                    drawSegments(g, x, y, defSize, lineStart, index, align, lineWidth,
                                 lineHeight, spaceWidth, charWidth, font);
                }
                lineStart = index + 1;
                lineWidth = 0;
                y += charWidth + lineHeight;
                lines++;
                if (maxLines > 0 && lines >= maxLines) {
                    limitReached = true;
                    break;
                }
                continue;
            }
            int segWidth = segs[index].measure(
                font) + (segs[index].isSpace() ? spaceWidth : 0);
            lineWidth += segWidth;
            // lineWidth != segWidth means the segment is not alone on this line.
            if (lineWidth > defSize &&
                lineWidth != segWidth) {
                drawSegments(g, x, y, defSize,
                            lineStart, index, align,
                            lineWidth - segWidth,
                            lineHeight, spaceWidth,
                            charWidth,
                            font);
                y += charWidth + lineHeight;
                lines++;
                lineStart = index;
                lineWidth = segWidth;
                if (maxLines > 0 && lines >= maxLines) {
                    limitReached = true;
                    break;
                }
            }
        }
        // Draws the last, unfinished line unless the limit already stopped layout.
        if (lineStart < count &&
            !limitReached) {
            drawSegments(g, x, y, defSize, lineStart,
                        index, align, lineWidth,
                        lineHeight, spaceWidth,
                        charWidth, font);
            y += charWidth + lineHeight;
            ++lines;
        }
        // For example, y 120 and 3 lines give 0x00780003.
        return (0xffff & y) << 16 |
               0xffff & lines;
    }

    /**
     * align 3 right-aligns within width, 11 centres on x, 13 raises y by half a line, and 15 does
     * both. Any other value draws from x. lineWidth comes with the space counted after the last
     * segment, which is taken off before aligning.
     */
    private static int drawSegments(GlCanvas g,
                                    int x, int y,
                                    int width, int from,
                                    int to, int align,
                                    int lineWidth,
                                    int lineHeight,
                                    int spaceWidth,
                                    int charWidth,
                                    int font) {
        Segment[] segs = segments;
        if (to > from && segs[to - 1].isSpace()) {
            lineWidth -= spaceWidth;
        }
        switch (align) {
            case 3:
                x = x + width - lineWidth;
                break;
            case 11:
                x -= lineWidth >> 1;
                break;
            case 13:
                y -= charWidth + lineHeight >>
                     1;
                break;
            case 15:
                x -= lineWidth >> 1;
                y -= charWidth + lineHeight >>
                     1;
                break;
            default:
                break;
        }
        for (; from < to; from++) {
            segs[from].draw(g, x, y, font);
            int segW = segs[from]
                .measure(font);
            // Only segments whose isSpace() holds are followed by a space; getText uses the same
            // rule.
            if (segs[from].isSpace())
                segW += spaceWidth;
            x += segW;
        }
        return x;
    }

    public static void init() {
        segments = new Segment[128];
        widths = new int[5];
        for (int i = 0; i < segments.length; i++) {
            segments[i] = new Segment();
        }
        ready = true;
        count = 0;
        source = null;
    }

    /**
     * Splits at spaces; runs of spaces and leading or trailing spaces give no empty words. A
     * source without words gets one empty segment, so count is never 0 afterwards. Markers may
     * take EntryStack entries, so callers mark and restore the stack around this call. At most 128
     * segments fit.
     */
    public static void setSource(String str) {
        source = str;
        ready = false;
        count = 0;
        boolean added = false;
        int spaceAt = -1;
        for (int pos = 0; pos < source.length(); pos = spaceAt + 1) {
            int wordStart = spaceAt + 1;
            spaceAt = source.indexOf(' ', spaceAt + 1);
            if (spaceAt == -1) {
                splitSegments(str, wordStart,
                              source.length(), '~');
                added = true;
                break;
            }
            if (wordStart <= spaceAt - 1) {
                splitSegments(str, wordStart, spaceAt, '~');
                added = true;
            }
        }
        if (!added) {
            addSegment(null, 0, 0, '~', true);
        }
    }

    /**
     * from..to is one word. A '~' at its start keeps the digits after it in the same piece, and a
     * '~' later in the word starts a new piece, so "ab~3cd" yields "ab", "~3" and "cd". Only the
     * last piece is added with true.
     */
    private static void splitSegments(String s,
                                      int from, int to,
                                      char ch) {
        int splitAt = from + 1;
        int pos = splitAt;
        while (pos < to) {
            int marker = s.indexOf('~', pos - 1);
            boolean found = false;
            if (marker != -1 &&
                marker < to) {
                if (marker == from) {
                    // a marker at the start takes the digits that follow it
                    while (pos < to &&
                           s.charAt(pos) >= '0' &&
                           s.charAt(pos) <= '9') {
                        ++pos;
                    }
                    splitAt = pos;
                    found = pos < to;
                } else {
                    splitAt = marker;
                    found = true;
                }
            }
            if (!found) {
                break;
            }
            addSegment(s, from, splitAt, '~',
                       false);
            pos = splitAt + 1;
            from = splitAt;
        }
        addSegment(s, from, to, '~', true);
    }

    /**
     * End indices are stored inclusive, as to - 1. A piece starting with ch takes the next
     * EntryStack entry. With none left, the marker stays as a KIND_FLAG segment. A text entry is
     * split at spaces into KIND_TEXT segments, every word but the last marked true. Any other
     * entry stores its stack index in place of a kind.
     */
    private static void addSegment(String text,
                                   int from, int to,
                                   char ch,
                                   boolean math) {
        Segment[] segBuf = segments;
        if (text == null) {
            segBuf[count++].set(null, 0, 0,
                                Segment.KIND_NONE,
                                math);
        } else if (text.charAt(from) == ch) {
            int n = EntryStack.depth();
            Entry entry = EntryStack.next();
            if (entry == null) {
                segBuf[count++].set(text, from,
                                    to - 1,
                                    Segment.KIND_FLAG,
                                    math);
            } else if (entry.isText()) {
                // the replacement text is split into words of its own
                String str = entry.getAlternate();
                int spaceAt = -1;
                for (int pos = 0; pos < str.length(); pos = spaceAt + 1) {
                    int wordStart = spaceAt + 1;
                    spaceAt = str.indexOf(' ', spaceAt + 1);
                    if (spaceAt == -1) {
                        segBuf[count++].set(str, wordStart, str
                            .length() - 1, Segment.KIND_TEXT, math);
                        break;
                    }
                    if (wordStart <= spaceAt - 1) {
                        segBuf[count++].set(str, wordStart, spaceAt -
                                        1, Segment.KIND_TEXT,
                                        true);
                    }
                }
            } else {
                segBuf[count++].set(text, 0, 0, n,
                                    math);
            }
        } else {
            segBuf[count++].set(text, from, to - 1,
                                Segment.KIND_TEXT,
                                math);
        }
    }

    /**
     * init must run again before the next setSource.
     */
    public static void release() {
        segments = null;
        widths = null;
    }

    /**
     * Joins segment texts, adding a space after each segment but the last whose isSpace() holds.
     */
    public static String getText() {
        String str = "";
        Segment[] segs = segments;
        int i = 0;
        for (; i < count; i++) {
            str += segs[i].getText();
            if (segs[i].isSpace() && i < count - 1) {
                str += " ";
            }
        }
        return str;
    }
}
