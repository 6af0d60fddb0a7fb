/*
 * Writes a collection of Relation objects to an XML file with a StAX stream writer, in the format
 * RelationAnalyzer reads. setTarget sets the path and clears the data and message, setData must
 * follow it, and memorize then writes the file; getResultMessage reports how that went. Each
 * relation element carries only the entity ID and group ID, and each one is written only when it
 * is non-null.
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

import jp.galsarel.application.filia.dom.Relation;
import jp.galsarel.util.Memorizable;
import jp.galsarel.util.TransitoryMessage;

/**
 * 関連リストを指定されたファイルに記憶させるためのクラスです。
 */
public class RelationMemorizer implements Memorizable<Collection<Relation>> {

    //利用 XML 要素の名前
    //RelationAnalyzer と同期させてください。
    private static final String ROOT_ELEMENT = "関連リスト";
    private static final String RELATION_ELEMENT = "関連";
    private static final String RELATION_ELEMENT_ENTITYID_ATTR = "エンティティID";
    private static final String RELATION_ELEMENT_GROUPID_ATTR = "グループID";

    private String URL;                  //目標ファイル名

    /**
     * Must be set with setData after setTarget. If it is null, the loop in memorize throws
     * NullPointerException, which no catch block handles.
     */
    private Collection<Relation> RelationList;     //記憶させる関連群をコレクション化したもの。

    private TransitoryMessage ResultMessage; //メッセージ・エラーがあればここに。


    /**
     * {@inheritDoc}
     * エンティティとグループの関連を XML 表現でファイルに書き出します(IDのみ)。
     *
     * @return 書き込み処理の結果のメッセージ。正常に終了した場合は正常終了のメッセージ。
     */
    @Override
    public TransitoryMessage memorize() {
        XMLOutputFactory OF = XMLOutputFactory.newInstance();

        try {
            //親ディレクトリが存在しない場合作成
            File target = new File(URL);
            // Null for a path with no directory part. The result of mkdirs is ignored, so a
            // directory that could not be created only shows as FileNotFoundException when the
            // file is opened.
            File parent = target.getParentFile();
            if ( parent != null ){
                parent.mkdirs();
            }

            // Opening the file truncates anything already there.
            BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(target));
            // The writer encodes its output as UTF-8.
            XMLStreamWriter writer = OF.createXMLStreamWriter(output, "UTF-8");
            try {
                writer.writeStartDocument();
                writer.writeStartElement(ROOT_ELEMENT);
                // An empty collection produces a root element with no children.
                for( Relation individual : RelationList ){
                    writer.writeStartElement(RELATION_ELEMENT);
                    // Both IDs are written through toString. A relation with neither ID becomes an
                    // empty relation element.
                    if ( individual.getEntityID() != null ){
                        writer.writeAttribute(RELATION_ELEMENT_ENTITYID_ATTR, individual.getEntityID().toString());
                    }
                    if ( individual.getGroupID() != null ){
                        writer.writeAttribute(RELATION_ELEMENT_GROUPID_ATTR, individual.getGroupID().toString());
                    }
                    writer.writeEndElement();
                }
                // This closes the root element that is still open.
                writer.writeEndDocument();
            }
            finally {
                // Flush runs on every path so buffered bytes reach the file.
                // Closing the writer leaves the file open; the file is closed even when the flush
                // fails.
                try {
                    writer.flush();
                    writer.close();
                }
                finally {
                    output.close();
                }
                // Set on every path. A catch block replaces it when an exception is on its way
                // out.
                ResultMessage = new TransitoryMessage("記憶が正常に終了しました。");
            }
        } catch (FileNotFoundException ex) {
            //ファイルが無い雑多諸々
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
        RelationList = null;
        // Clearing the message makes getResultMessage return null until the next memorize.
        ResultMessage = null;
        //指定
        this.URL = URL;
    }


    /**
     * XML 表現化したい関連群を指定します。<br>
     * {@linkplain #memorize()} を呼び出す前に実行してください。
     *
     * @param datas 関連のコレクション。
     */
    @Override
    public void setData(Collection<Relation> datas) {
        RelationList = datas;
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
