/*
 * Holds its own copy of a rectangle's integer bounds and reads them as edges. A box at x 5 with
 * width 10 has its max X at 15.
 */
package jp.galsarel.geom;

import java.awt.Rectangle;

/**
 * Integer bounds of a rectangle, read by its edges.
 */
public class EBounds2D {
  private Rectangle Bounds;

  public EBounds2D(Rectangle rectangle) {
    Bounds = rectangle.getBounds();
  }

  public int getMinX() {
    return Bounds.x;
  }

  public int getMaxX() {
    return Bounds.x + Bounds.width;
  }

  public int getMinY() {
    return Bounds.y;
  }

  public int getMaxY() {
    return Bounds.y + Bounds.height;
  }

  public Rectangle getRectangle() {
    return Bounds.getBounds();
  }
}
