/*
 * Starts WebcamService the way the camera scene does and tests it end to end. This covers the
 * camera preview feeding frames to a TCP server, UDP discovery and viewer registration, and
 * dragging, dropping and snapping the floating preview window. Setup takes the start intent the
 * scene issued, builds the service through Robolectric and keeps its preview. Teardown closes the
 * test's sockets, clears the busy-camera flag and destroys the service unless a test already did.
 * Real sockets and threads run beside the simulated main looper, so tests poll with sleeps and
 * deadlines where work happens off the looper.
 */
package com.game.window;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import app.screens.CameraScene;
import camera.CameraPreview;
import camera.SlideOutView;
import com.game.core.GameBean;
import model.ImageClient;
import model.ImagePacket;
import model.ImageServer;
import model.InsetsListener;
import model.RawSample;
import model.ShadowYuvImage;
import util.ByteUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.awt.image.BufferedImage;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Camera mode, the floating preview and the viewers' registrations, through the service started
 * as the camera scene starts it. The screen is 1080 x 1920 px.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = ShadowYuvImage.class)
public class WebcamServiceTest {
    GameBean game;
    ServiceController<WebcamService> controller;
    WebcamService service;
    CameraPreview preview;
    /**
     * Set by a test that destroys the service itself, so teardown does not destroy it a second
     * time.
     */
    boolean destroyed;
    /**
     * An offscreen canvas passed to onDraw and draw to step animations one frame at a time.
     */
    final Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
    /**
     * Every socket opened through socket() is closed after each test, freeing fixed ports for the
     * next one.
     */
    final List<DatagramSocket> sockets = new ArrayList<>();

    @Before
    public void start() throws Exception {
        // A camera is registered before loadCameras so the game has one to list.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        game = (GameBean) RuntimeEnvironment.getApplication();
        game.loadCameras();
        // The handler is tied to the main looper, so what it posts runs only when a test idles.
        game.mainHandler = new Handler(Looper.getMainLooper());
        // With both scale factors at 1, coordinates need no conversion.
        game.screenInfo.scaleX = game.screenInfo.scaleY = 1;
        // the camera scene's command 12 (after the nickname dialog) starts the service
        new CameraScene(game).onKey(12);
        Intent intent = shadowOf(game).getNextStartedService();
        // Delivers the captured intent with no flags and start id 1.
        controller = Robolectric.buildService(WebcamService.class, intent).create().startCommand(0, 1);
        service = controller.get();
        // the peer's threads start on the next turn of the looper: keep its broadcast here
        service.peer.broadcastAddress = InetAddress.getByName("127.0.0.3");
        preview = service.preview;
        // Idling lets the service's first posted work run, which starts the peer with the address
        // set above.
        idle(10);
    }

    @After
    public void stop() {
        for (DatagramSocket socket : sockets) {
            socket.close();
        }
        BusyCamera.busy = false;
        if (!destroyed) {
            controller.destroy();
        }
        idle(10);
    }

    void idle(long ms) {
        // Advances the main looper's clock by ms, running every message due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    DatagramSocket socket(String address, int port) throws Exception {
        // The socket is created unbound so address reuse can be switched on before binding; fixed
        // ports such as 19891 can then be bound again by later tests.
        DatagramSocket socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(address, port));
        // A 5 s timeout turns a missing reply into a failed test instead of a hang.
        socket.setSoTimeout(5000);
        sockets.add(socket);
        return socket;
    }

    void send(DatagramSocket from, RawSample sample, int port) throws Exception {
        byte[] bytes = sample.toBytes();
        from.send(new DatagramPacket(bytes, bytes.length, InetAddress.getByName("127.0.0.1"), port));
    }

    RawSample receive(DatagramSocket socket) throws Exception {
        DatagramPacket packet = new DatagramPacket(new byte[1000], 1000);
        socket.receive(packet);
        // Only the received length is parsed, so the 1000-byte buffer just has to be large enough
        // for any reply.
        return InsetsListener.parse(packet.getData(), packet.getLength());
    }

    void touch(int action, int x, int y) {
        // Delivers the event straight to the preview's onTouchEvent, with x and y passed as given.
        preview.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Implements(Camera.class)
    public static class BusyCamera extends ShadowCamera {
        static boolean busy;

        @Implementation
        protected static Camera open(int id) {
            if (busy) {
                throw new RuntimeException("Fail to connect to camera service");
            }
            return ShadowCamera.open(id);
        }
    }

    @Test
    public void servesFramesAndAnswersDiscovery() throws Exception {
        // Index 1 picks the second preview size, which is read back below to check the frame's
        // dimensions.
        game.sizeIndex = 1;
        preview.surfaceCreated(preview.getHolder());
        // With the camera open, the service is in mode 3.
        assertEquals(3, service.mode);
        Camera.Size size = (Camera.Size) game.configStore.current().previewSizes.get(1);
        // The frame worker's handler is created on its own thread; waiting for it ensures the
        // frame below has somewhere to go.
        while (preview.frameWorker.handler == null) {
            Thread.sleep(10);
        }
        // A zero-filled buffer of width × height × 3 / 2 bytes, the size of one YUV 4:2:0 preview
        // frame.
        shadowOf(preview.camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        // The frame server listens on TCP port 9890. One frame read from it must carry the
        // preview's size both in its header and in the decoded JPEG.
        try (Socket client = new Socket("127.0.0.1", 9890)) {
            client.setSoTimeout(5000);
            ImagePacket packet = new ImagePacket();
            packet.parse(new ImageClient().readFrame(new BufferedInputStream(client.getInputStream())));
            BufferedImage jpeg = ImageIO.read(new ByteArrayInputStream(packet.data));
            assertEquals(size.width, packet.width);
            assertEquals(size.height, packet.height);
            assertEquals(size.width, jpeg.getWidth());
            assertEquals(size.height, jpeg.getHeight());
        }
        DatagramSocket viewer = socket("127.0.0.2", 19891);
        // A discovery request of kind 4 gets a kind 5 reply carrying the device model and the
        // game's random seed.
        send(viewer, ByteUtils.createSample(4), 19891);
        RawSample answer = receive(viewer);
        assertEquals(5, answer.index);
        assertEquals(game.deviceModel, answer.payload);
        assertEquals(game.randomSeed, answer.payloadSize);
    }

    @Test
    public void aFrameServerStoppedBeforeItsFirstFrameFreesItsPort() throws Exception {
        ImageServer server = new ImageServer();
        server.running = true;
        Thread thread = new Thread(server);
        thread.start();
        // serverSocket is set once the thread has bound, so waiting for it puts the stop after the
        // bind.
        while (server.serverSocket == null) {
            Thread.sleep(10);
        }
        server.running = false;
        // The timeout keeps a server that never stops from hanging the suite. Binding 9890 next
        // only succeeds if the server closed its socket.
        thread.join(5000);
        new ServerSocket(9890).close();
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void aCameraThatFailsToOpenSetsState4() {
        // With the shadow throwing, opening the camera fails: the service moves to mode 4 and the
        // preview keeps no camera.
        BusyCamera.busy = true;
        preview.surfaceCreated(preview.getHolder());
        assertEquals(4, service.mode);
        assertNull(preview.camera);
    }

    void frames(int count) {
        // Each frame draws the preview once and lets 16 ms of looper time pass, so animations
        // stepped in onDraw move on by one frame.
        for (int i = 0; i < count; i++) {
            preview.onDraw(canvas);
            idle(16);
        }
    }

    @Test
    public void dropOnTheTargetStopsTheCamera() throws Exception {
        preview.surfaceCreated(preview.getHolder());
        Camera camera = preview.camera;
        frames(1);
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 110, 110);
        // A 10 px move after the press is enough to start a drag, which is state 2.
        assertEquals(2, preview.state);
        idle(16);
        // The overlay is drawn once before its screen location is read, and the moves below are
        // offset from that location.
        service.overlay.draw(canvas);
        int[] target = new int[2];
        service.overlay.getLocationOnScreen(target);
        // the window (at 10, 10) is moved onto the target; the target lights up on the next move
        touch(MotionEvent.ACTION_MOVE, 105 + target[0], 105 + target[1]);
        idle(16);
        touch(MotionEvent.ACTION_MOVE, 106 + target[0], 106 + target[1]);
        assertEquals(2, service.overlay.getRemove().layer);
        touch(MotionEvent.ACTION_UP, 106 + target[0], 106 + target[1]);
        // Releasing over the lit target puts the preview in state 5.
        assertEquals(5, preview.state);
        // The stop comes from work driven by frames and background threads, so the loop keeps
        // drawing and sleeping until stopSelf happens or 5 s pass.
        long end = System.currentTimeMillis() + 5000;
        while (!shadowOf(service).isStoppedBySelf() && System.currentTimeMillis() < end) {
            frames(1);
            Thread.sleep(10);
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
        // as the system does after stopSelf
        controller.destroy();
        destroyed = true;
        // Destroying the service releases the camera captured before the drag.
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void releaseAwaySnapsToTheNearerEdge() {
        WindowManager.LayoutParams params = service.params.previewParams;
        frames(1);
        // centre 375 in the left half: anchored left (51), 300 / 3 a frame, stops at 0
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 300, 1100);
        touch(MotionEvent.ACTION_UP, 300, 1100);
        // Releasing away from the target gives state 3 with overlay sub-state 3 while the slide
        // runs, and state 1 once it ends.
        assertEquals(3, preview.state);
        assertEquals(3, service.overlay.getSubState());
        frames(5);
        assertEquals(1, preview.state);
        assertEquals(0, params.x);
        assertEquals(51, params.gravity);
        // centre 775 in the right half: anchored right (53) at 1080 - 700 - 126, then to 0
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 700, 200);
        touch(MotionEvent.ACTION_UP, 700, 200);
        assertEquals(254, params.x);
        assertEquals(53, params.gravity);
        // The same five frames bring the right-anchored window back to the edge.
        frames(5);
        assertEquals(1, preview.state);
        assertEquals(0, params.x);
    }

    @Test
    public void touchingEdgesDoNotOverlap() {
        frames(1);
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 110, 1110);
        idle(16);
        service.overlay.draw(canvas);
        int[] target = new int[2];
        service.overlay.getLocationOnScreen(target);
        WindowManager.LayoutParams params = service.params.previewParams;
        // Puts the preview's left edge exactly on the overlay's right edge. Touching edges must
        // not count as overlap, but one pixel further left must.
        params.x = target[0] + service.overlay.getWidth();
        params.y = target[1];
        service.windowManager.updateViewLayout(preview, params);
        // Idling lets the new layout take effect before isOverlapping reads the positions.
        idle(16);
        assertFalse(service.isOverlapping());
        params.x--;
        service.windowManager.updateViewLayout(preview, params);
        idle(16);
        assertTrue(service.isOverlapping());
    }

    void join(DatagramSocket viewer, String name, int colour) throws Exception {
        // A registration is a kind 6 sample with the name in payload and the colour in
        // payloadSize, sent to the listener's registration port.
        RawSample join = ByteUtils.createSample(6);
        join.payload = name;
        join.payloadSize = colour;
        send(viewer, join, InsetsListener.REGISTRATION_PORT);
    }

    @Test
    public void viewersJoinAndLeave() throws Exception {
        InsetsListener listener = game.insetsListener;
        // Port 0 lets the system pick free ports, so both viewers can share 127.0.0.1.
        DatagramSocket one = socket("127.0.0.1", 0), two = socket("127.0.0.1", 0);
        join(one, "Ann", 0xFF00FF00);
        join(two, "Bob", 0xFF0000FF);
        RawSample a = receive(one), b = receive(two);
        // Each viewer gets a kind 2 reply whose flags are its key in the listener's maps.
        assertEquals(2, a.index);
        assertEquals(2, b.index);
        // the badges (message 6) are shown before anyone leaves
        idle(16);
        assertEquals("Ann", listener.entries.get(a.flags).name);
        assertEquals(0xFF0000FF, listener.entries.get(b.flags).color);
        assertEquals("127.0.0.1", listener.entries.get(b.flags).address);
        // a leave from a viewer that never joined changes nothing; Ann's own leave removes her
        send(socket("127.0.0.1", 0), ByteUtils.createSample(3), InsetsListener.REGISTRATION_PORT);
        send(one, ByteUtils.createSample(3), InsetsListener.REGISTRATION_PORT);
        long end = System.currentTimeMillis() + 5000;
        // Leaves are handled off the main looper, so the test polls for up to 5 s until one entry
        // is left.
        while (listener.entries.size() > 1 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // Ann's leave clears her from entries, namedValues and pending alike, while Bob stays.
        assertEquals(Collections.singleton(b.flags), listener.entries.keySet());
        assertEquals(Collections.singleton(b.flags), listener.namedValues.keySet());
        assertNull(listener.pending.get(a.flags));
        // a badge message for a viewer who has already left shows nothing
        service.handler.obtainMessage(6, a.flags, 0).sendToTarget();
        // Idling runs the badge message; the check is that handling it for a departed viewer does
        // not throw.
        idle(16);
    }

    @Test
    public void anEmptyNameGetsABadge() throws Exception {
        DatagramSocket viewer = socket("127.0.0.1", 0);
        join(viewer, "", 0xFFFF0000);
        assertEquals(2, receive(viewer).index);
        idle(16);
        // The badge is found among the views the window manager holds; the last SlideOutView
        // listed is kept.
        ShadowWindowManagerImpl windows = Shadow.extract(service.windowManager);
        SlideOutView badge = null;
        for (View view : windows.getViews()) {
            if (view instanceof SlideOutView) {
                badge = (SlideOutView) view;
            }
        }
        assertEquals("", badge.drawer.label);
        // After STEPS draws the badge has reached its target, as the layout params show; one more
        // draw removes it from the window manager.
        for (int i = 0; i < SlideOutView.STEPS; i++) {
            badge.draw(canvas);
            idle(16);
        }
        assertEquals(badge.targetX, service.params.layoutParams.x);
        assertEquals(badge.targetY, service.params.layoutParams.y);
        badge.draw(canvas);
        idle(16);
        assertFalse(windows.getViews().contains(badge));
    }
}
