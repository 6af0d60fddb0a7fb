/*
 * Lists one EntityPanel per entity and keeps EntityList and EntityMap in step with the child
 * components. The Component add and remove methods throw, so callers must go through the entity
 * methods. Dropping files creates new entities through the shared controller.
 */
package jp.galsarel.application.filia;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.TransferHandler;

import jp.galsarel.application.filia.dom.Entity;

/**
 * @category UI
 */
public class EntityListPanel extends JPanel
{
    private ArrayList<Entity> EntityList = new ArrayList<>();
    private HashMap<Entity, EntityPanel> EntityMap = new HashMap<>();
    
    public EntityListPanel()
    {
        // Each file dropped on the list, or on an entity's name, becomes a new entity.
        setTransferHandler(new TransferHandler()
        {
            @Override
            public boolean canImport(TransferSupport support)
            {
                return support.isDataFlavorSupported(DataFlavor.javaFileListFlavor);
            }
            @Override
            public boolean importData(TransferSupport support)
            {
                try
                {
                    // Each dropped item is cast to File and given its own new entity with the next
                    // free ID.
                    for(Object file : (List<?>)support.getTransferable().getTransferData(DataFlavor.javaFileListFlavor))
                    {
                        Entity entity = new Entity();
                        entity.setURI((File)file);
                        EntityController.getInstance().addNew(entity);
                    }
                    return true;
                }
                catch(UnsupportedFlavorException | IOException e)
                {
                    // Entities created before a failing read are not rolled back.
                    return false;
                }
            }
        });
    }
    
    public void set(Collection<Entity> entityCollection)
    {
        // Calls this class's removeAll, so the list and map are cleared together with the child
        // views.
        removeAll();
        for(Entity entity : entityCollection)
        {
            add(entity);
        }
    }
    
    public void add(Entity entity)
    {
        EntityPanel view = new EntityPanel();
        view.setModel(entity);
        EntityList.add(entity);
        EntityMap.put(entity, view);
        // Uses the superclass add, since this class's own add(Component) throws. Adding the same
        // entity twice leaves two views, while the map keeps only the newer one.
        super.add(view);
    }
    
    public void remove(Entity entity)
    {
        // Removes only the first matching entry in the list, together with the view the map holds
        // for it.
        EntityList.remove(entity);
        EntityPanel view = EntityMap.remove(entity);
        super.remove(view);
    }
    
    
    @Override
    @Deprecated
    public Component add(Component component)
    {
        // Blocked so that every child view stays paired with an entry in EntityList and EntityMap.
        throw new UnsupportedOperationException("addEntity(Entity entity)を使用してください。");
    }
    
    @Override
    @Deprecated
    public Component add(Component component, int index)
    {
        throw new UnsupportedOperationException("addEntity(Entity entity, int index)を使用してください。");
    }
    
    @Override
    @Deprecated
    public void remove(Component component)
    {
        throw new UnsupportedOperationException("removeEntity(Entity entity)を使用してください。");
    }
    
    @Override
    public void removeAll()
    {
        EntityList.clear();
        EntityMap.clear();
        super.removeAll();
    }
}
