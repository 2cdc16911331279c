package com.game.text;

import com.VelmeTec.GameView;
import com.VelmeTec.Sprite;
import com.VelmeTec.StringSplitter;
import com.VelmeTec.graphics.GlCanvas;
import com.VelmeTec.media.audio.AudioPlayer;
import com.VelmeTec.math.fixedpoint.FixedMath;
import com.Game._Android.common.GameConstants;
import com.engine.RenderUtil;
import com.engine.resource.ResourceCache;

/** Bitmap fonts, the loaded string tables and the drawing of characters,
 *  numbers, strings and wrapped lines. */
public class TextRenderer implements GameConstants {
    public static String[] strings;
    static Sprite[] fonts;
    public static Object[] handles;
    /**
     * charCount counts glyphs drawn or skipped since the last reset. limit 0 means no cap;
     * otherwise glyphs past it are skipped and clear visible.
     */
    private static int charCount;
    private static int limit;
    /**
     * Offset of the metrics block: +0 the ascent, +1 and +4 give the line gap, +2 character
     * spacing, +3 line spacing, +5 maximum width, and from +6 four bytes per character (glyph
     * index, advance width). Each call overwrites it, so every method recomputes it for its own font first. For
     * example, 96 glyph rectangles put it at 96 * 8 + 4 = 772.
     */
    static int headerOffset;
    static boolean visible;
    static char[] digitBuffer;
    static short[] fontTable;
    static short[] fontSlots;
    private static Object[] stringCache;
    public static int rowCount;
    public static int cursorChar;

    /**
     * Returns the width in pixels of length characters from start, matching what drawText
     * advances. '@' plus the next character measures nothing unless the pair is "@@", which
     * measures one '@'. A lone '@' at the end is measured, and '$' and '~' are not. Each glyph of
     * nonzero width adds the spacing byte, including the last, so widths 5 and 6 with spacing 1
     * give 13.
     */
    public static int measureText(int fontIndex, String text, int start, int length) {
        int width = 0;
        byte[] fontHeader = (byte[]) handles[fontIndex];
        // the metrics block follows the glyph rectangles (8 bytes each, count at offset 2)
        headerOffset = RenderUtil.readShort(fontHeader,
                                          2) * 4 * 2 + 4;
        byte charSpacing = fontHeader[headerOffset + 2];
        for (int i = start; i < start + length; i++) {
            char c = text.charAt(i);
            if (c == '$' || c == '~') {
                continue;
            }
            if (c == '@' && i + 1 <
                start + length) {
                c = text.charAt(++i);
                if (c != '@') continue;
            }
            int w = getCharWidth(fontIndex, c);
            width += (w != 0 ? charSpacing : 0) + w;
        }
        return width;
    }

    /**
     * Searches strings[stringIndex], or all strings when stringIndex is 0. The first hit pushes one
     * EntryStack entry: an alternate holding the first altIndex characters of altText when altText
     * is non-null, else a plain span with number as limit. It then returns the position within
     * that string. With no hit nothing is pushed and -1 is returned. altIndex must lie between 0
     * and the length of altText.
     */
    public static int setParam(int stringIndex, String search,
                                    int number, String altText,
                                    int altIndex, int table) {
        int result = -1;
        String altSearch = altText != null ? altIndex == altText.length() ? altText : altText.substring(0, altIndex) : null;
        // A table with no matching slot leaves the current table selected.
        if (table != -1) {
            selectFont(table);
        }
        int end = stringIndex == 0 ? strings.length : stringIndex + 1;
        for (int index = stringIndex; index < end; index++) {
            int found = strings[index].indexOf(search);
            if (found == -1) continue;
            result = found;
            if (altText != null) {
                EntryStack.pushAlternate(search, altSearch);
                break;
            }
            EntryStack.push(search, number, false);
            break;
        }
        return result;
    }

    public static int drawChar(GlCanvas g,
                               char ch,
                               int x, int y,
                               int font,
                               boolean initCharCount) {
        int i = 0;
        byte[] fontHeader = (byte[]) handles[font];
        // '¿' and '`' swap table slots, and every character from U+1000 up uses the '_' slot.
        // getCharWidth and writeWidth apply the same mapping, so the three must change together.
        if (ch == '¿') {
            ch = '`';
        } else if (ch == '`') {
            ch = '¿';
        }
        char testCh = ch;
        char charVal = testCh >= '\u1000' ? '_' : testCh;
        headerOffset = RenderUtil.readShort(fontHeader,
                                          2) * 4 * 2 + 4;
        i = headerOffset + 4 + 2 + charVal * 4;
        short glyphIdx = RenderUtil.readShort(fontHeader, i);
        short glyphW = RenderUtil.readShort(fontHeader, i + 2);
        // true starts a new count, so the limit applies from this character.
        if (initCharCount) {
            charCount = 0;
            limit = 0;
        }
        // A width of 0 means the font has no glyph here; x is left unchanged.
        if (glyphW > 0) {
            // Spaces, control characters, '×' and '¶' are never drawn but still advance x by their
            // width.
            if (charVal > ' ' &&
                charVal != '×' &&
                charVal != '¶') {
                if (g != null) {
                    if (limit == 0 ||
                        charCount < limit) {
                        // glyph rectangles start at offset 4, 8 bytes each
                        i = glyphIdx * 4 * 2 + 4;
                        short glyphX = RenderUtil.readShort(fontHeader,
                                                          i);
                        i += 2;
                        short glyphY = RenderUtil.readShort(fontHeader,
                                                          i);
                        i += 2;
                        short rectW = RenderUtil.readShort(fontHeader, i);
                        i += 2;
                        short glyphH = RenderUtil.readShort(fontHeader,
                                                          i);
                        // Source coordinates are stored at half scale and doubled here, so a glyph
                        // x of 10 is passed as 20. Doubling is off only for this draw and is left
                        // on afterwards.
                        Sprite.setDoubling(fonts[font],
                                                 false);
                        Sprite.draw(g, fonts[font],
                                         RenderUtil.offsetX +
                                         x,
                                         RenderUtil.offsetY
                                         + y,
                                         glyphX << 1,
                                         glyphY <<
                                         1,
                                         rectW << 1,
                                         glyphH <<
                                         1, 0);
                        Sprite.setDoubling(fonts[font],
                                                 true);
                    } else {
                        visible = false;
                    }
                    // Also counted when skipped, so once the limit is reached every later glyph
                    // stays hidden.
                    ++charCount;
                }
            }
            x += fontHeader[headerOffset + 2] +
                 glyphW;
        }
        return x;
    }

    /**
     * Draws number padded with leading zeros to at least digits characters, offset by the render
     * origin. It returns the x after the last digit, relative to the origin. A null canvas only
     * measures. It never resets charCount, so it counts against a running limit.
     */
    public static int drawNumber(GlCanvas g,
                                 int number,
                                 int x, int y,
                                 int digits,
                                 int font) {
        int drawX = RenderUtil.offsetX + x;
        int drawY = RenderUtil.offsetY + y;
        boolean negative = false;
        int length = 0;
        if (number < 0) {
            negative = true;
            number = -number;
        }
        // digits are stored lowest first and drawn from the end of the buffer
        if (number == 0) {
            digitBuffer[length++] = '0';
        } else {
            while (number > 0) {
                digitBuffer[length++] = (char)(number %
                                                 10 +
                                                 48);
                number = number / 10;
            }
        }
        // Padding is capped at what the 10-character buffer can still hold beside the sign. 42
        // with digits 5 stores '2','4','0','0','0' and draws 00042; -7 with digits 3 draws -07.
        if (digits > 0 &&
            digits - length - (negative ? 1 : 0) >
            0) {
            int leadingZeros = FixedMath.min(digits -
                                                 length -
                                                 (negative
                                                      ? 1
                                                      : 0),
                                                 10 -
                                                 length - (negative ? 1 : 0));
            for (int n = 0; n < leadingZeros;
                 ++n)
                digitBuffer[length++] = '0';
        }
        if (negative) digitBuffer[length++] = '-';
        byte[] fontHeader = (byte[]) handles[font];
        headerOffset = RenderUtil.readShort(fontHeader,
                                          2) * 4 * 2 + 4;
        if (g != null) {
            --length;
            while (length >= 0) {
                // Digits and '-' index the character table by their own code. None of them is
                // remapped, so no slot mapping is needed.
                int entry = headerOffset + 4 + 2 + digitBuffer[length] *
                                                      4;
                short glyphIdx = RenderUtil.readShort(fontHeader,
                                                    entry);
                short glyphW = RenderUtil.readShort(fontHeader,
                                                  entry +
                                                  2);
                // Zero-width characters neither draw, count nor advance.
                if (glyphW != 0) {
                    if (limit == 0 ||
                        charCount < limit) {
                        int rect = glyphIdx * 4 * 2 + 4;
                        short glyphX = RenderUtil.readShort(fontHeader,
                                                          rect);
                        rect += 2;
                        short glyphY = RenderUtil.readShort(fontHeader,
                                                          rect);
                        rect += 2;
                        short glyphW2 = RenderUtil.readShort(fontHeader,
                                                           rect);
                        rect += 2;
                        short glyphH = RenderUtil.readShort(fontHeader,
                                                          rect);
                        Sprite.setDoubling(fonts[font],
                                                 false);
                        Sprite.draw(g, fonts[font],
                                         drawX, drawY,
                                         glyphX <<
                                         1, glyphY <<
                                         1, glyphW2 <<
                                         1, glyphH <<
                                         1, 0);
                        Sprite.setDoubling(fonts[font],
                                                 true);
                    } else {
                        visible = false;
                    }
                    ++charCount;
                    drawX += glyphW +
                             fontHeader[headerOffset +
                                        2];
                }
                --length;
            }
        } else {
            --length;
            while (length >= 0) {
                int entry = headerOffset + 4 + 2 + digitBuffer[length] *
                                                      4;
                RenderUtil.readShort(fontHeader, entry);
                short glyphW = RenderUtil.readShort(fontHeader,
                                                  entry +
                                                  2);
                if (glyphW != 0)
                    drawX += glyphW +
                             fontHeader[headerOffset +
                                        2];
                --length;
            }
        }
        return drawX - RenderUtil.offsetX;
    }

    /**
     * Draws string text right-aligned so it ends at x line, at y pos. 0x10000 asks for one line
     * at the default wrap width.
     * Returns 0 without drawing when mode names no loaded table.
     */
    public static int drawFixed(GlCanvas g,
                                int mode,
                                int text,
                                int line,
                                int pos,
                                int align,
                                int font) {
        return selectFont(mode)
               ? drawLines(g, text, line - measureString(font, text),
                           pos, align, 65536, font)
               : 0;
    }

    /**
     * Centres string text on x centerX by subtracting half its one-line width, so a width of 80
     * starts it at centerX - 40. stringCount gives the string count, and at most one line is drawn.
     */
    public static int drawScaled(GlCanvas g,
                                 int top,
                                 int text,
                                 int centerX,
                                 int y,
                                 int align,
                                 int stringCount,
                                 int fontIndex) {
        return selectFont(top)
               ? drawLines(g, text, centerX - (measureString(fontIndex, text) >> 1),
                           y, align,
                           (stringCount & 0xff) << 24 | 0x10000, fontIndex)
               : 0;
    }

    /**
     * Packs overflowMode as the string count, pos as the line limit and wrapWidth as the wrap
     * width. 0 in any of them means all strings, no limit or the default width.
     */
    public static int drawColored(GlCanvas g,
                                  int id1,
                                  int text,
                                  int x,
                                  int y,
                                  int align,
                                  int wrapWidth,
                                  int overflowMode,
                                  int pos,
                                  int fontIndex) {
        return selectFont(id1)
               ? drawLines(g, text, x, y, align,
                           (overflowMode & 0xff) << 24 |
                           (pos & 0xff) << 16 |
                           0xffff & wrapWidth, fontIndex)
               : 0;
    }

    /**
     * end is a length, added to start. '$' and '~' are skipped. '@' plus a letter sets cursorChar
     * instead of drawing, and "@@" draws one '@'. visible starts true and ends false if the glyph
     * limit hid anything.
     */
    public static int drawText(GlCanvas g, String text,
                               int start, int end, int x,
                               int y, int font) {
        end += start;
        visible = true;
        int i = start;
        for (; i < end; ++i) {
            char c = text.charAt(i);
            if (c == '$' || c == '~') {
                continue;
            }
            if (c == '@') {
                if (i + 1 < end) {
                    c = text.charAt(++i);
                    if (c != '@') {
                        cursorChar = c - 'a';
                        continue;
                    }
                }
            }
            x = drawChar(g, c, x, y, font, false);
        }
        return x;
    }

    /**
     * Strings without '~' are returned as stored. Otherwise each marker is filled from the
     * EntryStack, and the cursor is restored so the same entries serve the next lookup. This also
     * replaces the LineWrapper's current segments.
     */
    public static String getString(int index) {
        String result = null;
        if (strings[index].indexOf('~') == -1) {
            result = strings[index];
        } else {
            EntryStack.mark();
            LineWrapper.setSource(strings[index]);
            EntryStack.restore();
            result = LineWrapper.getText();
        }
        return result;
    }

    public static String getStringIn(int font, int index) {
        selectFont(font);
        return getString(index);
    }

    /**
     * Must run before loadTables and loadGlyphs, which read fonts, handles, fontTable and
     * fontSlots. handles holds one header per font index. digitBuffer's 10 characters hold every
     * digit of a non-negative int.
     */
    public static void init() {
        fonts = new Sprite[18];
        handles = new Object[fonts.length];
        digitBuffer = new char[10];
        TextRenderer.charCount = 0;
        TextRenderer.limit = 0;
        visible = true;
        EntryStack.reset();
        LineWrapper.init();
        fontTable = FONT_TABLE;
        fontSlots = FONT_SLOTS;
        rowCount = 0;
        AudioPlayer.reset(0);
        cursorChar = -1;
    }

    /**
     * Overwrites the width in the header array itself, so every font sharing that array sees the
     * change.
     */
    private static void writeWidth(int fontIndex,
                                   int charIndex,
                                   int newWidth) {
        byte[] fontHeader = (byte[]) handles[fontIndex];
        headerOffset = RenderUtil.readShort(fontHeader,
                                          2) * 4 * 2 + 4;
        int slot = charIndex == 191 ? 96 : charIndex == 96 ? 191 : charIndex >= 4096 ? 95
                                                                        : charIndex;
        int pos = headerOffset + 4 + 2 + slot * 4;
        RenderUtil.writeShort(fontHeader, pos + 2,
                                (short)
                                newWidth);
    }

    /**
     * Unsigned byte at +1 minus the adjustment at +4. The result can be negative, e.g. 12 - 20 =
     * -8.
     */
    public static int getLineGap(int fontIndex) {
        byte[] fontHeader = (byte[]) handles[fontIndex];
        headerOffset = RenderUtil.readShort(fontHeader,
                                          2) * 4 * 2 + 4;
        return (fontHeader[headerOffset + 1] & 255) -
               (fontHeader[headerOffset + 4] & 255);
    }

    /** Pixels from the top of a glyph cell down to the baseline (byte +0). */
    public static int getAscent(int fontIndex) {
        byte[] fontHeader = (byte[]) handles[fontIndex];
        headerOffset = RenderUtil.readShort(fontHeader, 2) * 4 * 2 + 4;
        return fontHeader[headerOffset] & 255;
    }

    /** Pixels from the baseline down to the bottom of a glyph cell. */
    public static int getDescent(int fontIndex) {
        byte[] fontHeader = (byte[]) handles[fontIndex];
        headerOffset = RenderUtil.readShort(fontHeader, 2) * 4 * 2 + 4;
        return (fontHeader[headerOffset + 1] & 255) - (fontHeader[headerOffset] & 255);
    }

    /** How far the baseline lies below the middle of a glyph cell. */
    public static int getBaseline(int fontIndex) {
        return getAscent(fontIndex) - (getAscent(fontIndex) + getDescent(fontIndex) >> 1);
    }

    /** Drops the entries pushed so far and makes table current, before new placeholders. */
    public static void clearParams(int table) {
        EntryStack.rewind();
        selectFont(table);
    }

    /**
     * One-line width of string stringIndex: word widths plus one space (character spacing plus the
     * width of ' ') between words. Entries taken by its markers are handed back, and the
     * LineWrapper's segments are replaced.
     */
    public static int measureString(int fontIndex, int stringIndex) {
        byte[] fontHeader = (byte[]) handles[fontIndex];
        headerOffset = RenderUtil.readShort(fontHeader,
                                          2) * 4 * 2 + 4;
        int spaceWidth = fontHeader[headerOffset + 2] +
                         getCharWidth(fontIndex, 32);
        EntryStack.mark();
        LineWrapper.setSource(strings[stringIndex]);
        EntryStack.restore();
        return LineWrapper.measureSegments(fontIndex, spaceWidth);
    }

    /** The packed argument holds the string count in its top byte, the line
     *  limit in the next byte and the wrap width in the low 16 bits. */
    public static int drawLines(GlCanvas g,
                                int first,
                                int x, int y,
                                int align,
                                int packed,
                                int font) {
        // Packed 0x02030096 draws 2 strings, at most 3 lines, wrapped at 150. A wrap width of 0
        // falls back to RenderUtil.viewWidth. A string count of 0, of 128 or more (the shift
        // keeps the sign), or one running past the table draws to the last string.
        int stringCount = packed >> 24;
        int maxLines = packed >> 16 & 0xff;
        int wrapWidth = packed & 0xffff;
        if (wrapWidth == 0) {
            wrapWidth = RenderUtil.viewWidth;
        }
        byte[] fontHeader = (byte[]) handles[font];
        headerOffset = RenderUtil.readShort(fontHeader,
                                          2) * 4 * 2 + 4;
        int end = stringCount > 0 && first + stringCount <= strings.length
                  ? stringCount + first : strings.length;
        int lineGap = getLineGap(font);
        byte spacing = fontHeader[headerOffset + 3];
        byte charSpacing = fontHeader[headerOffset + 2];
        int spaceWidth = getCharWidth(font, 32) + charSpacing;
        // Markers in all drawn strings take entries in order. The cursor is put back afterwards so
        // the next draw gets the same entries.
        EntryStack.mark();
        int lines = 0;
        for (; first < end; first++) {
            LineWrapper.setSource(strings[first]);
            int layout = LineWrapper.layoutLines(g, x, y, wrapWidth,
                                                 align & 0xff, spacing,
                                                 spaceWidth, lineGap,
                                                 maxLines, font);
            // The cast sign-extends the 16-bit y, so y stays within -32768..32767.
            y = (short) (layout >> 16);
            lines = (short) layout + lines;
            if (maxLines > 0 && lines >= maxLines) {
                break;
            }
        }
        EntryStack.restore();
        // With a null canvas this is a measurement and returns the line count instead of y.
        return g != null ? y : lines;
    }

    /**
     * fontTable holds 9 shorts per font: sprite id, character table id, -1 or the index of an
     * earlier font to share, a table id to request, the width given to ' ' and '×', character
     * spacing, line spacing, maximum width and gap adjustment. A row matching neither case leaves
     * its font unloaded.
     */
    public static void loadTables() {
        int row = 0;
        for (int fontIdx = 0; fontIdx < fonts.length; fontIdx++) {
            boolean imageLoaded = false;
            if (fontTable[row + 2] == -1) {
                short spriteId = fontTable[row + 0];
                short charTableId = fontTable[row + 1];
                short defaultWidth = fontTable[row + 4];
                short charSpacing = fontTable[row + 5];
                short lineSpacing = fontTable[row + 6];
                fonts[fontIdx] = AudioPlayer.loadSprite(spriteId);
                if (fonts[fontIdx] == null) {
                    // stop at the first font whose image is missing
                    return;
                }
                AudioPlayer stream = AudioPlayer.open(charTableId);
                AudioPlayer.prepare(stream);
                handles[fontIdx] = AudioPlayer.read(stream,
                                                    AudioPlayer.length(stream) - 4);
                AudioPlayer.close(stream);
                writeWidth(fontIdx, 32,
                                     defaultWidth);
                writeWidth(fontIdx, 215,
                                     defaultWidth);
                byte[] fontHeader = (byte[]) handles[fontIdx];
                headerOffset = RenderUtil.readShort(fontHeader,
                                                  2) *
                               4 * 2 + 4;
                // Stored as signed bytes, so spacing values must lie within -128..127.
                fontHeader[headerOffset + 2] = (byte)
                                                  charSpacing;
                fontHeader = (byte[]) handles[fontIdx];
                headerOffset = RenderUtil.readShort(fontHeader,
                                                  2) *
                               4 * 2 + 4;
                fontHeader[headerOffset + 3] = (byte)
                                                  lineSpacing;
                imageLoaded = true;
            } else if (fontTable[row + 2] < fontIdx &&
                       fontTable[row + 3] >= 0) {
                // shares the glyph data of an earlier font
                short spriteRef = fontTable[row + 2];
                short tableId = fontTable[row + 3];
                ResourceCache.request(tableId);
                fonts[fontIdx] = fonts[spriteRef];
                // The header array is shared, so the maximum width and gap adjustment written
                // below also change the earlier font.
                handles[fontIdx] = handles[spriteRef];
                imageLoaded = true;
            }
            if (imageLoaded) {
                short maxWidth = fontTable[row + 7];
                byte[] fontHeader = (byte[]) handles[fontIdx];
                headerOffset = RenderUtil.readShort(fontHeader,
                                                  2) * 4 *
                               2 + 4;
                // Read back unsigned by getMaxWidth, so values 0..255 survive.
                fontHeader[headerOffset + 5] = (byte)
                                                  maxWidth;
                short gapAdjust = fontTable[row + 8];
                fontHeader = (byte[]) handles[fontIdx];
                headerOffset = RenderUtil.readShort(fontHeader,
                                                  2) * 4 *
                               2 + 4;
                fontHeader[headerOffset + 4] = (byte)
                                                  gapAdjust;
            }
            row += 9;
        }
    }

    public static int getSpacing(int fontIndex) {
        int spacing = 0;
        byte[] fontHeader = (byte[]) handles[fontIndex];
        headerOffset = RenderUtil.readShort(fontHeader,
                                          2) * 4 * 2 + 4;
        spacing = fontHeader[headerOffset + 3];
        return spacing;
    }

    /**
     * Advance width from the character table after the slot mapping; 0 means no glyph.
     */
    public static int getCharWidth(int fontIndex,
                                   int charIndex) {
        byte[] fontHeader = (byte[]) handles[fontIndex];
        headerOffset = RenderUtil.readShort(fontHeader,
                                          2) * 4 * 2 + 4;
        int slot = charIndex == 191 ? 96 : charIndex == 96 ? 191 : charIndex >= 4096 ? 95
                                                                        : charIndex;
        int pos = headerOffset + 4 + 2 + slot * 4;
        int w = RenderUtil.readShort(fontHeader, pos +
                                                2);
        return w;
    }

    /**
     * Sprites are released once per non-null entry, and shared headers are only dropped. init must
     * run again before any drawing.
     */
    public static void release() {
        for (int i = 0; i < fonts.length; i++) {
            if (fonts[i] != null) {
                Sprite.release(fonts[i]);
                fonts[i] = null;
            }
            if (handles[i] != null) {
                handles[i] = null;
            }
        }
        fonts = null;
        handles = null;
        digitBuffer = null;
        fontTable = null;
        fontSlots = null;
        EntryStack.release();
        LineWrapper.release();
    }

    /**
     * Reads font 0's byte at +2, the byte loadTables fills with character spacing.
     */
    public static int getDefaultCharSpacing() {
        int h = 0;
        byte[] fontHeader = (byte[]) handles[0];
        headerOffset = RenderUtil.readShort(fontHeader,
                                          2) * 4 * 2 + 4;
        h = fontHeader[headerOffset + 2];
        return h;
    }

    public static int getMaxWidth(int fontIndex) {
        int maxWidth = 0;
        byte[] fontHeader = (byte[]) handles[fontIndex];
        headerOffset = RenderUtil.readShort(fontHeader,
                                          2) * 4 * 2 + 4;
        maxWidth = fontHeader[headerOffset + 5] & 255;
        return maxWidth;
    }

    /**
     * fontSlots has 24 ids per GameView.sceneId, and -1 marks an empty slot. Each table is split
     * at '¶', and strings is left pointing at the last one loaded.
     */
    public static void loadGlyphs() {
        stringCache = new Object[24];
        int locInd = GameView.sceneId * 24;
        for (int i = 0; i < 24; i++) {
            if (fontSlots[locInd + i] != -1) {
                strings = StringSplitter.split(
                    AudioPlayer.readText(
                        fontSlots[locInd + i]), String.valueOf(
                    '¶'));
                stringCache[i] = strings;
            }
        }
    }

    /**
     * Makes current the cached table whose slot holds font in the current sceneId row. Negative or
     * absent ids return false and keep strings unchanged. sceneId must match its value during
     * loadGlyphs, since the cache is indexed by slot.
     */
    public static boolean selectFont(int font) {
        boolean result = false;
        if (font >= 0) {
            int locInd = GameView.sceneId * 24;
            for (int i = 0; i < 24; i++) {
                if (fontSlots[locInd + i] == font) {
                    strings = (String[]) stringCache[i];
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Entries are nulled in place, so strings, which still points to one of these arrays, loses
     * its contents too.
     */
    public static void clearStrings() {
        if (stringCache != null) {
            for (int i = 0; i < 24; i++) {
                String[] entries = (String[]) stringCache[i];
                if (entries != null) {
                    for (int j = 0; j < entries.length; j++) {
                        entries[j] = null;
                    }
                    stringCache[i] = null;
                }
            }
        }
        stringCache = null;
    }
}
