/**
 * Holds four bound edges plus an offset pair and a scale pair as plain integers.
 */
final class BoundsBox {
	int boundsLeft;
	int boundsTop;
	int boundsRight;
	int boundsBottom;
    int offsetX;
    int offsetY;
    int scaleX;
    int scaleY;
}
