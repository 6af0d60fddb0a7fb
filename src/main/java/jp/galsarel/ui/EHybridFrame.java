/*
 * Wraps a frame that goes to the system tray when minimized: iconifying hides the window and puts
 * the tray icon up, and the icon's action event shows the window again and takes the icon down.
 * Both the anonymous action listener and the activator's TrayActionPerformed listener call
 * setVisible(true) on that event. The iconify listener is kept in OwnListeners so the converter
 * does not copy it onto a new window, where it would still hide this one.
 */
package jp.galsarel.ui;

import java.awt.Frame;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.EventListener;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.RootPaneContainer;

import jp.galsarel.ui.EConstants.Trigger;

public class EHybridFrame extends JFrame implements EWindow {

  private ETrayIcon TrayIcon;
  private EWindowActivator Activator;
  private final EnumSet<Trigger> DefaultActivatorSet = EnumSet.of(Trigger.TrayActionPerformed);
  private ArrayList<EventListener> OwnListeners;

  public EHybridFrame(Image icon) {
    OwnListeners = new ArrayList<EventListener>();
    TrayIcon = new ETrayIcon(icon);
    Activator = new EWindowActivator(this);
    Activator.setActivateTrigger(DefaultActivatorSet);
    TrayIcon.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        EHybridFrame.this.setVisible(true);
      }
    });
    WindowListener windowlistener = new WindowAdapter() {
      @Override
      public void windowIconified(WindowEvent e) {
        EHybridFrame.this.setVisible(false);
      }
    };
    OwnListeners.add(windowlistener);
    addWindowListener(windowlistener);
    setIconImage(icon);
  }

  @Override
  public void setIconImage(Image image) {
    super.setIconImage(image);
    TrayIcon.setImage(image);
  }

  @Override
  public EWindow switchTo(EConstants.FrameType target_type) {
    return EWindowConverter.switchTo(this, target_type);
  }

  @Override
  public EConstants.FrameType getFrameType() {
    return EConstants.FrameType.FrameWithTrayIcon;
  }

  @Override
  public Window getAsWindow() {
    return this;
  }

  @Override
  public RootPaneContainer getAsRootPaneContainer() {
    return this;
  }

  @Override
  public ETrayIcon getAsETrayIcon() {
    return TrayIcon;
  }

  @Override
  public List<EventListener> getOwnListeners() {
    return OwnListeners;
  }

  @Override
  public void setVisible(boolean b) {
    if (b) {
      TrayIcon.setVisible(false);
      super.setVisible(true);
      // OR sets the iconified bit and subtracting clears it, keeping the other state bits:
      // maximized and iconified, 6|1=7, becomes 7-1=6; normal, 0, becomes 1-1=0.
      this.setExtendedState((this.getExtendedState() | Frame.ICONIFIED) - Frame.ICONIFIED); // windowのiconifyからの復元
    } else {
      super.setVisible(false);
      TrayIcon.setVisible(true);
    }
  }

  @Override
  public void dispose() {
    // Removes the icon first so a disposed frame leaves nothing behind in the tray.
    TrayIcon.setVisible(false);
    super.dispose();
  }
}
