/*
 * Callback that is handed one entity through updateEntity.
 */
package jp.galsarel.application.filia;

import jp.galsarel.application.filia.dom.Entity;

/**
 * @category UI
 */
public interface EntityListener
{
    void updateEntity(Entity entity);
}
