/*
 * Lists every group known to EntityController, lets the user mark the groups an entity belongs to,
 * and turns the marked groups into relations for that entity. setTarget must run before
 * getRelations. It fills the list, installs the toggling selection model and pre-selects the
 * groups already related to the entity.
 */
package jp.galsarel.application.filia;

import java.util.Collection;
import java.util.TreeSet;

import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.GroupLayout;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

import jp.galsarel.application.filia.dom.Entity;
import jp.galsarel.application.filia.dom.Group;
import jp.galsarel.application.filia.dom.Relation;

public class RelationEditPanel extends JPanel
{
    public RelationEditPanel()
    {
        // Items run top to bottom and wrap into further columns when the height runs out.
        this.RelatedGroupList.setLayoutOrientation(JList.VERTICAL_WRAP);

        this.EditScrollPane = new JScrollPane();
        this.EditScrollPane.setViewportView(this.RelatedGroupList);

        this.TitleBorder = new TitledBorder("関連編集");
        this.setBorder(this.TitleBorder);

        final GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);

        final GroupLayout.SequentialGroup horizontalGroup = layout.createSequentialGroup();
        horizontalGroup.addGroup(layout.createParallelGroup()
                .addComponent(this.EditScrollPane)
        );
        layout.setHorizontalGroup(horizontalGroup);

        final GroupLayout.SequentialGroup verticalGroup = layout.createSequentialGroup();
        verticalGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(this.EditScrollPane)
        );
        layout.setVerticalGroup(verticalGroup);
    }

    public void setTarget(final Entity entity)
    {
        this.Target = entity;

        final EntityController DataMaster = EntityController.getInstance();
        // A new model is built on each call, so the list shows the controller's current groups in
        // the order it returns them.
        this.AllGroupListModel = new DefaultListModel<>();
        for(final Group group : DataMaster.getAllGroup())
            this.AllGroupListModel.addElement(group);
        this.RelatedGroupList.setModel(this.AllGroupListModel);

        // clicking an item toggles its selection instead of replacing the selection
        this.RelatedGroupSelectionModel = new DefaultListSelectionModel()
        {
            @Override
            public void setSelectionInterval(int index0, int index1)
            {
                // Each index in the range flips on its own, so a click toggles one group and a
                // range, given in either order, toggles every group in it.
                for(int i = Math.min(index0, index1); i <= Math.max(index0, index1); i++)
                if(super.isSelectedIndex(i))
                    super.removeSelectionInterval(i, i);
                else
                    super.addSelectionInterval(i, i);
            }
        };
        // Pre-selection uses addSelectionInterval, which the override leaves alone, so related
        // groups are added to the selection rather than toggled.
        for(final Group relatedGroup : DataMaster.getGroupsRelatedTo(entity))
        {
            final int i = this.AllGroupListModel.indexOf(relatedGroup);
            this.RelatedGroupSelectionModel.addSelectionInterval(i, i);
        }
        // The model is attached only after it holds the related groups, so the list opens with
        // them already highlighted.
        this.RelatedGroupList.setSelectionModel(this.RelatedGroupSelectionModel);
    }

    public Collection<Relation> getRelations()
    {
        // A TreeSet orders relations by their natural ordering and keeps only one of any relations
        // that compare equal.
        final TreeSet<Relation> relations = new TreeSet<>();
        // Each selected value is one of the Group objects placed in the model by setTarget.
        for(final Object obj : this.RelatedGroupList.getSelectedValues())
        {
            final Group group = (Group)obj;
            final Relation relation = new Relation();
            // Every relation uses the entity passed to setTarget, paired with one selected group's
            // ID.
            relation.setEntityID(this.Target.getID());
            relation.setGroupID(group.getID());
            relations.add(relation);
        }
        return relations;
    }


    private TitledBorder TitleBorder;
    private JScrollPane EditScrollPane;
    /**
     * Raw JList holding Group objects; its selection is the set of groups the entity should belong
     * to.
     */
    private JList RelatedGroupList = new JList<>();
    private DefaultListModel AllGroupListModel;
    private DefaultListSelectionModel RelatedGroupSelectionModel;

    private Entity Target;
}
