/*
 * Shows one entity as a row: a square status button on the left that opens the entity's file, and
 * a name label whose tooltip is the entity's description. The panel keeps the Entity given to
 * setModel, registers itself as that entity's listener and re-reads the name and description
 * whenever the entity reports an update. A right-click menu on the button offers open and edit
 * through the Desktop API. A right-click menu on the panel either edits the entity and its
 * relations in a modal dialog or deletes the entity through the shared EntityController. Dragging
 * the label carries the Entity itself, and drops on the label go to the parent's transfer handler.
 */
package jp.galsarel.application.filia;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.TransferHandler;

import jp.galsarel.application.filia.dom.Entity;
import jp.galsarel.application.filia.dom.Relation;
import jp.galsarel.util.TransitoryMessage;

// エントリのビュー
public class EntityPanel extends JPanel implements EntityListener {
	// このエントリが親とするエントリリスト
	private EntityListPanel Parent;
	// モデル
	private Entity Entity;
	// Desktop ユーティリティ
	private Desktop DesktopUtility;
	
	// 状態ボタン
	private JButton Status = new JButton();
	// エントリ名
	private JLabel DisplayNameLabel = new JLabel();
	
	// エントリ動作メニュー
	private JPopupMenu EntityActionMenu;
	// 「開く」動作メニュー
	private JMenuItem OpenActionItem;
	/**
	 * Used both as the dialog text and inside an UnsupportedOperationException when Desktop or its
	 * OPEN action is unavailable.
	 */
	private static final String OPEN_ACTION_UNSUPPORTED_MESSAGE = "「開く」動作はこの環境でサポートされていません。";
	// 「編集」動作メニュー
	private JMenuItem EditActionItem;
	private static final String EDIT_ACTION_UNSUPPORTED_MESSAGE = "「編集」動作はこの環境でサポートされていません。";
	// カスタム動作メニュー
	private JMenuItem CustomActionItem;
	
	// エントリ編集メニュー
	private JPopupMenu EntityEditMenu;
	// 「項目編集」メニュー
	private JMenuItem EditEntityItem;
	// 削除メニュー
	private JMenuItem DeleteEntityItem;
	
	/**
	 * Builds the components and menus but sets no model, so setModel must be called before any
	 * action runs, because every handler reads Entity.
	 */
	public EntityPanel() {
		// 部品の準備
		// 透明度
		this.setOpaque(true);
		// 配置
		this.setLayout(new BorderLayout());
		
		// 状態ボタン
		// 透明度
		Status.setOpaque(true);
		// アイコンのセンタリング
		Status.setHorizontalAlignment(SwingConstants.CENTER);
		// テキストなし
		Status.setText("");
		
		// アクションリスナを設定する
		Status.addActionListener(
				// 無名クラス
				new ActionListener() {
					public void actionPerformed(ActionEvent ae) {
						// A left click runs the open action, and defaultAction shows a dialog only
						// when that action reports trouble.
						defaultAction();
					}
				}
				);
		
		// A temporary non-empty text gives the label a real preferred height, which sizes the
		// button as a square; the text is cleared again below.
		DisplayNameLabel.setText("―");
		// 初期値から ボタンを正方形サイズに変更する
		Status.setPreferredSize(new Dimension(DisplayNameLabel.getPreferredSize().height, DisplayNameLabel.getPreferredSize().height));
		

		
		// エントリ名表示ラベルの準備
		// エントリ名
		DisplayNameLabel.setText("");
		// 透明度
		DisplayNameLabel.setOpaque(true);
		// エントリ名の背景色
		DisplayNameLabel.setBackground(Color.BLACK);
		DisplayNameLabel.setBackground(Color.WHITE);
		// エントリ名の左寄せ
		DisplayNameLabel.setHorizontalAlignment(SwingConstants.LEFT);

		// 設置
		// 状態ボタンをエントリーパネルの左に設置する
		this.add(Status, BorderLayout.WEST);
		// エントリ名をエントリーパネルの中央(フィル)に設置する
		this.add(DisplayNameLabel, BorderLayout.CENTER);
		
		// 「開く」メニューの準備
		OpenActionItem = new JMenuItem("開く");
		// アクションリスナを設定する
		OpenActionItem.addActionListener(
				// 無名クラス
				new ActionListener() {
					public void actionPerformed(ActionEvent ae) {
						// openAction throws nothing for the cases it handles and returns a
						// TransitoryMessage instead, so a dialog anchored on this menu item
						// appears only for a troubled result.
						TransitoryMessage ResultMessage = openAction();
						// エラー時はメッセージダイアログ表示
						if (ResultMessage.isTroubled()) {
							JOptionPane.showMessageDialog(OpenActionItem, ResultMessage.getMessage());
						}
					}
				}
				);
		
		// 「編集」メニューの準備
		EditActionItem = new JMenuItem("編集");
		// アクションリスナを設定する
		EditActionItem.addActionListener(
				// 無名クラス
				new ActionListener() {
					public void actionPerformed(ActionEvent ae) {
						TransitoryMessage ResultMessage = editAction();
						// エラー時はメッセージダイアログ表示
						if (ResultMessage.isTroubled()) {
							JOptionPane.showMessageDialog(EditActionItem, ResultMessage.getMessage());
						}
					}
				}
				);
		
		// エントリ動作メニューの準備
		EntityActionMenu = new JPopupMenu();
		// 「開く」動作の追加
		EntityActionMenu.add(OpenActionItem);
		// 「編集」動作の追加
		EntityActionMenu.add(EditActionItem);
		// エントリボタンのポップアップメニューに設定
		Status.setComponentPopupMenu(EntityActionMenu);
		
		// 「項目編集」メニューの準備
		EditEntityItem = new JMenuItem("項目編集");
		// アクションリスナを設定する
		EditEntityItem.addActionListener(
				// 無名クラス
				new ActionListener() {
					public void actionPerformed(ActionEvent ae) {
						editEntity();
					}
				}
				);
		
		// エントリ削除メニューの準備
		DeleteEntityItem = new JMenuItem("項目削除");
		// アクションリスナを設定する
		DeleteEntityItem.addActionListener(
				// 無名クラス
				new ActionListener() {
					public void actionPerformed(ActionEvent ae) {
						deleteEntity();
					}
				}
				);
		
		// エントリ編集メニューの準備
		EntityEditMenu = new JPopupMenu();
		// 「項目編集」メニューを追加
		EntityEditMenu.add(EditEntityItem);
		// 「項目削除」メニューを追加
		EntityEditMenu.add(DeleteEntityItem);
		// 自身に設定
		this.setComponentPopupMenu(EntityEditMenu);
		
		// DnD（受け入れは親コンポーネントのハンドラに委ねる）
		DisplayNameLabel.setTransferHandler(new TransferHandler() {
			@Override
			public boolean canImport(TransferSupport support) {
				// Drops on the label are passed on to the parent's handler, so dropping onto this
				// row acts like dropping onto the surrounding list. With no JComponent parent or
				// no handler, the drop is refused.
				Container parent = EntityPanel.this.getParent();
				if ((parent != null) && (parent instanceof JComponent)) {
					JComponent pcomp = (JComponent) parent;
					TransferHandler handler = pcomp.getTransferHandler();
					if (handler != null) {
						return handler.canImport(support);
					}
				}
				return false;
			}
			@Override
			public boolean importData(TransferSupport support) {
				Container parent = EntityPanel.this.getParent();
				if ((parent != null) && (parent instanceof JComponent)) {
					JComponent pcomp = (JComponent) parent;
					TransferHandler handler = pcomp.getTransferHandler();
					if (handler != null) {
						return handler.importData(support);
					}
				}
				return false;
			}
			@Override
			protected Transferable createTransferable(JComponent c) {
				// The model object itself is the drag payload; Entity is Transferable.
				return Entity;
			}
			@Override
			public int getSourceActions(JComponent c) {
				return COPY_OR_MOVE;
			}
		});
		// ドラッグ開始
		DisplayNameLabel.addMouseMotionListener(new MouseAdapter() {
			@Override
			public void mouseDragged(MouseEvent e) {
				// exportAsDrag starts a Swing drag with the label's handler set above, and that
				// handler's createTransferable supplies the Entity.
				JComponent c = (JComponent) e.getSource();
				TransferHandler exporter = c.getTransferHandler();
				exporter.exportAsDrag(c, e, TransferHandler.COPY);
			}
		});
		
	}
	
	//  モデルを指定する
	public void setModel(Entity Entity) {
		// Entity must not be null, because it is used at once to register this panel as a
		// listener; after that, updateEntity keeps the label in step with the model.
		this.Entity = Entity;
		// 更新を購読する
		Entity.addEntityListener(this);

		// Fills in the label and tooltip now, without waiting for the first update notification.
		updateDisplay();
	}
	
	// モデルを返す
	public Entity getModel() {
		return this.Entity;
	}
	
	//  エントリを表示状態を更新する
	private void updateDisplay() {
		// エントリ名の設定
		DisplayNameLabel.setText(this.Entity.getDisplayName());
		// ツールチップ
		DisplayNameLabel.setToolTipText(this.Entity.getDescription());
	}	
	
	//  「開く」動作
	//  Desktop API を使って開く
	private TransitoryMessage openAction() {
		// Every branch assigns exactly one result: NORM_MESSAGE on success, and otherwise a
		// TransitoryMessage holding the error text and its cause.
		TransitoryMessage ResultMessage;
		// Desktop API による動作
		// 現在の OS でサポートされているかを調べる
		if (Desktop.isDesktopSupported()) {
			// Desktop のインスタンスを取得
			Desktop desktop = Desktop.getDesktop();
			// OPEN がサポートされているか調べる
			if (desktop.isSupported(Desktop.Action.OPEN)) {
				// 「開く」動作を適用
				try {
					// new File(URI) takes only an absolute file-scheme URI. Any other URI throws
					// IllegalArgumentException, which is reported like an IOException.
					File loadingFile = new File(this.Entity.getURI());
					// A missing file becomes a message made of the path followed by 'は存在しません。', so
					// Desktop.open is never called for it.
					if (loadingFile.exists()) {
						Desktop.getDesktop().open(loadingFile);
						ResultMessage = TransitoryMessage.NORM_MESSAGE;
					} else {
						FileNotFoundException exception = new FileNotFoundException(loadingFile.getPath() + "は存在しません。");
						ResultMessage = new TransitoryMessage(exception.getMessage(), exception);
					}
				} catch (IOException | IllegalArgumentException ex) {
					// An http URI, for example, arrives here as an IllegalArgumentException, and
					// its message is shown unchanged.
					ResultMessage = new TransitoryMessage(ex.getMessage(), ex);
				}
			} else {
				ResultMessage = new TransitoryMessage(OPEN_ACTION_UNSUPPORTED_MESSAGE, new UnsupportedOperationException(OPEN_ACTION_UNSUPPORTED_MESSAGE));
			}
		} else {
			ResultMessage = new TransitoryMessage(OPEN_ACTION_UNSUPPORTED_MESSAGE, new UnsupportedOperationException(OPEN_ACTION_UNSUPPORTED_MESSAGE));
		}
		
		return ResultMessage;
	}
	
	//  「編集」動作
	//  Desktop API を使って編集用アプリケーションで開く
	private TransitoryMessage editAction() {
		TransitoryMessage ResultMessage;
		// Desktop API による動作
		// 現在の OS でサポートされているかを調べる
		if (Desktop.isDesktopSupported()) {
			// Desktop のインスタンスを取得
			Desktop desktop = Desktop.getDesktop();
			// EDIT がサポートされているか調べる
			if (desktop.isSupported(Desktop.Action.EDIT)) {
				// 「編集」動作を適用
				try {
					// Unlike open, there is no existence check here, so a missing file surfaces
					// only through the caught IOException, and a URI that is not an absolute file
					// URI through the caught IllegalArgumentException.
					Desktop.getDesktop().edit(new File(this.Entity.getURI()));
					// Success means only that the edit request was handed to the platform; the
					// result of any editing is not observed.
					ResultMessage = TransitoryMessage.NORM_MESSAGE;
				} catch (IOException | IllegalArgumentException ex) {
					ResultMessage = new TransitoryMessage(ex.getMessage(), ex);
				}
			} else {
				ResultMessage = new TransitoryMessage(EDIT_ACTION_UNSUPPORTED_MESSAGE, new UnsupportedOperationException(EDIT_ACTION_UNSUPPORTED_MESSAGE));
			}
		} else {
			ResultMessage = new TransitoryMessage(EDIT_ACTION_UNSUPPORTED_MESSAGE, new UnsupportedOperationException(EDIT_ACTION_UNSUPPORTED_MESSAGE));
		}
		
		return ResultMessage;
	}
	
	//  エントリ動作（デフォルト）を実行する
	//  状態ボタンがクリックされたときに実行される動作
	private void defaultAction() {
		// The result is handled as for the Open menu item, except that the dialog is anchored on
		// the whole panel.
		TransitoryMessage ResultMessage = openAction();
		// エラー時はメッセージダイアログ表示
		if (ResultMessage.isTroubled()) {
			JOptionPane.showMessageDialog(EntityPanel.this, ResultMessage.getMessage());
		}
	}
	

	//  エントリを編集する
	private void editEntity() {
		// エントリ内容の編集フォームを開く
		// 決定されたとき
			// 名称が指定されている
				// エントリの内容を変更後の状態にする（エントリ状態通知）
			// 名称が指定されていない
				// エラーを表示（ダイアログ）
				// 編集フォームに戻る
		// 変更をキャンセルしたとき
			// 何もしない

		EntityEditPanel EditEntityPanel = new EntityEditPanel();
		// Both editors start from the current model, and nothing is written back to Entity until
		// the user confirms and the checks pass.
		EditEntityPanel.setTarget(this.Entity);
		RelationEditPanel EditRelationPanel = new RelationEditPanel();
		EditRelationPanel.setTarget(Entity);
		
		JPanel EditPanel = new JPanel();
		GroupLayout layout = new GroupLayout(EditPanel);
		EditPanel.setLayout(layout);
		
		layout.setAutoCreateGaps(true);
		layout.setAutoCreateContainerGaps(true);
		
		// 水平
		GroupLayout.SequentialGroup horizontalGroup = layout.createSequentialGroup();
		
		// One horizontal parallel group and two vertical sequential groups place the entity editor
		// above the relation editor in a single column.
		horizontalGroup.addGroup(layout.createParallelGroup()
			.addComponent(EditEntityPanel)
			.addComponent(EditRelationPanel)
			);
		layout.setHorizontalGroup(horizontalGroup);
		
		// 垂直
		GroupLayout.SequentialGroup verticalGroup = layout.createSequentialGroup();

		verticalGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
			.addComponent(EditEntityPanel)
			);
		verticalGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
			.addComponent(EditRelationPanel)
			);
		layout.setVerticalGroup(verticalGroup);
		
		// ダイアログでユーザーの入力を取る
		// ダイアログ名称の定義
		String 決定 = "決定";
		String キャンセル = "キャンセル";
		// 選択肢リストの用意
		String[] selectableList = new String[]{決定, キャンセル};
		// JOptionPane の準備と設定
		JOptionPane EditPane = new JOptionPane(EditPanel, JOptionPane.PLAIN_MESSAGE, JOptionPane.DEFAULT_OPTION, null, selectableList, 決定);
		// The option strings are the buttons, so getValue returns the chosen string or null when
		// the window is closed. This modal dialog is reused: each setVisible(true) blocks until
		// the user picks an option and returns them to the same filled-in form.
		JDialog EditDialg = EditPane.createDialog(this, "編集");
		// モーダル表示
		EditDialg.setVisible(true);
		// ユーザーの選択を取得
		Object selection = EditPane.getValue();
		// 決定されたかどうかの判断
		while ((selection != null) && selection.equals(決定)) {
			// Each pass handles one 決定. キャンセル or closing the window leaves a selection that is not
			// 決定, which ends the loop without touching the model. A failed check shows the dialog
			// again and loops on the new choice.
			String name; // 名称
			URI uri; // URI
			// 決定
			// 名称が指定されているかを確認する
			try {
				name = EditEntityPanel.getName();
				// An empty name is rejected before the URI is parsed, so the URI error dialog
				// cannot appear for an unnamed entry.
				if (name.isEmpty()) {
					// 名称無指定エラー
					JOptionPane.showMessageDialog(this, "名称が指定されていません。", "名称エラー", JOptionPane.ERROR_MESSAGE);
					// 編集フォームに戻る
					EditDialg.setVisible(true);
					// ユーザーの選択を取得
					selection = EditPane.getValue();
					continue;
				}
				// URI を解析する
				uri = new URI(EditEntityPanel.getURI());
			} catch (URISyntaxException urie) {
				// URI 解析失敗
				JOptionPane.showMessageDialog(this, urie.getMessage(), "URI解析エラー", JOptionPane.ERROR_MESSAGE);
				// 編集フォームに戻る
				EditDialg.setVisible(true);
				// ユーザーの選択を取得
				selection = EditPane.getValue();
				continue;
			}
			// エントリの内容をセットする
			Entity.setName(name);
			// The fields are written only after both checks pass, so a rejected form leaves the
			// model unchanged.
			Entity.setURI(uri);
			Entity.setDescription(EditEntityPanel.getDescription());
			
			// 編集結果を受けて各関連を処理する
			EntityController DataMaster = EntityController.getInstance();
			// 現在の出入りしている辺の集合
			Set<Relation> CurrentRelations = new TreeSet<Relation>(DataMaster.getRelationsRelatedTo(Entity));

			// データ上の関連の現在状態を更新する
			// 新しく設定された辺の集合
			Collection<Relation> NewRelations = EditRelationPanel.getRelations();

			// 除去されたものを受けて処理する
			for (Relation CurrentRelation : CurrentRelations) {
				// Relations are compared as sets. With current {A, B} and edited {B, C}, A is
				// removed, C is added and B is left alone. The loop runs over a TreeSet copy, so
				// what the controller's remove does to its own collections cannot affect the
				// iteration.
				if (!NewRelations.contains(CurrentRelation)) {
					DataMaster.remove(CurrentRelation);
				}
			}
			
			// 追加されたものを受けて処理する
			for (Relation NewRelation : NewRelations) {
				if (!CurrentRelations.contains(NewRelation)) {
					DataMaster.add(NewRelation);
				}
			}

			// 変更を通知する
			this.Entity.notifyUpdate();
			
			// The dialog is disposed on both exits: here after a successful save, and below after
			// a cancel or a close. notifyUpdate has already run once the name, URI, description
			// and relations are all in place.
			EditDialg.dispose();
			return;
		}
		EditDialg.dispose();
	}

	//  エントリを削除する
	private void deleteEntity() {
		// DataMaster に削除されたことを伝達する
		EntityController DataMaster = EntityController.getInstance();
		// Only the controller is told; this method neither detaches the panel from the model nor
		// removes it from its parent.
		DataMaster.remove(this.Entity);
	}
	
	//  エントリが更新された
	public void updateEntity(Entity RelatedEntity) {
		// The argument is ignored, and the panel always re-reads its own model.
		updateDisplay();
	}
}
