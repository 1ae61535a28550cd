package app.screens;

import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.view.MotionEvent;

import app.resources.UiResources;

import com.game.core.GameBean;

import game.scene.GameObject;
import game.scene.LayoutConfig;
import game.sprite.Button;
import game.sprite.Counter;
import game.sprite.Indicator;
import game.sprite.Label;
import game.sprite.PositionSprite;

// メイン画面
public final class MainScene extends GameObject {

	// 変数
	public Indicator playButton, shopButton, infoButton;
	public PositionSprite spinner;
	public Label menuButton, helpButton;
	public Button stopButton, exitButton;
	public Counter animator;


	public MainScene(GameBean game) {
		super(game);
	}

	@Override
	public final void onInit() {
		//初期化
		playButton = new Indicator(bean);
		playButton.setLayer(0);

		infoButton = new Indicator(bean, 2);
		String versionName;
		try {
			versionName = bean.getPackageManager().getPackageInfo(
				bean.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Fallback so the label reads "vnull" instead of failing.
			versionName = "null";
		}
		infoButton.source = "v" + versionName;
		infoButton.setPosition(UiResources.versionRect);
		infoButton.setLayer(1);

		shopButton = new Indicator(bean);
		shopButton.setPosition(UiResources.iconOffset);
		shopButton.setLayer(1);

		spinner = new PositionSprite(bean);
		spinner.setPosition(UiResources.labelOffset);
		spinner.setHitRegion(UiResources.squareRect);
		spinner.setLayer(1);
		// Largest scroll distance: 12 cell widths, because onDraw spaces the 13 cells
		// progressRect[2] apart.
		spinner.offsetY = UiResources.progressRect[2] * 12;

		stopButton = new Button(bean);
		stopButton.setPosition(UiResources.tabletSize);
		stopButton.setHitRegion(UiResources.smallIconRect);
		stopButton.setLayer(1);

		menuButton = new Label(bean);
		menuButton.setPosition(UiResources.menuOffset);
		menuButton.setHitRegion(UiResources.menuRect);
		menuButton.setLayer(1);

		helpButton = new Label(bean);
		helpButton.setPosition(UiResources.helpOffset);
		helpButton.setHitRegion(UiResources.helpRect);
		helpButton.setLayer(2);

		exitButton = new Button(bean);
		exitButton.setPosition(UiResources.dialogSize);
		exitButton.setHitRegion(UiResources.bannerRect);
		exitButton.setLayer(2);

		animator = new Counter(bean, 1);
		animator.setLayer(3);
	}

	@Override
	public final void onTick(long delta) {

		// 透過処理
		animator.updateAlpha(delta);

		// spinner.layer cycles through four phases. 1 counts frames up to progressRect[3]. 2
		// slides offsetX up one per tick until offsetY. 3 counts frames again. 4 slides back to 0.
		// Then it repeats, and frame is reset on entering 3 and 1. Each step is one per tick,
		// whatever delta is.
		switch (spinner.layer) {
			case 1 :
				if (spinner.frame < UiResources.progressRect[3]) {
					spinner.frame++;
				} else {
					spinner.layer = 2;
				}
				return;

			case 2 :
				spinner.offsetX++;
				if (spinner.offsetX > spinner.offsetY) {
					spinner.offsetX = spinner.offsetY;
					spinner.frame = 0;
 					spinner.layer = 3;
				}
				return;

			case 3 :
				if (spinner.frame < UiResources.progressRect[3]) {
					spinner.frame++;
				} else {
					spinner.layer = 4;
				}
				return;

			case 4 :
				spinner.offsetX--;
				if (spinner.offsetX < 0) {
					spinner.offsetX = 0;
					spinner.frame = 0;
 					spinner.layer = 1;
				}
				return;
		}
	}

	@Override
	public final void onDraw(Canvas canvas) {
		playButton.draw(canvas);
		shopButton.draw(canvas);
		exitButton.draw(canvas);

		// プログレスバー背景
		spinner.drawDrawable(canvas, 27,
			spinner.x, spinner.y);

		LayoutConfig screen = spinner.screen;
		// Clip edges in screen pixels, scaled from layout units; clipW and clipH are the right and
		// bottom edges, not sizes.
		float clipX = (spinner.x + UiResources.panelRect[0]) * screen.scaleX;
		float clipY = (spinner.y + UiResources.panelRect[1]) * screen.scaleY;
		float clipW = clipX + UiResources.panelRect[2] * screen.scaleX;
		float clipH = clipY + UiResources.panelRect[3] * screen.scaleY;

		// プログレスバー表示
		canvas.save();
		canvas.clipRect(clipX, clipY, clipW, clipH);

		for (int i = 0; i < 13; i++) {
			spinner.drawDrawable(canvas, UiResources.frameIcons[i],
				spinner.x + UiResources.progressRect[0] + (UiResources.progressRect[2] * i)
				- spinner.offsetX, spinner.y + UiResources.progressRect[1]);
		}
		canvas.restore();

		stopButton.draw(canvas);
		menuButton.render(canvas);
		helpButton.render(canvas);
		infoButton.draw(canvas);
		animator.render(canvas);
	}

	@Override
	public final void onTouch(float screenX, float screenY, MotionEvent event) {

		int touchX = (int)screenX;
		int touchY = (int)screenY;

		// Touches are ignored until onStep has moved flags to 1.
		if (flags != 1) {
			return;
		}

		// 指が触れた場合
		if (event.getAction() == MotionEvent.ACTION_DOWN &&
			animator.layer == 0) {

			if (exitButton.hitTest(touchX, touchY)) {
				// Exit and stop only start the fade and mark the button; onStep acts on it once
				// animator.layer reaches 2.
				animator.setLayer(1);
				exitButton.setActive(true);

			} else if (stopButton.hitTest(touchX, touchY)) {
				animator.setLayer(1);
				stopButton.setActive(true);

			} else if (spinner.hitTest(touchX, touchY)) {
				bean.mainHandler.sendEmptyMessage(1);

			} else if (menuButton.hitTest(touchX, touchY)) {
				bean.mainHandler.sendEmptyMessage(2);

			} else if (helpButton.hitTest(touchX, touchY)) {
				bean.mainHandler.sendEmptyMessage(3);
			}
		}
	}

	@Override
	public final void onReset() {
		bean.nextState = -2;
	}

	@Override
	public final void onStep() {

		// 開始状態
		if (flags == 0) {
			// flags 0 is left at once, so this branch runs at most once.
			bean.mainHandler.sendEmptyMessage(5);

			if (bean.webcamService != null) {
				if (bean.webcamService.mode == 5) {
					bean.nextState = 4;
				}
			}
			flags = 1;

		} else if (flags == 1 &&
			animator.layer == 2) {

			if (exitButton.active) {
				bean.nextState = 3;
				exitButton.setActive(false);

			} else if (stopButton.active) {
				bean.nextState = 1;
				stopButton.setActive(false);
			}
		}
	}

}
