/*
 * Reads an XML file of group elements into a list of Group objects with a StAX cursor reader.
 * setTarget stores the path, analyze parses the file and sets both the list and the result
 * message, and getResult and getResultMessage return them afterwards. Each group element's ID,
 * name and description attributes go into a new Group, which is kept only if its isValid check
 * passes. An element with any other name ends the parse early through a direct return of an error
 * message instead of an exception.
 */
package jp.galsarel.application.filia.io;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import jp.galsarel.application.filia.dom.Group;
import jp.galsarel.util.Analyzable;
import jp.galsarel.util.TransitoryMessage;

/**
 * 指定されたファイルを解析し、グループのリストとして返します。
 */
public class GroupAnalyzer implements Analyzable<ArrayList<Group>> {

    //XML要素の名前
    private static final String ROOT_ELEMENT = "グループリスト";
    /**
     * These are compared with local names only, so a namespace prefix is ignored. GroupMemorizer
     * writes the same names.
     */
    private static final String GROUP_ELEMENT = "グループ";
    private static final String GROUP_ELEMENT_ID_ATTR = "ID";
    private static final String GROUP_ELEMENT_NAME_ATTR = "名称";
    private static final String GROUP_ELEMENT_DESCRIPTION_ATTR = "説明";

    private String URL;                 //目標ファイル名

    /**
     * It is empty before the first analyze, so getResult never returns null. Each time the root
     * opens, a new list replaces it, and earlier results are dropped.
     */
    private ArrayList<Group> GroupList = new ArrayList<Group>();      //解析したグループ群をリスト化したもの。

    /**
     * Stays null until analyze has run.
     */
    private TransitoryMessage ResultMessage;                    //メッセージ・エラーがあればここに。


    /**
     * {@inheritDoc}<br>
     * 指定された URL のファイルを解析し結果を返します。<br>
     * XML ファイルにはグループ要素のみを含めることが出来ます。<br>
     * それ以外の要素があると解析は失敗します。<br>
     * 解析は Stax を使用して行います。
     *
     * @return 解析の結果発生した情報。問題の発生が無かった場合は正常終了のメッセージ。
     */
    @Override
    public TransitoryMessage analyze() {
        // A new factory is made per call, with DTD support and external entity resolution turned
        // off, so DOCTYPE declarations are not applied.
        XMLInputFactory IF = XMLInputFactory.newInstance();
        IF.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
        IF.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        // Closing the reader leaves the file open; the file is closed here, on every path.
        try (FileInputStream input = new FileInputStream(URL)) {
            // The parser gets bytes and works out the encoding from the file.
            XMLStreamReader reader = IF.createXMLStreamReader(new BufferedInputStream(input));
            try {
                // The root end tag uses this label to exit both the switch and the loop at once.
                parsing:
                while ( reader.hasNext() ){
                    // nextTag returns only start or end tags and skips whitespace, comments and
                    // processing instructions. Any non-whitespace text throws XMLStreamException
                    // and leads to the generic failure message.
                    switch ( reader.nextTag() ){
                    case XMLStreamConstants.START_ELEMENT :
                        //開始タグ
                        if ( reader.getName().getLocalPart().equals(ROOT_ELEMENT) ){
                            //大タグ
                            GroupList = new ArrayList<Group>();
                        }
                        else {
                            if ( reader.getName().getLocalPart().equals(GROUP_ELEMENT) ){
                                //グループ
                                Group newGroup = new Group();
                                QName attributeName;
                                // Attributes are compared one by one with the three names, and
                                // others are ignored. For example, 名称="A" 色="x" sets only the
                                // name.
                                for( int i = 0; i < reader.getAttributeCount(); ++i ){
                                    attributeName = reader.getAttributeName(i);
                                    if ( attributeName.getLocalPart().equals(GROUP_ELEMENT_ID_ATTR) ){
                                        //ID属性指定
                                        newGroup.setID( reader.getAttributeValue(i) );
                                    }
                                    else {
                                        if ( attributeName.getLocalPart().equals(GROUP_ELEMENT_NAME_ATTR) ){
                                            //名称属性指定
                                            newGroup.setName( reader.getAttributeValue(i) );
                                        }
                                        else {
                                            if ( attributeName.getLocalPart().equals(GROUP_ELEMENT_DESCRIPTION_ATTR) ){
                                                //説明属性指定
                                                newGroup.setDescription( reader.getAttributeValue(i) );
                                            }
                                        }
                                    }
                                }
                                //グループインスタンスに保持されている値が正常ならば、リストに追加
                                if ( newGroup.isValid() ){
                                    // A group rejected by isValid is skipped without any message.
                                    GroupList.add(newGroup);
                                }
                            }
                            else {
                                // グループ以外のタグがあれば失敗
                                String exMessage = "要素の名前が不正です。" + reader.getName();
                                // The error is returned directly instead of thrown, so no catch
                                // block sees it; the finally block still closes the reader, and
                                // the stored message keeps the error.
                                ResultMessage = new TransitoryMessage(exMessage, new IllegalStateException(exMessage));
                                // The list keeps the groups that were added before the bad
                                // element.
                                return ResultMessage;
                            }
                        }
                        break;
                    // A group end tag only breaks out of the switch, so the loop reads on.
                    case XMLStreamConstants.END_ELEMENT :
                        //終了タグ
                        if ( reader.getName().getLocalPart().equals(ROOT_ELEMENT) ){
                            //大タグが終了したら終了
                            break parsing;
                        }
                        break;
                    }
                }
                // Reached only when the loop ends normally, either at the root end tag or when
                // hasNext reports no more events. The early return and any exception skip this
                // line.
                ResultMessage = new TransitoryMessage("解析が正常に終了しました。");
            }
            finally {
                // This runs for a normal end, for the early return and for exceptions. The stream
                // itself is closed afterwards by the try-with-resources.
                reader.close();
            }
        } catch (FileNotFoundException ex) {
            //ファイルが存在しない場合
            ResultMessage = new TransitoryMessage("ファイルが存在しません。", ex);
        } catch (XMLStreamException | IOException ex) {
            //その他何かが発生した場合
            ResultMessage = new TransitoryMessage("解析中に失敗しました。", ex);
        }

        // For a parse error this is the message set by a catch block. Otherwise it is the success
        // message.
        return ResultMessage;
    }


    /**
     * 解析したい XML ファイルの URL を指定します。URL はスキーマなしのファイルシステム上のものです。
     *
     * @param URL XML ファイルの URL 。
     */
    @Override
    public void setTarget(String URL) {
        // Only the path is stored. The earlier results remain until analyze runs again.
        this.URL = URL;
    }


    /**
     * アナライズの結果を返します。
     *
     * @return アナライズの結果が含まれたリスト。解析が失敗した場合でも null は返しません。アナライズが行われなかった場合は長さ0のリストが返ります。
     */
    @Override
    public ArrayList<Group> getResult() {
        // The field is returned directly, so changes made by the caller are visible until the next
        // analyze.
        return GroupList;
    }


    /**
     * アナライズの結果のメッセージを返します。
     *
     * @return アナライズの結果のメッセージ。アナライズが行われなかった場合に null が返ります(まだアナライズが未実行の場合など)。
     */
    @Override
    public TransitoryMessage getResultMessage() {
        return ResultMessage;
    }
}
