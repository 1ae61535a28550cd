/*
 * Intro screen driven by a step sequence kept in flags: it starts the Counter at layer 2, waits
 * for it to report layer 1, holds for WAITING_FRAMES steps, starts layer 3 and, once the Counter
 * reports layer 4, requests state 2 through bean.nextState.
 */
package app.screens;

import android.graphics.Canvas;

import com.game.core.GameBean;

import game.scene.GameObject;
import game.sprite.Counter;

public final class IntroScene extends GameObject {

	private static final int WAITING_FRAMES = 5;	// 待機フレーム数

	public Counter animator;		// フェード状態
	public int frameCounter;		// フレームカウンタ


	public IntroScene(GameBean game) {
		super(game);
	}

	@Override
	public final void onInit() {
		// 初期化
		animator = new Counter(bean, 0);
	}


	@Override
	public final void onTick(long delta) {
		// 透過処理
		animator.updateAlpha(delta);
	}

	@Override
	public final void onDraw(Canvas canvas) {
		animator.render(canvas);
	}

	@Override
	public final void onStep() {

		if (flags == 0) {
			animator.setLayer(2);
			flags = 1;

		} else if (flags == 1) {
			if (animator.layer == 1) {
				animator.setLayer(1);
				flags = 2;
			}

		} else if (flags == 2) {
			frameCounter++;
			// Counts onStep calls, not ticks: with WAITING_FRAMES 5 the fifth step in flags 2
			// starts layer 3.
			if (frameCounter == WAITING_FRAMES) {
				animator.setLayer(3);
				flags = 3;
			}

		} else if (flags == 3 &&
			animator.layer == 4) {
			// Set on every step while flags stays 3, since flags is not advanced here.
			bean.nextState = 2;
		}
	}

}
