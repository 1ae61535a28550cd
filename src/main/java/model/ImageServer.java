/*
 * Serves the latest camera frame as JPEG over TCP port 9890. handleMessage runs on the Handler's
 * thread: it compresses an NV21 FrameData to JPEG, wraps the result in a fresh ImagePacket and
 * publishes it through the volatile frame field. run, on its own thread, waits until a frame
 * exists, then accepts one client at a time, writes that packet in ImagePacket's layout and closes
 * the connection. bounds and jpegBuffer must be set before the first message, and running must be
 * true before run starts or it returns at once.
 */
package model;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public final class ImageServer implements Runnable,Handler.Callback {

    public ServerSocket serverSocket;
    public volatile boolean running;
    public volatile ImagePacket frame;
    public Rect bounds;
    public Handler handler;
    public ByteArrayOutputStream jpegBuffer;
    /**
     * Set true when a new frame is published and false after each send.
     */
    public boolean frameReady;

    public ImageServer()
    {
        running =false;
    }

    @Override
    public final boolean handleMessage(Message msg)
    {
        FrameData message =(FrameData) msg.obj;
        int width=message.width;
        int height=message.height;
        byte[] yuvData =message.pixels;
        YuvImage img = new YuvImage(yuvData, ImageFormat.NV21,width,height, null);
        // The JPEG buffer is reused across frames, so it is reset first to avoid appending to the
        // previous image.
        jpegBuffer.reset();
        bounds.set(0, 0, width, height);
        // Compresses the whole frame rectangle at quality 80.
        img.compressToJpeg(bounds, 80, jpegBuffer);
        byte[] jpeg= jpegBuffer.toByteArray();
        // A fresh packet is built rather than changing the old one, and is published only once its
        // fields are set, so the server thread never sends a half-made packet.
        ImagePacket packet =new ImagePacket();
        packet.width=width;
        packet.height=height;
        packet.data=jpeg;
        frame =packet;
        frameReady=true;
        // Returning false means the Handler also gets to process the message after this callback.
        return false;
    }

    @Override
    public final void run()
    {
        Socket clientSocket;
        serverSocket =null;
        try {
            // If binding fails, serverSocket stays null and the loop below never runs.
            serverSocket =new ServerSocket(9890);
        }catch (IOException e)
        {
            Log.v("TEST","ImageServer serverSocket e:"+e);
            e.printStackTrace();
        }

        while (running && serverSocket!= null) {

            clientSocket=null;
            BufferedOutputStream bufferedOutputStream=null;
            try {
               // Until a first frame is published, the loop repeats without accepting any client.
               if (frame != null ){

                    // accept blocks until a client connects, so the loop only checks running
                    // between clients.
                    clientSocket = serverSocket.accept();
                    bufferedOutputStream = new BufferedOutputStream(clientSocket.getOutputStream());

                    // The volatile field is read once here, so the client gets one complete packet
                    // even if a new frame arrives during the write.
                    bufferedOutputStream.write(frame.toBytes());
                    frameReady =false;
            }
            }
            catch (IOException e) {
                Log.v("TEST","ImageServer clientSocket e:"+e);
            }
            finally
            {
                try {
                    if (bufferedOutputStream != null) {
                        bufferedOutputStream.close();
                    }
                    if (clientSocket != null) {
                        clientSocket.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Stopped by clearing running: the port is freed for the next server.
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
