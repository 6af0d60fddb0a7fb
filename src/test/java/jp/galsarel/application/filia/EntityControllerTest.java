/*
 * Tests the EntityController singleton against master XML files written just before each load. It
 * checks new IDs, how new entities join selected groups, removal of relations with their group or
 * entity, and load reporting an element it does not know. Each test writes the files again and
 * reloads, since the one controller instance is shared by every test.
 */
package jp.galsarel.application.filia;

import static jp.galsarel.application.filia.SwingDriver.*;
import static org.junit.jupiter.api.Assertions.*;

import java.net.URI;
import java.util.List;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

import jp.galsarel.application.filia.dom.Entity;
import jp.galsarel.application.filia.dom.Group;
import jp.galsarel.application.filia.dom.SelectionState3;

class EntityControllerTest
{
    EntityController controller = EntityController.getInstance();

    List<Group> groups()
    {
        return List.copyOf(controller.getAllGroup());
    }

    @Test
    void addNewTakesTheNextFreeIdAndJoinsEveryPositiveGroup() throws Exception
    {
        // Entity IDs 0 and 5 leave a gap, yet the test expects the new ID to be 6, one more than
        // the highest, and the new group after 0 to 2 to get 3.
        masters("<エンティティ ID=\"0\" URI=\"file:/a\"/><エンティティ ID=\"5\" URI=\"file:/b\"/>",
                "<グループ ID=\"0\" 名称=\"A\"/><グループ ID=\"1\" 名称=\"B\"/><グループ ID=\"2\" 名称=\"C\"/>", "");
        assertFalse(controller.load().isTroubled());
        // A and B positive and C negative: the new entity must join only A and B.
        controller.changeGroupSelection(groups().get(0), SelectionState3.POSITIVE);
        controller.changeGroupSelection(groups().get(1), SelectionState3.POSITIVE);
        controller.changeGroupSelection(groups().get(2), SelectionState3.NEGATIVE);
        Entity entity = new Entity();
        entity.setURI(new URI("file:/c"));
        controller.addNew(entity);
        assertEquals(6, entity.getID());
        assertEquals(new TreeSet<>(groups().subList(0, 2)), controller.getGroupsRelatedTo(entity));
        // The loaded entities belong to no group, so the new entity is the only one that passes a
        // filter needing A and B.
        assertEquals(List.of(entity), List.copyOf(controller.getAvailableEntities()));
        Group group = new Group();
        controller.addNew(group);
        assertEquals(3, group.getID());
    }

    @Test
    void removingAGroupOrAnEntityRemovesItsRelations() throws Exception
    {
        sampleMasters();
        assertFalse(controller.load().isTroubled());
        List<Entity> entities = List.copyOf(controller.getAllEntity());
        // Removing Docs leaves Alpha, which was only in Docs, with no group at all.
        controller.remove(groups().get(0));
        assertEquals(List.of("Music"), groups().stream().map(Group::getName).toList());
        assertTrue(controller.getGroupsRelatedTo(entities.get(0)).isEmpty());
        // Removing Gamma drops its Music relation too, leaving Beta to Music as the one relation;
        // Music is now the first group.
        controller.remove(entities.get(2));
        assertEquals(1, controller.getAllRelation().size());
        assertEquals(List.of(entities.get(1)), List.copyOf(controller.getEntitiesRelatedTo(groups().get(0))));
    }

    @Test
    void loadReportsAGroupFileWithAnElementItDoesNotKnow() throws Exception
    {
        sampleMasters();
        // Only the group file is rewritten, with a メモ element the group analyzer does not know.
        write("GroupMaster.xml", "<グループリスト><グループ ID=\"0\" 名称=\"Docs\"/><メモ/></グループリスト>");
        assertTrue(controller.load().isTroubled());
    }
}
