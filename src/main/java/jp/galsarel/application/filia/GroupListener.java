package jp.galsarel.application.filia;

import jp.galsarel.application.filia.dom.Group;

/**
 * @category UI
 */
public interface GroupListener
{
    /**
     * Called with the group whose data changed.
     */
    void updateGroup(Group group);
}
