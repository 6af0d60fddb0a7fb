/*
 * Replaces a window with a new one of another kind, moving over its title, close operation,
 * content pane, menu bar, bounds and window listeners, then hides and disposes the old one.
 * Listeners named by the old window's getOwnListeners are skipped, since they act on that window
 * itself. A new window is built even when the type is unchanged.
 */
package jp.galsarel.ui;

import java.awt.Image;
import java.awt.event.WindowFocusListener;
import java.awt.event.WindowListener;
import java.awt.event.WindowStateListener;
import java.util.EventListener;
import java.util.List;

public class EWindowConverter {

  private EWindowConverter() {
  }

  public static EWindow switchTo(EWindow from, EConstants.FrameType target_type) {
    Image image;
    // Takes the first window icon; throws if the old window has none.
    image = from.getAsWindow().getIconImages().get(0);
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
    ewindow.setTitle(from.getTitle());
    ewindow.setDefaultCloseOperation(from.getDefaultCloseOperation());
    // A Swing component has one parent, so the content pane and menu bar are taken out of the old
    // window.
    ewindow.getAsRootPaneContainer().getRootPane().setContentPane(
            from.getAsRootPaneContainer().getRootPane().getContentPane());
    ewindow.getAsRootPaneContainer().getRootPane().setJMenuBar(
            from.getAsRootPaneContainer().getRootPane().getJMenuBar());
    ewindow.getAsWindow().setBounds(from.getAsWindow().getBounds());
    List<EventListener> exceptListeners = from.getOwnListeners();
    for (WindowFocusListener windowlistener : from.getAsWindow().getWindowFocusListeners()) {
      if (!exceptListeners.contains(windowlistener)) {
        ewindow.getAsWindow().addWindowFocusListener(windowlistener);
      }
    }
    for (WindowListener windowlistener : from.getAsWindow().getWindowListeners()) {
      if (!exceptListeners.contains(windowlistener)) {
        ewindow.getAsWindow().addWindowListener(windowlistener);
      }
    }
    for (WindowStateListener windowlistener : from.getAsWindow().getWindowStateListeners()) {
      if (!exceptListeners.contains(windowlistener)) {
        ewindow.getAsWindow().addWindowStateListener(windowlistener);
      }
    }
    // A hidden old window leaves the new one hidden too; only a visible one is swapped on screen.
    if (from.getAsWindow().isVisible()) {
      from.getAsWindow().setVisible(false);
      ewindow.getAsWindow().setVisible(true);
    }
    from.getAsWindow().dispose();
    return ewindow;
  }
}
