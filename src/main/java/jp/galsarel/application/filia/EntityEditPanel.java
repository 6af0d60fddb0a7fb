/*
 * A Swing form that shows an entity's name, URI and description in three labelled text fields and
 * returns whatever the user has typed.
 */
package jp.galsarel.application.filia;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import jp.galsarel.application.filia.dom.Entity;

/**
 * @category UI
 */
public class EntityEditPanel extends JPanel
{
    private TitledBorder TitleBorder;
    private JLabel NameLabel = new JLabel("名称");
    private JTextField NameField = new JTextField();
    private JLabel URILabel = new JLabel("URI");
    private JTextField URIField = new JTextField();
    private JLabel DescriptionLabel = new JLabel("説明");
    private JTextField DescriptionField = new JTextField();
    private Entity Target;
    
    public EntityEditPanel()
    {
        TitleBorder = new TitledBorder("項目編集");
        setBorder(TitleBorder);
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        
        // Horizontally there are two columns, labels then fields; vertically there are three
        // baseline-aligned rows. GroupLayout needs both axes set for every component.
        GroupLayout.SequentialGroup horizontalGroup = layout.createSequentialGroup();
        horizontalGroup.addGroup(layout.createParallelGroup().addComponent(NameLabel).addComponent(URILabel).addComponent(DescriptionLabel));
        horizontalGroup.addGroup(layout.createParallelGroup().addComponent(NameField).addComponent(URIField).addComponent(DescriptionField));
        layout.setHorizontalGroup(horizontalGroup);
        
        GroupLayout.SequentialGroup verticalGroup = layout.createSequentialGroup();
        verticalGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(NameLabel).addComponent(NameField));
        verticalGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(URILabel).addComponent(URIField));
        verticalGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(DescriptionLabel).addComponent(DescriptionField));
        layout.setVerticalGroup(verticalGroup);
    }
    
    public void setTarget(Entity entity)
    {
        // Copies the entity's values into the fields; edits are not written back to the entity,
        // and callers read them through the getters. The entity's URI must not be null because
        // toString is called on it.
        Target = entity;
        NameField.setText(Target.getName());
        URIField.setText(Target.getURI().toString());
        DescriptionField.setText(Target.getDescription());
    }

    /**
     * Returns the field text, not the component name, so it can differ from the value last passed
     * to setName once the user edits.
     */
    @Override
    public String getName()
    {
        return NameField.getText();
    }
    
    public String getURI()
    {
        return URIField.getText();
    }
    
    public String getDescription()
    {
        return DescriptionField.getText();
    }

    @Override
    public void setName(String name)
    {
        // Sets both the field and the component name, so getName returns this value until the
        // field is edited.
        NameField.setText(name);
        super.setName(name);
    }
}
