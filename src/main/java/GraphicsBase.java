/*
 * Shared base for MIDP canvas drawing plus resource helpers. Drawing goes through the graphics
 * field, and many methods set their own clip before drawing, so callers cannot rely on a clip
 * surviving a call. Text is drawn from Strings or from null-terminated UTF-8 byte buffers;
 * drawWrappedBytes both measures how many bytes fit a box and draws wrapped text. Bitmap letters,
 * symbols and numbers are cut from a sprite sheet through drawImageClip. Resources are read as raw
 * bytes, LZSS-decompressed or split into image frames from a packed file, and randomInt advances
 * the shared seed.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

abstract class GraphicsBase {

    /**
     * Masks each component to 8 bits before shifting it into place, e.g. (255, 128, 0) gives
     * 0xFF8000; bits above the low byte of any argument are dropped.
     */
    public static int packRgb(int r, int g, int b)
    {
        return (r << 16 & 0xff0000) | (g << 8 & 0xff00) | (b & 0xff);
    }

    /**
     * Returns the index of the first zero byte, or the array length when there is none, e.g. {65,
     * 66, 0, 67} gives 2.
     */
    public static int nullTermLength(byte[] bytes)
    {
        int len = bytes.length;
        int i = 0;
        while (i < len && bytes[i] != 0) {
            i++;
        }
        return i;
    }

    /**
     * Ends the string at the first zero byte, after maxLen bytes, or at the array end, whichever
     * comes first.
     */
    public static String decodeString(byte[] utf8, int start, int maxLen)
    {
        int len = utf8.length;
        int end = start;
        while (end < len && end < start + maxLen && utf8[end] != 0) {
            end++;
        }
        try {
            return new String(utf8, start, end - start, "UTF-8");
        } catch (Exception e) {
            // Falls back to the platform default charset if the UTF-8 encoding name is not
            // supported.
            return new String(utf8, start, end - start);
        }
    }

    /**
     * Counts the string's bytes in the platform default encoding, stopping early at any embedded
     * zero.
     */
    public final int byteLength(String s)
    {
        return nullTermLength(s.getBytes());
    }

    public final int stringWidth2(String s)
    {
        // Integer division of the pixel width by 6, e.g. 40 pixels gives 6.
        return graphics.getFont().stringWidth(s) / 6;
    }

    public final int bytesNullTermLength(byte[] b)
    {
        return nullTermLength(b);
    }

    /**
     * Little-endian, lowest byte first: 0x12345678 is written as 0x78, 0x56, 0x34, 0x12; needs
     * four bytes from offset.
     */
    public static void writeIntLe(int value, byte[] buf, int offset)
    {
        buf[offset] = (byte) value;
        buf[offset + 1] = (byte) (value >> 8 & 0xff);
        buf[offset + 2] = (byte) (value >> 16 & 0xff);
        buf[offset + 3] = (byte) (value >> 24 & 0xff);
    }

    /**
     * Inverse of writeIntLe; each shifted byte is masked so sign extension of negative byte values
     * cannot leak into the higher bits.
     */
    public static int readIntLe(byte[] buf, int offset)
    {
        return (buf[offset] & 0xff) |
            ((buf[offset + 1] << 8) & 0xff00) |
            ((buf[offset + 2] << 16) & 0xff0000) |
            ((buf[offset + 3] << 24) & 0xff000000);
    }

    /**
     * Integer.MIN_VALUE comes back negative, since its negation overflows to itself.
     */
    public static int abs(int v)
    {
        if (v < 0) {
            return v * -1;
        }
        return v;
    }

    /**
     * Zeroes len bytes from start; a range running past the array end throws
     * ArrayIndexOutOfBoundsException after clearing the bytes that fit.
     */
    public static void clearBuffer(byte[] buf, int start, int len)
    {
        for (int i = start; i < start + len; i++) {
            buf[i] = 0;
        }
    }

    /**
     * Mixes the current time into a linear step on the shared seed, so results depend on call
     * timing as well as call count; an empty or single-value range returns min without touching
     * the seed.
     */
    public final int randomInt(int min, int max)
    {
        if (min >= max) {
            return min;
        }
        long l = System.currentTimeMillis();
        seed = seed * 0x41c64e6dL + l;
        // Dropping the low 16 bits and then taking the magnitude keeps the value non-negative
        // before the modulo.
        long r = seed / 65536L;
        if (r < 0L) {
            r = -r;
        }
        // Both ends are inclusive: min 1 and max 6 take r % 6 + 1, giving 1 to 6.
        return (int) (r % (max - min + 1) + min);
    }

    // Returns 0 when the rectangles do not overlap, otherwise the negated overlap area
    // (or the sum of the overlap sides when the area is not positive).
    public static int clipOverlap(int dx, int dy, int w, int h, int sx, int sy, int sw, int sh)
    {
        // Source position relative to the destination; the four tests below return 0 only when the
        // source lies strictly beyond an edge, so a source exactly touching an edge continues.
        int ox = sx - dx;
        int oy = sy - dy;
        if (ox + sw < 0) {
            return 0;
        }
        if (oy + sh < 0) {
            return 0;
        }
        if (ox > w) {
            return 0;
        }
        if (oy > h) {
            return 0;
        }

        // Overlap along the vertical axis: the source is cut at the top when oy is negative and at
        // the bottom when it runs past h. Example: h 10, oy 5, sh 10 takes the last branch, 10 - 5
        // = 5.
        int cw;
        if (oy < 0 && oy + sh <= h) {
            cw = sh + oy;
        } else if (oy < 0 && oy + sh > h) {
            cw = h;
        } else if (oy >= 0 && oy + sh <= h) {
            cw = sh;
        } else {
            cw = h - oy;
        }

        // Same clipping along the horizontal axis; with w 10, ox 5, sw 10 this is also 5, so the
        // call returns -25.
        int ch;
        if (ox < 0 && ox + sw <= w) {
            ch = sw + ox;
        } else if (ox < 0 && ox + sw > w) {
            ch = w;
        } else if (ox >= 0 && ox + sw <= w) {
            ch = sw;
        } else {
            ch = w - ox;
        }

        if (ch == 0 && cw == 0) {
            return 0;
        }
        if (ch * cw > 0) {
            return -(ch * cw);
        }
        // Reached when one extent is zero, as when the source only touches an edge; ox equal to w
        // gives a zero width, and the vertical overlap is returned as a positive number.
        return ch + cw;
    }

    /**
     * Clips to the string's width and one font height so nothing outside the text box is touched;
     * anchor 0 places (x, y) at the top-left. Always returns 0.
     */
    public final int drawTextAt(String s, int x, int y, int color)
    {
        Graphics g = graphics;
        int width = g.getFont().stringWidth(s);
        graphics.setClip(x, y, width, graphics.getFont().getHeight());
        graphics.setColor(color);
        graphics.drawString(s, x, y, 0);
        return 0;
    }

    /**
     * Draws the text nine times in color 0 over the 3x3 block of offsets around (x, y), then once
     * more on top at (x, y) in color -1, whose low 24 bits are white. Width and height 0 turn off
     * box measuring, and stopAfter -1 removes the length limit. Only the last call's byte count is
     * returned.
     */
    public final int drawOutlinedText(byte[] b, int lineWidth, int x, int y, int color1, int color2, 
                                      int rgb, int lineHeight)
    {
        drawWrappedBytes(b, 0, x - 1, y - 1, 0, 0, 0, -1, 0);
        drawWrappedBytes(b, 0, x, y - 1, 0, 0, 0, -1, 0);
        drawWrappedBytes(b, 0, x + 1, y - 1, 0, 0, 0, -1, 0);
        drawWrappedBytes(b, 0, x - 1, y, 0, 0, 0, -1, 0);
        drawWrappedBytes(b, 0, x, y, 0, 0, 0, -1, 0);
        drawWrappedBytes(b, 0, x + 1, y, 0, 0, 0, -1, 0);
        drawWrappedBytes(b, 0, x - 1, y + 1, 0, 0, 0, -1, 0);
        drawWrappedBytes(b, 0, x, y + 1, 0, 0, 0, -1, 0);
        drawWrappedBytes(b, 0, x + 1, y + 1, 0, 0, 0, -1, 0);
        return drawWrappedBytes(b, 0, x, y, 0, 0, -1, -1, 0);
    }

    /**
     * Prints the string to standard output, then draws it wrapped at wrapWidth under a clip 320
     * pixels tall and as wide as the unwrapped string.
     */
    public final int drawDebugText(String s, int wrapWidth, int x, int y, int color)
    {
        System.out.println("" + s + " pBuff");
        Graphics g = graphics;
        int sw = g.getFont().stringWidth(s);
        graphics.setClip(x, y, sw, 320);
        drawWrappedText(graphics, s, wrapWidth, x, y, graphics.getFont().getHeight(), color);
        return 0;
    }

    /**
     * Same clip-then-draw sequence as drawTextAt, also always returning 0.
     */
    public final int drawTextColor(String s, int x, int y, int color)
    {
        Graphics g = graphics;
        int sw = g.getFont().stringWidth(s);
        this.graphics.setClip(x, y, sw, this.graphics.getFont().getHeight());
        graphics.setColor(color);
        graphics.drawString(s, x, y, 0);
        return 0;
    }

    /**
     * Does nothing while no Graphics has been set.
     */
    public final void setClipRect(int x, int y, int width, int height)
    {
        if (graphics == null) {
            return;
        }
        graphics.setClip(x, y, width, height);
    }

    /**
     * Cuts str at each occurrence of sep and collects the pieces in order; consecutive separators
     * give empty pieces.
     */
    public static String[] splitString(String str, String sep)
    {
        Vector v = new Vector();
        int idx = str.indexOf(sep);
        while (idx >= 0) {
            v.addElement(str.substring(0, idx));
            str = str.substring(idx + sep.length());
            idx = str.indexOf(sep);
        }
        // The remainder after the last separator is added with its final two characters removed,
        // so it must be at least two characters long.
        v.addElement(str.substring(0, str.length() - 2));
        String[] r = new String[v.size()];
        if (v.size() > 0) {
            for (int i = 0; i < v.size(); i++) {
                r[i] = (String) v.elementAt(i);
            }
        }
        return r;
    }

    /**
     * Draws in the given color and clips to three lines, so any further lines are hidden.
     */
    private void drawWrappedTextClipped(Graphics g, String str, int width, int x, int y, int lineHeight, int color)
    {
        int breakIndex;
        String toDraw;
        g.setColor(color);
        // The three-line clip is what hides later lines; the loop itself still draws every line.
        g.setClip(x, y, width, lineHeight * 3);
        do {
            breakIndex = measureWrapIndex(str, g.getFont(), width);
            // Zero means the rest fits on one line, so it is drawn whole and the loop ends; zero
            // also comes back when the first character alone is wider than width, which draws the
            // rest on one line.
            if (breakIndex == 0) {
                g.drawString(str, x, y, 0);
                return;
            }
            // A trailing space on the fitting part is left off the drawn line; for a newline break
            // the newline stays in the drawn text.
            if (str.charAt(breakIndex - 1) == ' ') {
                toDraw = str.substring(0, breakIndex - 1);
            } else {
                toDraw = str.substring(0, breakIndex);
            }
            g.drawString(toDraw, x, y, 0);
            // The remainder starts at the break index, so the character that overflowed opens the
            // next line.
            str = str.substring(breakIndex, str.length());
            y += lineHeight;
        } while (true);
    }

    /**
     * Same wrapping as drawWrappedTextClipped but leaves the caller's clip in place, so every line
     * can show.
     */
    public final void drawWrappedText(Graphics g, String str, int width, int x, int y, int lineHeight, int color)
    {
        g.setColor(color);
        do {
            int breakIndex = measureWrapIndex(str, g.getFont(), width);
            if (breakIndex == 0) {
                g.drawString(str, x, y, 0);
                return;
            }
            String toDraw;
            if (str.charAt(breakIndex - 1) == ' ') {
                toDraw = str.substring(0, breakIndex - 1);
            } else {
                toDraw = str.substring(0, breakIndex);
            }
            g.drawString(toDraw, x, y, 0);
            str = str.substring(breakIndex, str.length());
            y += lineHeight;
        } while (true);
    }

    /**
     * Sums character widths from the start and returns the index of the first character that
     * pushes the total past maxWidth, one past a newline so the newline ends the current line, or
     * 0 when the whole string fits. With 6-pixel characters and maxWidth 20, the fourth character
     * brings the total to 24 and 3 is returned.
     */
    private static int measureWrapIndex(String s, Font font, int maxWidth)
    {
        int w = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\n') {
                return i + 1;
            }
            w += font.charWidth(c);
            if (w > maxWidth) {
                return i;
            }
        }
        return 0;
    }

    // Draws the text after the last ':' wrapped to the screen width and returns how many
    // bytes from offset fit into width x height (no limit when either is not positive).
    public final int drawWrappedBytes(byte[] b, int offset, int x, int y, int width, int height, 
                                      int color, int stopAfter, int flags)
    {
        int lineStartPtr = 0;
        int bytesConsumed = 0;
        int lineHeight = graphics.getFont().getHeight();
        // Line advance is 7/6 of the font height, e.g. 12 gives 14.
        int lineSpacing = lineHeight * 7 / 6;
        // Finds the last ':' (byte 58); only the bytes after it are decoded for drawing, or the
        // whole array when there is none.
        for (int i = 0; i < b.length; i++) {
            if (b[i] == 58) {
                lineStartPtr = i + 1;
            }
        }
        String txt;
        try {
            txt = new String(b, lineStartPtr, b.length - lineStartPtr, "UTF-8");
        } catch (Exception e) {
            txt = new String(b, lineStartPtr, b.length - lineStartPtr);
        }
        // With flags 0 the clip is reset to the whole screen before drawing.
        if (flags == 0) {
            graphics.setClip(0, 0, context.width, context.height);
        }
        int length = nullTermLength(b);
        // Returns before any drawing when offset is at or past the terminating zero.
        if (length <= offset) {
            return 0;
        }
        int maxLen = length;
        boolean clipMode = width > 0 && height > 0;
        if (graphics != null) {
            graphics.setColor(color);
        }
        // A non-negative stopAfter caps the measured range at offset + stopAfter bytes.
        if (stopAfter >= 0 && offset + stopAfter < length) {
            maxLen = offset + stopAfter;
        }
        int charWidth = 0;
        int col = 0;
        // Measures without drawing: charWidth is the width used on the current line, and col is
        // that line's vertical position.
        do {
            if (offset + bytesConsumed >= maxLen) {
                break;
            }
            int c = b[offset + bytesConsumed] & 0xff;
            // A byte with the top bit set is taken as a two-byte glyph 12 pixels wide; if it would
            // not fit the box, its two bytes are given back and measuring stops.
            if ((c & 0x80) != 0) {
                bytesConsumed += 2;
                if (clipMode && charWidth + 12 > width) {
                    col += lineSpacing;
                    charWidth = 0;
                }
                if (clipMode && col + lineSpacing > height) {
                    bytesConsumed -= 2;
                    break;
                }
                charWidth += 12;
                continue;
            }
            // CR or LF starts a new line; with flags 0 it does so only when the current line
            // already holds something, so repeated line breaks collapse.
            if (c == 10 || c == 13) {
                bytesConsumed++;
                if (flags == 0) {
                    if (charWidth != 0) {
                        col += lineSpacing;
                        charWidth = 0;
                    }
                } else {
                    col += lineSpacing;
                    charWidth = 0;
                }
                continue;
            }
            // A space is 6 pixels wide, except at the start of a line when flags is 0, where it
            // takes no room.
            if (c == 32) {
                int adv = 6;
                bytesConsumed++;
                if (flags == 0 && charWidth == 0) {
                    adv = 0;
                }
                charWidth += adv;
                continue;
            }
            // Other bytes are 6 pixels wide; overflowing the width wraps, and overflowing the
            // height undoes the count and ends the loop. Example: width 30, height 28, spacing 14:
            // five bytes fill a line, the sixth wraps to col 14, and the eleventh would need col
            // 28, so 10 is returned.
            bytesConsumed++;
            if (clipMode && charWidth + 6 > width) {
                col += lineSpacing;
                charWidth = 0;
            }
            if (clipMode && col + lineSpacing > height) {
                bytesConsumed--;
                break;
            }
            charWidth += 6;
        } while (true);
        // Drawing and the returned count come from separate passes: drawing uses the text after
        // the last ':', wrapped 30 pixels narrower than the screen and shown in at most three
        // lines. trim also strips the zero bytes that pad the end.
        drawWrappedTextClipped(graphics, txt.trim(), context.width - 30, x, y, graphics.getFont().getHeight(), color);
        return bytesConsumed;
    }

    /**
     * Uppercase A to Z are cut from the sheet row at source y h, each 5 by 7 pixels and 5 pixels
     * apart, so 'C' comes from x 10; any other character only moves the pen 2 pixels.
     */
    public final void drawLetters(ImageHolder img, String text, int w, int h, int cellW, int cellH, 
                                  int gap, int baseX, int baseY)
    {
        int len = text.length();
        if (len == 0) {
            return;
        }
        int offX = baseX;
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int idx = c - 65;
            int add = 2;
            if (idx >= 0 && idx < 26) {
                int sx = 5 * idx + 0;
                byte letterH = 7;
                byte letterW = 5;
                drawImageClip(img, sx, h, letterW, letterH, offX, baseY);
                add = letterW + gap;
            }
            offX += add;
        }
    }

    /**
     * (x, y) is the source position in the sheet; the image is shifted so that region lands at the
     * screen point, and the clip hides the rest.
     */
    public final void drawImageClip(ImageHolder img, int x, int y, int width, int height, 
                                    int screenX, int screenY)
    {
        if (img == null || img.image == null || graphics == null) {
            return;
        }
        // Example: source (10, 7) sized 5 by 7 drawn at (100, 50) places the sheet at (90, 43)
        // under clip (100, 50, 5, 7).
        graphics.setClip(screenX, screenY, width, height);
        graphics.drawImage(img.image, screenX - x, screenY - y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draws the whole image without touching the clip, so the caller's clip applies; a null image
     * or graphics is skipped silently.
     */
    public final void drawImageAt(ImageHolder img, int x, int y)
    {
        if (img == null || img.image == null || graphics == null) {
            return;
        }
        graphics.drawImage(img.image, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Leaves the clip set to this rectangle after returning.
     */
    public final void fillRectColor(int x, int y, int width, int height, int color)
    {
        if (graphics == null) {
            return;
        }
        graphics.setColor(color);
        graphics.setClip(x, y, width, height);
        graphics.fillRect(x, y, width, height);
    }

    /**
     * Four 1-pixel strips; the right and bottom ones sit at x + width - 1 and y + height - 1, so a
     * width of 10 covers columns x to x + 9.
     */
    public final void drawRectBorder(int x, int y, int width, int height, int color, int flags)
    {
        fillRectColor(x, y, width, 1, color);
        fillRectColor(x, y + height - 1, width, 1, color);
        fillRectColor(x, y, 1, height, color);
        fillRectColor(x + width - 1, y, 1, height, color);
    }

    /**
     * Prints the stack trace and returns null when the image cannot be created, so callers must
     * check the result.
     */
    public static ImageHolder loadImage(String path)
    {
        try {
            return new ImageHolder(Image.createImage(path));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static int unsignedByte(byte b)
    {
        return b & 0xff;
    }

    /**
     * Reads a whole resource into a new array, or returns null when it cannot be read.
     */
    public static byte[] readResourceBytes(String path)
    {
        byte[] data = null;
        System.out.println("" + path + " filename");
        try {
            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
            DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
            // The lookup goes through the String class, so a name without a leading '/' resolves
            // against that class's package.
            InputStream resource = path.getClass().getResourceAsStream(path);
            if (resource != null) {
                // The copy buffer is sized from available(), and reads repeat until read returns 0
                // or less.
                byte[] buf = new byte[resource.available()];
                int bytesRead;
                while ((bytesRead = resource.read(buf)) > 0) {
                    dataoutputstream.write(buf, 0, bytesRead);
                }
                data = bytearrayoutputstream.toByteArray();
            }
            resource.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Input is two little-endian ints, the compressed size and the decompressed size, followed by
     * the compressed stream. A 4096-byte zero-filled ring window is used, with its write position
     * starting at 0.
     */
    public final byte[] decompressLzss(String path)
    {
        byte[] in = readResourceBytes(path);
        if (in == null) {
            return null;
        }
        int inSize = readIntLe(in, 0);
        int outSize = readIntLe(in, 4);
        byte[] out = new byte[outSize];
        byte buf[] = new byte[4096];
        byte refBuf[] = new byte[18];
        if (in == null || out == null) {
            return out;
        }
        int curWriteindex = 0;
        int curBufferIndex = 0;
        int max = 8 + inSize;
        int readPos = 8;
        byte flags = 0;
        // Starting at 7, the first pass increments flagPos to 8 and loads a flag byte; every
        // eighth pass loads the next, and each pass shifts the flags right so bit 0 belongs to the
        // current item.
        byte flagPos = 7;
        do {
            flags >>= 1;
            flagPos++;
            if (readPos >= max) {
                break;
            }
            if (flagPos == 8) {
                if (readPos >= max) {
                    break;
                }
                flags = in[readPos];
                flagPos = 0;
                readPos++;
            }
            // A set bit is a literal byte, copied to both the output and the window.
            if ((flags & 1) != 0) {
                if (readPos < max) {
                    byte b = in[readPos];
                    readPos++;
                    out[curWriteindex] = b;
                    curWriteindex++;
                    buf[curBufferIndex] = b;
                    curBufferIndex = (curBufferIndex + 1) % 4096;
                    continue;
                }
            } else if (readPos < max) {
                byte b1 = in[readPos];
                readPos++;
                int high = b1 & 0xff;
                if (readPos <= max) {
                    byte b2 = in[readPos];
                    readPos++;
                    int low = b2 & 0xff;
                    // A clear bit is a two-byte reference: a 12-bit window offset from the first
                    // byte plus the high nibble of the second, and a length of the low nibble plus
                    // 3 (3 to 18). Example: 0x12, 0x5A gives offset 0x125 and 13 bytes.
                    int offset = high << 4 | (low & 0xf0) >> 4;
                    int count = low & 0xF;
                    count += 2;
                    count++;
                    for (int idx = 0; idx < count; idx++) {
                        byte b = buf[(offset + idx) % 4096];
                        out[curWriteindex] = b;
                        curWriteindex++;
                        refBuf[idx] = b;
                    }
                    // The whole match is read from the window before any of it is written back, so
                    // a reference overlapping the write position sees the old window bytes.
                    for (int idx = 0; idx < count; idx++) {
                        buf[(curBufferIndex + idx) % 4096] = refBuf[idx];
                    }
                    curBufferIndex = (curBufferIndex + count) % 4096;
                    continue;
                }
            }
            // Stops when the input runs out; out keeps the size given in the header even if fewer
            // bytes were produced.
            break;
        } while (true);
        return out;
    }

    /**
     * Digits 0 to 9 use cells 0 to 9, '/' cell 10, '+' 11 and '-' 12 on the sheet row at source y
     * h, each 7 pixels tall; any other character draws nothing and advances half of cellW + gap,
     * e.g. 3 instead of 7 for cellW 6 and gap 1.
     */
    public final void drawSymbols(ImageHolder img, String text, int w, int h, int cellW, int cellH, 
                                  int gap, int baseX, int baseY)
    {
        int len = text.length();
        if (len <= 0) {
            return;
        }
        int lastX = baseX;
        int off = 0;
        int add;
        boolean found;
        char c;
        for (int i = 0; i < len; i++) {
            found = true;
            c = text.charAt(i);
            switch (c) {
            case 47: // '/'
                off = 0 + cellW * 10;
                break;

            case 48: // '0'
            case 49: // '1'
            case 50: // '2'
            case 51: // '3'
            case 52: // '4'
            case 53: // '5'
            case 54: // '6'
            case 55: // '7'
            case 56: // '8'
            case 57: // '9'
                off = 0 + (c - 48) * cellW;
                break;

            case 43: // '+'
                off = 0 + cellW * 11;
                break;

            case 45: // '-'
                off = 0 + cellW * 12;
                break;

            default:
                found = false;
                break;
            }
            if (found == true) {
                drawImageClip(img, off, h, cellW, 7, lastX, baseY);
                add = cellW + gap;
            } else {
                add = (cellW + gap) / 2;
            }
            lastX += add;
        }
    }

    public final void drawNumberDigits(ImageHolder img, int value, int w, int h, int digitW, int digitH, 
                                       int gap, int baseX, int baseY)
    {
        int digitsLeft = value;
        int digitCount = 0;
        int digitStep = digitW + gap;
        // Counts the digits after the first, so 305 gives 2; the start is then moved right by that
        // many steps.
        while ((digitsLeft /= 10) != 0) {
            digitCount++;
        }
        digitsLeft = value;
        baseX += digitCount * digitStep;
        // digits are drawn from the rightmost one leftwards
        do {
            // With 305, digitW 5 and gap 1, '5' is drawn at baseX + 12, '0' at + 6 and '3' at
            // baseX; a value of 0 still draws one digit because the loop body runs before the
            // test.
            int majorx = 0 + digitW * (digitsLeft % 10);
            drawImageClip(img, majorx, h, digitW, digitH, baseX, baseY);
            digitsLeft /= 10;
            if (digitsLeft == 0) {
                return;
            }
            baseX -= digitStep;
        } while (true);
    }

    /**
     * Packed file layout: a 4-byte field that is skipped, a little-endian frame count, count pairs
     * of little-endian ints (position, length), then the image bytes back to back in table order.
     */
    public final ImageHolder[] loadImageFrames(String path)
    {
        ImageHolder[] frames = null;
        try {
            byte[] headerBuf = new byte[4];
            DataInputStream dataStream = new DataInputStream(getClass().getResourceAsStream(path));
            dataStream.readFully(headerBuf, 0, 4);
            dataStream.readFully(headerBuf, 0, 4);
            int count = readIntLe(headerBuf, 0);
            int positions[] = new int[count];
            int lengths[] = new int[count];
            byte tableData[] = new byte[count << 3];
            dataStream.readFully(tableData, 0, tableData.length);
            int readPtr = 0;
            int maxSize = 0;
            for (int i = 0; i < count; i++) {
                positions[i] = readIntLe(tableData, readPtr);
                readPtr += 4;
                lengths[i] = readIntLe(tableData, readPtr);
                readPtr += 4;
                if (i == 0) {
                    maxSize = lengths[i];
                } else if (maxSize < lengths[i]) {
                    maxSize = lengths[i];
                }
            }

            // One buffer sized to the largest frame is reused for every frame.
            byte imgData[] = new byte[maxSize];
            frames = new ImageHolder[count];
            for (int i1 = 0; i1 < count; i1++) {
                int len = lengths[i1];
                dataStream.readFully(imgData, 0, len);
                Image img = Image.createImage(imgData, 0, len);
                frames[i1] = new ImageHolder(img);
            }

            dataStream.close();
        } catch (Exception exception) {
            // On failure, frames is returned as it stands, which may be null or only partly
            // filled.
            exception.printStackTrace();
        }
        return frames;
    }

    /**
     * Sets field defaults and requests a garbage collection each time an instance is created.
     */
    public GraphicsBase()
    {
        startIndex = 0;
        flagA = 0;
        flagB = 0;
        scale = 1;
        counterB = 0;
        modeFlag = 0;
        runtime = null;
        runtime = Runtime.getRuntime();
        runtime.gc();
    }

    public Runtime runtime = null;
    /**
     * Target of all drawing here; several methods return without drawing while it is null.
     */
    public Graphics graphics;
    public GameCanvas2 canvas;
    /**
     * Its width and height set the full-screen clip and the wrap width in drawWrappedBytes.
     */
    public Screen context;
    /**
     * Advanced by each randomInt call with a range of more than one value.
     */
    public long seed;
    public TileGrid grid;
    public GameState state;
    public SlotState slot;
    public int startIndex;
    public int flagA;
    public int flagB;
    public int counterA;
    public int counterB;
    public int scale;
    public int modeFlag;
    public int stateFlag = 0;
    public int savedPhase;
    public int idlePhase;
    public int active;
    public int pendingA;
    public int pendingB;
}
