// Example of jp.galsarel.ui.EDesktopManager: three internal frames that snap to the window's and to
// each other's edges within 10 pixels, may not overlap, and scale with the window.
// Run against the built jar: java -cp target/filia.jar examples/DesktopManagerExample.java
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

import jp.galsarel.ui.EDesktopManager;

public class DesktopManagerExample {
  public static void main(String[] args) {
    SwingUtilities.invokeLater(() -> {
      JDesktopPane desktop = new JDesktopPane();
      EDesktopManager manager = new EDesktopManager();
      // The owner must be set before the frames are added, so that it tracks them.
      manager.setOwner(desktop);
      manager.setAutoDrawToOwnerEdge(true);
      manager.setAutoDrawToInternalFrameEdge(true);
      manager.setAutoDrawRange(10);
      manager.setAllowedOverlap(false);
      desktop.setDesktopManager(manager);
      for (int i = 0; i < 3; i++) {
        // The second argument makes each frame resizable; the frames cannot be closed, maximized
        // or iconified.
        JInternalFrame frame = new JInternalFrame("Frame " + (i + 1), true);
        // Frames start at x = 20, 190 and 360, each 150 wide, so neighbours are 20 pixels apart:
        // outside the 10-pixel snap range, and not overlapping.
        frame.setBounds(20 + i * 170, 20, 150, 120);
        desktop.add(frame);
        frame.setVisible(true);
      }
      JFrame window = new JFrame("EDesktopManager");
      window.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      window.setContentPane(desktop);
      window.setSize(560, 360);
      window.setVisible(true);
    });
  }
}
