/*
 * Checks that EDesktopManager snaps dragged and resized internal frames to the desktop's edges and
 * to other frames, stops frames flush instead of overlapping, and rescales frames when the desktop
 * is resized. open builds everything on the event thread, the drag and resize helpers run the
 * manager's begin, move and end calls in one event-thread task, and each test then reads the
 * frames' bounds. The snap range is 10 pixels.
 */
package jp.galsarel.ui;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenuBar;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * A 400 x 300 desktop under a menu bar, so it does not sit at 0,0 of its window, holding frames
 * A at 50,50 and B at 250,50, each 100 x 80.
 */
class EDesktopManagerTest
{
    JFrame window;
    JDesktopPane desktop;
    EDesktopManager manager;
    JInternalFrame a;
    JInternalFrame b;

    @BeforeEach
    void open() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            window = new JFrame();
            JMenuBar menuBar = new JMenuBar();
            menuBar.add(new JMenu("Menu"));
            window.setJMenuBar(menuBar);
            desktop = new JDesktopPane();
            desktop.setPreferredSize(new java.awt.Dimension(400, 300));
            window.setContentPane(desktop);
            window.pack();
            window.setVisible(true);
            manager = new EDesktopManager();
            manager.setOwner(desktop);
            manager.setAutoDrawRange(10);
            desktop.setDesktopManager(manager);
            a = frame(50);
            b = frame(250);
        });
        // The empty task runs only after the events queued by showing the window and adding the
        // frames, so every test starts from a settled layout.
        SwingUtilities.invokeAndWait(() -> {});
    }

    JInternalFrame frame(int x)
    {
        JInternalFrame frame = new JInternalFrame("", true);
        frame.setBounds(x, 50, 100, 80);
        desktop.add(frame);
        frame.setVisible(true);
        return frame;
    }

    @AfterEach
    void close() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> window.dispose());
    }

    void drag(JInternalFrame frame, int x, int y) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            manager.beginDraggingFrame(frame);
            manager.dragFrame(frame, x, y);
            manager.endDraggingFrame(frame);
        });
    }

    void resize(JInternalFrame frame, int x, int y, int width, int height) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            manager.beginResizingFrame(frame, 0);
            manager.resizeFrame(frame, x, y, width, height);
            manager.endResizingFrame(frame);
        });
    }

    @Test
    void aDragNearTheOwnersEdgeSnapsToIt() throws Exception
    {
        manager.setAutoDrawToOwnerEdge(true);
        // The left edge 6 and the bottom 294 are each within 10 of the desktop's 0 and 300, so the
        // frame lands at x 0 and y 300 − 80 = 220.
        drag(a, 6, 214);
        assertEquals(new Rectangle(0, 220, 100, 80), a.getBounds());
    }

    @Test
    void aDragIntoAnotherFrameStopsFlushAgainstIt() throws Exception
    {
        manager.setAllowedOverlap(false);
        // At x 200, A would cover 200 to 300 and overlap B from 250, so it stops at x 150 with its
        // right edge on B's left edge.
        drag(a, 200, 60);
        assertEquals(new Rectangle(150, 60, 100, 80), a.getBounds());
    }

    @Test
    void aResizeSnapsToTheOwnersAndAnotherFramesEdges() throws Exception
    {
        // The menu bar moves the desktop off its window's origin, so snapping must use desktop
        // coordinates for 0 to be reached.
        assertNotEquals(0, desktop.getY());
        manager.setAutoDrawToOwnerEdge(true);
        manager.setAutoDrawToInternalFrameEdge(true);
        // The top 6 snaps to 0 and the bottom stays at 130; next the bottom 296 snaps to 300; then
        // the right edge 244 snaps to B's left edge 250.
        resize(a, 50, 6, 100, 124);
        assertEquals(new Rectangle(50, 0, 100, 130), a.getBounds());
        resize(a, 50, 0, 100, 296);
        assertEquals(new Rectangle(50, 0, 100, 300), a.getBounds());
        resize(a, 50, 0, 194, 300);
        assertEquals(new Rectangle(50, 0, 200, 300), a.getBounds());
    }

    @Test
    void resizingTheOwnerScalesTheFramesToFillIt() throws Exception
    {
        // The frames reach x 350 and y 130, so a 700 by 260 desktop doubles every position and
        // size.
        SwingUtilities.invokeAndWait(() -> desktop.setSize(700, 260));
        SwingUtilities.invokeAndWait(() -> {});
        assertEquals(new Rectangle(100, 100, 200, 160), a.getBounds());
        assertEquals(new Rectangle(500, 100, 200, 160), b.getBounds());
        SwingUtilities.invokeAndWait(() -> {
            desktop.remove(b);
            // Alone, A reaches x 300 of a new width 600, so its x and width double while its zero
            // height stays zero.
            a.setBounds(100, 0, 200, 0);
            desktop.setSize(600, 200);
        });
        SwingUtilities.invokeAndWait(() -> {});
        assertEquals(new Rectangle(200, 0, 400, 0), a.getBounds());
    }
}
