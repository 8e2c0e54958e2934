/**
 * Mutable pair of int coordinates, x and y, with no behavior.
 */
final class Point
{
    public int x;
    public int y;
}
