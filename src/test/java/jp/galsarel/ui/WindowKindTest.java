/*
 * Checks when EHybridFrame and EDialog put their icons into the system tray, and that
 * EWindowActivator leaves no tray mouse listener behind after its trigger is set twice and then
 * cleared.
 */
package jp.galsarel.ui;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.SystemTray;
import java.awt.image.BufferedImage;
import java.util.EnumSet;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class WindowKindTest
{
    static boolean inTray(EWindow window)
    {
        // SystemTray.getSystemTray throws UnsupportedOperationException on a platform without a
        // tray, so these tests need one.
        return List.of(SystemTray.getSystemTray().getTrayIcons()).contains(window.getAsETrayIcon());
    }

    @Test
    void aHybridFrameHidesToTheTrayAndADialogKeepsItsIconThere() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            BufferedImage icon = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            EHybridFrame frame = new EHybridFrame(icon);
            frame.setVisible(true);
            assertFalse(inTray(frame));
            // The hybrid frame's icon appears only once the frame is hidden, and it goes away on
            // dispose.
            frame.setVisible(false);
            assertTrue(inTray(frame));
            frame.dispose();
            assertFalse(inTray(frame));

            EDialog dialog = new EDialog(icon);
            dialog.setVisible(true);
            // A dialog that is shown and then hidden leaves its icon in the tray until it is
            // disposed.
            dialog.setVisible(false);
            assertTrue(inTray(dialog));
            dialog.dispose();
            assertFalse(inTray(dialog));
        });
    }

    @Test
    void aTriggerSetTwiceIsTakenOffByTheNextSetWithoutIt() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            EFrame frame = new EFrame(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB));
            EWindowActivator activator = new EWindowActivator(frame);
            activator.setActivateTrigger(EnumSet.of(EConstants.Trigger.TrayClicked));
            activator.setActivateTrigger(EnumSet.of(EConstants.Trigger.TrayClicked));
            activator.setActivateTrigger(EnumSet.noneOf(EConstants.Trigger.class));
            // The repeated TrayClicked set must not add a second listener that clearing would
            // miss.
            assertEquals(0, frame.getAsETrayIcon().getMouseListeners().length);
            frame.dispose();
        });
    }
}
