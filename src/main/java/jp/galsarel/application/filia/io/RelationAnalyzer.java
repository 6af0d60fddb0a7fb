/*
 * Parses an XML file of relation elements, each linking an entity ID to a group ID, into a list of
 * Relation objects with a StAX cursor reader. setTarget gives the path, analyze fills the list and
 * the message, and getResult and getResultMessage read them back. A relation is kept only when its
 * isValid check passes. An unexpected element name ends the parse through an early return carrying
 * an error message.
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

import jp.galsarel.application.filia.dom.Relation;
import jp.galsarel.util.Analyzable;
import jp.galsarel.util.TransitoryMessage;

/**
 * 指定されたファイルを解析し、関連のリストとして返します。
 */
public class RelationAnalyzer implements Analyzable<ArrayList<Relation>> {

    //XML要素の名前
    private static final String ROOT_ELEMENT = "関連リスト";
    /**
     * These are matched against local names, so prefixes do not matter. RelationMemorizer uses the
     * same strings.
     */
    private static final String RELATION_ELEMENT = "関連";
    private static final String RELATION_ELEMENT_ENTITYID_ATTR = "エンティティID";
    private static final String RELATION_ELEMENT_GROUPID_ATTR = "グループID";

    private String URL;                 //目標ファイル名

    /**
     * Initially empty, so getResult is non-null even before analyze. Opening the root element
     * swaps in a new list, so earlier results are discarded.
     */
    private ArrayList<Relation> RelationList = new ArrayList<Relation>();      //解析した関連群をリスト化したもの。

    /**
     * Remains null until analyze runs.
     */
    private TransitoryMessage ResultMessage;                    //メッセージ・エラーがあればここに。


    /**
     * {@inheritDoc}<br>
     * 指定された URL のファイルを解析し結果を返します。<br>
     * XML ファイルには関連要素のみを含めることが出来ます。<br>
     * それ以外の要素があると解析は失敗します。<br>
     * 解析は Stax を使用して行います。
     *
     * @return 解析の結果発生した情報。問題の発生が無かった場合は正常終了のメッセージ。
     */
    @Override
    public TransitoryMessage analyze() {
        // Each call builds its own factory, with DTD support and external entities disabled, so
        // DOCTYPE declarations play no part in reading.
        XMLInputFactory IF = XMLInputFactory.newInstance();
        IF.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
        IF.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        // Closing the reader leaves the file open; the file is closed here, on every path.
        try (FileInputStream input = new FileInputStream(URL)) {
            // Byte input lets the parser detect the encoding from the file.
            XMLStreamReader reader = IF.createXMLStreamReader(new BufferedInputStream(input));
            try {
                // This label is needed because a break inside the switch would not leave the loop.
                parsing:
                while ( reader.hasNext() ){
                    // nextTag yields only start and end tags, skipping whitespace, comments and
                    // processing instructions. Non-whitespace text throws XMLStreamException.
                    switch ( reader.nextTag() ){
                    case XMLStreamConstants.START_ELEMENT :
                        //開始タグ
                        if ( reader.getName().getLocalPart().equals(ROOT_ELEMENT) ){
                            //大タグ
                            RelationList = new ArrayList<Relation>();
                        }
                        else {
                            if ( reader.getName().getLocalPart().equals(RELATION_ELEMENT) ){
                                //関連
                                Relation newRelation = new Relation();
                                QName attributeName;
                                // Only the two ID attributes are recognised, and any other
                                // attribute is skipped. For example, エンティティID="e" グループID="g" sets
                                // both values, and an element without グループID leaves that value
                                // unset before the isValid check.
                                for( int i = 0; i < reader.getAttributeCount(); ++i ){
                                    attributeName = reader.getAttributeName(i);
                                    if ( attributeName.getLocalPart().equals(RELATION_ELEMENT_ENTITYID_ATTR) ){
                                        //エンティティID属性指定
                                        newRelation.setEntityID( reader.getAttributeValue(i) );
                                    }
                                    else {
                                        if ( attributeName.getLocalPart().equals(RELATION_ELEMENT_GROUPID_ATTR) ){
                                            //グループID属性指定
                                            newRelation.setGroupID( reader.getAttributeValue(i) );
                                        }
                                    }
                                }
                                //リレーションインスタンスに保持されている値が正常ならば、リストに追加
                                if ( newRelation.isValid() ){
                                    // Relations that fail isValid are left out silently.
                                    RelationList.add(newRelation);
                                }
                            }
                            else {
                                // 関連以外のタグがあれば失敗
                                String exMessage = "要素の名前が不正です。" + reader.getName();
                                // The error is returned rather than thrown; the finally block
                                // still closes the reader, and the stored message keeps the
                                // error.
                                ResultMessage = new TransitoryMessage(exMessage, new IllegalStateException(exMessage));
                                // Relations added before the bad element stay in the list.
                                return ResultMessage;
                            }
                        }
                        break;
                    // A relation end tag breaks out of the switch only, and the loop continues.
                    case XMLStreamConstants.END_ELEMENT :
                        //終了タグ
                        if ( reader.getName().getLocalPart().equals(ROOT_ELEMENT) ){
                            //大タグが終了したら終了
                            break parsing;
                        }
                        break;
                    }
                }
                // Runs only after a normal end of the loop, either at the root end tag or when no
                // events remain. The early return and exceptions bypass it.
                ResultMessage = new TransitoryMessage("解析が正常に終了しました。");
            }
            finally {
                // Closes the reader on every exit path. The try-with-resources then closes the
                // file stream.
                reader.close();
            }
        } catch (FileNotFoundException ex) {
            //ファイルが存在しない場合
            ResultMessage = new TransitoryMessage("ファイルが存在しません。", ex);
        } catch (XMLStreamException | IOException ex) {
            //その他何かが発生した場合
            ResultMessage = new TransitoryMessage("解析中に失敗しました。", ex);
        }

        // This is either the success message or the one set by a catch block.
        return ResultMessage;
    }


    /**
     * 解析したい XML ファイルの URL を指定します。URL はスキーマなしのファイルシステム上のものです。
     *
     * @param URL XML ファイルの URL 。
     */
    @Override
    public void setTarget(String URL) {
        // Stores the path only. The prior results stay until the next analyze.
        this.URL = URL;
    }


    /**
     * アナライズの結果を返します。
     *
     * @return アナライズの結果が含まれたリスト。解析が失敗した場合でも null は返しません。アナライズが行われなかった場合は長さ0のリストが返ります。
     */
    @Override
    public ArrayList<Relation> getResult() {
        // The field is handed back as is, so caller changes to it persist until analyze replaces
        // it.
        return RelationList;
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
