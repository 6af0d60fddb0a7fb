/*
 * Callback that hands listeners both views of group selection: the groups held in each state, and
 * each group's current state.
 */
package jp.galsarel.application.filia;

import java.util.Collection;
import java.util.Map;

import jp.galsarel.application.filia.dom.Group;
import jp.galsarel.application.filia.dom.SelectionState3;

/**
 * @category UI
 */
public interface ChangeSelectionGroupSetListener
{
    void updateSelectionGroupSet(Map<SelectionState3, ? extends Collection<Group>> stateGroupMap, Map<Group, SelectionState3> groupStateMap);
}
