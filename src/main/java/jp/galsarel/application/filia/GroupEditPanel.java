/*
 * Form that edits a group's name and description. setTarget copies the group's values into two
 * text fields, and getName and getDescription read the fields back as typed, so the group itself
 * is left unchanged until a caller copies the values over. A GroupLayout sets the two labels in
 * one column and the two fields in a second.
 */
package jp.galsarel.application.filia;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import jp.galsarel.application.filia.dom.Group;

/**
 * @category UI
 */
public class GroupEditPanel extends JPanel
{
    /**
     * Kept as a field, but the constructor only installs it as the panel's border.
     */
    private TitledBorder TitleBorder;
    private JLabel NameLabel = new JLabel("名称");
    private JTextField NameField = new JTextField();
    private JLabel DescriptionLabel = new JLabel("説明");
    private JTextField DescriptionField = new JTextField();
    
    public GroupEditPanel()
    {
        TitleBorder = new TitledBorder("グループ編集");
        setBorder(TitleBorder);
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        
        // Labels form the first column and fields the second, so both fields start at the same x.
        GroupLayout.SequentialGroup horizontalGroup = layout.createSequentialGroup();
        horizontalGroup.addGroup(layout.createParallelGroup().addComponent(NameLabel).addComponent(DescriptionLabel));
        horizontalGroup.addGroup(layout.createParallelGroup().addComponent(NameField).addComponent(DescriptionField));
        layout.setHorizontalGroup(horizontalGroup);
        
        GroupLayout.SequentialGroup verticalGroup = layout.createSequentialGroup();
        // BASELINE lines up the label's text with the field's text on each row.
        verticalGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(NameLabel).addComponent(NameField));
        verticalGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(DescriptionLabel).addComponent(DescriptionField));
        layout.setVerticalGroup(verticalGroup);
    }
    
    public void setTarget(Group group)
    {
        NameField.setText(group.getName());
        DescriptionField.setText(group.getDescription());
    }

    /**
     * This overrides Component.getName, so any caller asking this panel for its name gets the name
     * field's current text.
     */
    @Override
    public String getName()
    {
        return NameField.getText();
    }
    
    public String getDescription()
    {
        return DescriptionField.getText();
    }
}
