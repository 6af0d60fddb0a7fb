/*
 * Carries a status message, a troubled flag and, for failures, an exception; which constructor is
 * called fixes the flag.
 */
package jp.galsarel.util;

public class TransitoryMessage {
    /**
     * Shared public static instance for the normal case; its flag is false and its exception null.
     */
    public static TransitoryMessage NORM_MESSAGE = new TransitoryMessage("デフォルトの正常メッセージ By "+TransitoryMessage.class.getSimpleName());
    private boolean isTroubled;
    private String message;
    private Exception exception;

    public TransitoryMessage(String message){
        isTroubled = false;
        this.message = message;
        this.exception = null;
    }

    public TransitoryMessage(String message, Exception exception){
        isTroubled = true;
        this.message = message;
        // A troubled message never has a null exception.
        if (exception == null){
            this.exception = new IllegalStateException("例外情報はありませんでした。");
        }else{
            this.exception = exception;
        }
    }

    public String getMessage(){
        return message;
    }
    
    public Exception getException(){
        return exception;
    }
    
    public boolean isTroubled() {
        return isTroubled;
    }
}
