package jp.galsarel.ui;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ESplitPaneTest
{
    ESplitPane pane;

    /** A 600 wide pane with its divider moved to 200 in the mode, then widened to 900. */
    int relocated(ESplitPane.SeparateMode mode) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            pane = new ESplitPane();
            JPanel left = new JPanel();
            left.setMinimumSize(new Dimension(23, 0));
            pane.setLeftComponent(left);
            pane.setRightComponent(new JPanel());
            pane.setDividerSize(10);
            pane.setSize(600, 100);
            pane.doLayout();
            pane.setSeparateBy(mode);
            pane.setDividerLocation(200);
            pane.setSize(900, 100);
        });
        // the resize listener runs on a later event
        SwingUtilities.invokeAndWait(() -> {});
        return pane.getDividerLocation();
    }

    @Test
    void aResizeKeepsTheDividerWhereItsModeSays() throws Exception
    {
        assertEquals(200, relocated(ESplitPane.SeparateMode.PixelsFromLeft));
        assertEquals(900 - (600 - 200), relocated(ESplitPane.SeparateMode.PixelsFromRight));
        int location = relocated(ESplitPane.SeparateMode.Percent);
        int minimum = pane.getMinimumDividerLocation();
        assertTrue(minimum > 0);
        double kept = minimum + (200.0 - minimum) * (900 - 10 - minimum) / (600 - 10 - minimum);
        assertEquals(kept, location, (900 - 10 - minimum) / 100.0 + 1);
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
        assertThrows(IllegalArgumentException.class, () -> ESplitPane.SeparateMode.rebuild("Pixels"));
        assertThrows(IllegalArgumentException.class, () -> EConstants.Location.rebuild("left"));
    }
}
