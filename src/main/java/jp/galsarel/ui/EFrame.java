/*
 * Wraps a plain frame with a tray icon that never enters the tray: the icon's setVisible override
 * drops every request to show it and passes only removals through. The activator gets an empty
 * trigger set, so no tray listener is registered, and the frame's listener list is empty, so the
 * converter copies all its window listeners.
 */
package jp.galsarel.ui;

import java.awt.Image;
import java.awt.Window;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.EventListener;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.RootPaneContainer;

import jp.galsarel.ui.EConstants.Trigger;

public class EFrame extends JFrame implements EWindow {

  private ETrayIcon TrayIcon;
  private EWindowActivator Activator;
  private final EnumSet<Trigger> DefaultActivatorSet = EnumSet.noneOf(Trigger.class);

  public EFrame(Image icon) {
    TrayIcon = new ETrayIcon(icon) {
      @Override
      public void setVisible(boolean b) {
        if (!b) {
          super.setVisible(b);
        }
      }
    };
    Activator = new EWindowActivator(this);
    // An empty set only removes listeners, which does nothing here since none were added.
    Activator.setActivateTrigger(DefaultActivatorSet);
    setIconImage(icon);
  }

  @Override
  public EWindow switchTo(EConstants.FrameType target_type) {
    return EWindowConverter.switchTo(this, target_type);
  }

  @Override
  public EConstants.FrameType getFrameType() {
    return EConstants.FrameType.NormalFrame;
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
    return new ArrayList<EventListener>();
  }

}
