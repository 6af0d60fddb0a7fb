package jp.galsarel.util;

/**
 *処理結果を出力する時の無名クラスのメソッドを使った場合のインターフェース。
 * @param<T> 引数の任意の型。
 *
 */
public interface IPerformable<T> {
    /**
     *  処理結果の出力
     * */
    void perform(T data);
}
