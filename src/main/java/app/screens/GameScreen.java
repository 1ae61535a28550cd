package app.screens;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.MotionEvent;

import app.resources.UiResources;

import com.game.core.GameBean;
import com.game.wifiwebcam.R;

import game.scene.GameObject;
import game.sprite.PositionSprite;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import model.ImageClient;
import model.InsetsListener;
import model.MulticastPeer;
import model.RawSample;
import util.ByteUtils;

// ビューア画面: finds cameras, shows the chosen one's frames, saves the shown frame
public final class GameScreen extends GameObject {

	// how long event 6 stays on the status line
	public static final long RETRY_SHOWN_MS = 2000;

	public MulticastPeer peer;
	public ImageViewer viewer;
	public ImageClient client;
	public PhotoSaver saver;
	public Thread saveThread;
	/**
	 * The map is sorted by address string. onDraw and onTouch walk it in the same order, so row i
	 * on screen is entry i here. It is written from the peer's receive thread.
	 */
	public final ConcurrentSkipListMap<String, RawSample> cameras = new ConcurrentSkipListMap<>();	// address -> sample 5
	public String host;			// the camera watched; null while the list is shown
	public Bitmap shown;		// the frame on screen
	public long retryShown;		// ms left to show event 6
	public boolean closed;		// the camera ended the viewing
	public PositionSprite row, saveButton;

	public GameScreen(GameBean bean) {
		super(bean);
	}

	@Override
	public final void onInit() {
		//初期化
		viewer = new ImageViewer(this);
		saver = new PhotoSaver(bean);

		row = new PositionSprite(bean);
		row.setHitRegion(UiResources.cameraRowRect);
		saveButton = new PositionSprite(bean);
		saveButton.setPosition(UiResources.saveOffset);
		saveButton.setHitRegion(UiResources.saveRect);

		// The threads start on the first step (onStep).
		peer = new MulticastPeer();
		peer.owner = this;
		peer.initUdpSocket();
	}

	@Override
	public final void onStep() {
		// 開始状態: receive thread, then TaskRunner 8 (broadcasts sample 4)
		if (flags == 0) {
			new Thread(peer).start();
			peer.startThread(peer);
			// This is set so the two threads start only once for this scene.
			flags = 1;
		}

		// the next frame, in the order they came; the matrix follows its size
		Bitmap next = (Bitmap) viewer.frames.poll();
		if (next != null) {
			// The matrix is rebuilt only on a new size, and the scale fits the whole frame. For
			// example, a 640 x 480 frame on a 1080 x 1920 screen gets min(1.6875, 4) = 1.6875 and
			// is drawn 1080 x 810.
			if (shown == null || next.getWidth() != shown.getWidth() || next.getHeight() != shown.getHeight()) {
				saver.bitmapWidth = next.getWidth();
				saver.bitmapHeight = next.getHeight();
				saver.scale = Math.min((float) saver.screen.width / saver.bitmapWidth,
						(float) saver.screen.height / saver.bitmapHeight);
				saver.applyTransform();
			}
			shown = next;
		}
	}

	@Override
	public final void onTick(long delta) {
		// retryShown may go below zero; only a value above zero is drawn.
		if (retryShown > 0) {
			retryShown -= delta;
		}
	}

	/**
	 * What MulticastPeer mode 0 receives: 5 a camera (name, seed), 7 a camera gone, 3 the watched
	 * camera closing. Runs on the peer's receive thread.
	 */
	public final void applyMessage(RawSample sample, String senderIp) {
		switch (sample.index) {
			case 5:
				cameras.put(senderIp, sample);
				break;
			case 7:
				cameras.remove(senderIp);
				break;
			case 3:
				// host is null while the list is shown, so a closing message only ends the viewing
				// of the camera being watched.
				if (senderIp.equals(host)) {
					stopViewing();
					closed = true;
				}
				break;
		}
	}

	/**
	 * ImageClient's events; 6: no frame (connection failed or a bad packet), it retries.
	 */
	public final void onEvent(int event) {
		if (event == 6) {
			retryShown = RETRY_SHOWN_MS;
		}
	}

	/**
	 * Registers with the camera (sample 6: name and colour) and fetches its frames.
	 */
	public final void watch(String address) {
		host = address;
		closed = false;
		client = new ImageClient();
		client.host = address;
		client.owner = viewer;
		client.listener = viewer;
		client.running = true;
		final RawSample join = ByteUtils.createSample(6);
		join.payload = bean.deviceModel;
		// The top byte is forced to 0xFF, which makes the seed an opaque colour. For example, seed
		// 0x00123456 is sent as 0xFF123456.
		join.payloadSize = 0xFF000000 | bean.randomSeed;
		// The thread keeps this client even if stopViewing or a later watch replaces the client
		// field.
		final ImageClient started = client;
		// the network is used off the main thread
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Registration is sent before any frame is fetched. If the send fails, it is only
				// logged.
				sendTo(join, address);
				started.run();
			}
		}).start();
	}

	/**
	 * Stops the client and clears the frames.
	 */
	public final void stopViewing() {
		host = null;
		if (client != null) {
			client.running = false;
			client = null;
		}
		// Frames left from the old camera are dropped. A null shown makes the next frame rebuild
		// the matrix.
		viewer.frames.clear();
		shown = null;
	}

	// from the discovery socket, so that the camera's answers reach applyMessage
	public final void sendTo(RawSample sample, String address) {
		byte[] bytes = sample.toBytes();
		try {
			peer.socket.send(new DatagramPacket(bytes, bytes.length,
					new InetSocketAddress(address, InsetsListener.REGISTRATION_PORT)));
		} catch (IOException e) {
			Log.v("TEST", "GameScreen sendTo e:" + e);
		}
	}

	/**
	 * Saves the shown frame on its own thread; saver.status then tells 2 written, 3 failed.
	 */
	public final void save() {
		Bitmap frame = shown;
		// Only one save runs at a time; a tap during a save is ignored.
		if (frame == null || (saveThread != null && saveThread.isAlive())) {
			return;
		}
		// Resetting the status hides the previous result while this save runs.
		saver.status = 0;
		saver.bitmaps.clear();
		saver.bitmaps.put(0, frame);
		saveThread = new Thread(saver);
		saveThread.start();
	}

	@Override
	public final void onTouch(float screenX, float screenY, MotionEvent event) {
		// Only the down event counts, so each tap acts once.
		if (event.getAction() != MotionEvent.ACTION_DOWN) {
			return;
		}
		int touchX = (int) screenX;
		int touchY = (int) screenY;

		// While a camera is watched, only the save button responds; the rows are not hit-tested.
		if (host != null) {
			if (saveButton.hitTest(touchX, touchY)) {
				save();
			}
			return;
		}
		int i = 0;
		for (String address : cameras.keySet()) {
			row.setPosition(rowPlace(i++));
			if (row.hitTest(touchX, touchY)) {
				watch(address);
				return;
			}
		}
	}

	/**
	 * For example, rowPlace(1) gives {90, 520}.
	 */
	public static int[] rowPlace(int i) {
		return new int[]{UiResources.cameraRows[0], UiResources.cameraRows[1] + UiResources.cameraRows[2] * i};
	}

	@Override
	public final void onReset() {
		// The back key leaves the viewer for the main menu. The scene loop then calls onRelease.
		bean.nextState = 2;
	}

	@Override
	public final void onRelease() {
		// host is copied first because stopViewing sets it to null.
		final String address = host;
		if (address != null) {
			stopViewing();
		}
		// tells the camera it is left (sample 3), then closes the peer, off the main thread
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (address != null) {
					sendTo(ByteUtils.createSample(3), address);
				}
				// The socket is closed only after the leave message, since sendTo sends through
				// it.
				peer.closeSocket();
			}
		}).start();
	}

	@Override
	public final void onDraw(Canvas canvas) {
		row.drawRect(canvas, 0, 0, UiResources.LAYOUT_WIDTH, UiResources.LAYOUT_HEIGHT, row.getPaint(7));

		if (host != null) {
			Bitmap frame = shown;
			if (frame != null) {
				canvas.drawBitmap(frame, saver.matrix, null);
			}
			saveButton.drawDrawable(canvas, 81, saveButton.x, saveButton.y);
			if (saver.status == 2) {
				row.drawText(canvas, bean.getString(R.string.viewer_saved), UiResources.viewerStatus[0], UiResources.viewerStatus[1], row.getPaint(3));
			} else if (saver.status == 3) {
				row.drawText(canvas, bean.getString(R.string.viewer_save_failed), UiResources.viewerStatus[0], UiResources.viewerStatus[1], row.getPaint(3));
			}
		} else {
			row.drawText(canvas, bean.getString(R.string.viewer_title), UiResources.cameraRows[0], 120, row.getPaint(20));
			int i = 0;
			for (Map.Entry<String, RawSample> entry : cameras.entrySet()) {
				int[] place = rowPlace(i++);
				row.drawDrawable(canvas, 80, place[0], place[1]);
				// The name is centred in its row. For row 0 that is x 90 + 450 = 540 and y 300 +
				// 100 = 400.
				row.drawText(canvas, (String) entry.getValue().payload, place[0] + UiResources.cameraRowRect[2] / 2,
						place[1] + UiResources.cameraRowRect[3] / 2, row.getPaint(24));
			}
			if (closed) {
				row.drawText(canvas, bean.getString(R.string.viewer_closed), UiResources.viewerStatus[0], UiResources.viewerStatus[1], row.getPaint(3));
			} else if (i == 0) {
				row.drawText(canvas, bean.getString(R.string.viewer_searching), UiResources.viewerStatus[0], UiResources.viewerStatus[1], row.getPaint(3));
			}
		}
		if (retryShown > 0) {
			// The retry line is drawn both in the list and while a camera is watched.
			row.drawText(canvas, bean.getString(R.string.viewer_retrying), UiResources.viewerStatus[0], UiResources.viewerStatus[2], row.getPaint(3));
		}
	}
}
