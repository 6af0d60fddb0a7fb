/*
 * Callback that receives a group together with the selection state it now has.
 */
package jp.galsarel.application.filia;

import jp.galsarel.application.filia.dom.Group;
import jp.galsarel.application.filia.dom.SelectionState3;

public interface GroupStateListener
{
    void changeState(Group group, SelectionState3 state);
}
