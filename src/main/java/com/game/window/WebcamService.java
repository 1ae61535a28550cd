/*
 * Runs a foreground service that shows a floating camera preview over other apps and tracks the
 * viewers that register over the network. onStartCommand posts the notification, builds the
 * preview and overlay views, registers a StateReceiver, and starts the InsetsListener and the
 * MulticastPeer. It then queues messages 2 and 7 so the preview window is added before its
 * keep-screen-on flag is applied. All window work runs in handleMessage on the handler made in
 * onStartCommand, and onMessage feeds it message 6 to refresh the viewer list and slide a badge
 * in. The service and its InsetsListener are published on the GameBean application object, and
 * onDestroy takes the windows, camera, image server, sockets and receiver down.
 */
package com.game.window;

import model.CameraEntry;
import model.ImageServer;
import model.InsetsListener;
import model.MessageListener;
import model.MulticastPeer;
import model.NamedValue;
import model.RawSample;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import camera.CameraPreview;
import camera.DismissClickListener;
import camera.FloatingWindowParams;
import camera.NotificationHelper;
import camera.OverlayDrawView;
import camera.SlideOutView;
import camera.SortedMapAdapter;
import camera.StateIconDrawer;

import com.game.core.GameBean;
import com.game.wifiwebcam.MainActivity;
import com.game.wifiwebcam.R;

import game.scene.LayoutConfig;
import game.scene.ScaledPaint;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import receiver.StateReceiver;

import util.ByteUtils;

public class WebcamService extends Service implements Handler.Callback, MessageListener {
    /**
     * Holds the viewer maps (namedValues, entries, pending) keyed by code; it is created in
     * onStartCommand and shared through gameBean.insetsListener.
     */
    public InsetsListener insetsListener;
    public WindowManager windowManager;
    public CameraPreview preview;
    /**
     * Built on the looper that runs onStartCommand, so every handleMessage case, including each
     * addView, runs on that thread.
     */
    public Handler handler;
    /**
     * Window layout state used by cases 2, 6 and 7: previewParams is set in case 2 and reused as
     * the badge's start position and for the keep-screen-on flag.
     */
    public FloatingWindowParams params;
    public OverlayDrawView overlay;
    public StateReceiver receiver;
    public GameBean gameBean;
    /**
     * Set to 1 on start and to 6 by message 1 just before stopSelf.
     */
    public int mode;
    /**
     * Null until message 5 builds the dialog; case 6 skips the list sync while it is null.
     */
    public SortedMapAdapter adapter;
    public boolean running;
    public AlertDialog dialog;
    public MulticastPeer peer;

    public WebcamService() {
    }

    @Nullable
    @Override
    public final IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service runs only through start commands.
        return null;
    }

    @Override
    public final void onDestroy() {
        // removeView throws IllegalArgumentException for a view that was never added or is already
        // removed, for example when message 2 never ran; the exception is logged so teardown goes
        // on.
        try {
            if (preview != null) {
                windowManager.removeView(preview);
            }
        } catch (IllegalArgumentException e) {
            Log.v("TEST","removeIconView e:"+e.toString());
        }
        removeOverlay();

        // The camera stops delivering frames and drops its callback before release, so no preview
        // callback reaches a released camera; nulling it lets a second pass skip this block.
        if(preview.camera!=null) {
            preview.camera.stopPreview();
            preview.camera.setPreviewCallback(null);
            preview.camera.release();
            preview.camera=null;
        }

        // Closing the server socket makes a thread blocked in accept throw, quitting the worker
        // looper ends its message loop, and the server is then marked not running and detached
        // from the preview.
        ImageServer imageServer=preview.frameWorker;
        if(imageServer!=null) {
            ServerSocket serverSocket=imageServer.serverSocket;
            if(serverSocket!=null){
                try {
                    serverSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Handler workerHandler=imageServer.handler;
            if(workerHandler!=null){
                workerHandler.getLooper().quit();
            }
            else{
                Log.v("TEST","ImageServer handler==null");
            }
            imageServer.running=false;
            preview.frameWorker=null;
        }
        preview.setVisibility(View.GONE);
        if(insetsListener!=null){
            insetsListener.release();
        }
        if(peer!=null){
            peer.closeSocket();
        }

        // Pairs with registerReceiver in onStartCommand; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(receiver);
    }

    @Override
    public final void onReset() {
        // Hands the reset to the app's main handler as message 15; what follows is decided by that
        // handler.
        gameBean.mainHandler.sendEmptyMessage(15);
    }

    @Override
    public final void onMessage(RawSample sample, int code) {
        // Index 6 registers a viewer: the payload holds the name and payloadSize holds its colour.
        // namedValues must already hold an entry for this code. The UI update goes through message
        // 6 on the handler's thread, and packet type 2 tagged with the code is sent back.
        if(sample.index==6){
            String name=(String) sample.payload;
            int color=sample.payloadSize;
            NamedValue namedValue=insetsListener.namedValues.get(code);
            CameraEntry cameraEntry=new CameraEntry();
            cameraEntry.id=code;
            cameraEntry.color=color;
            cameraEntry.name=name;
            cameraEntry.address=namedValue.address;
            insetsListener.entries.put(code,cameraEntry);
            Message message=new Message();
            message.what=6;
            message.arg1=code;
            handler.sendMessage(message);

            RawSample sample1=ByteUtils.createSample(2);
            sample1.flags=code;
            insetsListener.send(sample1);
        }
        // A viewer that leaves (index 3) is dropped from all three maps only if it had a
        // registered entry; a code with no entry keeps its namedValues and pending items.
        boolean contains=insetsListener.entries.get(code)!=null;
        if(contains&&sample.index==3){
            insetsListener.entries.remove(code);
            insetsListener.namedValues.remove(code);
            insetsListener.pending.remove(code);
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // From API 26 a notification must name a registered channel, so the channel is created
        // before the notification is built and posted.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            NotificationHelper.prepare();
            NotificationChannel channel=NotificationHelper.createWebcamChannel();
            NotificationHelper.enableLights(channel);
            NotificationHelper.setLightColorRed(channel);
            NotificationHelper.enableBadge(channel);
            NotificationHelper.setPublicLockscreen(channel);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
        Intent action = new Intent(this, MainActivity.class);
        action.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_IMMUTABLE is required for PendingIntents from API 31, and FLAG_UPDATE_CURRENT makes
        // repeated starts reuse one PendingIntent with this intent's extras; tapping reopens
        // MainActivity and clears activities above it.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplication(), 0, action,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder=new Notification.Builder(this);
        builder
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.small_icon) //小ICON
                .setTicker(getText(R.string.app_name)) //狀態列標題
                .setContentTitle(getText(R.string.notification_title))
                .setContentText(getText(R.string.notification_text))
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            NotificationHelper.setWebcamChannel(builder);
        }
        // startForeground with a non-zero id ties the service to this notification so the system
        // treats it as user-visible work.
        startForeground(1, builder.build());
        handler = new Handler(Looper.myLooper(), this);

        // The application object is the GameBean; storing the service on it lets other components
        // reach this instance.
        gameBean=(GameBean)this.getApplicationContext();
        gameBean.webcamService=this;

        params=new FloatingWindowParams();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        preview=new CameraPreview(this,gameBean, this);
        overlay=new OverlayDrawView(this,gameBean, this);
        mode=1;

        // Listens for configuration and battery broadcasts; onDestroy unregisters it.
        receiver=new StateReceiver(2,this);
        IntentFilter filter= new IntentFilter();
        filter.addAction("android.intent.action.CONFIGURATION_CHANGED");
        filter.addAction("android.intent.action.BATTERY_CHANGED");
        registerReceiver(receiver, filter);

        // The viewers' registrations; the app's scenes reach them through the GameBean.
        insetsListener=new InsetsListener(this);
        gameBean.insetsListener=insetsListener;
        insetsListener.start();
        // Discovery answers: the socket opens now, its threads on the handler's next turn (a run
        // kept on this machine points peer.broadcastAddress at it in between).
        peer=new MulticastPeer(gameBean);
        peer.initUdpSocket();
        handler.post(new Runnable() {
            @Override
            public void run() {
                new Thread(peer).start();
                peer.startThread(peer);
            }
        });
        // The preview window, then the screen kept on once it is added.
        handler.sendEmptyMessage(2);
        // The handler runs messages in order, so message 7's updateViewLayout comes after message
        // 2 has added the preview; updating a view that was never added throws
        // IllegalArgumentException.
        handler.sendEmptyMessage(7);

        // Returns Service's default start mode for this start request.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Reports overlap only while the overlay's sub-state is 2. Sizes come from previewParams and
     * buttonParams and positions from getLocationOnScreen. The strict comparisons mean rectangles
     * that only touch along an edge do not count. Example: a 350x250 preview at (0,0) and a
     * 100x100 overlay at (300,200) overlap because 0<400, 300<350, 0<300 and 200<250; with the
     * overlay at x 350 the test 350<350 fails.
     */
    public final boolean isOverlapping(){
        if(overlay.getSubState()!=2){
            return false;
        }
        int previewWidth=params.previewParams.width;
        int previewHeight=params.previewParams.height;
        int buttonWidth=params.buttonParams.width;
        int buttonHeight=params.buttonParams.height;
        int[] previewAt=new int[2];
        int[] buttonAt=new int[2];
        preview.getLocationOnScreen(previewAt);
        overlay.getLocationOnScreen(buttonAt);
        int previewX=previewAt[0];
        int previewY=previewAt[1];
        int buttonX=buttonAt[0];
        int buttonY=buttonAt[1];
        //兩矩形是否有交集
        return previewX < buttonX + buttonWidth && buttonX < previewX + previewWidth&& previewY < buttonY + buttonHeight && buttonY < previewY + previewHeight;
    }

    @Override
    public final boolean handleMessage(@NonNull Message message) {
    	// Every what returns true, so all messages count as handled, including codes with no case.
    	switch (message.what){
			case 1:
                // stopSelf leads the system to call onDestroy, which does the teardown.
                mode=6;
                stopSelf();
				break;
			case 2:
                // Using the smaller scale keeps the 350:250 ratio on any screen; with scaleX 2.0
                // and scaleY 1.5 the preview is 525 by 375.
                int iconW=(int)((gameBean.screenInfo.scaleX>gameBean.screenInfo.scaleY? gameBean.screenInfo.scaleY:gameBean.screenInfo.scaleX)*350);
                int iconH=(int)((gameBean.screenInfo.scaleX>gameBean.screenInfo.scaleY? gameBean.screenInfo.scaleY:gameBean.screenInfo.scaleX)*250);
				params.viewWidth=iconW;
				params.viewHeight=iconH;
                measureScreen();
                // The window is pinned at the top-left (0,0); NOT_FOCUSABLE and NOT_TOUCH_MODAL
                // let key events and touches outside it reach the app beneath.
                params.previewParams=FloatingWindowParams.createParams(0, 0, Gravity.LEFT|Gravity.TOP, params.viewWidth, params.viewHeight,WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        |WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL|WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN|WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
                windowManager.addView(preview, params.previewParams);
				break;
            case 4:
                preview.adjustPreviewSize();
                break;
            case 5:
                //建立layout的view
                View view=LayoutInflater.from(this).inflate(R.layout.player_dialog, null);

                RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
                // The list reads the same entries map that onMessage fills, reached through
                // gameBean.insetsListener.
                ConcurrentSkipListMap<Integer, CameraEntry> entries=gameBean.insetsListener.entries;
                adapter = new SortedMapAdapter(entries);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
                ImageButton home_button=view.findViewById(R.id.home_button);
                home_button.setOnClickListener(new DismissClickListener(this));
                //建立對話框物件
                AlertDialog.Builder builder=new AlertDialog.Builder(this);
                builder.setView(view);
                dialog=builder.create();
                // A service has no activity window, so the dialog must be an overlay window:
                // TYPE_APPLICATION_OVERLAY from API 26, TYPE_PHONE before it. The type has to be
                // set before show.
                dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY: WindowManager.LayoutParams.TYPE_PHONE);
                //呼叫對話框
                dialog.show();
                break;
            // Brings the adapter in line with the entries map. ConcurrentSkipListMap iterates in
            // ascending key order, so i is the row position. New keys are inserted at i, and
            // existing rows are refreshed only when the name or colour differs.
            case 6:
                int code=message.arg1;
                ConcurrentSkipListMap<Integer, CameraEntry> entries2=insetsListener.entries;
                if(adapter!=null){
                    int i=0;
                    // Example: with entries keys 3, 7 and 9 and the adapter holding 3 and 9, key 7
                    // is inserted at position 1, while 3 and 9 are refreshed only if their name or
                    // colour changed.
                    for(Map.Entry<Integer,CameraEntry> entry:entries2.entrySet()){
                        int j=entry.getKey();
                        CameraEntry cameraEntry=entry.getValue();
                        CameraEntry entry1=adapter.entries.get(j);
                        if(entry1==null){
                            adapter.entries.put(j,cameraEntry);
                            adapter.notifyItemInserted(i);
                        }
                        else{
                            boolean changed=false;
                            if(!entry1.name.equals(cameraEntry.name)){
                                changed=true;
                            }
                            else {
                                if(entry1.color!=cameraEntry.color){
                                    changed=true;
                                }
                            }
                            if(changed){
                                adapter.entries.put(j, cameraEntry);
                                adapter.notifyItemChanged(i);
                            }
                        }
                        i++;
                    }
                }

                // Finds the entry by its id field through a linear scan; onMessage stores each
                // entry with id equal to its key.
                CameraEntry cameraEntry=null;
                for(CameraEntry entry:entries2.values()){
                    if(entry.id==code){
                        cameraEntry=entry;
                        break;
                    }
                }
                // A viewer that left before this message was handled has no entry and no badge.
                if(cameraEntry==null){
                    break;
                }
                String cameraName=cameraEntry.name;
                // A badge is shown only while the preview window is on screen. measureScreen runs
                // first so the centre target matches the current screen size and rotation.
                if(preview!=null&&preview.isShown()){
                    measureScreen();
                    LayoutConfig screenInfo=gameBean.screenInfo;
                    float scaleX=screenInfo.scaleX;
                    float scaleY=screenInfo.scaleY;
                    // The badge is square; with scaleX 2.0 and scaleY 1.5 its side is 180 pixels.
                    int side=(int)((scaleX>scaleY?scaleY:scaleX)*120);
                    params.layoutParams=FloatingWindowParams.createParams(params.previewParams.x, params.previewParams.y, params.previewParams.gravity, side, side, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            |WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            |WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
                    SlideOutView slideOutView=new SlideOutView(this,gameBean, this);
                    WindowManager.LayoutParams layoutParams=params.layoutParams;
                    int badgeWidth=layoutParams.width;
                    int badgeHeight=layoutParams.height;
                    ScaledPaint scaledPaint=new ScaledPaint(cameraEntry.color);
                    StateIconDrawer stateIconDrawer=new StateIconDrawer(slideOutView.context);
                    slideOutView.drawer =stateIconDrawer;
                    // An empty name stays empty, because substring(0, 1) on an empty string would
                    // throw.
                    stateIconDrawer.label = cameraName.length()>0?cameraName.substring(0, 1):cameraName;
                    stateIconDrawer.width =badgeWidth;
                    stateIconDrawer.height =badgeHeight;
                    stateIconDrawer.scaledPaint =scaledPaint;
                    stateIconDrawer.textPaint =new Paint();
                    stateIconDrawer.textPaint.setARGB(255, 0, 0, 0);
                    // The glyph is as tall as the badge and drawn twice: black fill and a 5-pixel
                    // white outline. The baseline is (width − descent)/2, so a 180-wide badge with
                    // descent d gets (180 − d)/2.
                    stateIconDrawer.textPaint.setTextSize(badgeWidth);
                    stateIconDrawer.textPaint.setAntiAlias(true);
                    stateIconDrawer.textPaint.setTextAlign(Paint.Align.CENTER);
                    stateIconDrawer.strokePaint =new Paint();
                    stateIconDrawer.strokePaint.setARGB(255, 255, 255, 255);
                    stateIconDrawer.strokePaint.setTextSize(badgeWidth);
                    stateIconDrawer.strokePaint.setAntiAlias(true);
                    stateIconDrawer.strokePaint.setTextAlign(Paint.Align.CENTER);
                    stateIconDrawer.strokePaint.setStyle(Paint.Style.STROKE);
                    stateIconDrawer.strokePaint.setStrokeWidth(5);
                    stateIconDrawer.baseline =((float) badgeWidth - stateIconDrawer.textPaint.getFontMetrics().descent) / 2;
                    slideOutView.drawer.setState(4);
                    // The target centres the badge: a 1080x1920 screen with a 180 badge gives 450
                    // and 870. The step is the distance divided by STEPS with integer truncation,
                    // so STEPS steps can fall short of the target, which is also stored exactly.
                    int targetX=(params.screenWidth - layoutParams.width)/2;
                    int targetY=(params.screenHeight - layoutParams.height)/2;
                    slideOutView.stepX = (targetX - layoutParams.x) / SlideOutView.STEPS;
                    slideOutView.stepY = (targetY - layoutParams.y) / SlideOutView.STEPS;
                    slideOutView.targetX = targetX;
                    slideOutView.targetY = targetY;
                    slideOutView.frame =0;

                    // Each message 6 that reaches here adds a new badge window.
                    windowManager.addView(slideOutView, layoutParams);
                }
                break;
            case 7:
                // The flag is ORed into the stored previewParams, so it stays set in any later
                // update that uses them, and the display stays awake while the preview window is
                // shown.
                params.previewParams.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                windowManager.updateViewLayout(preview, params.previewParams);
                break;
		}
        return true;
    }

    /**
     * Removes the overlay if it is attached. IllegalArgumentException for a view that is not
     * attached is logged and swallowed, so onDestroy can call this in any state.
     */
    public final void removeOverlay(){
        try {
            if (overlay != null) {
                windowManager.removeView(overlay);
            }
        } catch (IllegalArgumentException e) {
            Log.v("TEST", "removeRemoveView e:" + e.toString());
        }
    }

    /**
     * getRealMetrics gives the full display size in the current orientation, system bars included;
     * case 6 uses it to centre the badge.
     */
    public final void measureScreen(){
        Display display=windowManager.getDefaultDisplay();
        DisplayMetrics metrics =new DisplayMetrics();
        display.getRealMetrics(metrics);
        int width=metrics.widthPixels;
        int height=metrics.heightPixels;
        params.screenWidth=width;
        params.screenHeight=height;
    }
}
