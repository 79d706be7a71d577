package com.welsatia.apps.securitycamera;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.text.DecimalFormat;

/**
 * Transparent overlay drawn above the window by its own thread, redrawn about every 200 ms while
 * the surface exists. The setters only store values, and the next frame picks them up.
 */
public class OverlayPreDisplayView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    private SurfaceHolder surfaceHolder;
    private volatile Thread drawThread;
    volatile boolean stopRequested = false;
    String pathHint = "";
    boolean debugEnabled = false;
    String exDir = "";
    long freeMb = 0;
    DecimalFormat sizeFormat = new DecimalFormat("#,###MB");
    String statusText = "";
    String saveLabel ="Save";

    int markerX = -1;
    int markerY = -1;
    int lightLevel = -1;
    int lightLevelMax = -1;
    int previewWidth = -1;
    int previewHeight = -1;

    private long reduceTime = 0;

    public int getPreviewWidth() {
        return previewWidth;
    }

    public void setPreviewWidth(int previewWidth) {
        this.previewWidth = previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public void setPreviewHeight(int previewHeight) {
        this.previewHeight = previewHeight;
    }

    public String title = "";
    public String subtitle = "";
    private boolean lowMemory = false;

    public void setLowMemory(boolean lowMemory) {
        this.lowMemory = lowMemory;
    }

    Paint textPaint;
    Paint warningPaint;

    private boolean displayStatus = true;


    public boolean getDisplayStatus() {
        return displayStatus;
    }

    public void setDisplayStatus(boolean displayStatus) {
        this.displayStatus = displayStatus;
    }

    public long getReduceTime() {
        return reduceTime;
    }

    public void setReduceTime(long reduceTime) {
        this.reduceTime = reduceTime;
    }

    private Bitmap viewIcon;
    private Bitmap cameraIcon;
    private Bitmap pauseIcon;
    private Bitmap lowLightIcon;
    Paint iconPaint;

    /**
     * Consructor for <code>SurfaceView</code>.
     *
     * @param context
     * @param attrs
     */
    public OverlayPreDisplayView(Context context, AttributeSet attrs) {
        // Constructor for SurfaceView.
        super(context, attrs);

        // Must run before the surface is attached, because setZOrderOnTop only takes effect when
        // it is called before the view's window is attached.
        initPaints(context);

        // set the transparent pixel format.
        getHolder().setFormat(PixelFormat.TRANSPARENT);

        // set the holder object's callback to this, so all the callbacks are sent
        // to this view.
        getHolder().addCallback(this);

    }

    /**
     * Consructor for <code>View</code>.
     *
     * @param context
     */
    public OverlayPreDisplayView(Context context) {
        // Constructor for SurfaceView.
        super(context);

        initPaints(context);

        // set the transparent pixel format.
        getHolder().setFormat(PixelFormat.TRANSPARENT);

        // set the holder object's callback to this, so all the callbacks are sent
        // to this view.
        getHolder().addCallback(this);

    }

    public void setLightLevels(int x ,int y,int level,int max){
        markerX = x;
        markerY = y;
        lightLevel = level;
        lightLevelMax = max;

    }

    String scheduleText = "";
    public void setSchedule(String scheduleText){
        this.scheduleText = scheduleText;
    }
    public void setStatus(String status){
        this.statusText = status;
    }


    public void setFreeMb(long freemb){
        this.freeMb = freemb;
    }
    public void setExDir(String exDir){
        this.exDir = exDir;
    }

    /**
     * Initialize paints.
     *
     * @param context
     */
    public void initPaints(Context context) {

        // allow us to get keypad events.
        setFocusable(true);

        // place this surface on top of the window.
        setZOrderOnTop(true);

        textPaint = new Paint();
        textPaint.setTextSize(30);
        textPaint.setColor(Color.GRAY);

        textPaint.setStrokeWidth(5);

        textPaint.setAntiAlias(true);

        warningPaint = new Paint();
        warningPaint.setTextSize(50);
        warningPaint.setColor(Color.RED);
        warningPaint.setAntiAlias(true);


        Resources r = context.getResources();
        saveLabel = r.getString(R.string.main_save_label);
        //デフォルトのアイコンを読み込む
        viewIcon = BitmapFactory.decodeResource(getResources(), android.R.drawable.ic_menu_view);
        cameraIcon = BitmapFactory.decodeResource(getResources(), android.R.drawable.ic_menu_camera);
        pauseIcon = BitmapFactory.decodeResource(getResources(), android.R.drawable.ic_media_pause);
        lowLightIcon = BitmapFactory.decodeResource(getResources(), android.R.drawable.ic_menu_info_details);

        iconPaint = new Paint();
        iconPaint.setColor(Color.GRAY);
    }

    /**
     * Implements method of SurfaceHolder.Callback
     *
     * @see SurfaceHolder.Callback#surfaceCreated(SurfaceHolder)
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // get the handle to the SurfaceHolder.
        this.surfaceHolder = holder;

        // create the new main loop thread.
        this.drawThread = new Thread(this);

    }

    /**
     * Implements method of SurfaceHolder.Callback
     *
     * @see SurfaceHolder.Callback#surfaceChanged(SurfaceHolder , int, int, int)
     * called immediately after any structural changes (format or size) have been made to the surface. This method is always called at least once, after surfaceCreated.
     * Parameters:
     * holder - The SurfaceHolder whose surface has changed.
     * format - The new PixelFormat of the surface.
     * width -The new width of the surface.
     * height - The new height of the surface.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // start the draw thread if it is not running yet.
        if (drawThread != null) {
            // Cleared before the start, so a flag left by the last surfaceDestroyed cannot end the
            // new thread at once.
            this.stopRequested = false;
            // surfaceChanged can fire many times per surface. A Thread may be started only once,
            // so a second start would throw IllegalThreadStateException.
            if(!drawThread.isAlive()) {
                drawThread.start();
            }
        }
    }

    /**
     * Implements method of SurfaceHolder.Callback
     *
     * @see SurfaceHolder.Callback#surfaceDestroyed(SurfaceHolder )
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Joining blocks until run() leaves its loop, which takes up to one 200 ms sleep. This
        // keeps drawFrame from locking a canvas on a destroyed surface. If surfaceChanged never
        // came, the thread was never started and join returns at once.
        try {
            this.stopRequested = true;
            drawThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        drawThread = null;
    }

    /**
     * Update method.
     */
    private void drawFrame() {
        // get the canvas object from surface holder.
        Canvas canvas = surfaceHolder.lockCanvas();
        // lockCanvas returns null while the surface is not ready, so that frame is skipped.
        if (canvas != null) {
            // ブラシの色 RGB と アルファ値、透明なので 0
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            // CLEAR mode has already wiped the previous frame to fully transparent. Posting it
            // here leaves the overlay empty while status display is off.
            if (!getDisplayStatus()) {
                // syncronized unlock and draw canvas.
                surfaceHolder.unlockCanvasAndPost(canvas);
                return;
            }

                String lineText = "";
                int padding = 10;
                // Returns the recommended line spacing. Text line n has its baseline at padding +
                // textHeight * n.
                int textHeight = textPaint.getFontMetricsInt(null);
                int linePos = 0;

            if (viewIcon != null) {
                //LowLightモード(101)の場合は、アイコンを表示
                int alpha = 255;
                // Below 100 the icon follows camera state. -2 shows pause, 0 shows camera, and any
                // other value shows the view icon. Values of 0 or less are opaque, 1 to 3 fade to
                // 220, 180 and 120, and 4 to 99 use 100. Exactly 101 shows the low-light icon, and
                // 100 or above 101 draws no icon.
                if (lightLevel < 100) {
                    //カメラプレビューとカメラアイコン動作を行う

                    if (lightLevel <= 0) {
                        //常時表示
                        alpha = 255;
                        iconPaint.setAlpha(alpha);
                    } else if (lightLevel == 1) {
                        iconPaint.setAlpha(220);
                    } else if (lightLevel == 2) {
                        iconPaint.setAlpha(180);
                    } else if (lightLevel == 3) {
                        iconPaint.setAlpha(120);
                    } else {
                        iconPaint.setAlpha(100);
                    }

                    if(lightLevel ==-2){
                        canvas.drawBitmap(pauseIcon,20, 150, iconPaint);
                    }else if(lightLevel ==0 ) {
                        canvas.drawBitmap(cameraIcon,20, 150, iconPaint);
                    }else{
                        canvas.drawBitmap(viewIcon,20, 150, iconPaint);
                    }
                }else if(lightLevel ==101) {

                    //画像明るさの表示
                    iconPaint.setAlpha(255);
                    canvas.drawBitmap(lowLightIcon,20, 150, iconPaint);
                    // Text sits 10 px right of the icon, with its baseline at the icon's vertical
                    // middle. For a 48 px icon that is x = 78, y = 174.
                    canvas.drawText("Low Light Level", 20 + lowLightIcon.getWidth() + 10, 150 + (lowLightIcon.getHeight() / 2), textPaint);
                }
                }
                linePos = padding + textHeight;
                //保存先
                if (exDir != null) {
                    lineText = saveLabel + ":" + exDir;
                    // The pattern adds grouping and an MB suffix, so 12345 becomes "12,345MB".
                    lineText = lineText + "  (Free:" + sizeFormat.format(freeMb) + ")";
                    canvas.drawText(lineText, 20, linePos, textPaint);
                } else {
                    lineText = "No Photo Save";
                    canvas.drawText(lineText, 20, linePos, textPaint);
                }
                linePos = padding + textHeight * 2;

                if (statusText != null) {
                    lineText = statusText;
                    canvas.drawText(lineText, 20, linePos, textPaint);
                }
                linePos = padding + textHeight * 3;

                if (scheduleText != null) {
                    lineText = scheduleText;
                    canvas.drawText("schedule:" + lineText, 20, linePos, textPaint);
                }

                // 100 / lightLevelMax is integer division. With max 10 and level 3 the alpha is
                // 255 - 3 * 10 = 225. Any max above 100 gives a step of 0, which leaves 255.
                if(markerX >= 0 && markerY >=0) {

                    if(lightLevel == lightLevelMax){
                        warningPaint.setAlpha(150);
                    }else if(lightLevel < lightLevelMax){
                        warningPaint.setAlpha(255 - (lightLevel * (100/lightLevelMax)) );
                    }else {
                        warningPaint.setAlpha(255);
                    }
                }

                // Milliseconds are shown as minutes:seconds with no zero padding, so 125000 gives
                // "2:5". A negative value hides this fourth line.
                if(reduceTime >= 0) {
                    //残り待ち時間
                    lineText = "" + (int) (reduceTime / 60 / 1000)
                            + ":" + (int) ((reduceTime / 1000) % 60);

                    canvas.drawText(lineText, 20, 10 + textHeight * 4, textPaint);
                }


            // syncronized unlock and draw canvas.
            surfaceHolder.unlockCanvasAndPost(canvas);
        }
    }

    public void setDebugflag(boolean enabled){
        this.debugEnabled = enabled;
    }


    /**
     * Our main-loop.
     */
    @Override
    public void run() {
        // Stops when surfaceDestroyed sets the flag or nulls the thread. Exceptions are swallowed
        // so that one failed frame does not end the loop.
        while(drawThread != null) {
            if(stopRequested) return;
            try {
                Thread.sleep(200);
                this.drawFrame();
            }catch(Exception e) {}
        }

    }
}
