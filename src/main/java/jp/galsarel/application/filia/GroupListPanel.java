/*
 * Shows each added group as a GroupPanel row, keeping each panel under its group in a map so that
 * remove takes out the very panel add created.
 */
package jp.galsarel.application.filia;

import java.util.HashMap;

import javax.swing.JPanel;

import jp.galsarel.application.filia.dom.Group;

/**
 * Shows every group as a GroupPanel.
 * @category UI
 */
public class GroupListPanel extends JPanel
{
    private HashMap<Group, GroupPanel> GroupMap = new HashMap<>();
    
    public void add(Group group)
    {
        GroupPanel view = new GroupPanel();
        view.setModel(group);
        GroupMap.put(group, view);
        super.add(view);
    }
    
    public void remove(Group group)
    {
        super.remove(GroupMap.remove(group));
    }
}
