/*
 * Shows one group as a row, with a square button on the left and the group's name on a label, and
 * recolours the row to match the group's selection state. A click on the button or a left click on
 * the label asks the shared EntityController to rotate the selection. Popup menus set a state
 * directly, or edit and delete the group. The panel never recolours itself after a click: colours
 * change only when the selection listener registered in setModel reports a new state. Dropping an
 * entity on the panel relates it to the group.
 */
package jp.galsarel.application.filia;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Collection;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.TransferHandler;

import jp.galsarel.application.filia.dom.Entity;
import jp.galsarel.application.filia.dom.Group;
import jp.galsarel.application.filia.dom.Relation;
import jp.galsarel.application.filia.dom.SelectionState3;

public class GroupPanel extends JPanel implements GroupListener
{
    public GroupPanel()
    {
        this.setOpaque(true);
        this.setLayout(new BorderLayout());
        this.Status.setOpaque(true);
        this.Status.setHorizontalAlignment(SwingConstants.CENTER);
        this.Status.setText("");
        // temporary text so the label reports a usable height for sizing the button
        this.DisplayNameLabel.setText("―");
        // Width and height are both the label's preferred height, so the button is a square as
        // tall as one line of the label's text.
        this.Status.setPreferredSize(new Dimension(this.DisplayNameLabel.getPreferredSize().height, this.DisplayNameLabel.getPreferredSize().height));
        this.Status.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent event) { switchSelection(); }});
        // Cleared after measuring; the real name is set by updateDisplay once setModel supplies a
        // group.
        this.DisplayNameLabel.setText("");
        this.DisplayNameLabel.setOpaque(true);
        this.DisplayNameLabel.setHorizontalAlignment(SwingConstants.LEFT);
        this.add(this.Status, BorderLayout.WEST);
        this.add(this.DisplayNameLabel, BorderLayout.CENTER);

        this.PositiveSelectionItem = new JMenuItem("有効選択");
        this.PositiveSelectionItem.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent event) { positiveSelection(); }});
        this.NegativeSelectionItem = new JMenuItem("無効選択");
        this.NegativeSelectionItem.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent event) { negativeSelection(); }});
        this.CancelSelectionItem = new JMenuItem("選択解除");
        this.CancelSelectionItem.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent event) { cancelSelection(); }});
        this.GroupActionMenu = new JPopupMenu();
        this.GroupActionMenu.add(this.PositiveSelectionItem);
        this.GroupActionMenu.add(this.NegativeSelectionItem);
        this.GroupActionMenu.add(this.CancelSelectionItem);
        // Right-clicking the button offers fixed selection states; each item sets one state
        // directly rather than rotating.
        this.Status.setComponentPopupMenu(this.GroupActionMenu);

        this.EditGroupItem = new JMenuItem("編集");
        this.EditGroupItem.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent event) { editGroup(); }});
        this.DeleteGroupItem = new JMenuItem("削除");
        this.DeleteGroupItem.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent event) { deleteGroup(); }});
        this.GroupEditMenu = new JPopupMenu();
        this.GroupEditMenu.add(this.EditGroupItem);
        this.GroupEditMenu.add(this.DeleteGroupItem);
        // The edit and delete menu belongs to the panel itself, separate from the button's
        // selection menu.
        this.setComponentPopupMenu(GroupEditMenu);

        this.DisplayNameLabel.addMouseListener(new MouseAdapter() {
            @Override public void mouseClicked(MouseEvent event) {
                // Only the primary button rotates the selection, so other clicks on the label
                // leave it unchanged.
                if(event.getButton() == MouseEvent.BUTTON1)
                    switchSelection();}});

        // An entity dragged from the entity list and dropped here joins this group.
        this.setTransferHandler(new TransferHandler()
        {
            @Override
            public boolean canImport(TransferSupport support)
            {
                // Only data offered in the entity flavour is accepted; when this returns false,
                // Swing does not call importData.
                return support.isDataFlavorSupported(Entity.TRANSFER_TYPE);
            }
            @Override
            public boolean importData(TransferSupport support)
            {
                try
                {
                    // Reads the dragged entity; setModel must already have run, because the next
                    // lines read this panel's group.
                    final Entity entity = (Entity)support.getTransferable().getTransferData(Entity.TRANSFER_TYPE);
                    final Relation relation = new Relation();
                    relation.setEntityID(entity.getID());
                    relation.setGroupID(GroupPanel.this.Group.getID());
                    // The relation pairs the dropped entity's ID with this group's ID; handing it
                    // to the shared controller is the only effect, and the panel keeps no record
                    // of it.
                    EntityController.getInstance().add(relation);
                    return true;
                }
                catch(UnsupportedFlavorException | IOException e)
                {
                    // If the data cannot be read in that flavour, nothing is added and the drop
                    // reports failure.
                    return false;
                }
            }
        });
    }

    public void setModel(Group group)
    {
        // The group is stored first because both listeners and updateDisplay read this.Group.
        this.Group = group;
        this.Group.addGroupListener(this);
        // The controller calls back with whole state maps; the panel picks out only its own
        // group's entry from groupStateMap.
        EntityController.getInstance().addChangeSelectionGroupSetListener(
                group,
                new ChangeSelectionGroupSetListener(){
                    @Override public void updateSelectionGroupSet(final Map<SelectionState3, ? extends Collection<Group>> stateGroupMap, final Map<Group, SelectionState3> groupStateMap)
                    {
                        updateState(groupStateMap.get(GroupPanel.this.Group));
                    }});
        this.updateDisplay();
        // Starts with the NOTHING look, black text on white, until the controller reports another
        // state.
        this.updateState(SelectionState3.NOTHING);
    }
    public Group getModel()
    {
        return this.Group;
    }

    private void updateDisplay()
    {
        this.DisplayNameLabel.setText(this.Group.getDisplayName());
        this.DisplayNameLabel.setToolTipText(this.Group.getDescription());
    }

    /**
     * Maps a state to label colours: NOTHING gives black on white, POSITIVE gives black on
     * PositiveColor, and NEGATIVE gives light grey on white; any other value leaves the colours as
     * they were.
     */
    private void updateState(SelectionState3 state)
    {
        if(state.equals(SelectionState3.NOTHING))
        {
            this.DisplayNameLabel.setForeground(Color.BLACK);
            this.DisplayNameLabel.setBackground(Color.WHITE);
        }else if(state.equals(SelectionState3.POSITIVE)){
            this.DisplayNameLabel.setForeground(Color.BLACK);
            this.DisplayNameLabel.setBackground(this.PositiveColor);
        }else if(state.equals(SelectionState3.NEGATIVE)){
            this.DisplayNameLabel.setForeground(Color.LIGHT_GRAY);
            this.DisplayNameLabel.setBackground(Color.WHITE);
        }
    }

    private void switchSelection()
    {
        // Nothing is recoloured here; the new look arrives through the selection listener
        // registered in setModel.
        EntityController.getInstance().rotateGroupSelection(this.Group);
    }

    private void positiveSelection()
    {
        EntityController.getInstance().changeGroupSelection(this.Group, SelectionState3.POSITIVE);
    }

    private void negativeSelection()
    {
        EntityController.getInstance().changeGroupSelection(this.Group, SelectionState3.NEGATIVE);
    }

    private void cancelSelection()
    {
        EntityController.getInstance().changeGroupSelection(this.Group, SelectionState3.NOTHING);
    }

    private void editGroup()
    {
        edit(this, this.Group);
    }

    /**
     * Shows the group edit dialog over the parent; true when the group took the entered values.
     */
    static boolean edit(final Component parent, final Group group)
    {
        final GroupEditPanel EditPanel = new GroupEditPanel();
        EditPanel.setTarget(group);
        final String 決定 = "決定";
        final String キャンセル = "キャンセル";
        final String[] selectableList = new String[]{決定, キャンセル};
        // The two option strings become the dialog's buttons, with the confirm string as the
        // default; getValue later returns the pressed string, and the loop treats null or any
        // other value as cancel.
        final JOptionPane EditPane = new JOptionPane(EditPanel, JOptionPane.PLAIN_MESSAGE, JOptionPane.DEFAULT_OPTION, null, selectableList, 決定);
        final JDialog EditDialg = EditPane.createDialog(parent, "編集");
        // The dialog from createDialog is modal, so this call returns only after the user closes
        // it.
        EditDialg.setVisible(true);
        // reopen the dialog until a name is given or the user cancels
        for(Object selection = EditPane.getValue(); (selection != null) && selection.equals(決定); selection = EditPane.getValue())
        {
            final String name = EditPanel.getName();
            // Example: confirming with an empty name shows the error and reopens the same dialog,
            // keeping the same edit panel; confirming again with a name such as A stores it and
            // returns true.
            if(!name.isEmpty())
            {
                group.setName(name);
                group.setDescription(EditPanel.getDescription());
                // notifyUpdate runs only after both fields are written, so listeners such as
                // updateGroup see the name and description together.
                group.notifyUpdate();
                EditDialg.dispose();
                return true;
            }else{
                JOptionPane.showMessageDialog(parent, "名称が指定されていません。", "名称エラー", JOptionPane.ERROR_MESSAGE);
                EditDialg.setVisible(true);
            }
        }
        // Cancelling or closing the window ends here, and the group keeps its old values.
        EditDialg.dispose();
        return false;
    }

    private void deleteGroup()
    {
        // Removal is passed straight to the controller with no confirmation step.
        EntityController.getInstance().remove(this.Group);
    }

    @Override
    public void updateGroup(Group group)
    {
        // The argument is ignored; the label is redrawn from the group set in setModel.
        this.updateDisplay();
    }
    private Group Group;
    private GroupListPanel Parent;
    /**
     * Square button at the left edge; a click rotates the selection, and its popup sets a state.
     */
    private JButton Status = new JButton();
    private JLabel DisplayNameLabel = new JLabel();

    private JPopupMenu GroupActionMenu;
    private JMenuItem PositiveSelectionItem;
    private JMenuItem NegativeSelectionItem;
    private JMenuItem CancelSelectionItem;

    private JPopupMenu GroupEditMenu;
    private JMenuItem EditGroupItem;
    private JMenuItem DeleteGroupItem;

    /**
     * Light cyan background marking a group in the POSITIVE state.
     */
    private Color PositiveColor = new Color(0xBF, 0xFF, 0xFF);
}
