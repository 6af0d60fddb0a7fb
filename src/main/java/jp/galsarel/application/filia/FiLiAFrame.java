package jp.galsarel.application.filia;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

import jp.galsarel.application.filia.dom.Entity;
import jp.galsarel.application.filia.dom.Group;
import jp.galsarel.application.filia.dom.Relation;
import jp.galsarel.application.filia.dom.SelectionState3;
import jp.galsarel.ui.EConstants;
import jp.galsarel.ui.ESplitPane;
import jp.galsarel.ui.EWindow;
import jp.galsarel.ui.EWindowFactory;
import jp.galsarel.ui.EWindowService;
import jp.galsarel.util.TransitoryMessage;

/**
 * The main window: every group on the left, the entities the group selection lets through on the
 * right. The window itself comes from the window service, so its kind can be switched.
 * @category UI
 */
public class FiLiAFrame
{
    private EWindowService WindowService;
    private GroupListPanel GroupList = new GroupListPanel();
    private EntityListPanel EntityList = new EntityListPanel();
    /**
     * Kept until the window is first shown, then replaced by a normal message so the load result
     * is shown only once.
     */
    private TransitoryMessage LoadResult;

    public FiLiAFrame()
    {
        // Final because the menu actions and listeners below capture it.
        final EntityController DataMaster = EntityController.getInstance();
        // A troubled load still opens the window with whatever was loaded.
        LoadResult = DataMaster.load();
        // The controller listeners are registered only at the end, so the loaded groups are added
        // here once and not also through the group listener.
        for(Group group : DataMaster.getAllGroup())
        {
            GroupList.add(group);
        }
        // Fills the entity list for the loaded state before any change listener exists.
        updateEntityList();

        // The icon is looked up next to the FiLiA class.
        Image icon = new ImageIcon(FiLiA.class.getResource("filia_image.png")).getImage();
        WindowService = EWindowFactory.getEWindowService(EConstants.FrameType.NormalFrame, icon);
        EWindow window = WindowService.getEWindow();
        window.setTitle(DataMaster.getAppTitle());
        // EXIT_ON_CLOSE is refused by the dialog kind that the window can be switched to.
        window.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        ESplitPane splitPane = new ESplitPane();
        splitPane.setLeftComponent(scrolled(GroupList));
        splitPane.setRightComponent(scrolled(EntityList));
        // The group list starts 200 pixels wide.
        splitPane.setDividerLocation(200);
        window.getAsRootPaneContainer().getContentPane().add(splitPane);

        JMenuItem saveItem = new JMenuItem("保存");
        saveItem.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent event) { showTrouble(DataMaster.save()); }});
        JMenuItem addGroupItem = new JMenuItem("グループ追加");
        addGroupItem.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent event) { addGroup(); }});
        JMenuItem clearSelectionItem = new JMenuItem("全選択解除");
        clearSelectionItem.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent event) { DataMaster.changeAllGroupSelection(SelectionState3.NOTHING); }});
        JMenu fileMenu = new JMenu("ファイル");
        fileMenu.add(saveItem);
        fileMenu.add(addGroupItem);
        fileMenu.add(clearSelectionItem);
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(fileMenu);
        menuBar.add(WindowService.getSwitchMenu());
        window.getAsRootPaneContainer().getRootPane().setJMenuBar(menuBar);
        window.getAsWindow().setSize(640, 480);
        // A null reference centres the window on the screen.
        window.getAsWindow().setLocationRelativeTo(null);

        DataMaster.addGroupListener(new MasterListener<Group>() {
            @Override public void add(Group group) { GroupList.add(group); GroupList.revalidate(); }
            // Removing a group can change which entities pass the selection, so the entity list is
            // set again; repaint clears the area the removed panel covered.
            @Override public void remove(Group group) { GroupList.remove(group); GroupList.revalidate(); GroupList.repaint(); updateEntityList(); }});
        // One refresher type serves entities, relations and the selection, since each change only
        // needs the entity list set again.
        DataMaster.addEntityListener(new EntityListRefresher<Entity>());
        DataMaster.addRelationListener(new EntityListRefresher<Relation>());
        DataMaster.addChangeSelectionGroupSetListener(new EntityListRefresher<Object>());
    }

    /**
     * A troubled load is shown once, over the shown window, so the splash screen stays up while
     * the data loads.
     */
    public void setVisible(boolean visible)
    {
        WindowService.getEWindow().setVisible(visible);
        if(visible)
        {
            showTrouble(LoadResult);
            LoadResult = TransitoryMessage.NORM_MESSAGE;
        }
    }

    /**
     * Stacks the list's rows from the top. The holder fills the view, so a drop below the last row
     * still reaches the list's own handler.
     */
    private static JScrollPane scrolled(JComponent list)
    {
        // Zero rows with one column lets any number of rows stack in one column of equal heights.
        list.setLayout(new GridLayout(0, 1));
        JPanel holder = new JPanel(new BorderLayout());
        // NORTH keeps the rows at their preferred height at the top instead of stretching them
        // over the view.
        holder.add(list, BorderLayout.NORTH);
        holder.setTransferHandler(list.getTransferHandler());
        return new JScrollPane(holder);
    }

    private void updateEntityList()
    {
        EntityList.set(EntityController.getInstance().getAvailableEntities());
        EntityList.revalidate();
        EntityList.repaint();
    }

    private void addGroup()
    {
        Group group = new Group();
        // The controller gets the group only when the dialog is confirmed; a cancelled group is
        // dropped.
        if(GroupPanel.edit(WindowService.getEWindow().getAsWindow(), group))
        {
            // The group listener registered in the constructor then adds its panel to the group
            // list.
            EntityController.getInstance().addNew(group);
        }
    }

    private void showTrouble(TransitoryMessage result)
    {
        // Normal results stay silent; only troubled ones open a dialog.
        if(result.isTroubled())
        {
            JOptionPane.showMessageDialog(WindowService.getEWindow().getAsWindow(), result.getMessage());
        }
    }

    /**
     * Sets the entity list again after any change of entities, relations or the group selection.
     */
    private class EntityListRefresher<T> implements MasterListener<T>, ChangeSelectionGroupSetListener
    {
        @Override public void add(T item) { updateEntityList(); }
        @Override public void remove(T item) { updateEntityList(); }
        @Override public void updateSelectionGroupSet(Map<SelectionState3, ? extends Collection<Group>> stateGroupMap, Map<Group, SelectionState3> groupStateMap) { updateEntityList(); }
    }
}
