/*
 * Notified with the new window each time the service switches kinds.
 */
package jp.galsarel.ui;

public interface EWindowListener {
  public void switchedTo(EWindow after);
}
