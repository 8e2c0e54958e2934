/*
 * Loads up to eight sound resources into memory and runs a background thread that polls every 100
 * ms to start looping MIDI playback once it is requested. startPlayback sets state 1 with a
 * one-tick delay. In state 1 the thread waits for a track other than -1 and a nonzero
 * SlotState.soundOn, skips track 7, and opens /data/bg<track>.mid only while no player exists.
 * setTrack, stopPlayer and stopAndReset close and drop the current player, so a later tick in
 * state 1 can open a new one. stopPlayer always returns state to 0, and stopAndReset does so only
 * from state 1.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

final class MusicPlayer implements Runnable {

    /**
     * The run loop keeps polling as long as this field is non-null.
     */
    private Thread    thread;
    SlotState          owner;
    int     state = 0;
    int     option = 0;
    int     track = -1;
    int     position = 0;
    int     startDelay = 0;

    private int       dataSize = 0;

    private byte[][]  soundData = null;

    Player    player;

    private long      lastTime = 0L;

    public MusicPlayer(SlotState owner) {
        this.owner    = owner;
        // Slots map to /data/1.mmf through /data/8.mmf; a slot stays null if its resource is
        // absent, reports 0 bytes or fails to read, because the exception is swallowed and the
        // loop moves on.
        this.soundData = new byte[8][];
        int index  = 0;

        InputStream  stream;
        while(index < 8) {
            try {
                String path = "/data/" + (index + 1) + ".mmf";
                int available;
                // The value from available() is taken as the whole resource size and sizes the
                // slot's array.
                if((available = (stream = this.getClass().getResourceAsStream(path)).available()) > 0) {
                    this.soundData[index] = new byte[available];
                    new DataInputStream(stream).readFully(this.soundData[index]);
                }

                stream.close();
            } catch (Exception e) {
            }

            ++index;
        }

        try {
            // The polling thread starts only after all sound slots are loaded.
            this.thread = new Thread(this);
            this.thread.start();
        } catch (Exception e) {
        }

    }

    public final void run() {
        while(this.thread != null) {
            try {
                // startDelay counts these 100 ms ticks, so the delay of 1 set by startPlayback
                // skips one poll.
                Thread.sleep(100L);
            } catch (Exception e) {
            }

            switch(this.state) {
                case 1:
                    // With no track chosen or sound off, state 1 just waits, and the check repeats
                    // on the next tick.
                    if(this.track == -1 || SlotState.soundOn == 0) {
                        break;
                    }

                    // wait out the start delay before opening the track
                    if(this.startDelay > 0) {
                        --this.startDelay;
                        break;
                    }

                    // Track 7 never opens a MIDI file here.
                    if(this.track != 7) {
                        try {
                            String path = "/data/bg" + this.track + ".mid";
                            InputStream stream;
                            int available;
                            // The player == null test stops the running track from being reopened,
                            // since state stays 1 and this branch runs on every tick.
                            if((available = (stream = this.getClass().getResourceAsStream(path)).available()) > 0 && this.player == null) {
                                this.player = Manager.createPlayer(stream, "audio/midi");
                                this.player.realize();
                                // A loop count of -1 makes the player repeat without end.
                                this.player.setLoopCount(-1);
                                this.player.start();
                            }

                            stream.close();
                        } catch (Exception e) {
                        }
                    }
                // Case 1 falls into the empty default, so no state other than 1 does anything.
                default:
            }
        }

    }

    public final void stopPlayer() {
        if(this.player != null) {
            try {
                this.player.stop();
                this.player.close();
            } catch (Exception e) {
            }
            this.player = null;
        }

        this.state = 0;
    }

    public final void stopAndReset() {
        // Unlike stopPlayer, this changes nothing unless state is 1.
        switch (this.state) {
            case 1:
                if (this.player != null) {
                    try {
                        this.player.stop();
                        this.player.close();
                        System.out.println("aaaaaaaaaaaaaaaaaaaaaaa");
                    } catch (Exception e) {
                    }
                    this.player = null;
                }

                this.state = 0;
            default:
        }
    }

    public final int setTrack(int newTrack) {
        // Only a change of track closes the player; a later tick in state 1 then opens the new
        // track.
        if(this.track != newTrack && this.player != null) {
            try {
                this.player.stop();
                this.player.close();
                System.out.println("bbbbbbbbbbbbbb");
            } catch (Exception e) {
            }
            // A player that is already closed throws on stop, and is dropped all the same.
            this.player = null;
        }

        this.track = newTrack;
        return 0;
    }

    /**
     * No player is opened here; the thread opens one after one delay tick.
     */
    public final void startPlayback() {
        this.state = 1;
        this.startDelay = 1;
    }

}
