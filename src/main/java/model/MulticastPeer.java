/*
 * Exchanges small RawSample datagrams over UDP port 19891 between two roles chosen by constructor:
 * mode 0, the no-argument form whose owner is a GameScreen, and mode 1, which holds a GameBean.
 * initUdpSocket opens the socket and looks up a broadcast address. startThread launches the
 * receive loop in run, and a Handler delivers outgoing requests to handleMessage. In mode 0,
 * received packets are decoded and passed to the GameScreen. In mode 1, a packet whose second int
 * is 4 makes the peer send its deviceModel and randomSeed straight back to the sender. closeSocket
 * stops the loop and the Handler's looper.
 */
package model;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.screens.GameScreen;
import app.task.TaskRunner;

import com.game.core.GameBean;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.InterfaceAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;

import util.ByteUtils;

public final class MulticastPeer implements Runnable, Handler.Callback {

    /**
     * Null until initUdpSocket succeeds; run, the send paths and closeSocket all use it without
     * checking.
     */
    public MulticastSocket socket;
    public boolean running;
    /**
     * Set from outside; mode 1's receive loop posts to it, so it must exist before a code-4 packet
     * arrives.
     */
    public Handler handler;
    public Object owner;
    /**
     * Null until a broadcast address is found; while it is null, broadcasts are dropped and the
     * lookup is retried.
     */
    public InetAddress broadcastAddress;
    public final int mode;


    public MulticastPeer(){
        mode=0;
    }

    public MulticastPeer(GameBean gameBean){
        mode=1;
        this.owner=gameBean;
    }

    /**
     * Example: a 40-byte datagram whose string starts at offset 20 allows a string of at most
     * 40-20-4 = 16 bytes.
     */
    static boolean fitsPayload(int offset, int length, int packetLength) {
        // payload bytes followed by a 4-byte size field
        return length >= 0 && offset >= 0 && length <= packetLength - offset - 4;
    }

    /**
     * Both modes run the same lookup.
     */
    public final void initBroadcastAddress() {

        switch (mode) {
            case 0:
                try {
                    for (Enumeration interfaces = NetworkInterface.getNetworkInterfaces(); interfaces.hasMoreElements(); ) {
                        NetworkInterface ni = (NetworkInterface) interfaces.nextElement();
                        List<InterfaceAddress> list = ni.getInterfaceAddresses();
                        for (int i = 0; i < list.size(); i++) {
                            InetAddress broadcast = ((InterfaceAddress) list.get(i)).getBroadcast();
                            if (broadcast != null) {
                                broadcastAddress = broadcast;
                                // The break leaves only the inner loop, so a broadcast address
                                // found on a later interface replaces an earlier one, and the last
                                // one found is kept.
                                break;
                            }
                        }
                    }
                } catch (SocketException e) {
                    Log.v("TEST", "initBroadcast e:" + e.toString());
                }

                return;

            default:
                try {
                    for (Enumeration interfaces = NetworkInterface.getNetworkInterfaces(); interfaces.hasMoreElements(); ) {
                        NetworkInterface ni = (NetworkInterface) interfaces.nextElement();
                        List<InterfaceAddress> list = ni.getInterfaceAddresses();
                        for (int i = 0; i < list.size(); i++) {
                            InetAddress broadcast = ((InterfaceAddress) list.get(i)).getBroadcast();
                            if (broadcast != null) {
                                broadcastAddress = broadcast;
                                break;
                            }
                        }
                    }
                } catch (SocketException e) {
                    Log.v("TEST", "initBroadcast e:" + e.toString());
                }
        }
    }

    /**
     * The two branches differ only in their log text. Binding to the fixed port lets every peer
     * receive the others' broadcasts.
     */
    public final void initUdpSocket()
    {
        switch (mode)
        {
            case 0:
                try {
                    socket = new MulticastSocket(19891);
                    socket.setReuseAddress(true);
                    // Broadcast must be enabled for the sends to broadcast address to be allowed.
                    socket.setBroadcast(true);
                    initBroadcastAddress();
                }
                catch (SocketException e)
                {
                    Log.v("TEST","Client initUdpSocket SocketException:"+e.toString());
                    e.printStackTrace();
                }
                catch (IOException e)
                {
                    Log.v("TEST","Client initUdpSocket IOException:"+e.toString());
                    e.printStackTrace();
                }
                return;

            default:
                try {
                    socket = new MulticastSocket(19891);
                    socket.setReuseAddress(true);
                    socket.setBroadcast(true);
                    initBroadcastAddress();
                }
                catch (SocketException e)
                {
                    Log.v("TEST","Server initUdpSocket SocketException:"+e.toString());
                    e.printStackTrace();
                }
                catch (IOException e)
                {
                    Log.v("TEST","Server initUdpSocket IOException:"+e.toString());
                    e.printStackTrace();
                }
        }
    }

    /**
     * The two branches differ only in log text. A packet sent while no broadcast address is known
     * is not queued; it is lost, and a new lookup is attempted instead.
     */
    public final void sendPacket(RawSample packet)
    {
        switch (mode) {
            case 0:
                if (broadcastAddress != null) {
                    byte[] byteData = packet.toBytes();
                    try {
                        DatagramPacket sendPacket = new DatagramPacket(byteData, byteData.length, broadcastAddress, 19891);
                        socket.send(sendPacket);
                    } catch (SocketException e) {
                        Log.v("TEST", "Client sendPacket Socket:" + e.toString());
                        e.printStackTrace();
                    } catch (IOException e) {
                        Log.v("TEST", "Client sendPacket IO:" + e.toString());
                        e.printStackTrace();
                    }
                } else {
                    initBroadcastAddress();
                }

                return;

            default:
                if (broadcastAddress != null) {
                    byte[] byteData = packet.toBytes();
                    try {
                        DatagramPacket sendPacket = new DatagramPacket(byteData, byteData.length, broadcastAddress, 19891);
                        socket.send(sendPacket);
                    } catch (SocketException e) {
                        Log.v("TEST", "sendPacket Socket:" + e.toString());
                        e.printStackTrace();
                    } catch (IOException e) {
                        Log.v("TEST", "sendPacket IO:" + e.toString());
                        e.printStackTrace();
                    }
                } else {
                    initBroadcastAddress();
                }
        }
    }

    /**
     * The task code given to TaskRunner is 8 for mode 0 and 9 otherwise; this peer and
     * threadKeeper are passed along.
     */
    public final void startThread(MulticastPeer threadKeeper)
    {
        switch (mode) {
            case 0:
                new Thread(new TaskRunner(8, this, threadKeeper)).start();
                return;
            default:
                new Thread(new TaskRunner(9, this, threadKeeper)).start();
        }
    }

    /**
     * Closing the socket makes a blocked receive in run throw, which is caught and logged; because
     * running is already false, the loop then ends. The running check keeps a second call from
     * closing the socket again.
     */
    public final void closeSocket()
    {
        switch (mode) {
            case 0:
                if (running) {
                    running = false;
                    socket.close();
                }
                if (handler != null) {
                    // Quitting the looper stops the Handler's thread, so no further send requests
                    // are processed.
                    handler.getLooper().quit();
                } else {
                    Log.v("TEST", "MulticastClient handler==null");
                }
                return;

            default:
                if (running) {
                    running = false;
                    socket.close();
                }
                if (handler != null) {
                    handler.getLooper().quit();
                } else {
                    Log.v("TEST", "MulticastServer handler==null");
                }
        }
    }

    /**
     * Always returns true, so the Handler's own handleMessage is never called, and unknown what
     * codes are ignored.
     */
    @Override
    public final boolean handleMessage(Message msg)
    {
        RawSample packet;
        switch (mode) {
            case 0:

                // Mode 0 reacts only to what 1, which broadcasts a sample built from
                // createSample(4).
                if (msg.what == 1) {
                    packet = ByteUtils.createSample(4);
                    sendPacket(packet);
                }
                return true;

            default:

                switch (msg.what) {
                    // what 1 broadcasts this peer's deviceModel and randomSeed to the whole
                    // subnet.
                    case 1:
                         packet = ByteUtils.createSample(5);
                        packet.payload = ((GameBean)owner).deviceModel;
                        packet.payloadSize = ((GameBean)owner).randomSeed;
                        sendPacket(packet);
                        break;

                    case 2: {
                        // what 2 is queued by run when a code-4 packet arrives; obj is the
                        // sender's IP, and the same reply is sent to that address only instead of
                        // being broadcast.
                        String toIpAddress = (String) msg.obj;
                        packet = ByteUtils.createSample(5);
                        packet.payload = ((GameBean)owner).deviceModel;
                        packet.payloadSize = ((GameBean)owner).randomSeed;
                        byte[] byteData = packet.toBytes();
                        try {
                            DatagramPacket sendPacket = new DatagramPacket(byteData, byteData.length, new InetSocketAddress(toIpAddress, 19891));
                            socket.send(sendPacket);
                        } catch (SocketException e) {
                            Log.v("TEST", "Server sendPacket Socket:" + e.toString());
                            e.printStackTrace();
                        } catch (IOException e) {
                            Log.v("TEST", "Server sendPacket IO:" + e.toString());
                            e.printStackTrace();
                        }
                    }
                    break;

                    case 3:
                        // what 3 broadcasts a sample built from createSample(7) with no payload
                        // fields set.
                        packet = ByteUtils.createSample(7);
                        sendPacket(packet);
                        break;
                }
                return true;
        }
    }

    @Override
    public final void run()
    {
        // One 10000-byte buffer is reused for every datagram, so each packet is decoded fully
        // before the next receive overwrites it.
        byte[] buffer = new byte[10000];
        DatagramPacket inPacket = new DatagramPacket(buffer, buffer.length);
        RawSample resultPacket;
        String senderIp;
        int value ;


        switch (mode) {
            case 0:

                running = true;

                while (running) {
                    try {
                        // Layout read here: four ints at offsets 0, 4, 8 and 12, the last being
                        // the type; type 1 adds a length at 16, the string from 20, then a 4-byte
                        // size right after the string.
                        socket.receive(inPacket);
                        int pos =0;
                        resultPacket=new RawSample();
                        senderIp = inPacket.getAddress().getHostAddress();
                        value = ByteUtils.readInt(pos, buffer);
                        resultPacket.index = ByteUtils.readInt(pos+=4,buffer);
                        resultPacket.flags = ByteUtils.readInt(pos+=4,buffer);
                        resultPacket.type = ByteUtils.readInt(pos+=4,buffer);
                        if (resultPacket.type == 1) {
                            value = ByteUtils.readInt(pos+=4, buffer);
                            // A length that would read past the received bytes or into the
                            // trailing size field makes the packet be dropped silently.
                            if (!fitsPayload(pos + 4, value, inPacket.getLength())) {
                                continue;
                            }
                            resultPacket.payload = new String(buffer, pos+=4, value);
                            // The size int sits directly after the string, at offset 20 plus the
                            // string length.
                            resultPacket.payloadSize = ByteUtils.readInt(pos+value,buffer);
                        }
                        ((GameScreen)owner).applyMessage(resultPacket, senderIp);
                    }catch(IOException e){

                        // A receive error, including the one caused by closeSocket, is logged, and
                        // the loop then tests running again.
                        Log.v("TEST", "Client error:" + e.toString());
                        e.printStackTrace();
                    }
                }
                return;

            default:
                running = true;
                while (running)
                {
                    try
                    {
                        socket.receive(inPacket);
                        senderIp = inPacket.getAddress().getHostAddress();
                        int pos =0;

                        int header = ByteUtils.readInt(pos, buffer);
                        int code = ByteUtils.readInt(pos+=4, buffer);
                        int flags = ByteUtils.readInt(pos+=4, buffer);
                        int type = ByteUtils.readInt(pos+=4, buffer);
                        // Type-1 packets are checked with the same bounds rule, and ones that fail
                        // are dropped before their code is examined.
                        if (type == 1) {
                            int length = ByteUtils.readInt(pos+=4, buffer);
                            if (!fitsPayload(pos + 4, length, inPacket.getLength())) {
                                continue;
                            }
                            new String(buffer,pos+=4, length);
                            int payloadSize= ByteUtils.readInt(pos+length, buffer);
                        }

                        // In this mode only the second int decides what happens; the reply is sent
                        // from the Handler's thread, not this receive thread.
                        if (code==4)
                        {
                            Message message =new Message();
                            message.what=2;
                            message.obj=senderIp;
                            handler.sendMessage(message);
                        }
                    }
                    catch (IOException e)
                    {
                        Log.v("TEST", "error:"+e.toString());
                        e.printStackTrace();
                    }
                }
        }
    }
}
