package model;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.LinkedBlockingQueue;

import util.ByteUtils;

/**
 * The camera's side of the viewers' registrations, on UDP REGISTRATION_PORT (19892, beside the
 * frame server's 9890 and discovery's 19891).
 *
 * Wire format: each datagram is one RawSample.toBytes() (length header, index, flags, type and,
 * for type 1, payload length, payload bytes, payloadSize), read back as MulticastPeer.run reads it.
 *
 * A viewer is known by the address and port its datagrams come from: its first sample 6 (join)
 * gives it a code (1, 2, ...) and a NamedValue (its address and port) in
 * namedValues. Every sample is handed to the listener's onMessage(sample, code) on the receive
 * thread; a sample from a sender that has not joined gets code UNKNOWN. Replies go back to the
 * viewer's address and the port its datagrams came from (the datagram's source port), so a viewer
 * that sends from its discovery socket (19891) gets them there.
 *
 * send(sample) sends to the viewer whose code is in sample.flags and keeps the packet in pending
 * until that viewer sends anything again (its answer): it is resent every RESEND_MS, at most
 * MAX_RETRIES times. dispatch(sample) sends once and keeps nothing.
 */
public final class InsetsListener implements Runnable {

    public static final int REGISTRATION_PORT = 19892;
    public static final int UNKNOWN = -1;
    public static final int MAX_RETRIES = 3;
    public static final long RESEND_MS = 1000;

    /**
     * These maps are read and written from the receive thread, the send thread and callers of send
     * and dispatch.
     */
    public final ConcurrentSkipListMap<Integer, CameraEntry> entries = new ConcurrentSkipListMap<>();
    public final ConcurrentSkipListMap<Integer, NamedValue> namedValues = new ConcurrentSkipListMap<>();
    public final ConcurrentSkipListMap<Integer, TaggedPacket> pending = new ConcurrentSkipListMap<>();
    public final LinkedBlockingQueue<DatagramPacket> outgoing = new LinkedBlockingQueue<>();
    public final MessageListener listener;
    public DatagramSocket socket;
    public volatile boolean running;
    public Thread receiveThread;
    public Thread sendThread;
    /**
     * Codes are only handed out on the receive thread. They count up and are never reused.
     */
    public int nextCode = 1;
    public long lastResend;

    public InsetsListener(MessageListener listener) {
        this.listener = listener;
    }

    /**
     * Opens the socket, then starts the receive thread (this) and the send thread.
     */
    public final void start() {
        try {
            // The socket is created unbound so that reuse is set before bind. Setting it after
            // binding has no defined effect.
            socket = new DatagramSocket(null);
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(REGISTRATION_PORT));
            // The receive loop wakes at least this often to resend what waits for an answer.
            socket.setSoTimeout((int) RESEND_MS);
        } catch (SocketException e) {
            Log.v("TEST", "InsetsListener socket e:" + e);
            // If binding fails, no thread starts and running stays false.
            return;
        }
        running = true;
        // The first resend comes one RESEND_MS after start.
        lastResend = System.currentTimeMillis();
        receiveThread = new Thread(this);
        receiveThread.start();
        sendThread = new Thread(new Runnable() {
            @Override
            public void run() {
                sendLoop();
            }
        });
        sendThread.start();
    }

    @Override
    public final void run() {
        // A datagram longer than 10000 bytes is cut to fit the buffer.
        byte[] buffer = new byte[10000];
        DatagramPacket inPacket = new DatagramPacket(buffer, buffer.length);
        while (running) {
            try {
                socket.receive(inPacket);
                RawSample sample = parse(buffer, inPacket.getLength());
                if (sample != null) {
                    String address = inPacket.getAddress().getHostAddress();
                    int code = codeOf(address, inPacket.getPort());
                    // Only a join from an unknown sender gets a code. A repeated join from a known
                    // sender keeps its code.
                    if (code == UNKNOWN && sample.index == 6) {
                        code = nextCode++;
                        NamedValue namedValue = new NamedValue();
                        namedValue.port = inPacket.getPort();
                        namedValue.address = address;
                        namedValues.put(code, namedValue);
                    }
                    // Whatever a viewer sends answers what waited for it.
                    pending.remove(code);
                    // This runs on the receive thread, so a slow listener delays both receiving
                    // and resending.
                    listener.onMessage(sample, code);
                }
            } catch (SocketTimeoutException e) {
                // no sample this second: fall through to the resend
            } catch (IOException e) {
                Log.v("TEST", "InsetsListener receive e:" + e);
            }
            // Checked after every datagram and every timeout, so resends run about once per
            // RESEND_MS.
            if (System.currentTimeMillis() - lastResend >= RESEND_MS) {
                lastResend = System.currentTimeMillis();
                resend();
            }
        }
    }

    /**
     * Reads a sample as MulticastPeer.run does; null when the payload does not fit the datagram.
     */
    public static RawSample parse(byte[] buffer, int length) {
        int pos = 0;
        RawSample sample = new RawSample();
        // pos moves before each read, so the 4-byte length header is skipped. The layout is index
        // at 4, flags at 8 and type at 12.
        sample.index = ByteUtils.readInt(pos += 4, buffer);
        sample.flags = ByteUtils.readInt(pos += 4, buffer);
        sample.type = ByteUtils.readInt(pos += 4, buffer);
        if (sample.type == 1) {
            // The payload length sits at 16 and the payload starts at 20. With a 7-byte payload,
            // payloadSize sits at 27 and the sample ends at 31.
            int size = ByteUtils.readInt(pos += 4, buffer);
            pos += 4;
            if (!MulticastPeer.fitsPayload(pos, size, length)) {
                return null;
            }
            // The payload is decoded with the platform's default charset.
            sample.payload = new String(buffer, pos, size);
            sample.payloadSize = ByteUtils.readInt(pos + size, buffer);
        }
        return sample;
    }

    /**
     * A sender matches only by both address and port. The same host on another port is another
     * viewer.
     */
    public final int codeOf(String address, int port) {
        for (Map.Entry<Integer, NamedValue> entry : namedValues.entrySet()) {
            NamedValue namedValue = entry.getValue();
            if (namedValue.port == port && namedValue.address.equals(address)) {
                return entry.getKey();
            }
        }
        return UNKNOWN;
    }

    /**
     * Sends the sample once to the viewer whose code is in flags. The bytes are taken now, so the
     * caller may change the sample for the next viewer.
     */
    public final void dispatch(RawSample sample) {
        // flags names the destination viewer. A code with no NamedValue sends nothing.
        NamedValue namedValue = namedValues.get(sample.flags);
        if (namedValue != null) {
            enqueue(namedValue, sample.toBytes());
        }
    }

    /**
     * Sends the sample to the viewer whose code is in flags and keeps it in pending until that
     * viewer answers.
     */
    public final void send(RawSample sample) {
        NamedValue namedValue = namedValues.get(sample.flags);
        if (namedValue != null) {
            // Only one packet waits per viewer, and a new send replaces one still waiting.
            pending.put(sample.flags, new TaggedPacket(namedValue, sample));
            enqueue(namedValue, sample.toBytes());
        }
    }

    public final void resend() {
        // This map's iterator allows removal while iterating.
        for (Map.Entry<Integer, TaggedPacket> entry : pending.entrySet()) {
            TaggedPacket taggedPacket = entry.getValue();
            // Once retries reaches MAX_RETRIES, the packet is dropped without telling the
            // listener.
            if (taggedPacket.retries >= MAX_RETRIES) {
                // The two-argument remove leaves alone a newer packet that send put for this
                // viewer meanwhile.
                pending.remove(entry.getKey(), taggedPacket);
            } else {
                taggedPacket.retries++;
                // Each resend serialises the held sample again.
                enqueue(taggedPacket.tag, taggedPacket.packet.toBytes());
            }
        }
    }

    public final void enqueue(NamedValue namedValue, byte[] bytes) {
        outgoing.add(new DatagramPacket(bytes, bytes.length, new InetSocketAddress(namedValue.address, namedValue.port)));
    }

    /**
     * Sends off the caller's thread: the service's main thread may not use the network.
     */
    public final void sendLoop() {
        while (running) {
            try {
                // take blocks until a packet is queued. Packets still queued when the thread ends
                // are never sent.
                socket.send(outgoing.take());
            } catch (InterruptedException e) {
                return;
            } catch (IOException e) {
                Log.v("TEST", "InsetsListener send e:" + e);
            }
        }
    }

    /**
     * Closes the socket (ending the receive thread), ends the send thread and tells the listener.
     */
    public final void release() {
        // running goes false first so both loops end on their next check.
        running = false;
        if (socket != null) {
            // Closing the socket makes a blocked receive throw. The receive loop logs it and then
            // exits.
            socket.close();
        }
        if (sendThread != null) {
            // The interrupt wakes a take that is waiting on an empty queue.
            sendThread.interrupt();
        }
        // The listener hears of the reset on the thread that called release.
        listener.onReset();
    }
}
