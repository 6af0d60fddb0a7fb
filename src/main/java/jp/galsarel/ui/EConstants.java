/*
 * Enums naming the three window styles, the tray events that can show a window, and a side
 * position rebuilt from its saved name.
 */
package jp.galsarel.ui;

import java.util.EnumSet;

public class EConstants {
  public static enum FrameType {
    NormalFrame,
    FrameWithTrayIcon,
    NoneModalDialogAndTrayIcon,
  }

  public static enum Trigger {
    TrayClicked,
    TrayDoubleClicked,
    TrayActionPerformed,
  }

  public static enum Location {
    NONE,
    LEFT,
    TOP,
    RIGHT,
    BOTTOM;
    /**
     * Needs the exact constant name: "TOP" gives TOP, while "top" or null throws.
     */
    public static Location rebuild(String lacation_string) {
      for (Location location : EnumSet.allOf(Location.class)) {
        if (location.name().equals(lacation_string)) {
          return location;
        }
      }
      throw new IllegalArgumentException("存在しないLocationです。：" + lacation_string);
    }
  }
}
