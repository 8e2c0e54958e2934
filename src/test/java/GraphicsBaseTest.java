/*
 * Checks GraphicsBase's resource readers, text wrapping, clipping and byte helpers. The class
 * setup writes two resource files to a temporary folder, starts the emulator with that folder on
 * the MIDlet class path, and builds a GameCanvas through the emulator's loader. The drawing tests
 * instead use a bare GraphicsBase subclass that draws into a 240 by 320 image.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** GraphicsBase's rules; resources are read through the emulator's MIDlet class loader. */
public class GraphicsBaseTest {

    private static Object game;

    /** Writes the test resources, then starts the game with their folder on its class path. */
    @BeforeClass
    public static void startWithTestResources() throws Exception {
        File dir = Files.createTempDirectory("res").toFile();
        // flags 0x07: three literals, then a reference to window position 0, length 3
        write(new File(dir, "lz.bin"), new byte[] { 6, 0, 0, 0, 6, 0, 0, 0, 7, 'a', 'b', 'c', 0, 0 });
        byte[] a = png(2, 1);
        byte[] b = png(3, 2);
        ByteArrayOutputStream frames = new ByteArrayOutputStream();
        // A header of six little-endian ints: 2 at offset 4, and the byte lengths of the two PNGs
        // at 12 and 20; the PNGs follow in the same order.
        byte[] header = new byte[24];
        GraphicsBase.writeIntLe(2, header, 4);
        GraphicsBase.writeIntLe(a.length, header, 12);
        GraphicsBase.writeIntLe(b.length, header, 20);
        frames.write(header);
        frames.write(a);
        frames.write(b);
        write(new File(dir, "frames.bin"), frames.toByteArray());
        Host.start(dir.getPath());
        // The constructor is fetched through the emulator's class loader and made accessible,
        // because GameCanvas declares no public constructor.
        Constructor made = Host.loadClass("GameCanvas").getDeclaredConstructor();
        made.setAccessible(true);
        game = made.newInstance();
    }

    private static byte[] png(int w, int h) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    private static void write(File f, byte[] data) throws Exception {
        FileOutputStream out = new FileOutputStream(f);
        out.write(data);
        out.close();
    }

    @Test
    public void readsResources() {
        assertArrayEquals("abcabc".getBytes(), (byte[]) Host.call(game, "decompressLzss", "/lz.bin"));
        Object[] frames = (Object[]) Host.call(game, "loadImageFrames", "/frames.bin");
        assertEquals(2, frames.length);
        // The second frame is the 3 by 2 PNG, so the frames keep file order.
        assertEquals(3, ((Image) Host.get(frames[1], "image")).getWidth());
        // A missing resource yields null rather than an exception.
        assertNull(Host.call(Host.loadClass("GraphicsBase"), "readResourceBytes", "/missing.bin"));
    }

    private static GraphicsBase base(Image image) {
        GraphicsBase base = new GraphicsBase() {
        };
        base.graphics = image.getGraphics();
        base.context = new Screen();
        base.context.width = 240;
        base.context.height = 320;
        return base;
    }

    @Test
    public void wrappedBytesCountWhatFits() {
        GraphicsBase base = base(Image.createImage(240, 320));
        // Taken as 7/6 of the font height; the calls below that pass it as the height allow one
        // line.
        int line = base.graphics.getFont().getHeight() * 7 / 6;
        byte[] wide = { (byte) 0xE4, (byte) 0xB8, (byte) 0xE4, (byte) 0xB8, (byte) 0xE4, (byte) 0xB8 };
        // With zero width and height all six bytes count; a 24-pixel line takes four; a newline
        // ends the only line after three bytes; 3 in place of -1 caps the count; and 2 as the
        // second argument, the length of "ab", counts none.
        assertEquals(6, base.drawWrappedBytes(wide, 0, 0, 0, 0, 0, 0, -1, 0));
        assertEquals(4, base.drawWrappedBytes(wide, 0, 0, 0, 24, line, 0, -1, 0));
        assertEquals(3, base.drawWrappedBytes("ab\ncd".getBytes(), 0, 0, 0, 100, line, 0, -1, 0));
        assertEquals(3, base.drawWrappedBytes("abcdef".getBytes(), 0, 0, 0, 0, 0, 0, 3, 0));
        assertEquals(0, base.drawWrappedBytes("ab".getBytes(), 2, 0, 0, 0, 0, 0, -1, 0));
    }

    private static boolean has(Image image, int rgb) {
        // Scans the top-left 40 by 20 pixels and masks off the alpha byte.
        int[] pixels = new int[40 * 20];
        image.getRGB(pixels, 0, 40, 0, 0, 40, 20);
        for (int i = 0; i < pixels.length; i++) {
            if ((pixels[i] & 0xffffff) == rgb) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void textIsDrawnInTheColorGiven() {
        Image image = Image.createImage(240, 320);
        base(image).drawWrappedBytes("WW".getBytes(), 0, 2, 2, 0, 0, 0xff0000, -1, 0);
        assertTrue(has(image, 0xff0000));
        image = Image.createImage(240, 320);
        // Outlined text drawn with colour arguments of 0 is still expected to leave white pixels.
        base(image).drawOutlinedText("WW".getBytes(), 0, 2, 2, 0, 0, 0, 0);
        assertTrue(has(image, 0xffffff));
    }

    @Test
    public void clipRectKeepsItsOrigin() {
        GraphicsBase base = base(Image.createImage(240, 320));
        // The third argument is a width, not a right edge: the clip is 30 wide from x 10.
        base.setClipRect(10, 20, 30, 40);
        Graphics g = base.graphics;
        assertEquals(10, g.getClipX());
        assertEquals(20, g.getClipY());
        assertEquals(30, g.getClipWidth());
    }

    @Test
    public void clearBufferZeroesOnlyTheRange() {
        byte[] buf = { 1, 1, 1, 1, 1, 1 };
        // Zeroes three bytes from index 2 and leaves both neighbours.
        GraphicsBase.clearBuffer(buf, 2, 3);
        assertArrayEquals(new byte[] { 1, 1, 0, 0, 0, 1 }, buf);
    }

    @Test
    public void intsAreLittleEndian() {
        byte[] buf = new byte[5];
        // -2 is 0xFFFFFFFE, written low byte first from index 1; index 0 stays 0.
        GraphicsBase.writeIntLe(-2, buf, 1);
        assertArrayEquals(new byte[] { 0, (byte) 0xFE, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF }, buf);
        assertEquals(-2, GraphicsBase.readIntLe(buf, 1));
    }

    @Test
    public void splitStringDropsTwoCharactersOfTheLastPiece() {
        // The last piece, "c\r\n", loses its final two characters.
        assertArrayEquals(new String[] { "a", "b", "c" }, GraphicsBase.splitString("a,b,c\r\n", ","));
    }

    @Test
    public void clipOverlapBranches() {
        // Separate rectangles (right, left, below) give 0, and an overlap gives its negated area:
        // (-2,-3,5,5) covers 3 by 2, so -6; a 20 by 20 cover gives -100; (8,8,5,5) covers 2 by 2,
        // so -4. A rectangle starting exactly at x 10 gives 5.
        assertEquals(0, GraphicsBase.clipOverlap(0, 0, 10, 10, 20, 0, 5, 5));
        assertEquals(0, GraphicsBase.clipOverlap(0, 0, 10, 10, -10, 0, 5, 5));
        assertEquals(0, GraphicsBase.clipOverlap(0, 0, 10, 10, 0, 11, 5, 5));
        assertEquals(-6, GraphicsBase.clipOverlap(0, 0, 10, 10, -2, -3, 5, 5));
        assertEquals(-100, GraphicsBase.clipOverlap(0, 0, 10, 10, -5, -5, 20, 20));
        assertEquals(-4, GraphicsBase.clipOverlap(0, 0, 10, 10, 8, 8, 5, 5));
        assertEquals(5, GraphicsBase.clipOverlap(0, 0, 10, 10, 10, 0, 5, 5));
    }
}
