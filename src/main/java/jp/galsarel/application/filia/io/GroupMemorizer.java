/*
 * Saves a collection of Group objects as an XML file through a StAX stream writer, using the names
 * GroupAnalyzer parses. The call order is setTarget (which also resets the data and message), then
 * setData, then memorize; getResultMessage then reports the outcome. Each group becomes one
 * element, and its ID, name and description are written only when present.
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

import jp.galsarel.application.filia.dom.Group;
import jp.galsarel.util.Memorizable;
import jp.galsarel.util.TransitoryMessage;

/**
 * グループリストを指定されたファイルに記憶させるためのクラスです。
 */
public class GroupMemorizer implements Memorizable<Collection<Group>> {

    //利用 XML 要素の名前
    //GroupAnalyzer と同期させてください。
    private static final String ROOT_ELEMENT = "グループリスト";
    private static final String GROUP_ELEMENT = "グループ";
    private static final String GROUP_ELEMENT_ID_ATTR = "ID";
    private static final String GROUP_ELEMENT_NAME_ATTR = "名称";
    private static final String GROUP_ELEMENT_DESCRIPTION_ATTR = "説明";

    private String URL;                  //目標ファイル名

    /**
     * Null after setTarget until setData supplies it. Iterating a null collection in memorize
     * throws NullPointerException, which no catch here handles.
     */
    private Collection<Group> GroupList;     //記憶させるグループ群をコレクション化したもの。

    private TransitoryMessage ResultMessage; //メッセージ・エラーがあればここに。


    /**
     * {@inheritDoc}
     * グループ情報の XML 表現をファイルに書き出します。
     *
     * @return 書き込み処理の結果のメッセージ。正常に終了した場合は正常終了のメッセージ。
     */
    @Override
    public TransitoryMessage memorize() {
        XMLOutputFactory OF = XMLOutputFactory.newInstance();

        try {
            //親ディレクトリが存在しない場合作成
            File target = new File(URL);
            // This is null when the path has no directory part, and then no directories are made.
            // If mkdirs fails, the failure shows up as FileNotFoundException on the next line.
            File parent = target.getParentFile();
            if ( parent != null ){
                parent.mkdirs();
            }

            // Any existing file at the path is truncated when the stream opens.
            BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(target));
            // Output is encoded as UTF-8.
            XMLStreamWriter writer = OF.createXMLStreamWriter(output, "UTF-8");
            try {
                writer.writeStartDocument();
                writer.writeStartElement(ROOT_ELEMENT);
                // With an empty collection the file holds only the root element.
                for( Group individual : GroupList ){
                    writer.writeStartElement(GROUP_ELEMENT);
                    if ( individual.getID() != null ){
                        writer.writeAttribute(GROUP_ELEMENT_ID_ATTR, individual.getID().toString());
                    }
                    // isEmpty is called on the name and the description, so Group must return
                    // non-null values for both. The ID is tested for null instead.
                    if ( !individual.getName().isEmpty() ){
                        writer.writeAttribute(GROUP_ELEMENT_NAME_ATTR, individual.getName());
                    }
                    if ( !individual.getDescription().isEmpty() ){
                        writer.writeAttribute(GROUP_ELEMENT_DESCRIPTION_ATTR, individual.getDescription());
                    }
                    writer.writeEndElement();
                }
                // The open root element is closed here.
                writer.writeEndDocument();
            }
            finally {
                // Flush runs on every path so buffered output reaches the file.
                // Closing the writer leaves the file open; the file is closed even when the flush
                // fails.
                try {
                    writer.flush();
                    writer.close();
                }
                finally {
                    output.close();
                }
                // The success message is set whatever happens above. A catch block overwrites it
                // when an exception is propagating.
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
        GroupList = null;
        // Resetting the message makes getResultMessage return null until memorize runs again.
        ResultMessage = null;
        //指定
        this.URL = URL;
    }


    /**
     * XML 表現化したいグループ群を指定します。<br>
     * {@linkplain #memorize()} を呼び出す前に実行してください。
     *
     * @param datas グループのコレクション。
     */
    @Override
    public void setData(Collection<Group> datas) {
        GroupList = datas;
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
