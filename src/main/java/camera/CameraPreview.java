/*
 * A SurfaceView shown as a floating window through WebcamService's WindowManager that opens the
 * camera, feeds preview frames to an ImageServer worker and lets the user drag the window.
 * surfaceCreated opens the camera with the saved size, flash and focus and starts the worker
 * threads; onPreviewFrame then hands frames over by handler message 1 when the worker is free.
 * onTouchEvent and onDraw share the state field: 0 becomes 1 on the first draw, 1 waits for
 * touches, 2 drags with the button window shown, 3 slides to a screen edge, 5 plays the dot
 * animation and 6 signals the service. service.mode tracks setup: 2 opening, 3 previewing, 4
 * failed, 6 animating.
 */
package camera;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewManager;
import android.view.WindowManager;

import app.resources.UiResources;
import app.task.BoundStatement;
import app.task.TaskRunner;
import com.game.core.GameBean;
import com.game.window.WebcamService;
import model.CameraEntry;
import model.FrameData;
import model.ImageServer;
import model.InsetsListener;
import model.MulticastPeer;
import model.RawSample;
import util.ByteUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class CameraPreview extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public final WebcamService service;
    public final SurfaceHolder holder;
    public final WindowManager windowManager;
    public final FloatingWindowParams windowParams;
    public final GameBean gameBean;
    public final StateIconDrawer overlay;
    /**
     * Time in milliseconds when startAnimation ran; case 5 of onDraw measures the 2000 ms run from
     * it.
     */
    public long startTime;
    public int lastX;
    public int lastY;
    /**
     * Pixels the window moves toward its edge on each frame of state 3; set on release to a third
     * of the distance from the touch to the chosen edge.
     */
    public int dragOffset;
    public int state;
    public ImageServer frameWorker;
    public Camera camera;

    public CameraPreview(Context context, GameBean gameBean, WebcamService service) {
        super(context);
        this.gameBean = gameBean;
        this.service = service;
        this.holder = getHolder();
        holder.addCallback(this);
        holder.setType(3);
        this.windowParams = service.params;
        this.windowManager = service.windowManager;
        // SurfaceView skips onDraw while willNotDraw is set; clearing it lets onDraw draw the
        // overlay and run the state machine.
        super.setWillNotDraw(false);
        this.overlay = new StateIconDrawer(gameBean);
    }

    public final void startAnimation() {
        WebcamService service = this.service;
        FloatingWindowParams windowParams = this.windowParams;

        WindowManager.LayoutParams animationParams = windowParams.previewParams;

        service.mode = 6;

        InsetsListener listener = this.gameBean.insetsListener;

        // One sample object is reused: its flags field is set to each entry's id before each
        // dispatch, so each dispatch carries one entry's id.
        RawSample event = ByteUtils.createSample(3);
        Collection cameras = listener.entries.values();

        for (Iterator iterator = cameras.iterator(); iterator.hasNext(); ) {
            CameraEntry entry = (CameraEntry) iterator.next();
            event.flags = entry.id;
            listener.dispatch(event);
        }

        MulticastPeer peer = service.peer;
        if (peer != null) {
            // Both branches send message 3, so any non-null peer gets it whatever its mode.
            switch (peer.mode) {
                case 0:
                    Handler handler = peer.handler;
                    handler.sendEmptyMessage(3);
                    break;
                default:
                    Handler handler2 = peer.handler;
                    handler2.sendEmptyMessage(3);
                    break;
            }
        }

        StateIconDrawer overlay = this.overlay;
        int width = animationParams.width;
        // The overlay is centred in the window; a 300 by 400 window puts it at 150, 200. Layer 3
        // is what case 5 of onDraw checks before moving the dots.
        overlay.x = width / 2;

        int height = animationParams.height;
        overlay.y = height / 2;
        overlay.setLayer(3);

        this.startTime = System.currentTimeMillis();
        this.state = 5;
    }

    /**
     * Message 4, after a configuration change: the window's long side follows the image, which
     * onConfigurationChanged turns upright in portrait (tall window) and leaves as it is in
     * landscape (wide window); the window is kept on the new screen.
     */
    public final void adjustPreviewSize() {
        this.service.measureScreen();
        FloatingWindowParams params = this.windowParams;
        WindowManager.LayoutParams layoutParams = params.previewParams;
        // Width and height are only sorted into long and short sides and then assigned by
        // orientation; 640 by 480 in portrait becomes 480 wide and 640 tall.
        int longSide = Math.max(params.viewWidth, params.viewHeight);
        int shortSide = Math.min(params.viewWidth, params.viewHeight);
        boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        params.viewWidth = portrait ? shortSide : longSide;
        params.viewHeight = portrait ? longSide : shortSide;
        layoutParams.width = params.viewWidth;
        layoutParams.height = params.viewHeight;
        // x and y are clamped to keep the window on screen: with screenWidth 1080, width 480 and x
        // 900, x becomes min(900, 600) = 600; a window wider than the screen gets 0.
        layoutParams.x = Math.max(0, Math.min(layoutParams.x, params.screenWidth - layoutParams.width));
        layoutParams.y = Math.max(0, Math.min(layoutParams.y, params.screenHeight - layoutParams.height));
        this.windowManager.updateViewLayout(this, layoutParams);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        StateIconDrawer icon = this.overlay;
        // The overlay is drawn first on every frame, whatever the state.
        icon.drawState(canvas);

        FloatingWindowParams params = this.windowParams;
        WindowManager.LayoutParams layoutParams = params.previewParams;
        int offset = this.dragOffset;
        // x is where the window would be after one more dragOffset step; only state 3 uses it.
        int x = layoutParams.x - offset;

        switch (this.state) {
            // The first draw moves the view into state 1; until then onTouchEvent ignores every
            // event.
            case 0:
                this.state = 1;
                break;
            case 1:
            case 4:
            default:
                break;
            case 2:
                break;
            // Each frame slides the window one dragOffset step toward its anchored edge, stopping
            // at 0: after a release at raw x 300 on the left, dragOffset is 100 and x goes 200,
            // 100, 0. At 0, y is read back from the view's real screen position and the state
            // returns to 1.
            case 3:
                if (x < 0) {
                    x = 0;
                }

                layoutParams.x = x;
                ViewManager viewManager = this.windowManager;
                viewManager.updateViewLayout(this, layoutParams);
                if (layoutParams.x == 0) {
                    int[] location = new int[2];
                    this.getLocationOnScreen(location);
                    int screenY = location[1];
                    layoutParams.y = screenY;
                    this.state = 1;
                }
                break;
            // The animation runs at least 2000 ms; the switch to 6 takes effect on the next frame,
            // after this frame's dots have moved.
            case 5:
                long elapsed = System.currentTimeMillis() - this.startTime;
                if (elapsed >= 2000L) {
                    this.state = 6;
                }

                if (icon.layer == 3) {
                    // Each frame turns the dots 0.04 rad; dot i sits at angle phase + i * angleRad
                    // on a circle around dotOrbit[0], dotOrbit[1] with radius dotOrbit[2], cut to
                    // whole pixels. With radius 20 and an angle of 0, a dot sits 20 px right of
                    // the centre.
                    float phase = icon.phase + 0.04f;
                    icon.phase = phase;

                    int[][] dotOffsets = icon.dotOffsets;
                    int dotCount = dotOffsets.length;

                    for (int i = 0; i < dotCount; ++i) {
                        int[] dot = dotOffsets[i];

                        int baseX = UiResources.dotOrbit[0];
                        double radius = UiResources.dotOrbit[2];

                        float angle = icon.angleRad * (float) i;
                        float dotPhase = phase + angle;
                        double cosValue = Math.cos(dotPhase);

                        int cosOffset = (int) (cosValue * radius);
                        dot[0] = baseX + cosOffset;

                        int baseY = UiResources.dotOrbit[1];

                        double sinValue = Math.sin(dotPhase);
                        int sinOffset = (int) (sinValue * radius);
                        dot[1] = baseY + sinOffset;
                    }
                }
                break;
            // State 6 is not changed here, so message 1 goes to the service handler on every frame
            // drawn in this state.
            case 6:
                WebcamService service = this.service;

                Handler handler = service.handler;
                handler.sendEmptyMessage(1);
                break;
        }

        // Requesting another draw each time turns onDraw into a frame loop, which is what advances
        // states 0, 3, 5 and 6.
        super.invalidate();
    }

    @Override
    public final void onPreviewFrame(byte[] data, Camera camera) {
        // Width and height come from the camera's current parameters and travel with the raw bytes
        // in a FrameData.
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size previewSize = parameters.getPreviewSize();

        int width = previewSize.width;
        int height = previewSize.height;

        FrameData frame = new FrameData();
        frame.width = width;
        frame.height = height;
        frame.pixels = data;

        Message message = new Message();
        message.obj = frame;
        message.what = 1;

        ImageServer worker = this.frameWorker;
        Handler handler = worker.handler;

        if (handler != null) {
            // A frame is sent only if the worker's handler exists, no message 1 waits in its queue
            // and frameReady is false; otherwise the frame is dropped, so this method keeps at
            // most one message 1 queued.
            if (!handler.hasMessages(1) && !worker.frameReady) {
                handler.sendMessage(message);
            }
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Only states 1 and 2 react; in any other state the event goes straight to the superclass.
        int currentState = this.state;

        FloatingWindowParams windowParams = this.windowParams;
        WebcamService service = this.service;
        WindowManager manager = this.windowManager;

        switch (currentState) {
            case 1:
                int action = event.getAction();

                // ACTION_DOWN only records the starting point; the window does not move yet.
                if (action == MotionEvent.ACTION_DOWN) {
                    int x = (int) event.getRawX();
                    this.lastX = x;

                    int y = (int) event.getRawY();
                    this.lastY = y;
                    break;
                }

                if (action == MotionEvent.ACTION_MOVE) {
                    int currentX = (int) event.getRawX();
                    int currentY = (int) event.getRawY();

                    int previousX = this.lastX;
                    // A move counts only when both x and y changed since lastX, lastY; a purely
                    // horizontal or vertical move leaves them as they were, so the next counted
                    // move is measured from that older point and no distance is lost.
                    if (currentX != previousX) {
                        int previousY = this.lastY;
                        if (currentY != previousY) {
                            int dx = currentX - previousX;

                            int dy = currentY - previousY;

                            WindowManager.LayoutParams params = windowParams.previewParams;

                            // Top and right gravity makes x count from the right edge, so the
                            // horizontal delta is reversed.
                            if (params.gravity == (Gravity.TOP | Gravity.RIGHT)) {
                                dx = -dx;
                            }

                            // For a left-anchored window at x 100, a drag from raw x 500 to 520
                            // moves it to 120; right-anchored, the same drag makes x 80.
                            params.x += dx;
                            params.y += dy;

                            manager.updateViewLayout(this, params);

                            this.lastX = currentX;
                            this.lastY = currentY;

                            service.removeOverlay();
                            // The button window is sized to drawable 46 and anchored at the
                            // bottom centre.
                            Drawable drawable = service.gameBean.drawableCache.getDrawable(StateIconDrawer.REMOVE);

                            int intrinsicWidth = drawable.getIntrinsicWidth();
                            int intrinsicHeight = drawable.getIntrinsicHeight();

                            int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

                            windowParams.buttonParams = FloatingWindowParams.createParams(0, 0, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, intrinsicWidth, intrinsicHeight, flags);

                            // The first counted move shows the button window and switches to state
                            // 2, so the button appears only once a drag starts.
                            service.overlay.setSubState(0);

                            service.windowManager.addView(service.overlay, service.params.buttonParams);
                            this.state = 2;
                            break;
                        }
                    }
                    break;
                }

                if (action == MotionEvent.ACTION_UP) {
                    // A release in state 1, with no drag started, sends message 5 to the service
                    // handler.
                    service.handler.sendEmptyMessage(5);
                    break;
                }
                break;
            case 2:
                action = event.getAction();
                // In state 2 every move is applied, even along one axis; the layer of getRemove()
                // is set to 2 while service.isOverlapping() holds and 1 otherwise, then redrawn.
                if (action == MotionEvent.ACTION_MOVE) {
                    int currentX = (int) event.getRawX();
                    int currentY = (int) event.getRawY();
                    int dx = currentX - this.lastX;
                    int dy = currentY - this.lastY;

                    WindowManager.LayoutParams params = windowParams.previewParams;

                    if (params.gravity == (Gravity.TOP | Gravity.RIGHT)) {
                        dx = -dx;
                    }

                    params.x += dx;
                    params.y += dy;
                    manager.updateViewLayout(this, params);

                    this.lastX = currentX;
                    this.lastY = currentY;

                    boolean isCollapsed = service.isOverlapping();

                    service.overlay.getRemove().setLayer(isCollapsed ? 2 : 1);
                    service.overlay.invalidate();
                    break;
                }

                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    // A release while isOverlapping() holds starts the closing animation and the
                    // window does not snap; otherwise it snaps to the nearer side.
                    boolean isCollapsed = service.isOverlapping();

                    if (isCollapsed) {
                        this.startAnimation();
                    } else {
                        int releaseX = (int) event.getRawX();

                        service.overlay.setSubState(3);
                        WindowManager.LayoutParams params = windowParams.previewParams;

                        service.removeOverlay();
                        int gravity = params.gravity;
                        // For a left-anchored window with x 700 and width 200 on a 1080-wide
                        // screen, the centre is 800, past 540, so the edge is 1, the right.
                        int halfViewWidth = windowParams.viewWidth / 2;
                        int centerX = params.x + halfViewWidth;
                        int halfScreenWidth = windowParams.screenWidth / 2;
                        boolean anchoredRight = gravity == (Gravity.TOP | Gravity.RIGHT);

                        // The edge to snap to, 0 left and 1 right. The centre is measured from the
                        // anchored edge: anchored right, x counts from the right, so the
                        // comparison is the other way round.
                        int edge;
                        if (anchoredRight) {
                            if (centerX >= halfScreenWidth) {
                                edge = 0;
                            } else {
                                edge = 1;
                            }
                        } else if (centerX <= halfScreenWidth) {
                            edge = 0;
                        } else {
                            edge = 1;
                        }

                        // Snapping right: the step is a third of the gap between the touch and the
                        // right edge, and a left-anchored window is re-anchored to the right with
                        // x counted from that edge. A release at 900 gives a gap of 180, a step of
                        // 60 and x = 1080 - 900 - 60 = 120, which onDraw slides through 60 to 0.
                        if (edge != 0) {
                            int screenWidth = windowParams.screenWidth;

                            int distance = screenWidth - releaseX;

                            int offset = distance / 3;
                            this.dragOffset = offset;

                            if (!anchoredRight) {
                                params.x = screenWidth - releaseX - offset;
                                params.gravity = Gravity.TOP | Gravity.RIGHT;
                            }
                        } else {
                            // Snapping left mirrors this: the step is a third of the touch's
                            // distance from the left edge, and a right-anchored window is
                            // re-anchored to the left.
                            int offset = releaseX / 3;
                            this.dragOffset = offset;

                            if (anchoredRight) {
                                params.x = releaseX - offset;
                                params.gravity = Gravity.TOP | Gravity.LEFT;
                            }
                        }

                        // State 3 hands the slide to onDraw; this layout update applies any change
                        // of gravity and x at once.
                        this.state = 3;
                        manager.updateViewLayout(this, params);
                    }
                }
                break;
        }

        return super.onTouchEvent(event);
    }

    @Override
    public final void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        // Mode 2 marks setup in progress; it becomes 4 on either failure below and 3 once preview
        // starts.
        this.service.mode = 2;
        GameBean gameBean = this.gameBean;

        BoundStatement settings = gameBean.configStore;
        CameraConfig currentCameraConfig = settings.current();

        int originalCameraId = currentCameraConfig.cameraId;

        try {
            // If opening throws, mode becomes 4 and nothing else is set up.
            Camera camera = Camera.open(originalCameraId);
            this.camera = camera;
        } catch (Exception e) {
            this.service.mode = 4;
            return;
        }

        // sizeIndex is the same index that the size spinner shows.
        int sizeIndex = ((GameBean) settings.source).sizeIndex;
        List previewSizes = settings.current().previewSizes;
        // The saved index must be below previewSizes.size(), or get throws.
        Camera.Size size = (Camera.Size) previewSizes.get(sizeIndex);

        Camera.Parameters cameraParameters = this.camera.getParameters();
        int width = size.width;
        int height = size.height;

        cameraParameters.setPreviewSize(width, height);

        // -1 means no flash mode list, and then the parameters' flash mode is left as the camera
        // reported it; focus follows the same rule below.
        int value = -1;
        List flashModes;

        CameraConfig currentCameraConfig2 = settings.current();
        flashModes = currentCameraConfig2.flashModes;

        if (flashModes != null) {
            int flashIndexValue = currentCameraConfig2.flashIndex;
            value = flashIndexValue;
        }

        if (value != -1) {
            String flashMode = (String) currentCameraConfig2.flashModes.get(value);
            cameraParameters.setFlashMode(flashMode);
        }

        int anotherValue = -1;
        List focusModes;

        CameraConfig currentCameraConfig3 = settings.current();
        focusModes = currentCameraConfig3.focusModes;

        if (focusModes != null) {
            int focusIndexValue = currentCameraConfig3.focusIndex;
            anotherValue = focusIndexValue;
        }
        if (anotherValue != -1) {
            String focusMode = (String) currentCameraConfig3.focusModes.get(anotherValue);
            cameraParameters.setFocusMode(focusMode);
        }

        this.camera.setParameters(cameraParameters);
        boolean previewEnabled = true;
        // If the preview display cannot be set, the camera is released and cleared, and mode
        // becomes 4.
        try {
            SurfaceHolder previewDisplay = this.holder;
            Camera camera = this.camera;
            camera.setPreviewDisplay(previewDisplay);

            Camera camera2 = this.camera;
            Camera.PreviewCallback callback = this;
            camera2.setPreviewCallback(callback);
        } catch (IOException e) {
            this.service.mode = 4;
            this.camera.release();
            this.camera = null;
            previewEnabled = false;
        }
        if (previewEnabled) {
            // The worker runs on its own thread, and a TaskRunner with tag 7 built over the same
            // server runs on a second one.
            ImageServer worker = new ImageServer();
            this.frameWorker = worker;
            worker.running = true;
            new Thread(worker).start();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            worker.jpegBuffer = buffer;
            Rect bounds = new Rect();
            worker.bounds = bounds;

            ImageServer server = this.frameWorker;
            TaskRunner task = new TaskRunner(7, server, server);
            Thread worker2 = new Thread(task);
            worker2.start();
            this.service.mode = 3;
            // startPreview comes last: the callback was set above, but frames only arrive after
            // this, when frameWorker is already assigned, so onPreviewFrame does not meet a null
            // worker.
            this.camera.startPreview();
        }
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        Camera camera;
        int orientation = newConfig.orientation;

        try {
            // Orientation 2, landscape, shows the image unrotated and 1, portrait, turns it 90
            // degrees; other values leave it as it is.
            if (orientation == 2) {
                camera = this.camera;
                camera.setDisplayOrientation(0);
            } else if (orientation == 1) {
                camera = this.camera;
                camera.setDisplayOrientation(90);
            }
        } catch (RuntimeException e) {
            Log.v("TEST", "CameraView onConfigurationChanged e:" + e);
        }

        super.onConfigurationChanged(newConfig);
    }
}
