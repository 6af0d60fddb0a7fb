/*
 * Keeps the current window and replaces it on request, telling every registered listener about the
 * new one. The listeners sit in a HashSet, so their order is unspecified and an equal listener
 * added twice is called once.
 */
package jp.galsarel.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EnumSet;
import java.util.HashSet;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;

public class EWindowService {
  private HashSet<EWindowListener> EWindowListeners;
  private EWindow Target;
  public EWindowService(EWindow ewindow) {
    EWindowListeners = new HashSet<EWindowListener>();
    Target = ewindow;
  }
  public void switchTo(EConstants.FrameType target_type) {
    // Target must be reassigned, since the converter disposes the old window.
    Target = Target.switchTo(target_type);
    for (EWindowListener listener : EWindowListeners) {
      listener.switchedTo(Target);
    }
  }
  public void addEWindowListener(EWindowListener listener) {
    EWindowListeners.add(listener);
  }
  public EWindow getEWindow() {
    return Target;
  }
  public JMenu getSwitchMenu() {
    JMenu windowSwitchMenu = new JMenu("ウィンドウ");
    ButtonGroup group = new ButtonGroup();
    for (final EConstants.FrameType type : EnumSet.allOf(EConstants.FrameType.class)) {
      JMenuItem menu = new JRadioButtonMenuItem(type.name());
      // Marks the kind current when the menu is built; choosing an already marked item still
      // rebuilds the window.
      if (type.equals(getEWindow().getFrameType())) {
        menu.setSelected(true);
      }
      menu.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            switchTo(type);
        }
      });
      group.add(menu);
      windowSwitchMenu.add(menu);
    }
    return windowSwitchMenu;
  }
}
