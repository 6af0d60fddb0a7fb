/*
 * Tests a group row on the sample data: dropping an entity onto it, editing it through its popup
 * dialog, and deleting it.
 */
package jp.galsarel.application.filia;

import static jp.galsarel.application.filia.SwingDriver.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.util.List;

import javax.swing.TransferHandler;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import jp.galsarel.application.filia.dom.Entity;

class GroupPanelTest
{
    EntityController controller = EntityController.getInstance();

    @AfterEach
    void close() throws Exception
    {
        disposeAll();
    }

    @Test
    void anEntityDroppedOnAGroupJoinsIt() throws Exception
    {
        Window window = start();
        GroupPanel docs = all(window, GroupPanel.class).get(0);
        // Beta is the second entity and starts only in Music.
        Entity beta = List.copyOf(controller.getAllEntity()).get(1);
        onEdt(() -> {
            // The entity is passed as the transferable itself, and canImport and importData run on
            // the event thread.
            TransferHandler.TransferSupport drop = new TransferHandler.TransferSupport(docs, beta);
            assertTrue(docs.getTransferHandler().canImport(drop));
            assertTrue(docs.getTransferHandler().importData(drop));
        });
        assertTrue(controller.getGroupsRelatedTo(beta).contains(docs.getModel()));
        // With Beta now in Docs, making Docs positive shows all three entities.
        press(docs, "");
        assertEquals(List.of("Alpha", "Beta", "Gamma"), rows(window, EntityPanel.class));
    }

    @Test
    void editTakesTheNewNameAndRefusesAnEmptyOne() throws Exception
    {
        Window window = start();
        GroupPanel docs = all(window, GroupPanel.class).get(0);
        press(docs.getComponentPopupMenu(), "編集");
        Window edit = window("編集");
        type(edit, 0, "");
        press(edit, "決定");
        press(window("名称エラー"), OK);
        // Field 0 is the name and field 1 the description.
        type(edit, 0, "Papers");
        type(edit, 1, "printed");
        press(window("編集"), "決定");
        assertEquals(List.of("Papers", "Music"), rows(window, GroupPanel.class));
        assertEquals("printed", docs.getModel().getDescription());
    }

    @Test
    void deleteTakesTheGroupAndItsRelations() throws Exception
    {
        Window window = start();
        GroupPanel docs = all(window, GroupPanel.class).get(0);
        press(docs.getComponentPopupMenu(), "削除");
        assertEquals(List.of("Music"), rows(window, GroupPanel.class));
        // The sample has four relations, two of them in Docs, so two remain: Beta to Music and
        // Gamma to Music.
        assertEquals(2, controller.getAllRelation().size());
        assertTrue(controller.getRelationsRelatedTo(docs.getModel()).isEmpty());
    }
}
