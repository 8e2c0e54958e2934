/*
 * Drives the running game through the emulator's key and lifecycle calls and reads its fields by
 * reflection through Host. Because the game thread ticks about every 100 ms, each result is waited
 * for with Host.await. Before each test luna is started afresh and the game screen awaited; choose
 * walks the title menu, and hide puts another canvas in front of the game screen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/**
 * Title, menu, sound, field, exit, save and interruption in headless MicroEmulator, through the
 * keys and notifications the host sends.
 */
public class GameTest {

    private Object game;

    @Before
    public void startGame() {
        this.game = Host.startGame();
    }

    /**
     * The first FIRE only reveals the menu at index 0, and each DOWN is awaited because one press
     * moves one step, so item 2 takes FIRE, DOWN, DOWN, FIRE.
     */
    private void choose(int item) {
        Host.tap(Host.keyCode(Canvas.FIRE));
        Host.await(() -> Host.getInt(game, "selectedIndex") == 0);
        for (int i = 0; i < item; i++) {
            // A fresh local on each pass, because the lambda can capture only an effectively final
            // value.
            int next = i + 1;
            Host.tap(Host.keyCode(Canvas.DOWN));
            Host.await(() -> Host.getInt(game, "selectedIndex") == next);
        }
        Host.tap(Host.keyCode(Canvas.FIRE));
    }

    private Object player() {
        return Host.get(game, "music");
    }

    @Test
    public void menuMovesAndStartEntersField() {
        Host.tap(Host.keyCode(Canvas.FIRE));
        Host.await(() -> Host.getInt(game, "selectedIndex") == 0);
        // UP from 0 wraps to (0 + 2) % 3 = 2, and DOWN from 2 gives (2 + 1) % 3 = 0.
        Host.tap(Host.keyCode(Canvas.UP));
        Host.await(() -> Host.getInt(game, "selectedIndex") == 2);
        Host.tap(Host.keyCode(Canvas.DOWN));
        Host.await(() -> Host.getInt(game, "selectedIndex") == 0);
        Host.tap(Host.keyCode(Canvas.FIRE));
        Host.await(() -> Host.getInt(game, "scene") == 3);
        assertEquals(1, Host.getInt(game, "phase"));
        assertEquals(-1, Host.getInt(player(), "track"));
        assertEquals(52, Host.getInt(Host.get(game, "grid"), "width"));
    }

    @Test
    public void soundItemOpensAndClosesTheTitleMusic() {
        choose(1);
        Host.await(() -> Host.get(player(), "player") != null);
        Player music = (Player) Host.get(player(), "player");
        // Sound starts off, so the single toggle makes it 1.
        assertEquals(1, Host.getInt("SlotState", "soundOn"));
        Host.await(() -> music.getState() == Player.STARTED);
        Host.tap(Host.keyCode(Canvas.FIRE));
        Host.await(() -> Host.getInt("SlotState", "soundOn") == 0);
        Host.await(() -> music.getState() == Player.CLOSED);
        Host.sleep(400);
        assertNull(Host.get(player(), "player"));
    }

    @Test
    public void heldKeyWalksReleaseStopsAndTheEdgeBlocks() {
        choose(0);
        Host.await(() -> Host.getInt(game, "scene") == 3);
        Object cursor = Host.get(Host.get(Host.get(game, "state"), "player"), "cursor");
        int right = Host.keyCode(Canvas.RIGHT);
        // The key is held rather than tapped; each tick moves the cursor 16 pixels, so 448 + 32 is
        // two steps from the start column.
        Host.display().keyPressed(right);
        Host.await(() -> Host.getInt(cursor, "x1") >= 448 + 32);
        Host.display().keyReleased(right);
        // One tick may still be under way after the release, so the position is sampled only after
        // it and must then stay put.
        Host.sleep(200);
        int x = Host.getInt(cursor, "x1");
        Host.sleep(300);
        assertEquals(x, Host.getInt(cursor, "x1"));
        assertEquals(400, Host.getInt(cursor, "y1"));
        Host.display().keyPressed(right);
        // 51 * 16 is the last column of the 52-column grid; the step beyond it is refused, so x1
        // stays there.
        Host.await(() -> Host.getInt(cursor, "x1") == 51 * 16);
        Host.sleep(300);
        assertEquals(51 * 16, Host.getInt(cursor, "x1"));
        Host.display().keyReleased(right);
    }

    @Test
    public void exitItemPromptsAndRightSoftKeyReturns() {
        choose(2);
        Host.await(() -> (Boolean) Host.get("GameCanvas", "exitPrompt"));
        // Key code -7 is expected to clear the prompt and leave the title scene in place.
        Host.tap(-7);
        Host.await(() -> !(Boolean) Host.get("GameCanvas", "exitPrompt"));
        assertEquals(0, Host.getInt(game, "scene"));
        Host.tap(Host.keyCode(Canvas.FIRE));
        Host.await(() -> (Boolean) Host.get("GameCanvas", "exitPrompt"));
        DisplayAccess display = Host.display();
        // Two presses of key code -6 are expected to end the game loop by clearing gameThread.
        display.keyPressed(-6);
        display.keyPressed(-6);
        Host.await(() -> Host.get(game, "gameThread") == null);
    }

    @Test
    public void destroyingInAGameSavesThePlayerPosition() throws Exception {
        choose(0);
        Host.await(() -> Host.getInt(game, "scene") == 3);
        // Destroying mid-game must reset phase and write record 1, whose first two little-endian
        // ints are the start position 448, 400.
        MIDletBridge.getMIDletAccess().destroyApp(true);
        assertEquals(0, Host.getInt(game, "phase"));
        RecordStore store = RecordStore.openRecordStore("luna", false);
        byte[] record = store.getRecord(1);
        assertEquals(448, GraphicsBase.readIntLe(record, 0));
        assertEquals(400, GraphicsBase.readIntLe(record, 4));
    }

    private static void hide() {
        // An empty canvas made current hides the game screen.
        Host.display().setCurrent(new Canvas() {
            protected void paint(javax.microedition.lcdui.Graphics g) {
            }
        });
    }

    @Test
    public void keyHeldWhenHiddenIsDropped() {
        choose(0);
        Host.await(() -> Host.getInt(game, "scene") == 3);
        Object cursor = Host.get(Host.get(Host.get(game, "state"), "player"), "cursor");
        Host.display().keyPressed(Host.keyCode(Canvas.LEFT));
        Host.await(() -> Host.getInt(cursor, "x1") < 448);
        hide();
        // With busy at 1, run skips updates, so the held LEFT key must no longer move the cursor.
        Host.await(() -> Host.getInt(game, "busy") == 1);
        int x = Host.getInt(cursor, "x1");
        Host.sleep(300);
        assertEquals(x, Host.getInt(cursor, "x1"));
    }

    @Test
    public void musicComesBackAfterAnInterruption() {
        // Sound is turned on directly, without the menu, so the title music player appears.
        Host.set("SlotState", "soundOn", 1);
        Host.await(() -> Host.get(player(), "player") != null);
        Player first = (Player) Host.get(player(), "player");
        Canvas gameCanvas = (Canvas) Host.current();
        hide();
        // Hiding the screen is expected to close the running player; showing it again and pressing
        // -7 must start a new one.
        Host.await(() -> first.getState() == Player.CLOSED);
        Host.display().setCurrent(gameCanvas);
        Host.await(() -> Host.current() == gameCanvas);
        Host.tap(-7);
        Player second = awaitNewPlayer(first);
        // Each stop call followed by startPlayback must give a new, started player.
        Host.call(player(), "stopAndReset");
        Host.call(player(), "startPlayback");
        Player third = awaitNewPlayer(second);
        Host.call(player(), "stopPlayer");
        Host.call(player(), "startPlayback");
        awaitNewPlayer(third);
    }

    private Player awaitNewPlayer(Player old) {
        // Waits for a player object other than the old one, then for that player to reach STARTED.
        Host.await(() -> Host.get(player(), "player") != old && Host.get(player(), "player") != null);
        Player music = (Player) Host.get(player(), "player");
        Host.await(() -> music.getState() == Player.STARTED);
        return music;
    }
}
