/*
 * Writes a collection of Entity objects to an XML file with a StAX stream writer, in the element
 * and attribute layout that EntityAnalyzer reads back. Callers first set the path with setTarget,
 * which also clears any earlier data and message, then pass the entities with setData, then call
 * memorize. getResultMessage returns the outcome. Attributes whose values are null or empty are
 * left out of each entity element.
 */
package jp.galsarel.application.filia.io;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jp.galsarel.application.filia.dom.Entity;
import jp.galsarel.util.Memorizable;
import jp.galsarel.util.TransitoryMessage;

/**
 * エンティティリストを指定のファイルに記憶させるためのクラスです。
 */
public class EntityMemorizer implements Memorizable<Collection<Entity>> {

    //利用 XML 要素の名前
    //EntityAnalyzer と同期させてください。
    private static final String ROOT_ELEMENT = "エンティティリスト";
    private static final String ENTITY_ELEMENT = "エンティティ";
    private static final String ENTITY_ELEMENT_ID_ATTR = "ID";
    private static final String ENTITY_ELEMENT_NAME_ATTR = "名称";
    private static final String ENTITY_ELEMENT_URI_ATTR = "URI";
    private static final String ENTITY_ELEMENT_DESCRIPTION_ATTR = "説明";

    private String URL;                      //目標ファイル名

    /**
     * Must be set through setData after setTarget. memorize iterates it, and a null here throws
     * NullPointerException, which none of the catch blocks handle.
     */
    private Collection<Entity> EntityList;       //記憶させるエンティティ群をコレクション化したもの。

    private TransitoryMessage ResultMessage; //メッセージ・エラーがあればここに。


    /**
     * {@inheritDoc}
     * エンティティの XML 表現をファイルに書き出します。
     *
     * @return 書き込み処理の結果のメッセージ。正常に終了した場合は正常終了のメッセージ。
     */
    @Override
    public TransitoryMessage memorize() {
        XMLOutputFactory OF = XMLOutputFactory.newInstance();

        try {
            //親ディレクトリが存在しない場合作成
            File target = new File(URL);
            // getParentFile returns null for a bare file name such as entities.xml, and the file
            // is then created relative to the working directory. The result of mkdirs is not
            // checked; if a directory could not be made, the stream below throws
            // FileNotFoundException.
            File parent = target.getParentFile();
            if ( parent != null ){
                parent.mkdirs();
            }

            // Opening the stream empties any existing file at this path before anything is
            // written.
            BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(target));
            // Characters are encoded as UTF-8.
            XMLStreamWriter writer = OF.createXMLStreamWriter(output, "UTF-8");
            try {
                writer.writeStartDocument();
                writer.writeStartElement(ROOT_ELEMENT);
                // An empty collection gives only the root element, with no children.
                for( Entity individual : EntityList ){
                    writer.writeStartElement(ENTITY_ELEMENT);
                    if ( individual.getID() != null ){
                        writer.writeAttribute(ENTITY_ELEMENT_ID_ATTR, individual.getID().toString());
                    }
                    // getName and getDescription must not return null, because isEmpty is called
                    // on them. ID and URI are checked for null instead and written through
                    // toString.
                    if ( !individual.getName().isEmpty() ){
                        writer.writeAttribute(ENTITY_ELEMENT_NAME_ATTR, individual.getName());
                    }
                    if ( individual.getURI() != null ){
                        writer.writeAttribute(ENTITY_ELEMENT_URI_ATTR, individual.getURI().toString());
                    }
                    if ( !individual.getDescription().isEmpty() ){
                        writer.writeAttribute(ENTITY_ELEMENT_DESCRIPTION_ATTR, individual.getDescription());
                    }
                    writer.writeEndElement();
                }
                // writeEndDocument also closes the root element, which is still open.
                writer.writeEndDocument();
            }
            finally {
                // Flushing before close pushes buffered bytes to the file on every path.
                // Closing the writer leaves the file open; the file is closed even when the flush
                // fails.
                try {
                    writer.flush();
                    writer.close();
                }
                finally {
                    output.close();
                }
                // This is set on every path, as in the analyzer. A catch block replaces it when an
                // exception is leaving the try.
                ResultMessage = new TransitoryMessage("記憶が正常に終了しました。");
            }
        } catch (FileNotFoundException ex) {
            //ファイルが無い諸々
            ResultMessage = new TransitoryMessage("ファイルを作成出来ないか書き込めません。", ex);
        } catch (XMLStreamException | IOException ex) {
            //その他何かが発生した場合
            ResultMessage = new TransitoryMessage("記憶中に失敗しました。", ex);
        }

        return ResultMessage;
    }


    /**
     * {@inheritDoc}
     *
     * @param URL 書き込み先の URL 。
     */
    @Override
    public void setTarget(String URL) {
        //初期化
        EntityList = null;
        // Clearing the message makes getResultMessage return null again until the next memorize.
        ResultMessage = null;
        //指定
        this.URL = URL;
    }


    /**
     * XML 表現化したいエンティティ群を指定します。<br>
     * {@linkplain #memorize()} を呼び出す前に実行してください。
     *
     * @param datas エンティティのコレクション。
     */
    @Override
    public void setData(Collection<Entity> datas) {
        EntityList = datas;
    }


    /**
     * メモリーの結果のメッセージを返します。
     *
     * @return メモリーの結果のメッセージ。メモリーが行われなかった場合に null が返ります(まだメモリーが未実行の場合など)。
     */
    @Override
    public TransitoryMessage getResultMessage() {
        return ResultMessage;
    }


}
