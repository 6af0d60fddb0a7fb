/*
 * Holds the loaded masters of entities, groups and relations, plus the tri-state selection of
 * every group, in one eagerly created shared instance. load reads entities, then groups, then
 * relations, and pushes each through the add methods, which fill the cross-reference maps and tell
 * master listeners. Relations link an entity and a group by ID and are mirrored in four maps, so
 * every add or remove of a relation touches all of them together. Group selection lives in two
 * maps that must agree, GroupStateMap and StateGroupMap. Every selection change passes both live
 * maps to selection listeners.
 */
package jp.galsarel.application.filia;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import jp.galsarel.application.filia.dom.Entity;
import jp.galsarel.application.filia.dom.Group;
import jp.galsarel.application.filia.dom.Relation;
import jp.galsarel.application.filia.dom.SelectionState3;
import jp.galsarel.application.filia.io.EntityAnalyzer;
import jp.galsarel.application.filia.io.EntityMemorizer;
import jp.galsarel.application.filia.io.GroupAnalyzer;
import jp.galsarel.application.filia.io.GroupMemorizer;
import jp.galsarel.application.filia.io.RelationAnalyzer;
import jp.galsarel.application.filia.io.RelationMemorizer;
import jp.galsarel.util.TransitoryMessage;

/*
 * @category Model<Group, State>
 * @category Model<Entity, Relation, Group>
 */
/**
 * @notice マスターと選択状態を扱うクラス。
 * @category シングルトン
 */
public class EntityController
{
    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static EntityController Instance = new EntityController();
    
    private String AppTitle = "ふぃりあ";
    private String EntityMasterSourceURL = "Setting/jp.galsarel.application.filia/EntityMaster.xml";
    private String GroupMasterSourceURL = "Setting/jp.galsarel.application.filia/GroupMaster.xml";
    private String RelationMasterSourceURL = "Setting/jp.galsarel.application.filia/RelationMaster.xml";
    
    /**
     * Masters are keyed by ID in TreeMaps, so values() walks them in ascending ID order; addNew
     * depends on this.
     */
    private TreeMap<Integer, Entity> EntityMaster = new TreeMap<>();
    private TreeMap<Integer, Group> GroupMaster = new TreeMap<>();
    private TreeSet<Relation> RelationMaster = new TreeSet<>();
    /**
     * EntityGroupMap and GroupEntityMap are two views of the same relations, and so are the two
     * relation maps below; only add(Relation) and remove(Relation) change their sets.
     */
    private TreeMap<Entity, TreeSet<Group>> EntityGroupMap = new TreeMap<>();
    private TreeMap<Group, TreeSet<Entity>> GroupEntityMap = new TreeMap<>();
    private TreeMap<Entity, TreeSet<Relation>> EntityRelationMap = new TreeMap<>();
    private TreeMap<Group, TreeSet<Relation>> GroupRelationMap = new TreeMap<>();
    /**
     * Must always agree with StateGroupMap: a group mapped to state S is in StateGroupMap's set
     * for S and in no other set.
     */
    private TreeMap<Group, SelectionState3> GroupStateMap = new TreeMap<>();
    /**
     * Always holds exactly the three keys NOTHING, POSITIVE and NEGATIVE, set once in the
     * constructor; the selection methods call get(state) on it without a null check.
     */
    private TreeMap<SelectionState3, TreeSet<Group>> StateGroupMap;
    private HashSet<MasterListener<Entity>> EntityMasterListeners = new HashSet<>();
    private HashSet<MasterListener<Group>> GroupMasterListeners = new HashSet<>();
    /**
     * Adapter that turns a GroupStateListener callback into changeGroupSelection, so its caller
     * gets the same map updates and notifications.
     */
    private GroupStateListener GroupStateChanger = new GroupStateListener()
    {
        @Override
        public void changeState(Group group, SelectionState3 newState)
        {
            changeGroupSelection(group, newState);
        }
    };
    /**
     * Listeners that follow one group; each group gets its entry in add(Group), so registering a
     * listener for a group needs that group to be added first.
     */
    private TreeMap<Group, HashSet<ChangeSelectionGroupSetListener>> ChangeSelectionGroupSetListenerMap = new TreeMap<>();
    /**
     * Listeners told about every selection change, whichever group it concerns.
     */
    private HashSet<ChangeSelectionGroupSetListener> ChangeSelectionGroupSetListeners = new HashSet<>();
    private HashSet<MasterListener<Relation>> RelationMasterListeners = new HashSet<>();
    
    private EntityController()
    {
        StateGroupMap = new TreeMap<>();
        
        StateGroupMap.put(SelectionState3.NOTHING, new TreeSet<Group>());
        StateGroupMap.put(SelectionState3.POSITIVE, new TreeSet<Group>());
        StateGroupMap.put(SelectionState3.NEGATIVE, new TreeSet<Group>());
    }
    
    public static EntityController getInstance()
    {
        return Instance;
    }
    
    public String getAppTitle()
    {
        return AppTitle;
    }
    
    /**
     * Empties the three state sets but keeps them in StateGroupMap, so the three-key rule still
     * holds. Master listeners and global selection listeners are kept; per-group selection
     * listeners are dropped along with their groups.
     */
    private void clear()
    {
        EntityMaster.clear();
        GroupMaster.clear();
        RelationMaster.clear();
        EntityGroupMap.clear();
        GroupEntityMap.clear();
        EntityRelationMap.clear();
        GroupRelationMap.clear();
        GroupStateMap.clear();
        ChangeSelectionGroupSetListenerMap.clear();
        StateGroupMap.get(SelectionState3.NOTHING).clear();
        StateGroupMap.get(SelectionState3.POSITIVE).clear();
        StateGroupMap.get(SelectionState3.NEGATIVE).clear();
    }
    
    /**
     * @notice ロードします。
     */
    public TransitoryMessage load()
    {
        // Old content is dropped before reading, so a failed load leaves only the parts read
        // before the failure.
        clear();
        
        EntityAnalyzer entityAnalyzer = new EntityAnalyzer();
        entityAnalyzer.setTarget(EntityMasterSourceURL);
        entityAnalyzer.analyze();
        
        TransitoryMessage result = entityAnalyzer.getResultMessage();
        if(result.isTroubled())
        {
            return result;
        }
        
        for(Entity entity : entityAnalyzer.getResult())
        {
            add(entity);
        }
        
        GroupAnalyzer groupAnalyzer = new GroupAnalyzer();
        groupAnalyzer.setTarget(GroupMasterSourceURL);
        groupAnalyzer.analyze();
        
        result = groupAnalyzer.getResultMessage();
        if(result.isTroubled())
        {
            return result;
        }
        
        for(Group group : groupAnalyzer.getResult())
        {
            add(group);
        }
        
        // Relations are read last because add(Relation) finds its entity and group by ID in
        // masters that must already be filled.
        RelationAnalyzer relationAnalyzer = new RelationAnalyzer();
        relationAnalyzer.setTarget(RelationMasterSourceURL);
        relationAnalyzer.analyze();
        
        result = relationAnalyzer.getResultMessage();
        if(result.isTroubled())
        {
            return result;
        }
        
        for(Relation relation : relationAnalyzer.getResult())
        {
            add(relation);
        }
        
        // On the first troubled step the method returns that analyzer's message; entities and
        // groups already added then stay loaded.
        return TransitoryMessage.NORM_MESSAGE;
    }

    /**
     * @notice セーブします。
     */
    public TransitoryMessage save()
    {
        // Writes entities, groups, then relations; it stops at the first troubled memorizer, and
        // files written before it are left as written.
        EntityMemorizer entityMemorizer = new EntityMemorizer();
        entityMemorizer.setTarget(EntityMasterSourceURL);
        entityMemorizer.setData(EntityMaster.values());
        entityMemorizer.memorize();

        TransitoryMessage result = entityMemorizer.getResultMessage();
        if(result.isTroubled())
        {
            return result;
        }
        
        GroupMemorizer groupMemorizer = new GroupMemorizer();
        groupMemorizer.setTarget(GroupMasterSourceURL);
        groupMemorizer.setData(GroupMaster.values());
        groupMemorizer.memorize();

        result = groupMemorizer.getResultMessage();
        if(result.isTroubled())
        {
            return result;
        }
        
        RelationMemorizer relationMemorizer = new RelationMemorizer();
        relationMemorizer.setTarget(RelationMasterSourceURL);
        relationMemorizer.setData(RelationMaster);
        relationMemorizer.memorize();

        result = relationMemorizer.getResultMessage();
        if(result.isTroubled())
        {
            return result;
        }
        
        return TransitoryMessage.NORM_MESSAGE;
    }
    
    public void add(Entity entity)
    {
        // Adding an entity with an existing ID replaces it in the master and resets its group and
        // relation sets to empty.
        EntityMaster.put(entity.getID(), entity);
        EntityGroupMap.put(entity, new TreeSet<Group>());
        EntityRelationMap.put(entity, new TreeSet<Relation>());
        for(MasterListener<Entity> listener : EntityMasterListeners)
        {
            listener.add(entity);
        }
    }
    
    public void add(Group group)
    {
        GroupMaster.put(group.getID(), group);
        GroupEntityMap.put(group, new TreeSet<Entity>());
        GroupRelationMap.put(group, new TreeSet<Relation>());
        // A new group starts unselected, in the NOTHING set, and both state maps are updated
        // together.
        StateGroupMap.get(SelectionState3.NOTHING).add(group);
        GroupStateMap.put(group, SelectionState3.NOTHING);
        ChangeSelectionGroupSetListenerMap.put(group, new HashSet<ChangeSelectionGroupSetListener>());
        for(MasterListener<Group> listener : GroupMasterListeners)
        {
            listener.add(group);
        }
    }
    
    public void add(Relation relation)
    {
        // Precondition: an entity and a group with these IDs are already added; otherwise the set
        // lookups return null and the add calls below throw NullPointerException.
        Integer entityID = relation.getEntityID();
        Integer groupID = relation.getGroupID();
        Entity entity = EntityMaster.get(entityID);
        Group group = GroupMaster.get(groupID);
        TreeSet<Group> groupSet = EntityGroupMap.get(entity);
        TreeSet<Entity> entitySet = GroupEntityMap.get(group);
        TreeSet<Relation> entityRelationSet = EntityRelationMap.get(entity);
        TreeSet<Relation> groupRelationSet = GroupRelationMap.get(group);
        // All four sets and RelationMaster are TreeSets, so adding a relation twice does not add a
        // second copy.
        groupSet.add(group);
        entitySet.add(entity);
        entityRelationSet.add(relation);
        groupRelationSet.add(relation);
        RelationMaster.add(relation);
        for(MasterListener<Relation> listener : RelationMasterListeners)
        {
            listener.add(relation);
        }
    }
    
    public void addNew(Entity newEntity)
    {
        // Finds one more than the highest ID. Example: IDs 0, 3, 5 in ascending order: 0>=0 gives
        // 1, 3>=1 gives 4, 5>=4 gives 6. An empty master gives 0.
        Integer maxID = 0;
        for(Entity entity : EntityMaster.values())
        {
            Integer id = entity.getID();
            if(id.compareTo(maxID) >= 0)
            {
                maxID = id + 1;
            }
        }
        newEntity.setID(maxID);
        
        add(newEntity);
        
        // The new entity is linked to every group selected as POSITIVE, so it matches the current
        // positive filter of getAvailableEntities.
        for(Group group : StateGroupMap.get(SelectionState3.POSITIVE))
        {
            Relation relation = new Relation();
            relation.setEntityID(newEntity.getID());
            relation.setGroupID(group.getID());
            add(relation);
        }
    }
    
    public void addNew(Group newGroup)
    {
        // Same max-plus-one rule as addNew(Entity); an empty group master gives ID 0.
        Integer maxID = 0;
        for(Group group : GroupMaster.values())
        {
            Integer id = group.getID();
            if(id.compareTo(maxID) >= 0)
            {
                maxID = id + 1;
            }
        }
        newGroup.setID(maxID);
        
        add(newGroup);
    }
    
    public void remove(Entity entity)
    {
        // Copies the relations first, because remove(Relation) removes from the very set held in
        // EntityRelationMap, and doing so while iterating it would throw
        // ConcurrentModificationException.
        TreeSet<Relation> relations = new TreeSet<>();
        relations.addAll(EntityRelationMap.get(entity));
        for(Relation relation : relations)
        {
            remove(relation);
        }
        EntityRelationMap.remove(entity);
        EntityGroupMap.remove(entity);
        EntityMaster.remove(entity.getID());
        for(MasterListener<Entity> listener : EntityMasterListeners)
        {
            listener.remove(entity);
        }
    }
    
    public void remove(Group group)
    {
        // Copied for the same reason as in remove(Entity): remove(Relation) changes the group's
        // live relation set.
        TreeSet<Relation> relations = new TreeSet<>();
        relations.addAll(GroupRelationMap.get(group));
        for(Relation relation : relations)
        {
            remove(relation);
        }
        GroupRelationMap.remove(group);
        // The removed state tells which StateGroupMap set still holds the group, keeping the two
        // selection maps in agreement.
        SelectionState3 state = GroupStateMap.remove(group);
        StateGroupMap.get(state).remove(group);
        GroupEntityMap.remove(group);
        GroupMaster.remove(group.getID());
        ChangeSelectionGroupSetListenerMap.remove(group);
        for(MasterListener<Group> listener : GroupMasterListeners)
        {
            listener.remove(group);
        }
    }
    
    public void remove(Relation relation)
    {
        Integer entityID = relation.getEntityID();
        Integer groupID = relation.getGroupID();
        // Entity and group are looked up by ID, so they must still be in the masters; both remove
        // methods drop their own relations before removing themselves.
        Entity entity = EntityMaster.get(entityID);
        Group group = GroupMaster.get(groupID);
        TreeSet<Group> groupSet = EntityGroupMap.get(entity);
        TreeSet<Entity> entitySet = GroupEntityMap.get(group);
        TreeSet<Relation> entityRelationSet = EntityRelationMap.get(entity);
        TreeSet<Relation> groupRelationSet = GroupRelationMap.get(group);
        groupSet.remove(group);
        entitySet.remove(entity);
        entityRelationSet.remove(relation);
        groupRelationSet.remove(relation);
        RelationMaster.remove(relation);
        for(MasterListener<Relation> listener : RelationMasterListeners)
        {
            listener.remove(relation);
        }
    }
    
    public void changeAllGroupSelection(SelectionState3 targetState)
    {
        // Moves every group into the target state's set. Only the set contents change, not the
        // map's keys, so iterating entrySet here is allowed.
        TreeSet<Group> targetList = StateGroupMap.get(targetState);
        for(Map.Entry<SelectionState3, TreeSet<Group>> entry : StateGroupMap.entrySet())
        {
            SelectionState3 state = entry.getKey();
            if(!state.equals(targetState))
            {
                TreeSet<Group> shiftList = StateGroupMap.get(state);
                targetList.addAll(shiftList);
                shiftList.clear();
            }
        }
        for(Group group : GroupStateMap.keySet())
        {
            GroupStateMap.put(group, targetState);
        }
        // Each per-group listener set is called in turn, so a listener registered for several
        // groups is notified once per group, and then once more if it is also global.
        for(HashSet<ChangeSelectionGroupSetListener> listenerSet : ChangeSelectionGroupSetListenerMap.values())
        {
            for(ChangeSelectionGroupSetListener listener : listenerSet)
            {
                listener.updateSelectionGroupSet(StateGroupMap, GroupStateMap);
            }
        }
        for(ChangeSelectionGroupSetListener listener : ChangeSelectionGroupSetListeners)
        {
            listener.updateSelectionGroupSet(StateGroupMap, GroupStateMap);
        }
    }
    
    public void rotateGroupSelection(Group group)
    {
        // Moves the group to whatever state SelectionState3.getNextState returns for its current
        // state.
        changeGroupSelection(group, GroupStateMap.get(group).getNextState());
    }

    public void changeGroupSelection(Group group, SelectionState3 newState)
    {
        SelectionState3 nowState = GroupStateMap.get(group);
        // Remove before add, so passing the current state leaves the sets as they were; listeners
        // are still notified.
        StateGroupMap.get(nowState).remove(group);
        StateGroupMap.get(newState).add(group);
        GroupStateMap.put(group, newState);
        // Only listeners for this group plus global ones are told; both get the controller's live
        // maps, not copies.
        for(ChangeSelectionGroupSetListener listener : ChangeSelectionGroupSetListenerMap.get(group))
        {
            listener.updateSelectionGroupSet(StateGroupMap, GroupStateMap);
        }
        for(ChangeSelectionGroupSetListener listener : ChangeSelectionGroupSetListeners)
        {
            listener.updateSelectionGroupSet(StateGroupMap, GroupStateMap);
        }
    }
    
    public Collection<Entity> getAllEntity()
    {
        // Returns the master's live view, so it reflects later adds and removes.
        return EntityMaster.values();
    }
    
    public Collection<Group> getAllGroup()
    {
        return GroupMaster.values();
    }
    
    public Collection<Relation> getAllRelation()
    {
        return RelationMaster;
    }
    
    public Collection<Entity> getAvailableEntities()
    {
        // Starts from every entity, keeps only those in all POSITIVE groups, then drops those in
        // any NEGATIVE group. Example: entities A, B, C; positive g1 = {A, B}; negative g2 = {B};
        // result {A}. With no group selected, every entity is returned.
        TreeSet<Entity> resultSet = new TreeSet<>(getAllEntity());
        TreeSet<Group> positiveSet = StateGroupMap.get(SelectionState3.POSITIVE);
        TreeSet<Group> negativeSet = StateGroupMap.get(SelectionState3.NEGATIVE);
        if(positiveSet.isEmpty() && negativeSet.isEmpty())
        {
            return resultSet;
        }
        
        for(Group group : positiveSet)
        {
            resultSet.retainAll(GroupEntityMap.get(group));
        }
        for(Group group : negativeSet)
        {
            resultSet.removeAll(GroupEntityMap.get(group));
        }
        return resultSet;
    }
    
    public Collection<Group> getGroupsRelatedTo(Entity entity)
    {
        // Returns the stored live set, or a fresh empty set for an entity that is not known; that
        // empty set is not stored, so adding to it changes nothing.
        Collection<Group> groups = EntityGroupMap.get(entity);
        if(groups == null)
        {
            groups = new TreeSet<Group>();
        }
        return groups;
    }
    
    public Collection<Entity> getEntitiesRelatedTo(Group group)
    {
        Collection<Entity> entities = GroupEntityMap.get(group);
        if(entities == null)
        {
            entities = new TreeSet<Entity>();
        }
        return entities;
    }
    
    public Collection<Relation> getRelationsRelatedTo(Entity entity)
    {
        Collection<Relation> relations = EntityRelationMap.get(entity);
        if(relations == null)
        {
            relations = new TreeSet<Relation>();
        }
        return relations;
    }
    
    public Collection<Relation> getRelationsRelatedTo(Group group)
    {
        Collection<Relation> relations = GroupRelationMap.get(group);
        if(relations == null)
        {
            relations = new TreeSet<Relation>();
        }
        return relations;
    }
    
    public void addEntityListener(MasterListener<Entity> listener)
    {
        EntityMasterListeners.add(listener);
    }
    
    public void addGroupListener(MasterListener<Group> listener)
    {
        GroupMasterListeners.add(listener);
    }
    
    public void addRelationListener(MasterListener<Relation> listener)
    {
        RelationMasterListeners.add(listener);
    }

    public void addChangeSelectionGroupSetListener(Group group, ChangeSelectionGroupSetListener listener)
    {
        ChangeSelectionGroupSetListenerMap.get(group).add(listener);
    }
    
    public void addChangeSelectionGroupSetListener(ChangeSelectionGroupSetListener listener)
    {
        ChangeSelectionGroupSetListeners.add(listener);
    }
}
