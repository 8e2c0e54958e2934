/**
 * Plain record of a positioned, sized menu element with label, flags and linked entry.
 */
final class MenuItem {
    int index;
    String label;
    int x;
    int y;
    ImageHolder target;
    int width;
    int height;
    int flags;
    Entry item;
}
