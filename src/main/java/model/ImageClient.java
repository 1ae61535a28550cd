/*
 * Runnable whose behaviour is picked by mode. In mode 0 it repeatedly connects to a host on TCP
 * port 9890, reads one length-prefixed frame, parses it into an ImagePacket and hands it to an
 * ImageViewer. While the ImageDisplay's frame list holds more than two entries, it does not
 * connect at all. readFrame does the wire reading: a 4-byte length header followed by that many
 * bytes. Other modes use the same loosely typed fields as argument slots for a single forwarded
 * call. In mode 0, host, owner and listener must be assigned before run, since they are cast to
 * String, ImageDisplay and ImageViewer.
 */
package model;

import android.util.Log;
import android.util.Pair;

import app.screens.ImageDisplay;
import app.screens.ImageViewer;

import com.google.android.gms.internal.ads.ao1;
import com.google.android.gms.internal.ads.bq1;
import com.google.android.gms.internal.ads.bs1;
import com.google.android.gms.internal.ads.fn1;
import com.google.android.gms.internal.ads.qr1;
import com.google.android.gms.internal.ads.ui0;
import com.google.android.gms.internal.ads.xr1;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.InetSocketAddress;
import java.net.Socket;

import util.ByteUtils;

public final class ImageClient implements Runnable {

    /**
     * Unused in mode 0; in other modes it is the object whose member receives the forwarded call.
     */
    public Object frameHeader;
    public final int mode;
    public Object owner;
    /**
     * Keeps the mode 0 loop going; in other modes it is passed along as a boolean argument.
     */
    public boolean running;
    /**
     * In mode 0 this is the 4-byte header buffer reused by every readFrame call; in mode 1 it is a
     * Pair of arguments; otherwise it is the object that is called.
     */
    public final Object readBuffer;
    /**
     * In mode 0 this is the server address as a String; in other modes it is an IOException passed
     * along.
     */
    public Serializable host;
    public Object listener;

    public ImageClient()
    {
        this.mode=0;
        running =false;
        readBuffer =new byte[4];
    }

    /**
     * Stores each argument in a loosely typed field so that run can cast them back for the call
     * that matches the mode.
     */
    public ImageClient(Object frameHeader, Object readBuffer, qr1 request, ao1 loadEvent, IOException error, boolean running, int mode) {
        this.mode=mode;
        this.frameHeader = frameHeader;
        this.readBuffer = readBuffer;
        this.owner = request;
        this.listener = loadEvent;
        this.host =error;
        this.running = running;
    }

    /**
     * Returns the frame body, or null if the stream ends before the header is complete, if the
     * declared size is zero or negative, or if the stream ends before size bytes arrive.
     */
    public final byte[] readFrame(BufferedInputStream bufferedInputStream) throws IOException {
        int readSize =0;
        int headerRead =0;
        int size;
        byte[] result=(byte[])readBuffer;
        // 4-byte length header; -1 when the stream ends first
        while (true) {
            if (headerRead >= 4) {
                size = ByteUtils.readInt(0,result);
                break;
            }
            // read may return fewer bytes than asked for, so the header is filled in a loop until
            // all 4 bytes have arrived.
            readSize = bufferedInputStream.read(result, headerRead, 4 - headerRead);
            if (readSize == -1) {
                size = -1;
                break;
            }
            headerRead += readSize;
        }

        if (size>0) {
                // the buffer grows with the bytes actually received
                ByteArrayOutputStream frameBuffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[8192];
                int v=0;
                while ( v < size ) {
                    // Each read asks for at most 8192 bytes and never more than what remains, so
                    // nothing past this frame is consumed; for example, size 20000 takes reads of
                    // up to 8192, 8192 and 3616 bytes.
                    readSize = bufferedInputStream.read(chunk, 0, Math.min(chunk.length, size - v));
                    if (readSize==-1)
                    {
                        Log.v("TEST","ImageClient readSize==-1 len:"+v+" size:"+size);
                        break;
                    }
                    frameBuffer.write(chunk, 0, readSize);
                    v+=readSize;
                }
            // readSize is -1 only when the body loop stopped early, so a partial frame is dropped
            // rather than returned.
            if (readSize!=-1)
            {
                return frameBuffer.toByteArray();
            }
        }
        return null;
    }

    @Override
    public final void run()
    {
        switch (this.mode) {

            case 0:
                while(running)
                {
                    // Fetching happens only while the display holds two or fewer frames; otherwise
                    // the loop checks again without connecting.
                    if ((((ImageDisplay) owner).frames.size() > 2) ? false : true) {
                        Socket socket = null;
                        BufferedInputStream bufferedInputStream = null;
                        try {
                        // A new connection is made for each frame, so each socket carries exactly
                        // one length-prefixed message.
                        socket = new Socket();
                        // Binding to null picks an ephemeral local port and any local address
                        // before connecting.
                        socket.bind(null);
                            socket.setTcpNoDelay(true);
                            // A read blocks for at most 2 seconds and the connect for at most 5
                            // seconds; a timeout surfaces as an IOException and is handled like
                            // any other network failure.
                            socket.setSoTimeout(2000);
                            socket.connect(new InetSocketAddress((String) host, 9890), 5000);

                            bufferedInputStream = new BufferedInputStream(socket.getInputStream());

                            // The server writes the packet straight after the header, so this body
                            // is in ImagePacket's layout.
                            byte[] imagePacket = readFrame(bufferedInputStream);
                            if (imagePacket != null) {
                                ImagePacket imagePacket1 = new ImagePacket();
                                // parse throws IllegalArgumentException when the declared image
                                // length overruns the packet; the catch below reports this the
                                // same way as a network error.
                                imagePacket1.parse(imagePacket);
                                ((ImageViewer)listener).addFrame(imagePacket1);
                            }
                        }
                        catch (IOException e) {
                            ((ImageViewer)listener).callback.onEvent(6);
                        }
                        catch (IllegalArgumentException e) {
                            ((ImageViewer)listener).callback.onEvent(6);
                        }
                        finally {
                            // The stream and socket are closed on every path so that each pass of
                            // the loop releases its connection before the next one opens.
                            try
                            {
                                if (bufferedInputStream != null) {
                                    bufferedInputStream.close();
                                }
                                if(socket!=null)
                                {
                                    socket.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                return;

            // Passes the Pair's two members, followed by the stored fields, as the arguments of
            // one call.
            case 1: {
                Pair pair = (Pair) readBuffer;
                ((fn1)((ui0)frameHeader).c).h
                        .g((Integer) pair.first, (xr1) pair.second, (qr1) owner, (ao1) listener, (IOException) host,
                        running);
                return;
            }

            // Casts the stored fields back to their argument types and forwards them, with 0 as
            // the first argument.
            default: {
                xr1 period = ((bq1)frameHeader).a;
                qr1 request = (qr1)owner;
                ao1 loadEvent = (ao1)listener;
                IOException error = (IOException)host;
                ((bs1)readBuffer).g(0, period, request, loadEvent, error, running);
                return;
            }
        }
    }
}
