/*
 * Main menu screen: onInit builds its sprites, onTick scrolls a strip of 13 icons back and forth,
 * onDraw paints them back to front, and onTouch turns presses into either a fade-then-switch
 * (viewer, camera) or a message to bean.mainHandler (strip, menu, help). flags starts at 0; the
 * first onStep posts message 5, may request state 4, and moves flags to 1, which enables touches.
 * A viewer or camera press starts animator at layer 1 and marks the button; once animator reports
 * layer 2, onStep requests state 3 or 1 and clears the mark.
 */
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
	public Indicator background, title, versionLabel;
	/**
	 * onTick uses its layer as the animation phase and frame, scroll and maxScroll as counters.
	 */
	public PositionSprite settingsStrip;
	public Label menuButton, helpButton;
	public Button cameraButton, viewerButton;
	/**
	 * Screen fade; touches count only while its layer is 0, and onStep acts on a marked button
	 * when its layer is 2.
	 */
	public Counter animator;


	public MainScene(GameBean game) {
		super(game);
	}

	@Override
	public final void onInit() {
		//初期化
		background = new Indicator(bean);
		background.setLayer(0);

		versionLabel = new Indicator(bean, 2);
		String versionName;
		try {
			versionName = bean.getPackageManager().getPackageInfo(
				bean.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// The fallback makes the label read vnull when the package lookup fails; a versionName
			// of 1.2 gives v1.2.
			versionName = "null";
		}
		versionLabel.source = "v" + versionName;
		versionLabel.setPosition(UiResources.versionOffset);
		versionLabel.setLayer(1);

		title = new Indicator(bean);
		title.setPosition(UiResources.titleOffset);
		title.setLayer(1);

		settingsStrip = new PositionSprite(bean);
		settingsStrip.setPosition(UiResources.stripOffset);
		settingsStrip.setHitRegion(UiResources.stripRect);
		// onTick switches on settingsStrip.layer, so the value set here picks the phase the strip
		// starts in.
		settingsStrip.setLayer(1);
		// Largest scroll distance: 12 cell widths, because onDraw spaces the 13 cells
		// stripCells[2] apart.
		settingsStrip.maxScroll = UiResources.stripCells[2] * 12;

		cameraButton = new Button(bean);
		cameraButton.setPosition(UiResources.cameraButtonOffset);
		cameraButton.setHitRegion(UiResources.cameraButtonRect);
		cameraButton.setLayer(1);

		menuButton = new Label(bean);
		menuButton.setPosition(UiResources.menuOffset);
		menuButton.setHitRegion(UiResources.menuRect);
		menuButton.setLayer(1);

		helpButton = new Label(bean);
		helpButton.setPosition(UiResources.helpOffset);
		helpButton.setHitRegion(UiResources.helpRect);
		helpButton.setLayer(2);

		viewerButton = new Button(bean);
		viewerButton.setPosition(UiResources.viewerButtonOffset);
		viewerButton.setHitRegion(UiResources.viewerButtonRect);
		viewerButton.setLayer(2);

		animator = new Counter(bean, 1);
		animator.setLayer(3);
	}

	@Override
	public final void onTick(long delta) {

		// 透過処理
		animator.updateAlpha(delta);

		// settingsStrip.layer cycles through four phases. 1 counts frames up to stripCells[3]. 2
		// slides scroll up one per tick until maxScroll. 3 counts frames again. 4 slides back to 0.
		// Then it repeats, and frame is reset on entering 3 and 1. Each step is one per tick,
		// whatever delta is.
		switch (settingsStrip.layer) {
			// Each case returns, so one phase steps per tick; any other layer value leaves the
			// strip still.
			case 1 :
				if (settingsStrip.frame < UiResources.stripCells[3]) {
					settingsStrip.frame++;
				} else {
					settingsStrip.layer = 2;
				}
				return;

			case 2 :
				settingsStrip.scroll++;
				// Overshoot is clamped: if stripCells[2] were 40, maxScroll is 480 and the slide
				// takes 481 ticks to reach phase 3.
				if (settingsStrip.scroll > settingsStrip.maxScroll) {
					settingsStrip.scroll = settingsStrip.maxScroll;
					// frame is reset so phase 3 again counts from 0 up to stripCells[3].
					settingsStrip.frame = 0;
 					settingsStrip.layer = 3;
				}
				return;

			case 3 :
				if (settingsStrip.frame < UiResources.stripCells[3]) {
					settingsStrip.frame++;
				} else {
					settingsStrip.layer = 4;
				}
				return;

			case 4 :
				settingsStrip.scroll--;
				if (settingsStrip.scroll < 0) {
					settingsStrip.scroll = 0;
					settingsStrip.frame = 0;
 					settingsStrip.layer = 1;
				}
				return;
		}
	}

	@Override
	public final void onDraw(Canvas canvas) {
		// Paint order is back to front, so later sprites cover earlier ones.
		background.draw(canvas);
		title.draw(canvas);
		viewerButton.draw(canvas);

		// プログレスバー背景
		settingsStrip.drawDrawable(canvas, 27,
			settingsStrip.x, settingsStrip.y);

		LayoutConfig screen = settingsStrip.screen;
		// The clip box is stripClip offset from the strip's position, then scaled to canvas
		// pixels; stripClip[2] and [3] are width and height, so clipW and clipH hold the right and
		// bottom edges.
		float clipX = (settingsStrip.x + UiResources.stripClip[0]) * screen.scaleX;
		float clipY = (settingsStrip.y + UiResources.stripClip[1]) * screen.scaleY;
		float clipW = clipX + UiResources.stripClip[2] * screen.scaleX;
		float clipH = clipY + UiResources.stripClip[3] * screen.scaleY;

		// プログレスバー表示
		canvas.save();
		canvas.clipRect(clipX, clipY, clipW, clipH);

		for (int i = 0; i < 13; i++) {
			// Cell i sits at x + stripCells[0] + i * stripCells[2] - scroll; at scroll equal to
			// maxScroll, cell 12 lands where cell 0 sits at scroll 0.
			settingsStrip.drawDrawable(canvas, UiResources.frameIcons[i],
				settingsStrip.x + UiResources.stripCells[0] + (UiResources.stripCells[2] * i)
				- settingsStrip.scroll, settingsStrip.y + UiResources.stripCells[1]);
		}
		canvas.restore();

		cameraButton.draw(canvas);
		menuButton.render(canvas);
		helpButton.render(canvas);
		versionLabel.draw(canvas);
		// Drawn last so the fade covers every other sprite.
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

			// The else-if chain takes one target per press, tested viewer first, so a press inside
			// overlapping regions goes to the earlier one.
			if (viewerButton.hitTest(touchX, touchY)) {
				// The viewer and camera buttons only start the fade and mark the button; onStep acts
				// on it once animator.layer reaches 2.
				animator.setLayer(1);
				viewerButton.setActive(true);

			} else if (cameraButton.hitTest(touchX, touchY)) {
				animator.setLayer(1);
				cameraButton.setActive(true);

			} else if (settingsStrip.hitTest(touchX, touchY)) {
				// Strip, menu and help presses leave the scene state alone and only post messages
				// 1, 2 and 3.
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
		// Only requests state -2; no sprite is cleared here.
		bean.nextState = -2;
	}

	@Override
	public final void onStep() {

		// 開始状態
		if (flags == 0) {
			// Posted once, because flags leaves 0 in the same step.
			bean.mainHandler.sendEmptyMessage(5);

			if (bean.webcamService != null) {
				if (bean.webcamService.mode == 5) {
					// Even when state 4 is requested, flags still becomes 1 below.
					bean.nextState = 4;
				}
			}
			flags = 1;

		} else if (flags == 1 &&
			animator.layer == 2) {

			// Viewer is checked first; clearing the mark stops the same request from repeating on
			// later steps while animator stays at layer 2.
			if (viewerButton.active) {
				bean.nextState = 3;
				viewerButton.setActive(false);

			} else if (cameraButton.active) {
				bean.nextState = 1;
				cameraButton.setActive(false);
			}
		}
	}

}
