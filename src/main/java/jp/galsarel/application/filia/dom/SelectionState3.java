/*
 * Each constant's getNextState returns its successor, so repeated calls cycle NOTHING, POSITIVE,
 * NEGATIVE, then back to NOTHING.
 */
package jp.galsarel.application.filia.dom;

/**
 * 選択状態を表す3値の列挙型です。<br>
 * 選択状態は3つの値を取ります。<br>
 * NOTHING：未選択<br>
 * POSITIVE：肯定的な選択<br>
 * NEGATIVE：否定的な選択<br>
 */
public enum SelectionState3 {
	NOTHING {
		@Override
		public SelectionState3 getNextState() {
			return POSITIVE;
		}
	},
	
	POSITIVE {
		@Override
		public SelectionState3 getNextState() {
			return NEGATIVE;
		}
	},
	
	NEGATIVE {
		@Override
		public SelectionState3 getNextState() {
			return NOTHING;
		}
	};
	
	/**
	 * A new constant must override this and be linked into the cycle.
	 */
	public abstract SelectionState3 getNextState();
}
