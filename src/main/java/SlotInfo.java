/**
 * Plain record of a slot's position, size and its ImageHolder.
 */
final class SlotInfo {
    int slotX;
    int slotY;
    ImageHolder entry;
    int slotWidth;
    int slotHeight;
}
