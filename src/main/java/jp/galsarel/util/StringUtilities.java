/*
 * Static helpers that turn collections and maps into delimited strings, split delimited strings
 * back into trimmed lists, count substring occurrences, and build yyyy-MM-dd date strings. The
 * methods share no state; each builds its result in a fresh buffer or list, and joined output is
 * assembled from each element's toString().
 */
package jp.galsarel.util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * このクラスはただのユーティリティーである。公開メソッドはstaticである。
 *
 */
public class StringUtilities {
    /**
     * Mapをコンペクションの種類ごとに、表すデータに応じて綴られた文字列にして
     * 返される。
     * 渡されたMapへの変更は行わない。
     * 
     * @param Map<K,V> objectMap　文字列変換して加工するMap
     * @param String bind キーと値のつなぎの文字列
     * @param String glue　要素どおしのつなぎの文字列
     * @return result 加工した結果の文字列（変換前データのオブジェクトのtoStringを元に組み立てられる）
     */
    public static String joinMapAsString(final Map objectMap, final String bind, final String glue) {
        // Glue is appended only when another entry follows, so {a=1, b=2} with bind "=" and glue
        // "&" gives "a=1&b=2" in the map's iteration order; an empty map gives an empty string.
        StringBuffer result = new StringBuffer("");
        for(Iterator ite = objectMap.entrySet().iterator(); ite.hasNext(); ) {
            Map.Entry entry = (Map.Entry)ite.next();
            result.append(entry.getKey().toString());
            result.append(bind);
            result.append(entry.getValue().toString());
            if(ite.hasNext()) {
                result.append(glue);
            }
        }
        return result.toString();
    }
    /**
     * キーと値のコレクションを組にして、表すデータに応じて綴られた文字列にして
     * 返される。
     * 
     * @param objectKeyCollection　文字列変換して加工するキーのコレクション
     * @param objectValueCollection　文字列変換して加工する値のコレクション
     * @param String bind キーと値のつなぎの文字列
     * @param String glue　要素どおしのつなぎの文字列
     * @return result 加工した結果の文字列（変換前データのオブジェクトのtoStringを元に組み立てられる）
     */
    public static String joinMapAsString(final Collection objectKeyCollection, final Collection objectValueCollection, final String bind, final String glue) {
        // ２つのコレクションの要素数が違う場合、ここでアウト。
        if(objectKeyCollection.size() != objectValueCollection.size()) {
            // キーと値の数が一致しないことをこちらのメッセージにして返す。
            throw new IllegalStateException(new StringBuilder("二つのコレクションの要素数が異なります。")
                    .append("キー数：").append(objectKeyCollection.size())
                    .append("値数：").append(objectValueCollection.size())
                    .toString());
        }
        // The size check above guarantees valueIte has an element for every keyIte.next(), so keys
        // and values are paired by position.
        StringBuffer result = new StringBuffer("");
        Iterator keyIte = objectKeyCollection.iterator();
        Iterator valueIte = objectValueCollection.iterator();
        for(;keyIte.hasNext();) {
            result.append(keyIte.next().toString());
            result.append(bind);
            result.append(valueIte.next().toString());
            if(keyIte.hasNext()) {
                result.append(glue);
            }
        }
        return result.toString();
    }
    /**
     * 文字列の中に、特定の文字列がいくつ存在しているかカウントします。
     * 
     * @param targetString String 対象の文字列
     * @param searchString String 数を調べる対象の文字列
     * @return int 文字列の数
     */
    public static int count(final String targetString, final String searchString) {
        // Matches are counted without overlap because the search resumes after each whole match:
        // count("aaaa", "aa") finds index 0, resumes at 2, finds 2, resumes at 4, and returns 2.
        int count = 0;
        int i = 0;
        for (int start = 0; (i = targetString.indexOf(searchString, start)) != -1;){
            count++;
            start = i + searchString.length();
        }
        return count;
    }
    /**
     * CSVの形式で渡された文字列から、textfieldに入力された文字列などの「,」で区切られた文字列を、
     * 各桁区切られた文字列ごとに、ArrayList型に格納し、返す。 1,2,3 <br />
     * 空白部分の文字列を取り除き、トリムして格納したい場合以外は使用しない！
     * （例　" 1, 2 , 3 ", "1 , 2 ,3" => { 1, 2, 3} ）
     * 
     * @param CSVString CSV形式の文字列
     * @return ArrayList 区切られた文字列を格納したコレクション
     */
    public static ArrayList changeCSVToList(final String CSVString) {
        // Each piece before a comma is added in the loop; the text after the final comma, or the
        // whole string if there is none, is added after the loop.
        ArrayList list = new ArrayList();
        int i = 0;
        int start = 0;
        for (; (i = CSVString.indexOf(",", start)) != -1;){
            // 途中に空白が入った場合にも対応するため、トリムを行う
            list.add(CSVString.substring(start, i).trim());
            start = i + ",".length();
        }
        list.add(CSVString.substring(start).trim());
        // 空文字列だけの場合は空のリストを返す
        if(list.size() == 1 && list.get(0).equals("")){
            // Only input that trims to nothing yields an empty list; "," still yields two empty
            // strings, and "a,,b" yields a, an empty string, b.
            return new ArrayList();
        }
        return list;
    }
    /**
     * コレクションを配列に変換する。
     * @param objectList
     * @return resultArray
     */
    public static String[] changeListToArray(final List objectList) {
        // Each element is converted with toString(), so the array keeps the list's size and order.
        String[] resultArray = new String[objectList.size()];
        for(int i = 0; i < objectList.size(); i++) {
            resultArray[i] = objectList.get(i).toString();
        }
        return resultArray;
    }
    /**
     * コレクションを指定した文字列でつないで1つの文字列にして返す。
     * @param objectCollection
     * @param String glue 要素どおしをつなぐ文字列
     * @return result joinされた後の文字列
     */
    public static String joinCollectionAsString(final Collection objectCollection, final String glue) {
        // Same separator rule as joinMapAsString: glue only between elements, and an empty
        // collection gives an empty string.
        StringBuffer result = new StringBuffer("");
        for(Iterator ite = objectCollection.iterator(); ite.hasNext();) {
            result.append(ite.next().toString());
            if(ite.hasNext()) {
                result.append(glue);
            }
        }
        return result.toString();
    }
    /**
     * 文字列を指定した文字で分割して（その中の文字トリムして）コレクションにして返す。
     * @param targetString String 対象文字列
     * @param String separator 要素を分割する文字
     * @return ArrayList 分割された文字を格納したコレクション
     */
    public static ArrayList splitStringAsList(final String targetString, final String separator) {
        // Works like changeCSVToList with any separator; the search restarts after the whole
        // separator, so a multi-character separator such as "::" is skipped as one unit.
        ArrayList list = new ArrayList();
        int i = 0;
        int start = 0;
        for (; (i = targetString.indexOf(separator, start)) != -1;){
            list.add(targetString.substring(start, i).trim());
            start = i + separator.length();
        }
        list.add(targetString.substring(start).trim());
        // 空文字列だけの場合は空のリストを返す
        if(list.size() == 1 && list.get(0).equals("")){
            return new ArrayList();
        }
        return list;
    }
    /**
     * 日付として渡された「yyyyMMdd」形式の文字列を「yyyy-MM-dd」形式の文字列にします。
     * 単にハイフンを入れるだけ。
     * @param yyyyMMdd
     * @return yyyy-MM-dd
     */
    public static String toSQLDate(final String yyyyMMdd) {
        // Inserting at 6 before 4 keeps the second position valid, since the first hyphen would
        // shift later characters: "abcdefgh" becomes "abcdef-gh", then "abcd-ef-gh". Input shorter
        // than six characters makes insert throw StringIndexOutOfBoundsException.
        StringBuffer date = new StringBuffer(yyyyMMdd);
        date.insert(6, "-");
        date.insert(4, "-");
        return date.toString();
    }
    /**
     * 引数として渡された「年月日」にそれぞれ分かれた文字列をyyyy-mm-ddとして返す。
     * 
     * @param String year 対象年を示す文字列
     * @param String month 対象月を示す文字列
     * @param String day 対象日を示す文字列
     * @return yyyy-mm-dd 日付の文字列
     */
    public static String toSQLDate(final String year, final String month, final String day) {
    	// Only year, month and day are set; the time of day from getInstance() remains but the
    	// pattern below drops it. Non-numeric parts make parseInt throw NumberFormatException.
    	Calendar date = Calendar.getInstance();
    	// Calendarの月は0始まり
    	date.set(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day));
    	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    	return format.format(date.getTime());
    }
}
