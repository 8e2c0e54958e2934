/**
 * Reads fixed-position fields out of the raw byte block in data and carries a set of decoder
 * counters alongside. Each accessor returns 0 while data is null. Otherwise one-byte fields are
 * read unsigned, and four-byte fields are put together little-endian by readInt32. configureMode
 * derives modeSpan, modeCount and modeFlags from a version number in two switch passes, and for
 * any version the second switch lists, the second switch decides all three.
 */
final class Header {

    /**
     * Accessors read this at fixed offsets up to byte 63, so a shorter array makes some of them
     * throw.
     */
    public byte[]    data;

    public MoveTracker reader;

    public int position;

    public int    rowCount;

    public int    columnCount;

    public int    frameCount;

    public int    tileCount;

    public int    gridCount;

    public int    sampleCount;

    public int    markerCount;

    public int    bitOffset;

    public int    lengthHint;

    public int    stride;

    public int   baseOffset;

    public int      totalBytes;

    public int                  cursorA = 0;

    public int      cursorB = 0;

    public int                  depth;

    public int    spanA;

    public int    spanB;

    public int    limitA;

    public int                   version;

    public int   modeCount;

    public int                   modeFlags;

    public int  modeSpan;

    public int   modeRepeat;

    public final void configureMode(int newVersion) {
        this.version  = newVersion;
        this.modeSpan = 0;
        this.modeCount  = 4;
        this.modeFlags   = 0;
        switch(this.version) {
            case 13:
              this.modeCount  = 2;
              this.modeFlags   = 2;
              break;
            case 15:
              this.modeCount  = 1;
              this.modeFlags   = 5;
              break;
            case 16:
              this.modeCount  = 1;
              this.modeFlags   = 1;
        }

        // Runs after the first switch and overwrites its values for the versions it lists; a
        // version in neither switch keeps span 0, count 4 and flags 0. Example: version 29 ends
        // with span 2, count 8, flags 0, and version 13 ends with span 1, count 12, flags 0.
        switch(this.version) {
            case 13:
            case 40:
                this.modeSpan = 1;
                this.modeCount  = 12;
                this.modeFlags   = 0;
                break;
            case 15:
            case 16:
            case 25:
            case 28:
            case 35:
            case 36:
            case 37:
            case 45:
            case 46:
            case 47:
            case 49:
            case 56:
                this.modeSpan = 3;
                this.modeCount  = 12;
                this.modeFlags   = 0;
                break;
            case 29:
            case 32:
            case 38:
            case 50:
                this.modeSpan = 2;
                this.modeCount  = 8;
                this.modeFlags   = 0;
        }

    }

    public final int getWidth() {
        if(this.data == null) {
            return 0;
        } else {
            // Masking with 255 turns the signed byte into 0..255, so a stored 0xC8 reads as 200
            // instead of -56.
            return this.data[62] & 255;
        }
    }

    public final int getHeight() {
        if(this.data == null) {
            return 0;
        } else {
            return this.data[63] & 255;
        }
    }

    public final int getSectionA() {
        // A 32-bit field in bytes 33..36.
        return this.data == null?0:readInt32(this.data, 33);
    }

    public final int getSectionB() {
        return this.data == null?0:readInt32(this.data, 21);
    }

    public final int getSectionC() {
        return this.data == null?0:readInt32(this.data, 25);
    }

    public final int getFlags() {
        if(this.data == null) {
            return 0;
        } else {
            return this.data[20] & 255;
        }
    }

    public final int getSectionD() {
        return this.data == null?0:readInt32(this.data, 57);
    }

    public final int getSectionE() {
        return this.data == null?0:readInt32(this.data, 29);
    }

    public final int getCount() {
        if(this.data == null) {
            return 0;
        } else {
            return this.data[61] & 255;
        }
    }

    public final int getEntry(int index) {
        // Entries are consecutive 4-byte values starting at byte 37: index 0 reads bytes 37..40
        // and index 2 reads 45..48. The index is not range-checked.
        return this.data == null?0:readInt32(this.data, 37 + (index << 2));
    }

    // little-endian 32-bit read
    private static int readInt32(byte[] bytes, int offset) {
        int result;
        // Example: bytes 0x78 0x56 0x34 0x12 give 0x12345678. Each mask drops the sign bits Java
        // adds when a byte is widened to int.
        result = bytes[offset] & 255;
        result |= bytes[offset + 1] << 8 & 0xff00;
        result |= bytes[offset + 2] << 16 & 0xff0000;
        // The fourth byte fills the sign bit, so a value above 0x7F in it makes the result
        // negative.
        result |= bytes[offset + 3] << 24 & 0xff000000;
        return result;
    }

    /**
     * data is left null here, so every accessor returns 0 until data is assigned.
     */
    Header() {
        this.reader = new MoveTracker();
        this.position = 0;
        this.rowCount = 0;
        this.columnCount = 0;
        this.bitOffset = 0;
        this.spanB = 0;
        this.limitA = 0;
        this.markerCount = 0;
    }
}
