/*
 * Reads an XML file of entity elements into a list of Entity objects using a StAX cursor reader.
 * setTarget stores the file path, analyze parses the file and fills both the list and the result
 * message, and getResult and getResultMessage hand those back afterwards, so analyze has to run
 * after setTarget. The recognised attributes of each entity element are copied into a new Entity,
 * which is kept only when its own isValid check passes. Any element other than the root and entity
 * elements stops the parse with an error message.
 */
package jp.galsarel.application.filia.io;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.namespace.QName;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import jp.galsarel.application.filia.dom.Entity;
import jp.galsarel.util.Analyzable;
import jp.galsarel.util.TransitoryMessage;

/**
 * 指定ファイルをエンティティとして解析します。
 */
public class EntityAnalyzer implements Analyzable<ArrayList<Entity>> {

    //XML要素の名前
    private static final String ROOT_ELEMENT = "エンティティリスト";
    /**
     * Each name is compared with the local part of an element or attribute name, so a namespace
     * prefix is ignored. EntityMemorizer writes these same names.
     */
    private static final String ENTITY_ELEMENT = "エンティティ";
    private static final String ENTITY_ELEMENT_ID_ATTR = "ID";
    private static final String ENTITY_ELEMENT_NAME_ATTR = "名称";
    private static final String ENTITY_ELEMENT_URI_ATTR = "URI";
    private static final String ENTITY_ELEMENT_DESCRIPTION_ATTR = "説明";

    private String URL;                                      //目標ファイル名

    /**
     * Starts empty so that getResult never returns null before analyze has run. A fresh list
     * replaces it each time the root element opens, so a second analyze call drops the earlier
     * results.
     */
    private ArrayList<Entity> EntityList = new ArrayList<Entity>();    //解析したエンティティ群をリスト化したもの。

    /**
     * Stays null until analyze has run at least once.
     */
    private TransitoryMessage ResultMessage;                 //メッセージ・エラーがあればここに。


    /**
     * {@inheritDoc}<br>
     * 指定された URL のファイルを解析し結果を返します。<br>
     * XML ファイルにはエンティティ要素のみを含めることが出来ます。<br>
     * それ以外の要素があると解析は失敗します。<br>
     * 解析は Stax を使用して行います。
     *
     * @return 解析の結果発生した情報。問題の発生が無かった場合は正常終了のメッセージ。
     */
    @Override
    public TransitoryMessage analyze() {
        // A new factory is made on each call. DTD support and external entity resolution are
        // switched off, so declarations in a DOCTYPE are not used while reading.
        XMLInputFactory IF = XMLInputFactory.newInstance();
        IF.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
        IF.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);

        // Closing the reader leaves the file open; the file is closed here, on every path.
        try (FileInputStream input = new FileInputStream(URL)) {
            // The reader gets raw bytes, so the parser takes the character encoding from the file
            // itself.
            XMLStreamReader reader = IF.createXMLStreamReader(new BufferedInputStream(input));
            try {
                // The label lets the root end tag leave the loop from inside the switch. A plain
                // break there would only leave the switch.
                parsing:
                while ( reader.hasNext() ){
                    // nextTag skips whitespace, comments and processing instructions, and returns
                    // only start or end tags. Non-whitespace text anywhere throws
                    // XMLStreamException, which ends in the generic failure message.
                    switch ( reader.nextTag() ){
                    case XMLStreamConstants.START_ELEMENT :
                        //開始タグ
                        if ( reader.getName().getLocalPart().equals(ROOT_ELEMENT) ){
                            //大タグ
                            EntityList = new ArrayList<Entity>();
                        }
                        else {
                            // Nesting is not checked: an entity element inside another entity
                            // element is parsed the same way.
                            if ( reader.getName().getLocalPart().equals(ENTITY_ELEMENT) ){
                                //エンティティ
                                Entity newEntity = new Entity();
                                QName attributeName;
                                // Each attribute is tested against the four names in turn, and
                                // unrecognised attributes are skipped without error. For example,
                                // ID="a" 名称="b" 色="c" sets the ID and the name and ignores 色.
                                for( int i = 0; i < reader.getAttributeCount(); ++i ){
                                    attributeName = reader.getAttributeName(i);
                                    if ( attributeName.getLocalPart().equals(ENTITY_ELEMENT_ID_ATTR) ){
                                        //ID属性指定
                                        newEntity.setID( reader.getAttributeValue(i) );
                                    }
                                    else {
                                        if ( attributeName.getLocalPart().equals(ENTITY_ELEMENT_NAME_ATTR) ){
                                            //名称属性指定
                                            newEntity.setName( reader.getAttributeValue(i) );
                                        }
                                        else {
                                            if ( attributeName.getLocalPart().equals(ENTITY_ELEMENT_URI_ATTR) ){
                                                //URI属性指定
                                                newEntity.setURI( reader.getAttributeValue(i) );
                                            }
                                            else {
                                                if ( attributeName.getLocalPart().equals(ENTITY_ELEMENT_DESCRIPTION_ATTR) ){
                                                    //説明属性指定
                                                    newEntity.setDescription( reader.getAttributeValue(i) );
                                                }
                                            }
                                        }
                                    }
                                }
                                //エンティティインスタンスに保持されている値が正常ならば、リストに追加
                                if ( newEntity.isValid() ){
                                    // An entity that fails isValid is dropped silently. A bad
                                    // entry lowers the count instead of failing the parse.
                                    EntityList.add(newEntity);
                                }
                            }
                            else {
                                // エンティティ以外のタグがあれば失敗
                                throw new ParserConfigurationException("要素の名前が不正です。" + reader.getName());
                            }
                        }
                        break;
                    // The end tag of an entity element reaches the plain break below, and reading
                    // continues.
                    case XMLStreamConstants.END_ELEMENT :
                        //終了タグ
                        if ( reader.getName().getLocalPart().equals(ROOT_ELEMENT) ){
                            //大タグが終了したら終了
                            break parsing;
                        }
                        break;
                    }
                }
            }
            finally {
                // Also runs when the ParserConfigurationException or a stream error leaves the
                // loop.
                reader.close();
                // The success message is set on every path. When an exception is leaving the
                // block, the matching catch below replaces it, so only a completed parse keeps it.
                // After a failure, EntityList still holds the entities added before the error.
                ResultMessage = new TransitoryMessage("解析が正常に終了しました。");
            }
        } catch (FileNotFoundException ex) {
            //ファイルが存在しない場合
            ResultMessage = new TransitoryMessage("ファイルが存在しません。", ex);
        } catch (XMLStreamException | IOException ex) {
            //その他何かが発生した場合
            ResultMessage = new TransitoryMessage("解析中に失敗しました。", ex);
        } catch (ParserConfigurationException ex) {
            //エンティティ以外の要素が含まれていた場合
            ResultMessage = new TransitoryMessage("XMLファイルの記述がおかしいようです。", ex);
        }

        // This is the same object that getResultMessage returns later.
        return ResultMessage;
    }


    /**
     * 解析したい XML ファイルの URL を指定します。URL はスキーマなしのファイルシステム上のものです。
     *
     * @param URL XML ファイルの URL 。
     */
    @Override
    public void setTarget(String URL) {
        // Only the path is stored. The previous list and message stay until the next analyze.
        this.URL = URL;
    }


    /**
     * アナライズの結果を返します。
     *
     * @return アナライズの結果が含まれたリスト。解析が失敗した場合でも null は返しません。アナライズが行われなかった場合は長さ0のリストが返ります。
     */
    @Override
    public ArrayList<Entity> getResult() {
        // The field itself is returned, so a caller's changes to it show up in later getResult
        // calls until analyze replaces the list.
        return EntityList;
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
