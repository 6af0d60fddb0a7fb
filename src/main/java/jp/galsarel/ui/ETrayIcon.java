/*
 * Tray icon that scales its image to the tray slot and can be put in or taken out of the system
 * tray with setVisible.
 */
package jp.galsarel.ui;

import java.awt.AWTException;
import java.awt.Image;
import java.awt.SystemTray;
import java.awt.TrayIcon;

public class ETrayIcon extends TrayIcon {
  public ETrayIcon(Image image) {
    super(image);
    setImageAutoSize(true);
  }

  public void setVisible(boolean b) {
    SystemTray Tray = SystemTray.getSystemTray();
    if (b) {
      // SystemTray.add rejects an icon that is already added, so a second show request returns
      // early.
      for (TrayIcon tray : Tray.getTrayIcons()) {
        if (tray.equals(this)) {
          return;
        }
      }
      try {
        Tray.add(this);
      } catch (AWTException ex) {
        // TODO: ちゃんとスローする
        return;
      }
    } else {
      for (TrayIcon tray : Tray.getTrayIcons()) {
        if (tray.equals(this)) {
          Tray.remove(this);
        }
      }
    }
  }
}
