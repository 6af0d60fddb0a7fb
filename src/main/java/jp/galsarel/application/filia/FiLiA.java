/*
 * Starts the application. A one-second pause runs on a single-thread executor while the splash
 * image is set, the look and feel is chosen and the main frame is built. The frame is shown only
 * after both the pause and this setup have finished.
 */
package jp.galsarel.application.filia;

import java.awt.SplashScreen;
import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

// メインクラス
//  FiLiA アプリケーションのエントリポイント
public class FiLiA {
	private FiLiAFrame EMFrame;
	
	// コンストラクタ
	private FiLiA() {
	}
	
	// 初期化処理
	private void initialize() {
		// Look & Feel の設定
		try {
			// On a platform without this look and feel, the exception is swallowed and the default
			// look and feel stays.
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
		} catch (ClassNotFoundException | InstantiationException | IllegalAccessException | UnsupportedLookAndFeelException e) {
			// 何もしない
		}
		
		// EMFrame の準備
		EMFrame = new FiLiAFrame();
	}
	
	// 開始処理
	private void start() {
		// EMFrame 表示
		EMFrame.setVisible(true);
	}
	
	//　エントリポイント
	public static void main(String[] args) {
		// ExecutorService の準備
		ExecutorService humbleTaskPerformer = Executors.newSingleThreadExecutor();
		// タスクの準備（スプラッシュ画面の最低表示時間を待つ）
		Runnable SplashWaiter = new Runnable() {
			public void run() {
				synchronized(this) {
					try {
						// Nothing calls notify on this Runnable, so the wait works as a pause of
						// up to 1000 ms.
						this.wait(1000);
					} catch (InterruptedException e) {
						
					}
				}
			}
		};
		// タスクの実行（送出）
		Future taskResult = humbleTaskPerformer.submit(SplashWaiter);
		// タスクへの実行要求の投入を終了する
		humbleTaskPerformer.shutdown();
		
		// スプラッシュ画面の画像を設定する
		SplashScreen splash = SplashScreen.getSplashScreen();
		if (splash != null) {
			try {
				// The image is looked up beside this class. A missing resource gives null, which
				// setImageURL rejects with the NullPointerException caught below.
				splash.setImageURL(FiLiA.class.getResource("filia_image.png"));
			} catch (NullPointerException npe) {
				// 空の場合
				npe.printStackTrace();
			} catch (IllegalStateException ise) {
				// スプラッシュスクリーンが既に閉じられている場合
				ise.printStackTrace();
			} catch (IOException ioe) {
				// 画像の読み込みに失敗
				ioe.printStackTrace();
			}
		}
		
		// アプリケーションクラスのインスタンスを生成する
		FiLiA application = new FiLiA();
		// 初期化処理を実行する
		application.initialize();
		
		// タスクの実行開始・終了を待つ
		try {
			// If setup already took longer than the pause, this returns at once; in either case,
			// start runs afterwards.
			taskResult.get();
		} catch (InterruptedException ie) {
			
		} catch (ExecutionException ee) {
			
		}
		
		// 開始処理を実行する
		application.start();
	}
}
