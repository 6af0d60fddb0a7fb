/*
 * Builds a new window of the requested kind, falling back to a plain frame, with the same type
 * switch the converter uses; getEWindowService wraps the result in a service.
 */
package jp.galsarel.ui;

import java.awt.Image;

public class EWindowFactory {
  public static EWindow getEWindow(EConstants.FrameType target_type, Image image) {
    EWindow ewindow;
    switch (target_type) {
      case FrameWithTrayIcon:
        ewindow = new EHybridFrame(image);
        break;
      case NoneModalDialogAndTrayIcon:
        ewindow = new EDialog(image);
        break;
      case NormalFrame:
      default:
        ewindow = new EFrame(image);
        break;
    }
    return ewindow;
  }
  public static EWindowService getEWindowService(EConstants.FrameType target_type, Image image) {
    return new EWindowService(getEWindow(target_type, image));
  }
  private EWindowFactory() {
  }
}
