package jp.galsarel.util;

/**
 *後でログや出力などで情報を出すためのオブジェクトが必要な場合に使用するインターフェース。
 *
 */
public interface Analyzable<T> {
    /**
     *targetからデータを取り出して集計する。
     * 失敗した場合でも例外はこの時点で発生させず、isTroubledがtrueのTransitoryMessageに
     * 原因の例外（TransitoryMessage#getException()）と状況を示すメッセージ（TransitoryMessage#getMessage()）を
     * 詰めて返す。
     * */
    TransitoryMessage analyze();
    /**
     * データを#analyze()メソッドで集計する前に、集計を行うデータのターゲットを指定する。
     * */
    void setTarget(String target);
    /**
     * 集計の結果をゲッターで取り出す。動作自体は集計しない。
     * このメソッドは#analyze()で処理が成功した後に取り出す際に使用する。
     * */
    T getResult();
    /** 
     * 
     * データの集計を行う際の、集計結果やその他のログに関わるデータ（トラブル発生時の原因の例外など）を
     * TransitoryMessageで取り出す。
     * */
    TransitoryMessage getResultMessage();
}
