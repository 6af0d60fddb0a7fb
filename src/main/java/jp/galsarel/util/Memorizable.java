/*
 * Stores set data to a set target, reporting the outcome as a TransitoryMessage.
 */
package jp.galsarel.util;

public interface Memorizable<T> {
    TransitoryMessage memorize();
    void setTarget(String target);
    void setData(T data);
    TransitoryMessage getResultMessage();
}
