/*
 * Common view of the three window kinds, so callers and the converter can switch between them; the
 * last five methods match ones frames and dialogs already have.
 */
package jp.galsarel.ui;

import java.awt.Window;
import java.util.EventListener;
import java.util.List;

import javax.swing.RootPaneContainer;

public interface EWindow {
  public EWindow switchTo(EConstants.FrameType target_type);
  public EConstants.FrameType getFrameType();
  public Window getAsWindow();
  public RootPaneContainer getAsRootPaneContainer();
  public ETrayIcon getAsETrayIcon();
  public List<EventListener> getOwnListeners();
  public void setTitle(String title);
  public String getTitle();
  public void setDefaultCloseOperation(int operation);
  public int getDefaultCloseOperation();
  public void setVisible(boolean visible);
}
