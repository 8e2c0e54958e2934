/*
 * Starts luna in the headless emulator and checks two things: that the splash screen comes first,
 * then the game screen with its loop running on the title scene; and that pausing and destroying
 * during the splash throws nothing.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Start: the host starts luna, which shows the splash screen, then the game screen. */
public class StartTest {

    @Test
    public void splashThenGameScreenWithRunningThread() {
        Host.start();
        Host.await(() -> Host.current() != null);
        assertEquals("SplashScreen", Host.current().getClass().getName());
        Host.await(() -> Host.current().getClass().getName().equals("GameCanvas2"));
        Object game = Host.get(Host.current(), "game");
        assertTrue(((Thread) Host.get(game, "gameThread")).isAlive());
        assertEquals(0, Host.getInt(game, "scene"));
    }

    @Test
    public void pauseAndDestroyWhileTheSplashShows() throws Exception {
        Host.start();
        Host.await(() -> Host.current() != null);
        assertEquals("SplashScreen", Host.current().getClass().getName());
        MIDletBridge.getMIDletAccess().pauseApp();
        // Passes as long as neither call throws.
        MIDletBridge.getMIDletAccess().destroyApp(true);
    }
}
