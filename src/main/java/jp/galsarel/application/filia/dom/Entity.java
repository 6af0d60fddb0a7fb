package jp.galsarel.application.filia.dom;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashSet;

import jp.galsarel.application.filia.EntityListener;
import jp.galsarel.util.TransitoryMessage;

/**
 * 実体を表すクラスです。<br>
 * Entityは次の値を持ちます。<br>
 * キー：ID<br>
 * ID：Entityを識別する(ユニークな)ID<br>
 * Name：Entityの名前<br>
 * URI：Entityの持つURI<br>
 * Description：注釈に値する文字列<br>
 */
public class Entity implements Comparable<Entity>, Transferable {

	//TransferAble
	public static final DataFlavor TRANSFER_TYPE = new DataFlavor(Entity.class, null);	//DataFlavorはローカルVMのみで共有されるらしい(mimeType)

	//フィールド
	private HashSet<EntityListener> EntityListeners = new HashSet<EntityListener>();	//Entityが持つリスナの集合

	private Integer ID;	//Entityを識別するID
	private String Name = "";	//Entityの名前
	private URI URI;	//Entityが持つアドレス
	private String Description = "";	//Entityの注釈


	//Getter
	/**
	 * アプリケーションのGUIでの表示名を返します。<br>
	 * 基本的にはName値が優先的に使用されるが、名前が指定されていない場合(空文字列である場合)、<br>
	 * URIのパス部分が使用されます。<br>
	 * <br>
	 * 画面表示を担当しないシステムでこのメソッドを使用することは推奨されません。
	 * @return アプリケーションのGUIでの表示名
	 */
	public String getDisplayName() {
		// Name wins whenever it is non-empty; setName(null) makes this throw NullPointerException.
		if(!Name.isEmpty()) {
			return Name;
		}
		if(URI != null) {
			// Falls back to the URI path, which can be null for an opaque URI such as "mailto:x",
			// so callers may get null here.
			return URI.getPath();
		}
		// An Entity with neither a Name nor a URI cannot be displayed, so this is treated as an
		// error state.
		throw new IllegalStateException("URIが指定されていないEntityが存在します。");
	}

	/**
	 * Entityが持つID値を返します。<br>
	 * 設定されていない場合はnullです。
	 * @return Entityが持つID値
	 */
	public Integer getID() {
		return this.ID;
	}

	/**
	 * Entityが持つ名前(Name値)を返します。<br>
	 * @return Entityが持つ名前(Name値)
	 */
	public String getName() {
		return this.Name;
	}

	/**
	 * Entityが持つURIアドレス(URI値)を返します。<br>
	 * @return Entityが持つURIアドレス(URI値)
	 */
	public URI getURI() {
		return this.URI;
	}

	/**
	 * Entityが持つ注釈(Description値)を返します。<br>
	 * @return Entityが持つ注釈(Description値)
	 */
	public String getDescription() {
		return this.Description;
	}


	//Setter
	/**
	 * Entityが持つID値を設定します。<br>
	 * 既に値が設定されている場合も、ID値が上書きされます。
	 * @param ID 設定するID値
	 */
	public void setID(Integer ID) {
		this.ID = ID;
	}
	/**
	 * Entityが持つID値を設定します。<br>
	 * 既に値が設定されている場合も、ID値が上書きされます。<br>
	 * <br>
	 * @param IDString 設定するID値
	 * @return メッセージ(正常に設定された場合、実体はTransitoryMessage.NORM_MESSAGEです。)
	 */
	public TransitoryMessage setID(String IDString) {
		try {
			// Any text Integer cannot parse, including null, leaves the current ID unchanged and
			// returns the failure as a message instead of throwing.
			setID(new Integer(IDString));
		} catch (NumberFormatException ex) {
			//ID値不正
			return new TransitoryMessage(ex.getMessage(), ex);
		}
		//正常終了時のデフォルト値
		return TransitoryMessage.NORM_MESSAGE;
	}

	/**
	 * Entityが持つ名前(Name値)を設定します。<br>
	 * 既に値が設定されている場合も、設定値が上書きされます。
	 * @param Name 設定する名前(Name値)
	 */
	public void setName(String Name) {
		this.Name = Name;
	}

	/**
	 * Entityが持つURIアドレス(URI値)を設定します。<br>
	 * 既に値が設定されている場合も、設定値が上書きされます。
	 * @param URI 設定するURIアドレス(URI値)
	 */
	public void setURI(URI URI) {
		this.URI = URI;
	}

	/**
	 * Entityが持つファイルアドレスを設定します。Uniform Resource Identifierを生成し、URI値に設定します。<br>
	 * 既に値が設定されている場合も、設定値が上書きされます。
	 * @param file URIに含まれるFile値
	 */
	public void setURI(File file) {
		// Converts the file to an absolute file: URI, so the stored path no longer depends on the
		// working directory.
		this.setURI(file.toURI());
	}
	/**
	 * Entityが持つURIアドレス(URI値)を設定します。<br>
	 * 既に値が設定されている場合も、設定値が上書きされます。
	 * <br>
	 * @param URIString 設定するURIアドレス文字列(URI値)
	 * @return メッセージ(正常に設定された場合、実体はTransitoryMessage.NORM_MESSAGEです。)
	 */
	public TransitoryMessage setURI(String URIString) {
		try {
			// A syntax error leaves the current URI unchanged; a null string throws
			// NullPointerException rather than being reported as a message.
			this.setURI(new URI(URIString));
		} catch (URISyntaxException ex) {
			//URI文字列から解釈不能(文法エラー)
			return new TransitoryMessage(ex.getMessage(), ex);
		}
		//正常終了時のデフォルト値
		return TransitoryMessage.NORM_MESSAGE;
	}

	/**
	 * Entityが持つ注釈(Description値)を設定します。<br>
	 * 既に値が設定されている場合も、設定値が上書きされます。
	 * @param Description 設定する注釈(Description値)
	 */
	public void setDescription(String Description) {
		this.Description = Description;
	}



	//その他処理
	/**
	 * 他のオブジェクトと等価であるかを判定します。<br>
	 * Entityを判定します。<br>
	 * ID値が等しいかどうかで判定します。<br>
	 * @param obj 判定する対象
	 * @return 判定結果(ID値に依存)
	 */
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof Entity) {
			Entity target = (Entity)obj;
			// A null ID on this side throws NullPointerException, so equals, hashCode and
			// compareTo all require isValid() to be true first.
			if(this.getID().equals(target.getID())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 比較します。<br>
	 * Entityを比較します。<br>
	 * ID値で比較します。<br>
	 * @param entity 比較対象
	 * @return 比較結果(ID値に依存)
	 */
	@Override
	public int compareTo(Entity entity) {
		// Ordering is by ID alone, consistent with equals; a null ID on either side throws
		// NullPointerException.
		return this.getID().compareTo(entity.getID());
	}

	/**
	 * ハッシュを求めます。<br>
	 * Entityのハッシュを求めます。<br>
	 * @return ハッシュ(ID値に依存)
	 */
	@Override
	public int hashCode() {
		// Must agree with equals: two Entities with the same ID hash alike whatever their Name or
		// URI, so changing ID while held in a HashSet or HashMap loses the entry.
		return this.getID().hashCode();
	}

	/**
	 * 概要表現を返します。<br>
	 * ID値と名前を並べた文字列です。
	 * @return 概要表現
	 */
	@Override
	public String toString() {
		return this.getID() + "：" + this.getName();
	}



	//TransferAble
	/**
	 * TransferAbleの実装
	 */
	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		// Only the flavor of this class is served, and the object itself is returned rather than a
		// copy, so receivers share the same instance.
		if(flavor.equals(TRANSFER_TYPE)) {
			return this;
		}
		throw new UnsupportedFlavorException(flavor);
	}

	/**
	 * TransferAbleの実装
	 */
	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[]{TRANSFER_TYPE};
	}

	/**
	 * TransferAbleの実装
	 */
	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		if(flavor.equals(TRANSFER_TYPE)) {
			return true;
		}
		return false;
	}



	/**
	 * 値の変更を通知するリスナを登録します。<br>
	 * @param listener 登録するリスナ
	 */
	public void addEntityListener(EntityListener listener) {
		EntityListeners.add(listener);
	}

	/**
	 * 値の変更を通知します。<br>
	 */
	public void notifyUpdate() {
		// Listeners sit in a HashSet, so the order of notification is not defined, and adding the
		// same listener twice notifies it only once.
		for(EntityListener listener : EntityListeners) {
			listener.updateEntity(this);
		}
	}

	/**
	 * IDが指定されているかを判定します。<br>
	 * @return IDが指定されているならtrue
	 */
	public boolean isValid() {
		//IDのみで判定
		if(this.ID != null) {
			return true;
		}
		return false;
	}
}
