/*
 * Full-screen 240x320 canvas that owns one GameCanvas screen and funnels lifecycle and key events
 * into it through dispatchEvent. The constructor sets state 3 and dispatches action 0, which
 * builds a GameCanvas sharing this canvas's viewport, grid, game state and slot state, loads its
 * resources and starts its thread. Key presses pass through the static paused and exitConfirm
 * flags and GameCanvas.exitPrompt before they reach the game. paint draws the pause banner, the
 * exit prompt or end image, or else hands off to game.render. hideNotify sets paused, and only key
 * -7 clears it.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class GameCanvas2 extends Canvas {

    public luna midlet;// midlet
    /**
     * Set only when dispatchEvent runs with state 3; hideNotify, paint and key handling
     * dereference it.
     */
    private GameCanvas game;//游戏类
    public Screen viewport;
    /**
     * Selects which screen dispatchEvent builds; only 3 creates a GameCanvas, and every other
     * value leaves game null.
     */
    public int state;
    public TileGrid grid;
    public GameState gameState;
    public SlotState slot;
    /**
     * Null until the first build in state 3, so the three font files are read only once.
     */
    public Screen fontData;
    private Image logoImage;
    /**
     * Static, so the flag is shared by every instance of this canvas and survives a rebuild of the
     * game.
     */
    private static boolean paused = false;//游戏是否暂停
    /**
     * Once set, the only keys acted on are -6 and -7; nothing clears it again.
     */
    private static boolean exitConfirm = false;//已确认退出，显示结束画面
    
    
    public GameCanvas2(luna midlet) {
        setFullScreenMode(true);
        try {
            this.midlet = midlet;
            // State 3 makes the constructor's dispatch below build the game screen.
            state = 3;
            this.grid = new TileGrid();
            this.gameState = new GameState();
            this.slot = new SlotState();
            this.fontData = null;
            this.viewport = new Screen();
            // The size matches the 240x320 constants used when painting.
            this.viewport.width = 240;
            this.viewport.height = 320;
            dispatchEvent(0, 0);
        } catch (Exception e) {
        }
    }

    /**
     * Action 0 or 5 rebuilds the screen for the current state and is then handled as 0 (load
     * resources, start the game thread). Actions 1 and 2 are key press and release, 3 and 4 act on
     * the music's playback, 6 does nothing, and 7 saves only when phase is 1.
     */
    public final void dispatchEvent(int action, int keyCode) {
        // Action 5 rebuilds exactly like 0 and then takes the action-0 path: load resources and
        // start the thread.
        if (action == 0 || action == 5) {
            action = 0;
            // Cleared first, so a state other than 3 leaves no game and the action switch below is
            // skipped entirely.
            this.game = null;
            switch (this.state) {
            case 2:
            default:
                break;
            case 3:
                this.game = new GameCanvas();
                this.game.canvas = this;
                // The new screen shares the canvas's viewport, grid, game state and slot state
                // rather than holding its own.
                this.game.context = this.viewport;
                this.game.grid = this.grid;
                this.game.state = this.gameState;
                this.game.slot = this.slot;
                if (this.fontData == null) {
                    this.fontData = new Screen();
                    GraphicsBase.readResourceBytes("/data/fontimg.dat");
                    GraphicsBase.readResourceBytes("/data/fontpos.dat");
                    GraphicsBase.readResourceBytes("/data/fontdex.dat");
                }
                this.game.seed = System.currentTimeMillis();
                break;
            }
        }
        if (this.game != null) {
            switch (action) {
            case 0:
                this.game.loadResources();
                // The run loop starts only if no thread is set; a failure to start is printed, and
                // the method then returns.
                if (this.game.gameThread == null) {
                    try {
                        this.game.gameThread = new Thread(this.game);
                        this.game.gameThread.start();
                        return;
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        return;
                    }
                }
                return;
            case 1:
                // A press records idlePhase as savedPhase and marks the game active before the key
                // is queued.
                this.game.savedPhase = this.game.idlePhase;
                this.game.active = 1;
                // 第一个按键存入 pendingA，其余存入 pendingB
                if (this.game.pendingA == 0) {
                    this.game.pendingA = keyCode;
                    return;
                }
                this.game.pendingB = keyCode;
                return;
            case 2:// key released
                // Releases matter only in scene 3, where they stop the active state and drop the
                // queued key.
                if (this.game.scene == 3) {
                    this.game.active = 0;
                    this.game.pendingA = 0;
                    this.game.savedPhase = this.game.idlePhase;
                    return;
                }
                return;
            case 3:
                // Action 3 (showNotify) clears busy; when frameIndex is 0 it only sets it to 1 and
                // returns, skipping the music and pendingAction steps that time.
                this.game.busy = 0;
                this.game.pendingA = 0;
                if (this.game.frameIndex == 0) {
                    this.game.frameIndex = 1;
                    return;
                }
                // Music is stopped and its track cleared before each scene picks what to play.
                this.game.music.stopAndReset();
                this.game.music.track = -1;
                switch (this.game.scene) {
                case 0:
                    // In scene 0, track 0 restarts only when selectedIndex is -1.
                    if (this.game.selectedIndex == -1) {
                        this.game.music.setTrack(0);
                        this.game.music.startPlayback();
                    }
                    break;
                case 3:
                    this.game.music.setTrack(-1);
                    this.game.applyAnimFrame();
                    this.game.tick = 0;
                    break;
                case 5:
                    this.game.music.setTrack(-1);
                    this.game.applyAnimFrame();
                    this.game.tick = 0;
                    break;
                case 6:
                    this.game.pendingA = 0;
                    break;
                case 7:
                    this.game.music.setTrack(6);
                    this.game.music.startPlayback();
                    break;
                default:
                    break;
                }
                // Set after every scene branch, including scenes without a case.
                this.game.pendingAction = 2;
                return;
            case 4:
                this.game.pendingA = 0;
                // Action 4 (hideNotify) is the counterpart of 3: it marks the game busy and
                // silences the music.
                this.game.busy = 1;
                this.game.music.stopAndReset();
                this.game.music.track = -1;
                return;
            case 6:
                return;
            case 7:
                // Saves to slot 1 only in phase 1, then resets phase to 0, so a second destroy
                // does not save again.
                if (this.game.phase == 1) {
                    this.game.saveState(1);
                    this.game.phase = 0;
                    return;
                }
                return;
            default:
                return;
            }
        }
    }

    public final void showNotify() {
        dispatchEvent(3, 0);
    }

    public final void hideNotify() {
        // Set before the music stops, so paint shows the pause banner until key -7 arrives.
        paused = true;
        this.game.music.stopAndReset();
        dispatchEvent(4, 0);
    }

    public final void keyPressed(int keyCode) {
        if (!paused) {
            // While the end image is shown, -6 calls game.exitApp and -7 quits the MIDlet; no key
            // reaches the game.
            if (exitConfirm) {
                if (keyCode == -6)
            		this.game.exitApp();
            	if (keyCode == -7)
            		this.midlet.quit();
            	return;
            }
        	// While the exit prompt is up, -6 moves to the end image and -7 dismisses the prompt
        	// back to scene 0.
        	if (GameCanvas.exitPrompt) {
                if (keyCode == -6)
            		exitConfirm = true;
            	if (keyCode == -7) {
            		GameCanvas.exitPrompt = false;
            		this.game.scene = 0;
            	}
            	return;
            }
        } else if (keyCode == -7) {// 游戏暂停-返回
            paused = false;
            // Playback resumes only when soundOn is exactly 1.
            if (SlotState.soundOn == 1) {
            	game.music.startPlayback();
            }
        } else {
        	return;
        }
        // Reached when nothing blocks the key, or right after unpausing, so the -7 that resumes is
        // also delivered to the game as a press.
        dispatchEvent(1, keyCode);
    }

    public final void keyReleased(int keyCode) {
        dispatchEvent(2, keyCode);
    }

    public final void keyRepeated(int keyCode) {
        // Action 6 is a no-op, so held keys repeat nothing.
        dispatchEvent(6, keyCode);
    }

    public final synchronized void paint(Graphics graphics) {
        if (!paused) {
            // The prompt is redrawn on every paint; once exitConfirm is set, the end image is
            // loaded once and painted over it.
            if (GameCanvas.exitPrompt) {
                graphics.setColor(0);
                graphics.fillRect(0, 0, 240, 320);
                graphics.setColor(16777215);
                graphics.drawString("是否退出", 120, 160, Graphics.HCENTER | Graphics.BOTTOM);
                graphics.drawString("是", 0, 320, Graphics.LEFT | Graphics.BOTTOM);
                graphics.drawString("否", 240, 320, Graphics.RIGHT | Graphics.BOTTOM);
                if (exitConfirm) {
                	try {
	    				if (this.logoImage == null)
	    					this.logoImage = Image.createImage("/logo/last.png");
	        		} catch (Exception e) {
	        			e.printStackTrace();
	    			}
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, 240, 320);
                    graphics.drawImage(this.logoImage, 0, 0, 0);
                }
            } else {
                this.game.render(graphics);
            }
        } else {
            graphics.setColor(0);
            // The black band starts two font heights plus 10 above the bottom: with a 16-pixel
            // font it starts at 320-32-10=278.
            graphics.fillRect(0, 320 - (graphics.getFont().getHeight() << 1) - 10, 240, 320);
            graphics.setColor(16777215);
            // Both lines anchor at y=320 minus the font height, the first by its bottom and the
            // second by its top, so they stack around y=304 for a 16-pixel font.
            graphics.drawString("游戏已暂停", 120, 320 - graphics.getFont().getHeight(),
                    Graphics.HCENTER | Graphics.BOTTOM);
            graphics.drawString("右软键返回", 120, 320 - graphics.getFont().getHeight(),
                    Graphics.HCENTER | Graphics.TOP);
        }
    }
}
