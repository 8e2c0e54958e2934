/*
 * Shows a black screen with the centred logo; a thread started by the constructor sleeps about two
 * seconds and then calls the MIDlet's showGame once.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The logo screen shown first; about two seconds later it calls showGame once.
 */
final class SplashScreen extends Canvas implements Runnable {

    private luna midlet;
    private Image logoImage;

    public SplashScreen(luna midlet) {
        setFullScreenMode(true);
        this.midlet = midlet;
        try {
            // If the image cannot be loaded, the field stays null and paint draws only the black
            // fill.
            this.logoImage = Image.createImage("/logo/logo.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
        new Thread(this).start();
    }

    public final void run() {
        try {
            Thread.sleep(2000L);
        } catch (Exception e) {
        }
        this.midlet.showGame();
    }

    public final void paint(Graphics g) {
        g.setColor(0);
        // A fixed 240 by 320 area, whose middle is the 120, 160 where the logo is centred.
        g.fillRect(0, 0, 240, 320);
        if (this.logoImage != null) {
            g.drawImage(this.logoImage, 120, 160, Graphics.HCENTER | Graphics.VCENTER);
        }
    }
}
