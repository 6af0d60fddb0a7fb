package jp.galsarel.application.filia.dom;

import jp.galsarel.util.TransitoryMessage;

/**
 * 実体とグループの関連を表すクラスです。<br>
 * <br>
 * Relationは次の値を持ちます。<br>
 * EntityID：関連に参加している実体のID<br>
 * GroupID：関連に参加しているグループのID<br>
 */
public class Relation implements Comparable<Relation> {

	//フィールド
	private Integer EntityID;	//関連に参加している実体のID
	private Integer GroupID;	//関連に参加しているグループのID


	//Getter
	/**
	 * 関連に参加している実体のIDを返します。<br>
	 * @return 関連に参加している実体のID
	 */
	public Integer getEntityID() {
		return EntityID;
	}

	/**
	 * 関連に参加しているグループのIDを返します。<br>
	 * @return 関連に参加しているグループのID
	 */
	public Integer getGroupID() {
		return GroupID;
	}

	//Setter
	/**
	 * 関連に参加している実体のIDを指定します。<br>
	 * @param entityID 関連に参加している実体のID
	 */
	public void setEntityID(Integer entityID) {
		this.EntityID = entityID;
	}

	/**
	 * 関連に参加しているグループのIDを指定します。<br>
	 * @param groupID 関連に参加しているグループのID
	 */
	public void setGroupID(Integer groupID) {
		this.GroupID = groupID;
	}

	/**
	 * 関連に参加しているEntityのIDを指定します。<br>
	 * @param entityIDString 指定するIDを表す文字列
	 * @return メッセージ(正常に設定された場合、実体はTransitoryMessage.NORM_MESSAGEです。)
	 */
	public TransitoryMessage setEntityID(String entityIDString) {
		try {
			// A parse failure leaves EntityID as it was and returns the error as a message.
			setEntityID(new Integer(entityIDString));
		} catch (NumberFormatException ex) {
			//ID値不正
			return new TransitoryMessage(ex.getMessage(), ex);
		}
		//正常終了時のデフォルト値
		return TransitoryMessage.NORM_MESSAGE;
	}

	/**
	 * 関連に参加しているGroupのIDを指定します。<br>
	 * @param groupIDString 指定するIDを表す文字列
	 * @return メッセージ(正常に設定された場合、実体はTransitoryMessage.NORM_MESSAGEです。)
	 */
	public TransitoryMessage setGroupID(String groupIDString) {
		try {
			// A parse failure leaves GroupID as it was and returns the error as a message.
			setGroupID(new Integer(groupIDString));
		} catch (NumberFormatException ex) {
			//ID値不正
			return new TransitoryMessage(ex.getMessage(), ex);
		}
		//正常終了時のデフォルト値
		return TransitoryMessage.NORM_MESSAGE;
	}

	/**
	 * 他のオブジェクトと等価であるかを判定します。<br>
	 * Relationを判定します。<br>
	 * EntityIDとGroupIDが共に等しいかどうかで判定します。<br>
	 * @param obj 判定する対象
	 * @return 判定結果
	 */
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof Relation) {
			Relation target = (Relation)obj;
			// Both IDs must be non-null on this side or this throws NullPointerException; check
			// isValid() first.
			if(this.getEntityID().equals(target.getEntityID()) && this.getGroupID().equals(target.getGroupID())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 比較します。<br>
	 * Relationを比較します。<br>
	 * EntityIDで比較し、等しい場合はGroupIDで比較します。<br>
	 * @param relation 比較対象
	 * @return 比較結果
	 */
	public int compareTo(Relation relation) {
		// EntityID is the major key: (1,9) sorts before (2,0).
		int result = this.getEntityID().compareTo(relation.getEntityID());
		if(result == 0) {	//等号成立時のみ
			result = this.getGroupID().compareTo(relation.getGroupID());
		}
		return result;
	}

	/**
	 * ハッシュを求めます。<br>
	 * Relationのハッシュを求めます。<br>
	 * @return ハッシュ(EntityIDとGroupIDに依存)
	 */
	@Override
	public int hashCode() {
		// Sum of the two hashes, so Entity 1 with Group 2 and Entity 2 with Group 1 collide (1+2 =
		// 3) while still being unequal.
		return this.getEntityID().hashCode() + this.getGroupID().hashCode();
	}

	/**
	 * EntityIDとGroupIDが共に指定されているかを判定します。<br>
	 * @return 両方のIDが指定されているならtrue
	 */
	public boolean isValid() {
		//両方にIDが指定されている場合のみValid
		if(this.EntityID != null && this.GroupID != null) {
			return true;
		}
		return false;
	}
}
