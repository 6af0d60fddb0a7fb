/*
 * Tests the main window end to end through SwingDriver. It covers the rows at startup, a failed
 * load that still opens the window, a save followed by a load that reads the same data back,
 * adding a group, filtering by group selection, and switching the kind of window. Most tests start
 * on the sample data, and every window is disposed of afterwards.
 */
package jp.galsarel.application.filia;

import static jp.galsarel.application.filia.SwingDriver.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JButton;
import javax.swing.WindowConstants;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import jp.galsarel.application.filia.dom.Entity;
import jp.galsarel.application.filia.dom.Group;
import jp.galsarel.application.filia.dom.Relation;
import jp.galsarel.ui.EConstants;
import jp.galsarel.ui.ESplitPane;
import jp.galsarel.ui.EWindow;

class FiLiAFrameTest
{
    @AfterEach
    void close() throws Exception
    {
        disposeAll();
    }

    @Test
    void startShowsTheGroupsAndTheEntitiesOfTheFiles() throws Exception
    {
        Window window = start();
        // rows reads the first label of each shown row, so these are the group names and entity
        // names.
        assertEquals(List.of("Docs", "Music"), rows(window, GroupPanel.class));
        assertEquals(List.of("Alpha", "Beta", "Gamma"), rows(window, EntityPanel.class));
    }

    @Test
    void aLoadFailureIsShownAndTheWindowOpensWithWhatLoaded() throws Exception
    {
        sampleMasters();
        Files.delete(SETTING.resolve("RelationMaster.xml"));
        // showMessageDialog blocks its calling thread until OK is pressed, so the frame is built
        // and shown on another thread while the test presses OK.
        new Thread(() -> new FiLiAFrame().setVisible(true)).start();
        press(window("ファイルが存在しません。"), OK);
        // The groups still show although the relation file was missing.
        assertEquals(List.of("Docs", "Music"), rows(window(TITLE), GroupPanel.class));
    }

    @Test
    void saveWritesTheThreeFilesThatALoadReadsBack() throws Exception
    {
        Window window = start();
        EntityController controller = EntityController.getInstance();
        // The group is added on the event thread because the controller's listeners update Swing
        // panels.
        onEdt(() -> {
            Group group = new Group();
            group.setName("Films");
            group.setDescription("moving pictures");
            controller.addNew(group);
        });
        // The snapshot is taken before the files are deleted, so the later load can succeed only
        // from what 保存 writes.
        String before = describe(controller);
        for(String file : List.of("EntityMaster.xml", "GroupMaster.xml", "RelationMaster.xml"))
        {
            Files.delete(SETTING.resolve(file));
        }
        press(window, "保存");
        assertFalse(controller.load().isTroubled());
        assertEquals(before, describe(controller));
    }

    /**
     * Joins each entity's, group's and relation's fields in iteration order, so equal strings mean
     * the same content in the same order.
     */
    static String describe(EntityController controller)
    {
        StringBuilder text = new StringBuilder();
        for(Entity entity : controller.getAllEntity()) text.append(entity).append(entity.getURI()).append(entity.getDescription()).append(';');
        for(Group group : controller.getAllGroup()) text.append(group).append(group.getDescription()).append(';');
        for(Relation relation : controller.getAllRelation()) text.append(relation.getEntityID()).append('-').append(relation.getGroupID()).append(';');
        return text.toString();
    }

    @Test
    void addGroupTakesTheNameFromTheDialogAndRefusesAnEmptyOne() throws Exception
    {
        Window window = start();
        press(window, "グループ追加");
        // Confirming with an empty name brings up 名称エラー; after OK the edit window is looked up
        // again and filled in. The new group comes last in the list.
        press(window("編集"), "決定");
        press(window("名称エラー"), OK);
        Window edit = window("編集");
        type(edit, 0, "Films");
        press(edit, "決定");
        assertEquals(List.of("Docs", "Music", "Films"), rows(window, GroupPanel.class));
    }

    @Test
    void groupSelectionFiltersTheEntityListAndClearingRestoresIt() throws Exception
    {
        Window window = start();
        List<GroupPanel> groups = all(window, GroupPanel.class);
        // Docs positive shows Alpha and Gamma. Then 無効選択 on Music's popup makes Music negative,
        // which removes Gamma, since Gamma is in Music.
        press(groups.get(0), "");
        assertEquals(List.of("Alpha", "Gamma"), rows(window, EntityPanel.class));
        press(all(groups.get(1), JButton.class).get(0).getComponentPopupMenu(), "無効選択");
        assertEquals(List.of("Alpha"), rows(window, EntityPanel.class));
        press(window, "全選択解除");
        assertEquals(List.of("Alpha", "Beta", "Gamma"), rows(window, EntityPanel.class));
    }

    @Test
    void switchingTheWindowKindMovesTitleContentAndMenus() throws Exception
    {
        Window before = start();
        for(EConstants.FrameType type : List.of(EConstants.FrameType.FrameWithTrayIcon, EConstants.FrameType.NoneModalDialogAndTrayIcon))
        {
            // The switch menu has one item per window kind, named by the enum constant. The old
            // window must stop being displayable, and the new one must keep the title, the close
            // operation, the single split pane and the groups.
            press(before, type.name());
            Window after = window(TITLE);
            assertFalse(before.isDisplayable());
            assertEquals(type, ((EWindow)after).getFrameType());
            assertEquals(WindowConstants.DISPOSE_ON_CLOSE, ((EWindow)after).getDefaultCloseOperation());
            assertEquals(1, all(after, ESplitPane.class).size());
            assertEquals(List.of("Docs", "Music"), rows(after, GroupPanel.class));
            before = after;
        }
        // After two switches, adding a group still opens the edit dialog, which is then cancelled.
        press(before, "グループ追加");
        press(window("編集"), "キャンセル");
    }
}
