/**
 * Mutable record of a value, four levels, a selection index and three parallel slots, each with
 * two ints and a 20-byte buffer.
 */
final class SlotState {

    public SlotState()
    {
        // Delegating to reset makes a new instance start out equal to a reset one.
        reset(null);
    }

    public final void reset(byte data[])
    {
        value = 100;
        levelA = 1;
        levelB = 2;
        levelC = 4;
        levelD = 1;
        valuesA = new int[3];
        valuesB = new int[3];
        buffers = new byte[3][];
        // Selection starts at -1, outside the slot indexes 0 to 2.
        selected = -1;
        for (int i = 0; i < 3; i++) {
            valuesA[i] = 0;
            valuesB[i] = 0;
            // Each reset allocates fresh arrays, so references kept from before no longer see the
            // live values.
            buffers[i] = new byte[20];
        }
    }

    public int value;
    public int levelA;
    public int levelB;
    public int levelC;
    public int levelD;
    public int selected;
    public int valuesA[];
    public int valuesB[];
    public byte buffers[][];
    public static int soundOn;
}
