/*
 * Shows a window when chosen events on its tray icon fire. initialize creates one listener per
 * trigger once; setActivateTrigger then adds the listeners whose triggers are in the set to the
 * target's tray icon and removes the rest. Each listener calls activate, which makes the target
 * visible. The constructor runs initialize first, so the map is ready before any trigger set is
 * applied.
 */
package jp.galsarel.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.EventListener;

import jp.galsarel.ui.EConstants.Trigger;

public class EWindowActivator {

  /**
   * Held by reference; changing the set afterwards registers nothing until setActivateTrigger runs
   * again. Null until the first call.
   */
  private EnumSet<Trigger> TriggerSet;
  private EnumMap<Trigger, EventListener> TriggerMap;
  private EWindow Target;

  public EWindowActivator(EWindow ewindow) {
    Target = ewindow;
    initialize();
  }

  public EnumSet<Trigger> getActivateTrigger() {
    return TriggerSet;
  }

  public void setActivateTrigger(EnumSet<Trigger> triggerset) {
    TriggerSet = triggerset;
    for (Trigger trigger : EnumSet.allOf(Trigger.class)) {
      EventListener listener = TriggerMap.get(trigger);
      if (TriggerSet.contains(trigger)) {
        switch (trigger) {
          case TrayClicked:
          case TrayDoubleClicked:
            // Click and double-click share this branch but use separate listener objects from the
            // map. Each is taken off first, so a trigger set again is still registered once.
            Target.getAsETrayIcon().removeMouseListener((MouseListener) listener);
            Target.getAsETrayIcon().addMouseListener((MouseListener) listener);
            break;
          case TrayActionPerformed:
            Target.getAsETrayIcon().removeActionListener((ActionListener) listener);
            Target.getAsETrayIcon().addActionListener((ActionListener) listener);
            break;
        }
      } else {
        switch (trigger) {
          case TrayClicked:
          case TrayDoubleClicked:
            Target.getAsETrayIcon().removeMouseListener((MouseListener) listener);
            break;
          case TrayActionPerformed:
            Target.getAsETrayIcon().removeActionListener((ActionListener) listener);
            break;
        }
      }
    }
  }

  private void initialize() {
    TriggerMap = new EnumMap<Trigger, EventListener>(Trigger.class);
    EventListener listener;
    listener = new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        // mouseClicked fires for each click of a double click too, so this shows the window on the
        // first one.
        if (e.getButton() == MouseEvent.BUTTON1) {
          activate();
        }
      }
    };
    TriggerMap.put(Trigger.TrayClicked, listener);
    listener = new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        // Needs a count of exactly 2, so a third quick click (count 3) does nothing.
        if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
          activate();
        }
      }
    };
    TriggerMap.put(Trigger.TrayDoubleClicked, listener);
    listener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        activate();
      }
    };
    TriggerMap.put(Trigger.TrayActionPerformed, listener);
  }

  /**
   * Later activations show the new target; listeners already on the old target's tray icon stay
   * there.
   */
  public void setTarget(EWindow target) {
    Target = target;
  }

  public void activate() {
    Target.setVisible(true);
  }
}
