package jp.galsarel.ui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JSplitPane;

public class ESplitPane extends JSplitPane {
  public static enum SeparateMode {
    Percent("Percent") {
      public int getQuantity(JSplitPane splitPane) {
        // Divider position past the minimum as a percent of the usable width, the inverse of the
        // Percent branch of relocation; width 410, divider size 10, minimum 0, location 200 gives
        // 50. Divides by zero when the usable width is 0.
        return (splitPane.getDividerLocation() - splitPane.getMinimumDividerLocation()) * 100 / (splitPane.getWidth() - splitPane.getDividerSize() - splitPane.getMinimumDividerLocation());
      }
    },
    PixelsFromLeft("PixelsFromLeft") {
      public int getQuantity(JSplitPane splitPane) {
        return splitPane.getDividerLocation() - splitPane.getMinimumDividerLocation();
      }
    },
    PixelsFromRight("PixelsFromRight") {
      public int getQuantity(JSplitPane splitPane) {
        // Distance from the divider to the right edge, mirroring the PixelsFromRight branch of
        // relocation.
        return splitPane.getWidth() - (splitPane.getDividerSize() + splitPane.getMinimumDividerLocation() + splitPane.getDividerLocation());
      }
    };
    String Mode;
    private SeparateMode(String mode) {
      Mode = mode;
    }
    public abstract int getQuantity(JSplitPane splitPane);
    @Override
    public String toString() {
      return Mode;
    }
    /**
     * Accepts only the strings returned by toString; anything else throws, and null throws
     * NullPointerException.
     */
    public static SeparateMode rebuild(String s) {
      if (s.equals("Percent")) {
        return Percent;
      }
      if (s.equals("PixelsFromLeft")) {
        return PixelsFromLeft;
      }
      if (s.equals("PixelsFromRight")) {
        return PixelsFromRight;
      }
      throw new IllegalArgumentException("存在しないSeparateModeです。：" + s);
    }
  }
  /**
   * Quantity is stored in the unit of SeparateBy; changing the mode recomputes it from the current
   * divider position.
   */
  private SeparateMode SeparateBy = SeparateMode.PixelsFromLeft;
  private int Quantity = 0;
  public ESplitPane() {
    super();
    addComponentListener(new ComponentAdapter() {
      @Override
      public void componentResized(ComponentEvent e) {
        // On every resize the divider is moved back to the stored quantity, so a percent or
        // right-edge offset is kept as the width changes.
        relocation();
      }
    });
  }
  public SeparateMode getSeparateBy() {
    return SeparateBy;
  }
  public int getQuantity() {
    return Quantity;
  }
  public int getQuantity(SeparateMode separate_mode) {
    return separate_mode.getQuantity(this);
  }
  public void setSeparateBy(SeparateMode separate_mode) {
    SeparateBy = separate_mode;
    Quantity = SeparateBy.getQuantity(this);
  }
  public void setQuantity(int quantity) {
    Quantity = quantity;
    relocation();
  }
  /**
   * After a move the stored quantity follows the new location, so later resizes keep it. The
   * layout calls this with the location the divider already has on every size change, before the
   * resize listener runs; such a call leaves the quantity as it is.
   */
  @Override
  public void setDividerLocation(int location) {
    boolean moved = location != getDividerLocation();
    super.setDividerLocation(location);
    if (moved) {
      Quantity = getSeparateBy().getQuantity(this);
    }
  }
  @Override
  public void setDividerLocation(double proportionalLocation) {
    super.setDividerLocation(proportionalLocation);
    Quantity = getSeparateBy().getQuantity(this);
  }
  /**
   * Inverse of getQuantity for the current mode; calls super so the stored quantity is not
   * recomputed and rounding does not drift.
   */
  public void relocation() {
    int location;
    if (getSeparateBy().equals(SeparateMode.Percent)) {
      // Width 410, divider size 10, minimum 0, quantity 50 gives location 200.
      location = (getWidth() - getDividerSize() - getMinimumDividerLocation()) * getQuantity() / 100 + getMinimumDividerLocation();
    } else if ( getSeparateBy().equals(SeparateMode.PixelsFromLeft) ) {
      location = getQuantity() + getMinimumDividerLocation();
    } else if ( getSeparateBy().equals(SeparateMode.PixelsFromRight) ) {
      location = getWidth() - (getDividerSize() + getMinimumDividerLocation() + getQuantity());
    } else {
      throw new IllegalArgumentException("未サポートのSeparateModeです。：" + this);
    }
    super.setDividerLocation(location);
  }
}
