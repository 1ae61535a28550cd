/*
 * Drives a viewer end to end against a fake camera on 127.0.0.2. Its discovery socket on 19891
 * answers the viewer's probe with sample 5. Its registration socket on
 * InsetsListener.REGISTRATION_PORT receives the join and the leave. A real ImageServer feeds an 8
 * x 6 JPEG frame. Main-thread time moves forward through frames, which idles the looper by whole
 * frame periods, and the network threads are awaited with bounded sleep loops.
 */
package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.game.core.GameBean;
import com.game.wifiwebcam.MainActivity;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;

import model.ImageClient;
import model.ImagePacket;
import model.ImageServer;
import model.InsetsListener;
import model.RawSample;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import util.ByteUtils;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

    // the camera side on 127.0.0.2: discovery socket, registration socket, the real ImageServer
    @Test
    public void viewerListsCameraRegistersShowsFramesAndLeaves() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GameBean bean = activity.game;
        // cam is created unbound so that setReuseAddress takes effect before the bind to 19891,
        // while reg binds at once.
        DatagramSocket cam = new DatagramSocket(null);
        DatagramSocket reg = new DatagramSocket(new InetSocketAddress("127.0.0.2", InsetsListener.REGISTRATION_PORT));
        ImageServer server = new ImageServer();
        try {
            cam.setReuseAddress(true);
            cam.bind(new InetSocketAddress("127.0.0.2", 19891));
            // Five-second timeouts turn a missing datagram into a failing receive instead of a
            // hung test.
            cam.setSoTimeout(5000);
            reg.setSoTimeout(5000);

            Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
            server.frame = new ImagePacket();
            server.frame.width = 8;
            server.frame.height = 6;
            server.frame.data = jpeg.toByteArray();
            server.running = true;
            new Thread(server).start();

            // state 3 as MainActivity makes it, with the broadcast kept on loopback before the
            // first step starts the peer's threads
            GameScreen screen = (GameScreen) activity.createScene(3);
            screen.onInit();
            screen.peer.broadcastAddress = InetAddress.getByName("127.0.0.2");
            bean.scene = screen;
            activity.sceneView.state = 3;
            bean.nextState = 3;
            frames(1);

            // probe 4, answered with sample 5
            byte[] buffer = new byte[10000];
            DatagramPacket in = new DatagramPacket(buffer, buffer.length);
            cam.receive(in);
            // Offset 4 skips the 4-byte length header, so this reads the sample's index, in the
            // same layout InsetsListener.parse reads.
            assertEquals(4, ByteUtils.readInt(4, buffer));
            RawSample answer = ByteUtils.createSample(5);
            answer.payload = "cam one";
            answer.payloadSize = 42;
            byte[] bytes = answer.toBytes();
            // The reply to in.getSocketAddress() returns sample 5 to the exact port the probe came
            // from.
            cam.send(new DatagramPacket(bytes, bytes.length, in.getSocketAddress()));
            // Up to 500 waits of 10 ms (about five seconds) let the receive thread add the camera,
            // keyed by its address.
            for (int i = 0; i < 500 && screen.cameras.isEmpty(); i++) {
                Thread.sleep(10);
            }
            assertEquals("cam one", screen.cameras.get("127.0.0.2").payload);

            // a touch on its row registers (name and colour) and fetches its frames
            float scale = bean.screenInfo.scaleX, scaleY = bean.screenInfo.scaleY;
            // Layout point (500, 400) is multiplied by the screen scale, as in
            // CanvasDrawer.drawScaled, so the touch lands on the camera's row at any screen size.
            activity.sceneView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                    500 * scale, 400 * scaleY, 0));
            reg.receive(in);
            RawSample join = InsetsListener.parse(buffer, in.getLength());
            assertEquals(6, join.index);
            assertEquals(bean.deviceModel, join.payload);
            // The join carries the device model as its payload and the colour in payloadSize: the
            // random seed with its top byte forced to 0xFF.
            assertEquals(0xFF000000 | bean.randomSeed, join.payloadSize);
            // Each pass advances one frame so the screen can take up what the client has received.
            for (int i = 0; i < 500 && screen.shown == null; i++) {
                frames(1);
                Thread.sleep(10);
            }
            assertEquals(8, screen.shown.getWidth());
            assertEquals(6, screen.shown.getHeight());

            // back: main menu; the client stops, the camera gets sample 3, the peer closes
            ImageClient client = screen.client;
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            frames(1);
            assertEquals(2, bean.nextState);
            assertFalse(client.running);
            reg.receive(in);
            // Leaving sends sample 3 to the registration port. The peer's socket then closes off
            // the main thread, which is why the loop below polls for it.
            assertEquals(3, InsetsListener.parse(buffer, in.getLength()).index);
            for (int i = 0; i < 500 && !screen.peer.socket.isClosed(); i++) {
                Thread.sleep(10);
            }
            assertTrue(screen.peer.socket.isClosed());
        } finally {
            // Closing in finally frees 19891, the registration port and the server socket even
            // when an assertion fails, so later tests can bind them again.
            cam.close();
            reg.close();
            server.running = false;
            if (server.serverSocket != null) {
                server.serverSocket.close();
            }
        }
    }

    static void frames(int n) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MainActivity.FRAME_MS * n));
    }
}
