/*
 * Tests an entity row through SwingDriver on the sample data. It covers dropping files onto a row,
 * the checks of the edit dialog, deleting from the popup menu, and the messages shown when the
 * desktop cannot open or edit a file. Each test starts a fresh window and disposes of every window
 * afterwards.
 */
package jp.galsarel.application.filia;

import static jp.galsarel.application.filia.SwingDriver.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.TransferHandler;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import jp.galsarel.application.filia.dom.Entity;
import jp.galsarel.application.filia.dom.Group;

class EntityPanelTest
{
    EntityController controller = EntityController.getInstance();

    @AfterEach
    void close() throws Exception
    {
        disposeAll();
    }

    @Test
    void filesDroppedOnTheListBecomeEntitiesOfEveryPositiveGroup() throws Exception
    {
        Window window = start();
        // Pressing the Docs panel's unlabeled button makes Docs positive. The list then shows
        // Alpha and Gamma, and new entities join Docs.
        press(all(window, GroupPanel.class).get(0), "");
        // The temporary files are created in the working folder.
        List<File> files = List.of(Files.createTempFile(Paths.get(""), "one", ".txt").toFile(), Files.createTempFile(Paths.get(""), "two", ".txt").toFile());
        Transferable fileList = new Transferable()
        {
            public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[]{DataFlavor.javaFileListFlavor}; }
            public boolean isDataFlavorSupported(DataFlavor flavor) { return DataFlavor.javaFileListFlavor.equals(flavor); }
            public Object getTransferData(DataFlavor flavor) { return files; }
        };
        // The transfer handler is called on the event thread. Its canImport and then importData
        // run on Alpha's name label, as a real drop would run them.
        onEdt(() -> {
            JLabel alphaName = all(all(window, EntityPanel.class).get(0), JLabel.class).get(0);
            TransferHandler.TransferSupport drop = new TransferHandler.TransferSupport(alphaName, fileList);
            assertTrue(alphaName.getTransferHandler().canImport(drop));
            assertTrue(alphaName.getTransferHandler().importData(drop));
        });
        // Entities 0 to 2 come from the sample file, so the two dropped files become entries 3 and
        // 4, in drop order.
        List<Entity> added = List.copyOf(controller.getAllEntity()).subList(3, 5);
        Group docs = controller.getAllGroup().iterator().next();
        for(int i = 0; i < 2; i++)
        {
            assertEquals(files.get(i).toURI(), added.get(i).getURI());
            assertEquals(Set.of(docs), Set.copyOf(controller.getGroupsRelatedTo(added.get(i))));
        }
        // The list is still filtered by Docs: Alpha and Gamma, then the two new entities under
        // their display names.
        assertEquals(List.of("Alpha", "Gamma", added.get(0).getDisplayName(), added.get(1).getDisplayName()), rows(window, EntityPanel.class));
    }

    @Test
    void editStoresTheFieldsAndGroupsAndRefusesAnEmptyNameAndABadUri() throws Exception
    {
        Window window = start();
        EntityPanel alpha = all(window, EntityPanel.class).get(0);
        press(alpha.getComponentPopupMenu(), "項目編集");
        Window edit = window("編集");
        // Text fields by index: 0 is the name, 1 the URI, 2 the description. An empty name brings
        // up 名称エラー and the edit dialog stays open for another try.
        type(edit, 0, "");
        press(edit, "決定");
        press(window("名称エラー"), OK);
        type(edit, 0, "Alpha2");
        // The space makes the URI fail to parse, which brings up URI解析エラー.
        type(edit, 1, "file:/no where");
        press(edit, "決定");
        press(window("URI解析エラー"), OK);
        type(edit, 1, "file:/nowhere/alpha2.txt");
        type(edit, 2, "second");
        // setSelectedIndex replaces the selection, so only the second group, Music, stays
        // selected. Alpha therefore leaves Docs and joins Music.
        onEdt(() -> {
            JList<?> groups = all(edit, JList.class).get(0);
            groups.setSelectedIndex(0);
            groups.setSelectedIndex(1);
        });
        press(edit, "決定");
        Entity entity = alpha.getModel();
        assertEquals("file:/nowhere/alpha2.txt second", entity.getURI() + " " + entity.getDescription());
        assertEquals(List.of("Music"), controller.getGroupsRelatedTo(entity).stream().map(Group::getName).toList());
        assertEquals(List.of("Alpha2", "Beta", "Gamma"), rows(window, EntityPanel.class));
    }

    @Test
    void deleteTakesTheEntityFromTheListAndItsGroups() throws Exception
    {
        Window window = start();
        EntityPanel gamma = all(window, EntityPanel.class).get(2);
        // Gamma is deleted from its popup menu, then checked against every group's entities.
        press(gamma.getComponentPopupMenu(), "項目削除");
        assertEquals(List.of("Alpha", "Beta"), rows(window, EntityPanel.class));
        for(Group group : controller.getAllGroup())
        {
            assertFalse(controller.getEntitiesRelatedTo(group).contains(gamma.getModel()));
        }
    }

    @Test
    void openAndEditReportWhatTheDesktopCannotDo() throws Exception
    {
        Window window = start();
        // The first button in Alpha's row carries its own popup menu with the open and edit items.
        JButton status = all(all(window, EntityPanel.class).get(0), JButton.class).get(0);
        press(status.getComponentPopupMenu(), "開く");
        // The path is built with File so its separators match the platform in the message.
        press(window(new File("/nowhere/alpha.txt").getPath() + "は存在しません。"), OK);
        press(status.getComponentPopupMenu(), "編集");
        // The test expects the edit action to be unsupported where it runs.
        press(window("「編集」動作はこの環境でサポートされていません。"), OK);
        // With a relative URI, pressing the row's unlabeled button shows the failure's text in a
        // dialog.
        all(window, EntityPanel.class).get(0).getModel().setURI(new URI("alpha.txt"));
        press(all(window, EntityPanel.class).get(0), "");
        press(window("URI is not absolute"), OK);
    }
}
