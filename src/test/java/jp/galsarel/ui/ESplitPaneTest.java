/*
 * Checks where ESplitPane keeps its divider after its window is widened, for each separate mode,
 * and that SeparateMode and Location names rebuild their constants. relocated shows a real frame,
 * moves the divider, widens the frame, and then waits out the events before reading the width and
 * the divider.
 */
package jp.galsarel.ui;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.awt.Robot;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ESplitPaneTest
{
    ESplitPane pane;
    JFrame frame;
    int before, after;

    int width() throws Exception
    {
        int[] width = new int[1];
        SwingUtilities.invokeAndWait(() -> width[0] = pane.getWidth());
        return width[0];
    }

    /**
     * A shown 600 wide frame holding the pane, its divider moved to 200 in the mode, then the frame
     * widened to 900 as a user does; before and after are the pane's widths.
     */
    int relocated(ESplitPane.SeparateMode mode) throws Exception
    {
        Robot robot = new Robot();
        SwingUtilities.invokeAndWait(() -> {
            pane = new ESplitPane();
            JPanel left = new JPanel();
            // A minimum width on the left component keeps the minimum divider location above zero,
            // which the percent case depends on.
            left.setMinimumSize(new Dimension(23, 0));
            pane.setLeftComponent(left);
            pane.setRightComponent(new JPanel());
            pane.setDividerSize(10);
            frame = new JFrame();
            frame.add(pane);
            frame.setSize(600, 300);
            frame.setVisible(true);
        });
        robot.waitForIdle();
        SwingUtilities.invokeAndWait(() -> {
            pane.setSeparateBy(mode);
            pane.setDividerLocation(200);
            before = pane.getWidth();
            frame.setSize(900, 300);
        });
        // the frame's new size, its layout and the resize listener come on later events
        for(int i = 0; i < 100 && width() == before; i++)
        {
            // Polling stops after 100 naps of 50 ms, about 5 seconds, or as soon as the width
            // changes.
            Thread.sleep(50);
        }
        robot.waitForIdle();
        int[] location = new int[1];
        SwingUtilities.invokeAndWait(() -> {
            after = pane.getWidth();
            location[0] = pane.getDividerLocation();
            frame.dispose();
        });
        assertTrue(after > before);
        return location[0];
    }

    @Test
    void aResizeKeepsTheDividerWhereItsModeSays() throws Exception
    {
        assertEquals(200, relocated(ESplitPane.SeparateMode.PixelsFromLeft));
        // PixelsFromRight keeps the before − 200 pixels to the right of the divider, so the
        // divider moves by the width gained.
        assertEquals(after - (before - 200), relocated(ESplitPane.SeparateMode.PixelsFromRight));
        int location = relocated(ESplitPane.SeparateMode.Percent);
        int minimum = pane.getMinimumDividerLocation();
        assertTrue(minimum > 0);
        // Percent keeps the divider's share of the range from the minimum to the width minus the
        // 10 pixel divider; with before 590, after 890 and minimum 23, kept is 23 + 177 × 857 /
        // 557, about 295.3.
        double kept = minimum + (200.0 - minimum) * (after - 10 - minimum) / (before - 10 - minimum);
        // The tolerance is a hundredth of the new range plus one pixel.
        assertEquals(kept, location, (after - 10 - minimum) / 100.0 + 1);
    }

    @Test
    void eachNameRebuildsItsConstant()
    {
        for(ESplitPane.SeparateMode mode : ESplitPane.SeparateMode.values())
        {
            assertEquals(mode, ESplitPane.SeparateMode.rebuild(mode.toString()));
        }
        for(EConstants.Location location : EConstants.Location.values())
        {
            assertEquals(location, EConstants.Location.rebuild(location.name()));
        }
        // Both a partial name and a wrong case fail; SeparateMode round-trips through toString and
        // Location through name.
        assertThrows(IllegalArgumentException.class, () -> ESplitPane.SeparateMode.rebuild("Pixels"));
        assertThrows(IllegalArgumentException.class, () -> EConstants.Location.rebuild("left"));
    }
}
