/*
 * Wraps a non-modal dialog whose tray icon stays in the system tray while the dialog is shown or
 * hidden. A left click on the icon shows the dialog through the activator, and the icon's action
 * event toggles it. The icon image follows the window icon, and dispose takes the icon out of the
 * tray.
 */
package jp.galsarel.ui;

import java.awt.Image;
import java.awt.SplashScreen;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.EventListener;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.RootPaneContainer;

import jp.galsarel.ui.EConstants.Trigger;

public class EDialog extends JDialog implements EWindow {

  private ETrayIcon TrayIcon;
  private EWindowActivator Activator;
  private final EnumSet<Trigger> DefaultActivatorSet = EnumSet.of(Trigger.TrayClicked);

  public EDialog(Image icon) {
    TrayIcon = new ETrayIcon(icon);
    Activator = new EWindowActivator(this);
    Activator.setActivateTrigger(DefaultActivatorSet);

    TrayIcon.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (EDialog.this.isVisible()) {
          EDialog.this.setVisible(false);
        } else {
          EDialog.this.setVisible(true);
          EDialog.this.toFront();
        }
      }
    });
    // Called last because the override below writes to TrayIcon, which must already exist by then.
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
    return EConstants.FrameType.NoneModalDialogAndTrayIcon;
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

  /**
   * Empty, so the converter copies every window listener of this dialog to the next window.
   */
  @Override
  public List<EventListener> getOwnListeners() {
    return new ArrayList<EventListener>();
  }

  @Override
  public void setVisible(boolean b) {
    super.setVisible(b);
    // Adds the tray icon even when hiding; also closes a still-visible splash screen, ignoring the
    // exception raised if it closed meanwhile.
    TrayIcon.setVisible(true);
    SplashScreen splash = SplashScreen.getSplashScreen();
    if (splash != null) {
      if (splash.isVisible()) {
        try {
          splash.close();
        } catch (IllegalStateException ex) {
          // TODO: 2回目が動いたときの対応。
        }
      }
    }
  }

  @Override
  public void dispose() {
    TrayIcon.setVisible(false);
    super.dispose();
  }
}
