/*
 * MIDlet entry point that shows a SplashScreen when constructed. showGame swaps in a GameCanvas2,
 * after which a pause forwards to hideNotify and a destroy sends action 7 to save.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class luna extends MIDlet {

    private Display display = Display.getDisplay(this);

    private GameCanvas2 gameCanvas;
    
	public luna() {
		this.display.setCurrent(new SplashScreen(this));
	}
    public final void showGame() {
        this.gameCanvas = new GameCanvas2(this);
        this.display.setCurrent(this.gameCanvas);
    }

    public void startApp() {

    }

    /**
     * Before showGame, gameCanvas is null, so pausing or destroying at that point does nothing.
     */
    public void pauseApp() {
        if (this.gameCanvas != null) {
            this.gameCanvas.hideNotify();
        }
    }

    public void destroyApp(boolean unconditional) {
        if (this.gameCanvas != null) {
            this.gameCanvas.dispatchEvent(7, 0);
        }
    }

    public final void quit() {
        // destroyApp runs first so that its save happens before the platform is told the MIDlet
        // has ended.
        destroyApp(true);
        notifyDestroyed();
    }
}
