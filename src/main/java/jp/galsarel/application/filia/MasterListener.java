/*
 * Callback notified when an item of type T is added or removed.
 */
package jp.galsarel.application.filia;

public interface MasterListener<T>
{
    public void add(T item);
    public void remove(T item);
}
