import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * The game screen: the title menu (scene 0) and the field (scene 3). GameCanvas2 creates it,
 * passes it keys and paints it; run is the game loop.
 */
final class GameCanvas extends GraphicsBase implements Runnable {

    /**
     * Static, so one flag serves every GameCanvas; while it is true, run makes no updates and only
     * repaints.
     */
    public static boolean exitPrompt = false;//退出提示
    public Thread gameThread;
    public MusicPlayer music;
    public int scene;
    /**
     * -1 means the "press any key" screen; 0 to 2 are the three menu items.
     */
    public int selectedIndex = -1;
    public int frameIndex;
    public int tick;
    public int pendingAction;
    public int phase;
    public int busy;

    /**
     * The music player is made once; every call shows the title and sets track 0 playing.
     */
    public final void loadResources() {
        if (this.music == null) {
            this.music = new MusicPlayer(this.slot);
        }
        this.scene = 0;
        this.selectedIndex = -1;
        this.music.setTrack(0);
        this.music.startPlayback();
    }

    /**
     * One tick about every 100 ms; nothing is updated while busy or the exit prompt shows, but it
     * still repaints.
     */
    public final void run() {
        while (this.gameThread != null) {
            try {
                Thread.sleep(100L);
            } catch (Exception e) {
            }
            // Updates stop while busy or the prompt is up, but the repaint below still runs so the
            // screen stays drawn.
            if (this.busy == 0 && !exitPrompt) {
                if (this.scene == 0) {
                    updateTitle();
                } else if (this.scene == 3) {
                    updateField();
                }
                this.tick++;
            }
            this.canvas.repaint();
        }
    }

    private void updateTitle() {
        // A zero key code means no key is waiting.
        if (this.pendingA == 0) {
            return;
        }
        int action = this.canvas.getGameAction(this.pendingA);
        // 一次按键只走一步
        this.pendingA = 0;
        // The first key only brings up the menu, with item 0 chosen; its action is not used.
        if (this.selectedIndex == -1) {
            this.selectedIndex = 0;
            return;
        }
        if (action == Canvas.UP) {
            // Adding 2 mod 3 steps up with wrap: 0 becomes 2, 2 becomes 1.
            this.selectedIndex = (this.selectedIndex + 2) % 3;
        } else if (action == Canvas.DOWN) {
            this.selectedIndex = (this.selectedIndex + 1) % 3;
        } else if (action == Canvas.FIRE) {
            switch (this.selectedIndex) {
            case 0:// 开始游戏
                this.state.resetState();
                this.grid.width = this.state.widthLimit;
                this.grid.height = this.state.heightLimit;
                // A fresh array gives an all-zero field, indexed [row][column].
                this.grid.primaryCells = new byte[this.grid.height][this.grid.width];
                this.scene = 3;
                this.phase = 1;
                this.tick = 0;
                this.music.setTrack(-1);
                this.savedPhase = this.idlePhase;
                applyAnimFrame();
                break;
            case 1:// 声音开关
                // Flips between 0 and 1; this holds only while soundOn is one of those two values.
                SlotState.soundOn = 1 - SlotState.soundOn;
                // Going to -1 and back to 0, then starting again, makes the title music follow the
                // new sound setting.
                this.music.setTrack(-1);
                this.music.setTrack(0);
                this.music.startPlayback();
                break;
            default:// 退出
                exitPrompt = true;
                break;
            }
        }
    }

    /**
     * While a direction key is held the player steps one cell per tick onto empty cells only.
     */
    private void updateField() {
        // pendingA is not cleared here, so a held key moves one cell on every tick until it is
        // released.
        if (this.pendingA == 0) {
            return;
        }
        Bounds player = this.state.player.cursor;
        int dx = 0;
        int dy = 0;
        switch (this.canvas.getGameAction(this.pendingA)) {
        case Canvas.UP:
            // One cell is 16 pixels.
            dy = -16;
            break;
        case Canvas.DOWN:
            dy = 16;
            break;
        case Canvas.LEFT:
            dx = -16;
            break;
        case Canvas.RIGHT:
            dx = 16;
            break;
        default:
            return;
        }
        // Pixels >> 4 give cells. The new position is tested with x2 and y2 as the size, e.g. x1
        // 464 gives column 29. The step is taken only on 0; findFirstNonZero gives -1 off the
        // grid, so the edge blocks moves.
        if (this.grid.findFirstNonZero((player.x1 + dx) >> 4, (player.y1 + dy) >> 4, player.x2 >> 4, player.y2 >> 4) == 0) {
            player.x1 += dx;
            player.y1 += dy;
            // Cycles the walk frame through 0 to 3.
            this.savedPhase = (this.savedPhase + 1) & 3;
            applyAnimFrame();
        }
    }

    public final void applyAnimFrame() {
        this.state.player.frameCount = this.savedPhase;
    }

    public final void render(Graphics g) {
        this.graphics = g;
        int w = this.context.width;
        int h = this.context.height;
        fillRectColor(0, 0, w, h, 0);
        if (this.scene == 3) {
            // 视野跟随玩家
            Bounds player = this.state.player.cursor;
            // Centres the view on the player. For example, x1 448, size 16 and width 240 give 448
            // + 8 - 120 = 336.
            int viewX = player.x1 + (player.x2 >> 1) - (w >> 1);
            int viewY = player.y1 + (player.y2 >> 1) - (h >> 1);
            fillRectColor(-viewX, -viewY, this.grid.width << 4, this.grid.height << 4, 2121760);
            fillRectColor(player.x1 - viewX, player.y1 - viewY, player.x2, player.y2, 16777215);
            return;
        }
        if (this.selectedIndex == -1) {
            drawCentered("按任意键", h >> 1, 16777215);
            return;
        }
        drawCentered("开始游戏", 120, this.selectedIndex == 0 ? 16776960 : 16777215);
        drawCentered(SlotState.soundOn == 1 ? "声音：开" : "声音：关", 150, this.selectedIndex == 1 ? 16776960 : 16777215);
        drawCentered("退出游戏", 180, this.selectedIndex == 2 ? 16776960 : 16777215);
    }

    private void drawCentered(String s, int y, int color) {
        drawTextColor(s, (this.context.width - this.graphics.getFont().stringWidth(s)) >> 1, y, color);
    }

    /**
     * Writes record n of the game's RecordStore, adding records up to n when it is absent: the
     * player's position, then the slot's values, as little-endian ints.
     */
    public final void saveState(int n) {
        Bounds player = this.state.player.cursor;
        int[] values = { player.x1, player.y1, this.slot.value, this.slot.levelA, this.slot.levelB,
                this.slot.levelC, this.slot.levelD };
        // Seven ints at 4 bytes each make 28 bytes.
        byte[] data = new byte[values.length << 2];
        for (int i = 0; i < values.length; i++) {
            writeIntLe(values[i], data, i << 2);
        }
        try {
            RecordStore store = RecordStore.openRecordStore("luna", true);
            // setRecord needs an existing ID, so empty records are added until ID n exists. RMS
            // IDs start at 1, so n must be at least 1.
            while (store.getNextRecordID() <= n) {
                store.addRecord(null, 0, 0);
            }
            store.setRecord(n, data, 0, data.length);
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the game loop and the music, then quits the MIDlet.
     */
    public final void exitApp() {
        // Nulling gameThread ends run's loop after the pass it is in.
        this.gameThread = null;
        this.music.stopPlayer();
        this.canvas.midlet.quit();
    }
}
