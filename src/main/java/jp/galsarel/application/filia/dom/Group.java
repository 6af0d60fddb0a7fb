package jp.galsarel.application.filia.dom;

import java.util.HashSet;

import jp.galsarel.application.filia.GroupListener;
import jp.galsarel.util.TransitoryMessage;

/**
 * グループを表すクラスです。<br>
 * Groupは次の値を持ちます。<br>
 * キー：ID<br>
 * ID：グループを識別する(ユニークな)ID。<br>
 * Name：グループの名前<br>
 * Description：注釈に値する文字列<br>
 */
public class Group implements Comparable<Group> {

	//フィールド
	private HashSet<GroupListener> GroupListeners = new HashSet<GroupListener>();	//Groupが持つリスナの集合

	private Integer ID;	//グループを識別するID
	private String Name = "";	//グループの名前
	private Group Parent;	//親グループ
	private Group Child;	//子グループ
	private String Description = "";	//注釈


	//Getter
	/**
	 * アプリケーションのGUIでの表示名を返します。<br>
	 * Name値が使用されるが、名前が指定されていない場合(空文字列である場合)、<br>
	 * IllegalStateExceptionを送出します。<br>
	 * 画面表示を担当しないシステムでこのメソッドを使用することは推奨されません。
	 * @return アプリケーションのGUIでの表示名
	 */
	public String getDisplayName() {
		// Unlike Entity there is no fallback value, so an empty Name always throws.
		if(!Name.isEmpty()) {
			return Name;
		}
		throw new IllegalStateException("名前が指定されていないGroupが存在します。");
	}

	/**
	 * グループが持つID値を返します。<br>
	 * 設定されていない場合はnullです。
	 * @return グループが持つID値
	 */
	public Integer getID() {
		return this.ID;
	}

	/**
	 * グループが持つ名前(Name値)を返します。<br>
	 * @return グループが持つ名前(Name値)
	 */
	public String getName() {
		return this.Name;
	}

	/**
	 * グループが持つ注釈(Description値)を返します。<br>
	 * @return グループが持つ注釈(Description値)
	 */
	public String getDescription() {
		return this.Description;
	}


	//Setter
	/**
	 * グループが持つID値を設定します。<br>
	 * 既に値が設定されている場合も、ID値が上書きされます。
	 * @param ID 設定するID値
	 */
	public void setID(Integer ID) {
		this.ID = ID;
	}
	/**
	 * グループが持つID値を設定します。<br>
	 * 既に値が設定されている場合も、ID値が上書きされます。<br>
	 * <br>
	 * @param IDString 設定するID値
	 * @return メッセージ(正常に設定された場合、実体はTransitoryMessage.NORM_MESSAGEです。)
	 */
	public TransitoryMessage setID(String IDString) {
		try {
			// Bad input keeps the previous ID and is reported through the returned message.
			setID(new Integer(IDString));
		} catch (NumberFormatException ex) {
			//ID値不正
			return new TransitoryMessage(ex.getMessage(), ex);
		}
		//正常終了時のデフォルト値
		return TransitoryMessage.NORM_MESSAGE;
	}

	/**
	 * グループが持つ名前(Name値)を設定します。<br>
	 * 既に値が設定されている場合も、設定値が上書きされます。
	 * @param Name 設定する名前(Name値)
	 */
	public void setName(String Name) {
		this.Name = Name;
	}

	/**
	 * グループが持つ注釈(Description値)を設定します。<br>
	 * @param Description 設定する注釈(Description値)
	 */
	public void setDescription(String Description) {
		this.Description = Description;
	}


	//その他処理
	/**
	 * 他のオブジェクトと等価であるかを判定します。<br>
	 * Groupを判定します。<br>
	 * ID値が等しいかどうかで判定します。<br>
	 * @param obj 判定する対象
	 * @return 判定結果(ID値に依存)
	 */
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof Group) {
			Group target = (Group)obj;
			// Same rule as Entity: a null ID here throws NullPointerException, and equality
			// ignores Name, Parent and Child.
			if(this.getID().equals(target.getID())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 比較します。<br>
	 * Groupを比較します。<br>
	 * ID値で比較します。<br>
	 * @param group 比較対象
	 * @return 比較結果(ID値に依存)
	 */
	@Override
	public int compareTo(Group group) {
		// Ordering by ID alone; both sides must have a non-null ID.
		return this.getID().compareTo(group.getID());
	}

	/**
	 * ハッシュを求めます。<br>
	 * Groupのハッシュを求めます。<br>
	 * @return ハッシュ(ID値に依存)
	 */
	@Override
	public int hashCode() {
		// Hash depends only on ID, so the ID must not change while the Group is a key in a hash
		// collection.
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



	/**
	 * 値の変更を通知するリスナを登録します。<br>
	 * @param listener 登録するリスナ
	 */
	public void addGroupListener(GroupListener listener) {
		GroupListeners.add(listener);
	}

	/**
	 * 値の変更を通知します。<br>
	 */
	public void notifyUpdate() {
		// Notification order follows the HashSet and is not defined.
		for(GroupListener listener : GroupListeners) {
			listener.updateGroup(this);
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
