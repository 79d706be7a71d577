/*
 * Runs a camera preview on this SurfaceView and watches the frames passed to it for motion or
 * faces. When a countdown runs out, a periodic deadline passes or a shot is requested, it takes a
 * still JPEG or starts a timed video recording. Surface callbacks open the camera, read its
 * supported sizes, focus modes and ISO values, apply the chosen settings and register one preview
 * buffer with previewCallback. startProc sets the detection parameters and clears frame state, so
 * the next call to processOpticalFlow or processFaceDetection rebuilds its buffers. Both
 * processors share the countdown fields and end in checkCameraPreview, which hands the JPEG to
 * appCallback or starts a movie. stopProc ends any recording and releases the image buffers.
 */
package com.welsatia.apps.securitycamera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.welsatia.apps.securitycamera.facedetect.DetectionBasedTracker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfByte;
import org.opencv.core.MatOfFloat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.MatOfRect;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;
import org.opencv.video.Video;

public class SecurityView extends SurfaceView implements SurfaceHolder.Callback
{
    /**
     * 表面视图的持有者
     */

    private SurfaceHolder surfaceHolder;

	/* 最小可用空间 */
    private static long		minFreeMb				= 5;
	
    /**
     * Used for string resources, system services and toasts. startMovie casts it to MainActivity
     * and getBackCamera casts it to Activity, so recording and the camera retry message need the
     * view to be hosted in such an activity.
     */
    Context		context				= null;
    Camera		camera					= null;
    /**
     * Worker that startProc and stopProc stop and drop. Neither method starts one.
     */
    private CameraWorker processLoop			= null;
    boolean		ready					= true;
    /**
     * Set together with procRunning by startProc and cleared together by stopProc. isProcRunning
     * reports procRunning.
     */
    boolean		procStarted			= false;
    private boolean procRunning = false;
    private boolean focusEnabled = false;
	/**
	 * When set, checkCameraPreview records a timed video instead of handing the frame to
	 * appCallback, but only when focusEnabled is false, because the focus branch is checked first.
	 */
	private boolean movieMode = false;
	/**
	 * Directory for video files. checkCameraPreview appends "/" and a timestamp name, so a
	 * trailing separator would give a doubled slash.
	 */
	String outputPath = "";

	/**
	 * When false, startMovie takes size, format and encoders from the CamcorderProfile chosen by
	 * videoQualityLevelIndex. When true, it passes outputFormatIndex and the encoder indexes
	 * straight to MediaRecorder as constants and takes the size from videoSizes at videoSizeIndex.
	 */
	private boolean customVideoFormat = false;
	private int outputFormatIndex = 0;
	private int videoEncoderIndex = 0;
	private int audioEncoderIndex = 0;
	private int videoSizeIndex = 0;
	private boolean debugMode = false;
	private boolean frontCamera = false;
	/**
	 * Compared with Configuration.ORIENTATION_PORTRAIT in surfaceCreated. Only portrait rotates
	 * the display by 90 degrees, so it must be set before the surface is created.
	 */
	int orientation = 0;

    /**
     * Position in previewSizes after surfaceCreated has filtered and sorted it. applyPreviewSize
     * clamps a value past the end to the last entry.
     */
    int previewSizeIndex = 0;
    /**
     * -1 means no ISO is applied. Any other value is a position in supportedIsoValues.
     */
    private int isoLevelIndex = -1;


    /**
     * Null until surfaceCreated reads it from the camera. While it is null, supportsFocusMode
     * accepts every mode.
     */
    List supportedFocusModes 	= null;
    List pictureSizes 			= null;
    List previewSizes 			= null;
    /**
     * Replaced in surfaceCreated. When the camera reports no video sizes, it becomes the camera's
     * raw preview-size list, taken before the width filter.
     */
    List videoSizes 			= new ArrayList();
    /**
     * Entries are strings parsed as integers and passed to CamcorderProfile.get.
     * videoQualityLevelIndex selects one.
     */
    List camProfiles;
    public  List getSupportCamProfileIndex() {
        return camProfiles;
    }

    /**
     * Percentages of the camera's maximum zoom. getZoomRatioList fills it with 0, 10 … 100, but
     * only when the camera reports zoom support.
     */
    List zoomRatios 			= null;
    public  List getSupportZoomList() {
        return zoomRatios;
    }

    /**
     * -1 leaves zoom untouched. Any other value is a position in zoomRatios.
     */
    int zoomIndex = -1;
    /**
     * setGammaIndex keeps gamma at 1 + gammaIndex / 10. Index 5 gives 1.5 and index 0 gives 1.0.
     */
    int gammaIndex = 0;
    float gamma = 0;

    /**
     * -1 turns periodic capture off. Any other value is a position in forceShutterValues.
     */
    private int forceShutterIndex = -1;
    public  int getForceShutterIndex() {
        return forceShutterIndex;
    }
    /**
     * Wall-clock milliseconds of the next periodic capture, or -1 when none is scheduled. While it
     * is set, both frame processors stop counting down and capture only when it passes or focus is
     * locked.
     */
    private long forceShutterDeadline = -1;
	/**
	 * Strings of minutes, loaded from resources in surfaceCreated. Each is multiplied by 60 000 to
	 * give a period, so "5" becomes 300 000 ms.
	 */
	String[] forceShutterValues = null;

    private int recordingTimeIndex = 0;
    /**
     * Strings of seconds, indexed by recordingTimeIndex. checkCameraPreview parses the selected
     * entry and multiplies it by 1000 for the stop timer.
     */
    List recordingTimes;
    public  List getRecordingTime() {
        return recordingTimes;
    }
    public  int getRecordingTimeIndex() {
        return recordingTimeIndex;
    }
    private int videoQualityLevelIndex = 0;
    public  int getVideoQualityLevelIndex() {
        return videoQualityLevelIndex;
    }
    boolean lowLightPaused = false;
    boolean fastMode = false;
    /**
     * In fast mode, holds the frame encoded when a countdown first reaches 2. When the countdown
     * runs out, this JPEG is captured instead of the current frame.
     */
    byte[] savedJpeg;
    boolean faceDetection = false;

    boolean gloomyStop = false;
    int gloomyStopLevel = 20;

    /**
     * Must be set before processFaceDetection is called, because that method calls detect on it
     * directly.
     */
    DetectionBasedTracker nativeDetector = null;

    public  DetectionBasedTracker getNativeDetector() {
        return nativeDetector;
    }

    List supportedIsoValues 	= null;

    /**
     * Receives light levels, remaining time and memory data. Frame processing, checkCameraPreview
     * and getmemoryInfo use it directly, so it must be set before any of them run.
     */
    OverlayPreDisplayView overlayView = null;

    public  OverlayPreDisplayView getOverlayView() {
        return overlayView;
    }

    /**
     * -1 means the free space is unknown, and checkCameraPreview then skips the space check. A
     * known value below minFreeMb (5) blocks every capture.
     */
    private long freeMb = -1;
    public  void setFreeMB(long freeMb) {
        this.freeMb = freeMb;
    }

    /**
     * Receives the JPEG bytes of each still capture. It must be set before the first capture
     * outside movie mode.
     */
    DataCallback appCallback = null;
    /**
     * The single preview buffer. surfaceCreated and startMovie size it to width × height × bits
     * per pixel / 8 of the current preview: 640×480 at 12 bits per pixel gives 460 800 bytes.
     */
    byte[] buffer = null;

    /**
     * All four are set by startProc. blockSize widens the match tolerance, searchRadius sizes the
     * flow search window, threshold sets the countdown start, and sampleCount is only stored.
     */
    long sampleCount = 0;
    long blockSize = 0;
    long threshold = 0;
    long searchRadius = 0;
 


	public boolean shutterBusy = false;
	/**
	 * When set, both frame processors capture at once. checkCameraPreview then hands the data on
	 * and clears the flag, instead of starting autofocus.
	 */
	public boolean focusLocked = false;

	int frameCount = 0;

	Handler handler = new Handler();

    /**
     * Each callback object is created once, with a reference to this view.
     */
    Camera.ShutterCallback shutterCallback = new ShutterSoundCallback(this);
    Camera.PictureCallback pictureCallback = new PictureTakenCallback(this);
    private Camera.AutoFocusCallback autoFocusCallback = new AutoFocusPictureCallback(this);

    Mat currentFrame = null;
    Mat tmpMat = null;
    Bitmap bitmap = null;
    ByteArrayOutputStream jpegStream = null;
    Size pictureSize = null;
    long lastTickMs = 0;
    /**
     * Registered with setPreviewCallbackWithBuffer, so the camera delivers a frame only while a
     * buffer is queued with addCallbackBuffer.
     */
    final Camera.PreviewCallback previewCallback = new PreviewFrameCallback(this);

    int previewQuality = 80;
    double minChangeRate = 0.01;
    int flowLevel = 5;
    /**
     * Grid points per side for optical flow. A value of 5 gives 25 tracked points, 25 countdowns
     * and 25 change flags.
     */
    private int gridSize = 5;
    /**
     * Countdown start value. startProc recomputes it as threshold + 2.
     */
    int resetLevel = 3;
    /**
     * Largest per-axis movement, in pixels, that still counts as no change. startProc recomputes
     * it as 8 + blockSize.
     */
    private int matchTolerance = 12;
    /**
     * The countdown shown on the overlay: the level of the last changed grid point, or the face
     * counter. A capture fires when it is 0 or below.
     */
    int currentLevel = resetLevel;
    /**
     * One countdown per grid point, in the same order as the points buildGrid returns.
     */
    int[] gridLevels = null;
    /**
     * Time of the last refill or capture. A countdown that has not fired within 10 000 ms of it is
     * refilled.
     */
    private long lastResetMs = 0;
    int frameNumber = 0;
    /**
     * Default search window; startProc replaces it with searchRadius + 5 on each side.
     */
    org.opencv.core.Size searchWindow = new org.opencv.core.Size(20.0, 20.0);

    /**
     * Optical-flow buffers. A null prevPoints marks the grid as unbuilt, and processOpticalFlow
     * then recreates the points, flow outputs, levels and flags.
     */
    MatOfFloat flowStatus;
    MatOfByte flowError;
    MatOfPoint2f prevPoints;
    MatOfPoint2f nextPoints;
    private MatOfPoint faceRects;
    private Mat prevGray;

    /**
     * Grayscale copy of the current frame, reused across calls. stopProc and startProc release it.
     */
    Mat grayFrame = null;
    Mat scratchMat = null;
    Mat extraMat = null;
    /**
     * One-shot request set by requestForceShutter. processOpticalFlow captures the next frame it
     * sees and then clears it.
     */
    boolean forceShutter = false;
    int binIndex = 0;
    int binCount = 256;

    /**
     * All three constructors finish in init, which registers the surface callbacks.
     */
    public SecurityView(Context context) {
        super(context);
        init(context);


    }

    
    public SecurityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SecurityView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    
    public  void setSetting_debug_mode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public  void setVideo_format(boolean customVideoFormat) {
    	this.customVideoFormat = customVideoFormat;
	}
	
	public  int getOutputFormatIndex() {
		return outputFormatIndex;
	}

	public  void setOutputFormatIndex(int outputFormatIndex) {
		this.outputFormatIndex = outputFormatIndex;
	}

	public  int getVideoEncorderIndex() {
		return videoEncoderIndex;
	}

	public  void setVideoEncorderIndex(int videoEncorderIndex) {
		this.videoEncoderIndex = videoEncorderIndex;
	}

	public  int getAudioEncorderIndex() {
		return audioEncoderIndex;
	}

	public  void setAudioEncorderIndex(int audioEncorderIndex) {
		this.audioEncoderIndex = audioEncorderIndex;
	}

	public  int getVideoSizeIndex() {
		return videoSizeIndex;
	}

	public  void setVideoSizeIndex(int videoSizeIndex) {
		this.videoSizeIndex = videoSizeIndex;
	}

	public  int getOrientation() {
		return orientation;
	}

	public  void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public  void setFaceDetection(boolean faceDetection) {
		this.faceDetection = faceDetection;
	}

    public  void setGloomyStop(boolean gloomyStop) {
        this.gloomyStop = gloomyStop;
    }

    public  void setGloomyStopLevel(int gloomyStopLevel) {
        this.gloomyStopLevel = gloomyStopLevel;
    }

    public  void setNativeDetector(DetectionBasedTracker nativeDetector) {
        this.nativeDetector = nativeDetector;
    }

    public  int getCameraInfo() {
		int numberOfCameras = Camera.getNumberOfCameras();
		CameraInfo cameraInfo = new CameraInfo();
		for (int i = 0; i < numberOfCameras; i++) {
			Camera.getCameraInfo(i, cameraInfo);
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				break;
			}
		}
		return 0;
	}
	
	public  int getZoomIndex() {
		return zoomIndex;
	}

	public  void setZoomIndex(int zoomIndex) {
		this.zoomIndex = zoomIndex;
	}
	   public  List getSupportedIso() {
	        return supportedIsoValues;
	    }
    public  int getGammaIndex() {
        return gammaIndex;
    }

    public  void setGammaIndex(int gammaIndex) {
        this.gammaIndex = gammaIndex;
        this.gamma = 1.0f + (gammaIndex / 10.0f);
    }

    public  void setForceShutterIndex(int forceShutterIndex) {
        this.forceShutterIndex = forceShutterIndex;
    }

    public  void setRecordingTime(List recordingTimes) {
        this.recordingTimes = recordingTimes;
    }

    public  void setVideoQualityLevelIndex(int videoQualityLevelIndex) {
        this.videoQualityLevelIndex = videoQualityLevelIndex;
    }
    public  void setSupportCamProfileIndex(List camProfiles) {
        this.camProfiles = camProfiles;
    }
    public  void  setSupportZoomList(List zoomRatios) {
        this.zoomRatios = zoomRatios;
    }

    public  void setRecordingTimeIndex(int recordingTimeIndex) {
        this.recordingTimeIndex = recordingTimeIndex;
    }

    public  void setOverlayView(OverlayPreDisplayView overlayView) {
        this.overlayView = overlayView;
    }

    public  int getPreviewSizeIndex() {
        return previewSizeIndex;
    }

    public  void setPreviewSizeIndex(int previewSizeIndex) {
        this.previewSizeIndex = previewSizeIndex;
    }

    public  int getIsoLevelIndex() {
        return isoLevelIndex;
    }

    public  void setIsoLevelIndex(int isoLevelIndex) {
        this.isoLevelIndex = isoLevelIndex;
    }


    public  void setFocus(boolean focus) {
        this.focusEnabled = focus;
    }

    public  void setFast_mode(boolean fast) {
        this.fastMode = fast;
    }

    public  void setFrontCameraFlag(boolean frontFlag) {
        this.frontCamera = frontFlag;
    }

    public  void setMovie(boolean movie) {
        this.movieMode = movie;
    }

    public  void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    /**
     * Sets the camera's "iso" parameter to the string at isoLevelIndex in the list parsed from
     * "iso-values". Nothing changes when the camera is closed, the list is empty or the index is
     * negative. A non-negative index must be below the list size.
     */
    public boolean applyIsoLevel(int isoLevelIndex) {
    	
        if(camera != null&& this.supportedIsoValues != null && this.supportedIsoValues.size() > 0
        		&& isoLevelIndex >= 0) {
            Parameters camParameters = camera.getParameters();

            String iso = (String)this.supportedIsoValues.get(isoLevelIndex);
            camParameters.set("iso", iso);

            this.camera.setParameters(camParameters);
        }
        return false;
    }

    /**
     * Turns a percentage into a zoom step. With getMaxZoom 30 and ratio 50, setZoom gets (int)(30
     * × 0.5) = 15; 100 selects the maximum and 0 no zoom.
     */
    public boolean applyZoom(int zoomIndex) {

        if(camera != null&& this.zoomRatios != null && this.zoomRatios.size() > 0
        		&& zoomIndex >= 0) {
            Parameters camParameters = camera.getParameters();

            Integer zoomRatio = (Integer)this.zoomRatios.get(zoomIndex);

            camParameters.setZoom((int)(camParameters.getMaxZoom() * ((float)zoomRatio / 100f)));

            this.camera.setParameters(camParameters);
        }
        return false;
    }
    
    /**
     * Returns true only when the preview size actually changed and setParameters accepted it. The
     * picture size is chosen to match, so stills keep the preview's framing.
     */
    public boolean applyPreviewSize(int previewSizeIndex) {
    	boolean result = false;
        if(camera != null && this.previewSizes != null && previewSizeIndex >= 0) {
        	
            Parameters params = this.camera.getParameters();
            if(params != null)
            {
            	// An index past the end is clamped: with 8 sizes and index 10, the last size
            	// (index 7) is used.
            	if( previewSizes.size() <= previewSizeIndex)
            	{
            		if(previewSizes.size() - 1  < 0)
            		{
            			previewSizeIndex = 0;
            		} else {
            			previewSizeIndex = previewSizes.size() - 1;
            		}
            	}
            	
                Size newSize = (Size)previewSizes.get(previewSizeIndex);

                Size currentSize = params.getPreviewSize();

                if(currentSize != null) {
                    // The camera is reconfigured only when the size differs, so a repeat call with
                    // the same index returns false without touching it.
                    if (currentSize.width != newSize.width || currentSize.height != newSize.height) {

                        com.b.a.b_2.a("001_psize", newSize.width + "x" + newSize.height);
                        params.setPreviewSize(newSize.width, newSize.height);
                        // findClosestSize prefers an exact match, then the same aspect ratio, from
                        // the filtered picture sizes.
                        Size size = findClosestSize(pictureSizes,
                                newSize.width, newSize.height);
                        params.setPictureSize(size.width, size.height);

                        // The driver may reject the combination. The exception is recorded under
                        // "004_param" and result stays false.
                        try {
                            camera.setParameters(params);
                            result = true;
                        } catch (Exception e) {
                            com.b.a.b_2.a("004_param", "ERR");
                        }
                    }
                }
            }
        }
        return result;
    }
    
    /**
     * Walks the list until the first size smaller than the target in both width and height, and
     * returns the index just before it, or 0. For [1920×1080, 1280×720, 640×480] and 1280×720,
     * index 0 and 1 pass and 640×480 stops the walk, giving 1.
     */
    public  int findSizeIndex(List sizeList, int comp_width, int comp_height) {
    	int res = 0;
    	if(sizeList != null) {
        	for(int i = 0; i < sizeList.size(); i++) {
        		Size size = (Size)sizeList.get(i);
        		if(size.width < comp_width && size.height < comp_height) {
        			break;
        		}
        		res = i;
        	}
    	}
    	return res;
    }

    /**
     * Tries three steps in order: an exact size, then the first size whose width/height ratio is
     * within 0.1 of the target, then the first entry. For 1280×720 (1.778), 1920×1080 matches by
     * ratio, while 4:3 sizes (1.333) do not.
     */
    private Size findClosestSize(List sizes, int width, int height) {
    	if(sizes == null) return null;
    	
        for (Size size : (List<Size>) sizes) {
            if (size.width == width && size.height == height){
                return size;
            }
        }

        double ratio = (double) width / height;
        for (Size size : (List<Size>) sizes) {
            double newRatio = (double) size.width / size.height;
            if (Math.abs(newRatio - ratio) < 0.1) {
               return size;
            }
        }

        Size defaultSize = null;
        if (sizes != null) {
            defaultSize = (Size) sizes.get(0);
        }

        return defaultSize;
    }


    public  void setAppCallback(DataCallback callback) {
        this.appCallback = callback;
    }
    
    /**
     * Registering as the holder's callback is what ties camera open and release to surfaceCreated
     * and surfaceDestroyed.
     */
    private void init(Context c)
    {
    	this.context = c;
        
        // get the holder of this Surface View
        surfaceHolder = getHolder();
        
        // add the callback interface methods defined below as the Surface View callbacks
        surfaceHolder.addCallback(this);

        // tells Android that this surface will have its data constantly replaced
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

    }
    
    /**
     * Returns "WxH" strings in the list's current order, so positions line up with the index
     * setters. The list is empty before surfaceCreated has read the sizes.
     */
    public  List getPictureSizeList() {

        List listPictures = new ArrayList();
        if(pictureSizes != null) {
            for (Size size : (List<Size>) pictureSizes) {


                listPictures.add(size.width + "x" + size.height);
            }
        }
        return listPictures;
    }

    public  List getPreviewSizeList() {

        List previewList = new ArrayList();
        if(previewSizes != null) {
            for (Size size : (List<Size>) previewSizes) {

                previewList.add(size.width + "x" + size.height);
            }
        }
        return previewList;
    }

    public  List getVideoSizeList() {

        List videoList = new ArrayList();
        if(videoSizes != null) {
            for (Size size : (List<Size>) videoSizes) {
                videoList.add(size.width + "x" + size.height);
            }
        }
        return videoList;
    }

    /**
     * Must run before frames are processed. Example: blockSize 4 gives a 12 px tolerance,
     * searchSize 15 gives a 20×20 search window, and threshold 3 gives resetLevel 5.
     */
    public void startProc(long sampleCount, long blockSize, long threshold, long searchSize) {
        Log.d("SecurityView", "startProc");
        MainActivity.logDebug("startProc(" + sampleCount + ")");
        AppUtils.writeActiveLog(context.getString(R.string.log_msg_start_proc));

        this.sampleCount = sampleCount;

        this.blockSize = blockSize;
        this.searchRadius = searchSize;

        this.matchTolerance = 8 + (int)this.blockSize;
        this.searchWindow = new org.opencv.core.Size(this.searchRadius + 5, this.searchRadius + 5);
        this.threshold = threshold;
        this.resetLevel = (int)this.threshold + 2;

        // A running worker is stopped before state is cleared, so it does not see half-reset
        // buffers.
        if (this.processLoop != null && this.processLoop.isRunning()) {
            this.processLoop.stop();
            this.processLoop = null;
        }
        this.pictureSize = null;

        // Releasing the frames and nulling prevPoints makes the next processOpticalFlow call
        // rebuild the grid and seed prevGray from a fresh frame.
        if (currentFrame != null) {
            currentFrame.release();
            currentFrame = null;
        }

        if (grayFrame != null) {
            grayFrame.release();
            grayFrame = null;
        }

        if (prevGray != null) {
            prevGray.release();
            prevGray = null;
        }
        prevPoints = null;

        // Focus mode is applied again so each run starts in the configured mode.
        this.applyFocusMode();

        // Clearing shutterBusy and focusLocked lets the first trigger of the new run capture.
        shutterBusy = false;
        focusLocked = false;
        procStarted = true;
        procRunning = true;
    }
    
    /**
     * Ends any recording before releasing the image buffers.
     */
    public void stopProc() {
        AppUtils.writeActiveLog(context.getString(R.string.log_msg_stop_proc));
        Log.d("SecurityView", "stopProc");
        
        // The stop timer is cancelled first so its task cannot run after recording has been
        // stopped here.
        if (movieRecording)
        {
        	try
        	{
        		movieTimer.cancel();
        		movieTimer.purge();
        		movieTimer = null;
        	} catch(Exception e)
        	{
        		
        	}
        	
        	stopMovie();
        	
        	movieRecording = false;
        }
        // The flags are cleared before the lock is taken, so isProcRunning already reports false
        // while the buffers are released.
        procStarted = false;
        procRunning = false;
        
        // Holds the same monitor as the synchronized stopMovie while the worker, bitmap and Mats
        // are released.
        synchronized (this) {
            if (this.processLoop != null) {
                this.processLoop.stop();
                this.processLoop = null;
            }

            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }

            this.pictureSize = null;

            if (currentFrame != null) {
                currentFrame.release();
                currentFrame = null;
            }

            if (grayFrame != null) {
                grayFrame.release();
                grayFrame = null;
            }

            if (prevGray != null) {
                prevGray.release();
                prevGray = null;
            }

            if (this.scratchMat != null) {
                scratchMat.release();
                scratchMat = null;
            }

            if (this.extraMat != null) {
                extraMat.release();
                extraMat = null;
            }
        }
    }
    
    public  boolean isProcRunning() {
        return this.procRunning;
    }
    

    /**
     * Clears shutterBusy and resets currentLevel only. gridLevels keep their partial countdowns.
     */
    public void restartProc() {
        Log.d("SecurityView", "restartProc");
        this.shutterBusy = false;
        this.currentLevel = this.resetLevel;

    }

    /**
     * Both setParameters calls are tried separately, and each failure is only logged.
     */
    public void applyFocusMode()
    {
        if(camera != null)
        {
	        Parameters camParameters = camera.getParameters();
	          
	        if(focusEnabled && supportsFocusMode(Camera.Parameters.FOCUS_MODE_AUTO))
	        {
	        	camParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
	        	
		        try
		        {
		            camera.setParameters(camParameters);
		        } catch(Exception e)
		        {
			        AppUtils.writeActiveLog("set Camera parameter failed.");
		        }
	        }
	        // Both branches change the same Parameters object, so where continuous-picture focus
	        // is supported it is the mode left in place, replacing auto.
	        if(supportsFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
	        {
	        	camParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
	        	
	        	try
		        {
		            camera.setParameters(camParameters);
		        } catch(Exception e)
		        {
			        AppUtils.writeActiveLog("set Camera parameter failed.");
		        }
	        }
			
        }
    }
    
    /**
     * Compares mode strings exactly against the camera's list, or accepts any mode before the list
     * is known.
     */
    public boolean supportsFocusMode(String mode)
    {
    	//always accepted when null
    	if (supportedFocusModes == null) {
			return true;
		}

        for(String itMode : (List<String>)supportedFocusModes)
		{
			if(mode.equals(itMode))
			{
				return true;
			}
		}
    	return false;
    }

    /**
     * Starts one capture for the JPEG in data. With focus enabled it either starts autofocus or
     * delivers the frame; otherwise it records a movie or delivers the frame.
     */
    private void checkCameraPreview(byte[] data) {
        Log.i("SecurityView", "checkCameraPreview start");

        Log.i("SecurityView", " check_debug call checkCameraPreview!");

        Log.i("SecurityView", "shutter waitProcFlag　= true");
        // Returns before shutterBusy is set, so later triggers repeat the space check.
        if (this.freeMb != -1 && this.freeMb < minFreeMb) {
            Handler handler = new Handler();
            handler.post(new NoSpaceToastRunnable(this));
            return;
        }
        // Only one capture at a time. shutterBusy stays set until startProc or restartProc clears
        // it.
        if (this.shutterBusy) return;

        this.shutterBusy = true;

        // Checked before movieMode, so focus-enabled captures are always stills.
        if (focusEnabled) {
            if (!focusLocked) {
                // Only starts autofocus; this frame's data is not handed on.
                camera.autoFocus(new AutoFocusCancelCallback(this));
            } else {
                // Clearing the lock makes the next capture focus again.
                this.focusLocked = false;

                this.appCallback.onDataReady(data, "");
                this.overlayView.setLightLevels(0, 0, -2, this.resetLevel);
            }
        } else {
            if (movieMode) {
                // timeMSec holds seconds here, later multiplied by 1000: "30" schedules the stop
                // after 30 000 ms.
                int timeMSec = Integer.parseInt((String)recordingTimes.get(recordingTimeIndex));
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
                String date = sdf.format(Calendar.getInstance().getTime());
                // The file name is a local timestamp in yyyyMMdd_HHmmss form with .mp4.
                // startMovie may swap the extension to .3gp and returns the name it records to.
                String outputFile = this.outputPath + "/" + date + ".mp4";

                outputFile = this.startMovie(outputFile);

                // Any earlier timer is cancelled so only one stop task is pending.
                if (movieTimer != null) {
                    try {
                        movieTimer.cancel();
                        movieTimer = null;
                    } catch (Exception e) {

                    }
                }

                // A daemon timer does not keep the process alive. The task receives the frame data
                // and the file name startMovie actually used.
                movieTimer = new Timer(true);
                movieTimer.schedule(new StopMovieTimerTask(this,data,outputFile), timeMSec * 1000);
                Handler handler = new Handler();
                handler.post(new CaptureMovieToastRunnable(this));

            } else {
                // A still capture goes straight to appCallback with an empty second argument.
                this.appCallback.onDataReady(data, "");
                this.overlayView.setLightLevels(0, 0, -2, this.resetLevel);
            }
        }
        Log.i("SecurityView", "checkCameraPreview end");
    }

    /**
     * Converts an OpenCV image to a 90-quality JPEG through a temporary ARGB_8888 bitmap.
     * Utils.matToBitmap needs an 8-bit Mat of the bitmap's size. When gcFlag is true the input Mat
     * is released here; otherwise the caller keeps ownership.
     */
    public byte[] matToJpeg(Mat mat, boolean gcFlag) {
        Bitmap newBitmap = Bitmap.createBitmap(mat.cols(), mat.rows(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(mat, newBitmap);

        if (gcFlag) mat.release();

        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        newBitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);

        newBitmap.recycle();

        return stream.toByteArray();
    }

	/**
	 * Reads system memory through ActivityManager and logs available memory, the low-memory flag
	 * and the threshold. It pushes the flag and both numbers to overlayView, which must be set.
	 */
	public void getmemoryInfo() {
		ActivityManager am =( ActivityManager)this.context.getSystemService( Context.ACTIVITY_SERVICE );
		ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(memInfo);
		MainActivity.logDebug(memInfo.availMem + ","  +memInfo.lowMemory + "," + memInfo.threshold);
		this.overlayView.setLowMemory(memInfo.lowMemory);
		this.overlayView.title = String.valueOf(memInfo.availMem);
		this.overlayView.subtitle = String.valueOf(memInfo.threshold);
	}

    /**
     * Called by processFaceDetection when faceRects is null. It also replaces prevGray and the
     * flow outputs with empty Mats.
     */
    private void initDetectionBuffers() {
        faceRects = new MatOfPoint();
        flowStatus = new MatOfFloat();
        flowError = new MatOfByte();
        prevGray = new Mat();
    }



    /**
     * Takes effect on the next frame passed to processOpticalFlow.
     */
    public void requestForceShutter() {
        this.forceShutter = true;
    }
    /**
     * 总计数
     */
    int totalCount = 0;
    public int getTotalCount() {
        return this.totalCount;
    }

    /**
     * 格列-平均值-列表
     */
    List levelAverages 	= new ArrayList();
    /**
     * 格列-日期-列表
     */
    List levelDates 	= new ArrayList();

    public Integer[] getLevelAverageList() {
        return (Integer[])levelAverages.toArray(new Integer[levelAverages.size()]);
    }

    public Date[] getLevelDateList() {
        return (Date[])levelDates.toArray(new Date[levelDates.size()]);
    }

    int levelIndex = 0;
    int[] levelHistory = new int[10];
    int levelSum = 0;
    int levelPeak = 0;
    private int levelStep = 1;
    boolean[] gridChanged = null;

    /**
     * Keeps a ring of the last 10 detection results. After every tenth call it writes their sum:
     * 10 calls with 3 detections log 3, and the index wraps to 0.
     */
    public void setLevelList(boolean detected) {
        if (detected) {
            levelHistory[levelIndex] = 1;
        } else {
            levelHistory[levelIndex] = 0;
        }

        levelIndex++;
        if (totalCount < levelAverages.size()) {
            totalCount++;
        }
        if (levelIndex >= levelHistory.length) {
            levelIndex = 0;

            int n = 0;
            for (int i = 0; i < levelHistory.length; i++) {
                n += levelHistory[i];
            }
            AppUtils.writeDetectLog(n);
        }
    }

    /**
     * 光流，格子
     *
     * @param width - 宽度
     * @param height - 高度
     * @param cols - 列
     * @return 列表中
     */
    private List buildGrid(int width, int height, int cols) {
        // Lays cols × cols points evenly inside the frame, keeping them off the border. For
        // 640×480 and cols 5, dx = 106 and dy = 80, so x runs 106…530 and y runs 80…400.
        java.util.List gridPoints = new ArrayList();

        int s = cols + 1;
        int dx = width / s;
        int dy = height / s;

        // Index order is i × cols + j: all rows of the first column come first. gridLevels and
        // gridChanged use the same order.
        for (int i = 0; i < cols; i++) {
            for (int j = 0; j < cols; j++) {
                int x = dx * i + dx;
                int y = dy * j + dy;

                gridPoints.add(new Point(x, y));
            }
        }
        return  gridPoints;
    }

    //グリッドの評価値初期化

    private void fillGridLevels(int val){
        // gridLevels must already be allocated; processOpticalFlow does this on its first frame.
        for (int i = 0;i < gridLevels.length;i++){
            gridLevels[i] = val;
        }
    }
    //グリッドの変化情報を書き換え

    private void fillGridFlags(boolean[] flags, boolean val) {
        // Resets every change flag; used before each frame is compared.
        for (int i = 0; i < flags.length; i++) {
            flags[i] = val;
        }
    }

    /**
     * 光流处理
     *
     * @param inputFrame - 输入帧
     * @param jpegBmp - JPEG位图
     * @return 输入帧
     */
    public Mat processOpticalFlow(Mat inputFrame, Bitmap jpegBmp) {

        // Compares fixed grid points between the previous and current grayscale frames and counts
        // down per point. It captures through checkCameraPreview on a countdown, deadline or
        // request. jpegBmp must be the same frame, because captures compress it. inputFrame is
        // returned unchanged.
        if (this.grayFrame == null) {
            this.grayFrame = new Mat();
        }
        
        // The conversion expects the frame's channels in RGB order.
        Imgproc.cvtColor(inputFrame, this.grayFrame, Imgproc.COLOR_RGB2GRAY);

        // A grid is built from the first frame after startProc, so a change of preview size needs
        // startProc to take effect.
        if (this.prevPoints == null) {
            List gridPoints = this.buildGrid(this.grayFrame.width(), this.grayFrame.height(), this.gridSize);

            this.prevPoints = new MatOfPoint2f();
            this.prevPoints.fromList(gridPoints);

            this.nextPoints = new MatOfPoint2f();
            this.nextPoints.fromList(gridPoints);

            flowStatus = new MatOfFloat();
            flowError = new MatOfByte();

            this.gridLevels = new int[this.gridSize * this.gridSize];
            fillGridLevels(resetLevel);

            this.gridChanged = new boolean[this.gridSize * this.gridSize];
            fillGridFlags(this.gridChanged, false);
        }

        if (this.prevGray == null) {
            this.prevGray = new Mat();
        }

        // On the first frame, the frame is compared with itself, so every point matches and all
        // countdowns stay full.
        if (this.prevGray.empty()) {
            grayFrame.copyTo(prevGray);
        }


        // Tracks the grid points from the previous frame to this one, using searchWindow and 5
        // pyramid levels.
        Video.calcOpticalFlowPyrLK(this.prevGray, this.grayFrame, this.prevPoints, this.nextPoints, this.flowError, this.flowStatus, this.searchWindow, 5);
        // Saved after tracking so the next frame compares against this one.
        grayFrame.copyTo(prevGray);

        // prevPoints is never replaced by the tracked positions, so every frame measures from the
        // same grid.
        Point[] aryPrev = this.prevPoints.toArray();
        Point[] aryNext = this.nextPoints.toArray();

        int cx;
        int cy;
        // The overlay marker defaults to the overlay's centre, or -1,-1 when the overlay has no
        // size yet.
        int overlayWidth = overlayView.getWidth();
        int overlayHeight = overlayView.getHeight();

        if (overlayWidth != 0 && overlayHeight != 0) {
            cx = overlayView.getWidth() / 2;
            cy = overlayView.getHeight() / 2;
        } else {
            cx = -1;
            cy = -1;
        }
        int changedIndex = -1;

        this.fillGridFlags(gridChanged, false);

        for (int i = 0; i < aryPrev.length; i++) {
            Point ps = aryPrev[i];
            Point pe = aryNext[i];
            // A point matches only if it moved strictly less than matchTolerance on both axes.
            // With tolerance 12, a move of 11 px matches and a move of 12 px does not.
            boolean match = ((ps.x + matchTolerance > pe.x) && (ps.x - matchTolerance < pe.x))
                    && ((ps.y + matchTolerance > pe.y) && (ps.y - matchTolerance < pe.y));

            if (!match) {
                changedIndex = i;
                this.gridChanged[i] = true;
                Log.i("SecurityView", "check_debug unmatch???");

                // The marker moves to the last mismatched point, in frame pixels.
                cx = (int)ps.x;
                cy = (int)ps.y;
            } else {
                // A matched point refills at once, so a countdown needs motion in consecutive
                // frames.
                this.gridLevels[i] = resetLevel;
           }
        }


        // Countdowns run only while no periodic deadline is active.
        if (this.forceShutterDeadline == -1) {

            boolean isChange = false;
            boolean jpgRecorded = false;
            for (int i = 0; i < this.gridChanged.length; i++) {
                if (this.gridChanged[i]) {
                    --this.gridLevels[i];
                    isChange = true;

                    // In fast mode, the first point per frame to reach 2 has its frame saved as
                    // the later capture.
                    if (fastMode && this.gridLevels[i] == 2 && !jpgRecorded) {
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        jpegBmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        byte[] jpgData = stream.toByteArray();
                        this.savedJpeg = Arrays.copyOf(jpgData, jpgData.length);
                        jpgRecorded = true;
                    }
                }
            }

            // Records whether any point changed in this frame, for the detection log.
            setLevelList(isChange);
        }


        // With threshold 3, resetLevel is 5. A point moving in five consecutive frames goes 4, 3,
        // 2, 1, 0, and the last step makes currentLevel 0 and fires the capture below.
        if (changedIndex >= 0 && changedIndex < this.gridLevels.length) {
            this.currentLevel = this.gridLevels[changedIndex];
        } else {
            this.currentLevel = this.resetLevel;
        }


        this.overlayView.setLightLevels(cx, cy, this.currentLevel, this.resetLevel);

        // A requested shot captures the current frame and refills every countdown.
        if (forceShutter) {
            Log.i("SecurityView", "OpticalFlowCal forceShutter!!");

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            jpegBmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] jpgData = stream.toByteArray();

            checkCameraPreview(jpgData);

            fillGridLevels(resetLevel);

            forceShutter = false;
        } else {
            if (this.forceShutterDeadline != -1) {
                long current = Calendar.getInstance().getTimeInMillis();

                // A passed deadline or a locked focus captures now, and the next deadline is set
                // that many minutes from now.
                if (forceShutterDeadline < current || focusLocked) {
                    Log.i("SecurityView", "OpticalFlowCal forceShutter!!");

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    jpegBmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    byte[] jpgData = stream.toByteArray();

                    checkCameraPreview(jpgData);

                    fillGridLevels(resetLevel);

                    lastResetMs = Calendar.getInstance().getTimeInMillis();
                    long timeMSec = Long.parseLong(this.forceShutterValues[this.forceShutterIndex]) * 60 * 1000;
                    this.forceShutterDeadline = Calendar.getInstance().getTimeInMillis() + timeMSec;
                } else {
                    // Otherwise the overlay shows the milliseconds left.
                    this.overlayView.setReduceTime(forceShutterDeadline - current);
                }
            } else if (currentLevel > 0 && !focusLocked) {
                if (Calendar.getInstance().getTimeInMillis() - this.lastResetMs > 10000) {
                    fillGridLevels(resetLevel);

                    lastResetMs = Calendar.getInstance().getTimeInMillis();
                }
            } else {
                // if counter is empty Save Picture.
                Log.i("SecurityView", "OpticalFlowCal count 10！！！");

                // Fast mode captures the frame saved at level 2, not the current one.
                if (this.fastMode) {
                    this.checkCameraPreview(this.savedJpeg);
                } else {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    jpegBmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    byte[] jpgData = stream.toByteArray();
                    this.checkCameraPreview(jpgData);
                }
                fillGridLevels(resetLevel);

                lastResetMs = Calendar.getInstance().getTimeInMillis();
           }
        }
        return inputFrame;
    }

    /**
     * 人脸检测处理
     * @param inputFrame // 输入帧
     * @param jpegBmp // JPEG位图
     */
    public void processFaceDetection(Mat inputFrame, Bitmap jpegBmp){
        
        // Runs one countdown for the whole frame: each frame with at least one face lowers
        // currentLevel, and a frame without faces resets it. With resetLevel 5, faces in five
        // consecutive frames trigger the capture. The deadline and 10-second rules match
        // processOpticalFlow.
        Mat mat = new Mat();
        if (faceRects == null) {
            this.initDetectionBuffers();
        }
        Imgproc.cvtColor(inputFrame, mat, Imgproc.COLOR_RGB2GRAY);

        MatOfRect mr = new MatOfRect();
        // The detector writes face rectangles into mr from the grayscale copy.
        nativeDetector.detect(mat, mr);


        boolean detected = true;
        Rect[] rects = mr.toArray();
        if (rects == null || rects.length == 0) {
            detected = false;
            this.currentLevel = this.resetLevel;
            Log.i("SecurityView", "check_debug no face");
        } else {
            Log.i("SecurityView", "check_debug detect face:" + rects.length);
        }

        boolean isChange = detected;

        // The counter moves only while no periodic deadline is active.
        if (this.forceShutterDeadline == -1) {
            if (isChange) {
                this.currentLevel--;
                // In fast mode, the frame where the counter reaches 2 is kept for the capture.
                if (this.fastMode && this.currentLevel == 2) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    jpegBmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    byte[] jpgData = stream.toByteArray();
                    this.savedJpeg = Arrays.copyOf(jpgData, jpgData.length);
                }
            } else {
                this.currentLevel = this.resetLevel;
            }
        }

        this.overlayView.setLightLevels(0, 0, this.currentLevel, this.resetLevel);

        if (this.forceShutterDeadline != -1) {
            long current = Calendar.getInstance().getTimeInMillis();

            // The deadline rule matches processOpticalFlow: capture, reset the counter and set the
            // next deadline.
            if (forceShutterDeadline < current || focusLocked) {
                    Log.i("SecurityView", "check_debug FaceDetection forceShutter!!");

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    jpegBmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    byte[] jpgData = stream.toByteArray();

                    this.checkCameraPreview(jpgData);
                    this.currentLevel = this.resetLevel;

                    lastResetMs = Calendar.getInstance().getTimeInMillis();
                    long timeMSec = Long.parseLong(this.forceShutterValues[this.forceShutterIndex]) * 60 * 1000;
                    this.forceShutterDeadline = Calendar.getInstance().getTimeInMillis() + timeMSec;
            } else {
                    this.overlayView.setReduceTime(forceShutterDeadline - current);
            }

        } else if (currentLevel > 0 && !focusLocked) {
            // A counter still above 0 is reset after 10 000 ms without a capture.
            if ((Calendar.getInstance().getTimeInMillis() - lastResetMs) > 10000) {
                this.currentLevel = this.resetLevel;
                lastResetMs = Calendar.getInstance().getTimeInMillis();
            }
        } else {
            // if counter is empty Save Picture.

            Log.i("SecurityView", "FaceDetection count 10");

            // Counter at 0 or below, or focus locked: capture, then reset the counter and the
            // timer.
            if (this.fastMode) {
                this.checkCameraPreview(this.savedJpeg);
            } else {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                jpegBmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                byte[] jpgData = stream.toByteArray();

                this.checkCameraPreview(jpgData);
            }
           this.currentLevel = this.resetLevel;
           lastResetMs = Calendar.getInstance().getTimeInMillis();
        }
    }

    /**
     * Shared by all views. The table is rebuilt only when a different gamma value is requested.
     */
    static Mat gammaLut = null;
    static float gammaLutGamma = 0;

    /**
     * Returns a new Mat that the caller must release. Core.LUT needs an 8-bit input and maps each
     * channel through the same 256-entry table.
     */
    public static Mat applyGamma(Mat mat, float gamma) {
        Mat newMat = new Mat();
        if (gammaLut == null || gammaLutGamma != gamma) {
            // Lookup table of 256 entries holding 255·(i/255)^(1/gamma). For gamma 2, level 64
            // maps to about 128. The table is static and built again when the gamma changes.
            gammaLutGamma = gamma;
            gammaLut = new Mat(1, 256, CvType.CV_8UC1);
            gammaLut.setTo(new Scalar(0.0));

            final double invGamma = 1.0 / gamma;
            for (int i = 0; i < 256; i++) {
                // gamma-corrected value for each level
                gammaLut.put(0, i, new double[]{Math.pow(i * 1.0 / 255, invGamma) * 255});
            }
        }

        // apply the lookup table to the whole image
        Core.LUT(mat, gammaLut, newMat);

        return newMat;
    }

    /**
     * Returns a new list of the sizes whose width is at most maxWidth, in their original order. A
     * width equal to the limit is kept.
     */
    public List filterSizesByWidth(List sizes, int maxWidth) {
        List calcedSizes = new ArrayList();
        for (Size size : (List<Size>) sizes) {
            if (size.width <= maxWidth) {
              calcedSizes.add(size);
            }
        }
        return calcedSizes;
    }

	/**
	 * Opens the camera and prepares the preview for this surface. Capability reading is wrapped so
	 * a failure keeps the previous lists. Any exception after that, apart from IOException,
	 * reaches the caller.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.d("SecurityView", "surfaceCreated start.");
        this.setBugsenseEvent("Cr");
        
		// A camera still open from an earlier surface is stopped and released first, because only
		// one handle can be held.
		if (camera != null) {
            this.setBugsenseEvent("4");
			Log.d("SecurityView", "surfaceCreated mCamera.stopPreview()");
            try {
                camera.stopPreview();
                camera.setPreviewCallback(null);
            } catch(Exception e)
            {
            	
            }
			camera.release();
			camera = null;
		}
		camera = this.getBackCamera();
		// Busy or missing: getBackCamera has shown its message, and there is no preview to set up.
		if (camera == null) {
			// With no camera, nothing below can run, and surfaceChanged also skips starting the
			// preview.
			return;
		}

		// Only portrait rotates the preview; any other value keeps the camera's natural
		// orientation.
		if(orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			camera.setDisplayOrientation(90);
		}
		try {
			 	try
			 	{
					Parameters params = camera.getParameters();
					params.getPictureSize();
                    params.getPreviewSize();
                    supportedFocusModes = params.getSupportedFocusModes();
                    pictureSizes = params.getSupportedPictureSizes();
                    previewSizes = params.getSupportedPreviewSizes();

                    try {
                        // getSupportedVideoSizes is used only above API 11. A null result means
                        // the camera has no separate video sizes.
                        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                            videoSizes = params.getSupportedVideoSizes();
                        } else {
                            videoSizes = null;
                        }

                        if (videoSizes == null) {
                            // This fallback shares the raw preview list object, taken before it is
                            // filtered below.
                            videoSizes = previewSizes;
                        }
                   } catch (Exception e) {
                       videoSizes = previewSizes;
                   }

					if (params.isZoomSupported()) {
					    zoomRatios = getZoomRatioList();
                    }

					// "iso-values" is a comma-separated camera parameter. When it is absent, the
					// list stays empty and applyIsoLevel does nothing.
					String supportedIso = params.get("iso-values");

					supportedIsoValues =  new ArrayList();
					if(supportedIso != null) {
						String[] isos = supportedIso.split(",");

						for(String iso : isos)
						{
							supportedIsoValues.add(iso);
						}
					}

					// 截取图片，预览的最大尺寸

                     pictureSizes = this.filterSizesByWidth(pictureSizes, 2048);

                    // Picture sizes are capped at 2048 px wide. Preview sizes are capped at 1000
                    // px up to API 10 and at 2000 px above.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
                       previewSizes = this.filterSizesByWidth(previewSizes, 1000);
                   } else {
                       previewSizes = this.filterSizesByWidth(previewSizes, 2000);
                   }

                    // Sorting fixes the positions that the index setters and the "WxH" string
                    // lists refer to.
                    Collections.sort(pictureSizes, new ThumbnailSizeComparator(this));
                    Collections.sort(previewSizes, new PreviewSizeComparator(this));
                    Collections.sort(videoSizes, new PictureSizeComparator(this));

                    this.applyZoom(this.zoomIndex);

                } catch (Throwable e) {
                }

			// Throws IOException, which the outer catch only prints.
			camera.setPreviewDisplay(getHolder());

            this.applyIsoLevel(this.isoLevelIndex);
            this.applyZoom(this.zoomIndex);

            // A period of "10" minutes sets the first deadline 600 000 ms from now. A negative
            // index clears the deadline and the overlay's remaining time.
            if (forceShutterIndex >= 0) {
                forceShutterValues = context.getResources().getStringArray(R.array.list_force_shutter_values);

                long timeMSec = Long.parseLong(this.forceShutterValues[this.forceShutterIndex]) * 60 * 1000;
                this.forceShutterDeadline = Calendar.getInstance().getTimeInMillis() + timeMSec;
            } else {
                this.forceShutterDeadline = -1;
                this.overlayView.setReduceTime(-1);
            }

            // The preview size is applied before the buffer is sized, so the buffer fits the
            // frames actually delivered.
            this.applyPreviewSize(previewSizeIndex);
            Size previewSize = camera.getParameters().getPreviewSize();
            int bufSize = (int)(previewSize.width * previewSize.height
                    * (ImageFormat.getBitsPerPixel(camera.getParameters().getPreviewFormat()) / 8.0));
            buffer  = new byte[bufSize];

            Log.d("SecurityView","width:"+previewSize.width+" height:"+previewSize.height);
            Log.d("SecurityView","size:"+bufSize);

            // One buffer is queued, and frames arrive at previewCallback only while it is
            // available.
            camera.addCallbackBuffer(buffer);
            camera.setPreviewCallbackWithBuffer(previewCallback);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.d("SecurityView", "surfaceCreated end.");
	}

    /**
     * Returns 11 percentages, from 0 to 100 in steps of 10.
     */
    public List getZoomRatioList() {
        List list = new ArrayList();
        for(int i = 0; i <= 10;i ++) {
            list.add(i * 10);
        }
        return list;
    }

    /**
     * Starts the preview whenever the surface is valid and a camera is open; it is called after
     * surfaceCreated.
     */
    @Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

		Log.d("SecurityView", "surfaceChanged start.");

        this.setBugsenseEvent("Cg");

        if (surfaceHolder.getSurface() == null){
          // preview surface does not exist
          return;
        }

        if (camera != null){
        	Log.d("SecurityView", "surfaceChanged mCamera.startPreview()");
        	camera.startPreview();
        }

		Log.d("SecurityView", "surfaceChanged end.");
    }

    /**
     * The camera is released here so a new surface, or another app, can open it.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d("SecurityView", "surfaceDestroyed start.");

        this.setBugsenseEvent("Ds");
        if (camera != null) {
            this.setBugsenseEvent("1");
			Log.i("SecurityView", "surfaceDestroyed mCamera.stopPreview()");
            camera.stopPreview();
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
		Log.d("SecurityView", "surfaceDestroyed end.");
    }

	/** A safe way to get an instance of the Camera object. */
	@SuppressLint("NewApi")
	public Camera getBackCamera() {
		// Returns the chosen camera, or null after a failed retry. The pick follows frontCamera.
		Log.d("SecurityView", "getBackCamera() - start");

		this.setBugsenseEvent("0");
		Camera c = null;
		// Above API 10, cameras are scanned for the requested facing. If none matches, camera 0 is
		// used.
		if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			int localIndex = 0;
			int numberOfCameras = Camera.getNumberOfCameras();
			CameraInfo cameraInfo = new CameraInfo();
			for (int i = 0; i < numberOfCameras; i++) {
				Camera.getCameraInfo(i, cameraInfo);
				boolean frontMatch = false;
				if(frontCamera) {
					frontMatch = cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
				} else {
					frontMatch = cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK;
				}
				if (frontMatch) {
					localIndex = i;
					break;
				}
			}

            // The chosen index is recorded under "003_dfltCamId" before opening.
            com.b.a.b_2.a("003_dfltCamId", String.valueOf(localIndex));
			try {
				c = Camera.open(localIndex);
			} catch (Exception e) {
                com.b.a.b_2.a("003_dfltCamId", "X:" + e.getMessage());
                
        		// A busy camera is retried once after 1000 ms. If that also fails, a message is
        		// posted to the UI thread and null is returned.
        		try {
                    Thread.sleep(1000);
                } catch (Exception ignored) {}   
        		
                try {
        			c = Camera.open(localIndex);
				} catch (Exception e2) {
					((Activity)this.context).runOnUiThread(new CameraRetryToastRunnable(this));
				}

			}
		} else {
			// Up to API 10, Camera.open() opens the first back-facing camera.
			c = Camera.open();
		}
		Log.d("SecurityView", "getBackCamera() - end");
		return c; // returns null if camera is unavailable
	}

	/**
	 * Set by startMovie and checked by stopProc, stopMovie and setLayoutSize. stopMovie itself
	 * leaves it set.
	 */
	boolean movieRecording = false;
	Timer movieTimer = null;
    private MediaRecorder mediaRecorder;
    /**
     * Focus mode in use before recording; stopMovie restores it.
     */
    String savedFocusMode = null;
    Handler mainHandler = new Handler();
	
	public boolean isMovieRecording()
    {
    	return this.movieRecording;
    }


    /**
     * Switches the preview to a recording size, hands the camera to a MediaRecorder and starts
     * writing. It returns the file name used, whose extension may change to .3gp. Errors are
     * printed, or shown as a toast, and the name is still returned.
     */
    public String startMovie(String outputFile)
    {
    	try {
            Log.d("SecurityView", "startProc startMovie()");
            AppUtils.writeActiveLog(context.getString(R.string.log_msg_action_movie_start));
    		// Set before any setup so callers see recording as active. It stays set on failure, so
    		// the stop timer still releases the recorder, locks the camera and restarts detection.
    		movieRecording = true;

    		mediaRecorder = new MediaRecorder();
 	    
    		Parameters params = camera.getParameters();
    		// Saved before any change so stopMovie can put it back.
    		savedFocusMode = params.getFocusMode();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                this.findLargerVideoSize(810);
            }

            // Applied with the preview size below.
            if (supportsFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            camera.autoFocus(null);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // The preview is stopped so the preview size can change for recording.
                camera.stopPreview();


                if (!this.customVideoFormat) {
                    // The selected profile's frame size picks, through findSizeIndex, the preview
                    // size to run while recording.
                    CamcorderProfile camMediaProfile = CamcorderProfile.get(Integer.parseInt((String)this.camProfiles.get(this.videoQualityLevelIndex)));

                     int index =  findSizeIndex(this.previewSizes, camMediaProfile.videoFrameWidth, camMediaProfile.videoFrameHeight);
                     Size newSize = (Size)previewSizes.get(index);
                    params.setPreviewSize(newSize.width, newSize.height);
                    camera.setParameters(params);
                } else {
                    Size videoSize = (Size)videoSizes.get(this.videoSizeIndex);
                    int index =  findSizeIndex(this.previewSizes, videoSize.width, videoSize.height);
                    Size newSize = (Size)previewSizes.get(index);
                    params.setPreviewSize(newSize.width, newSize.height);
                    camera.setParameters(params);
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                Size previewSize = camera.getParameters().getPreviewSize();
                // The buffer is resized for the new preview size before frames resume.
                buffer = new byte[(int) (previewSize.width * previewSize.height
                        * (ImageFormat.getBitsPerPixel(camera.getParameters().getPreviewFormat()) / 8.0))];
                camera.addCallbackBuffer(buffer);
                camera.setPreviewCallbackWithBuffer(previewCallback);
                camera.setPreviewDisplay(surfaceHolder);
                camera.startPreview();
            }

			// The camera must be unlocked before MediaRecorder.setCamera can take it over.
			// stopMovie locks it again.
			camera.unlock();
			
			mediaRecorder.setCamera(camera);
			mediaRecorder.setPreviewDisplay(this.surfaceHolder.getSurface());
            int audioDevice = MediaRecorder.AudioSource.MIC;
            int videoDevice = MediaRecorder.VideoSource.CAMERA;

            // MediaRecorder requires the sources to be set before the output format or profile.
            mediaRecorder.setVideoSource(videoDevice);
			mediaRecorder.setAudioSource(audioDevice);


            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
                mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.DEFAULT);
            } else {
                if (! customVideoFormat) {
                    CamcorderProfile camMediaProfile = CamcorderProfile.get(Integer.parseInt((String)this.camProfiles.get(this.videoQualityLevelIndex)));
                    params.setPreviewSize(camMediaProfile.videoFrameWidth, camMediaProfile.videoFrameHeight);
                    // setProfile also sets the output format and encoders from the profile.
                    mediaRecorder.setProfile(camMediaProfile);
                    mediaRecorder.setVideoSize(camMediaProfile.videoFrameWidth, camMediaProfile.videoFrameHeight);

                    if (camMediaProfile.fileFormat == MediaRecorder.OutputFormat.THREE_GPP) {
                        // The last four characters are swapped: "clip.mp4" becomes "clip.3gp".
                        outputFile = outputFile.substring(0, outputFile.length() - 4) + ".3gp";
                    }
                } else {
                    mediaRecorder.setOutputFormat(this.outputFormatIndex);
                    if (this.outputFormatIndex == MediaRecorder.OutputFormat.THREE_GPP) {
                        outputFile = outputFile.substring(0, outputFile.length() - 4) + ".3gp";
                    }
                    mediaRecorder.setVideoEncoder(videoEncoderIndex);
                    mediaRecorder.setAudioEncoder(audioEncoderIndex);
                    Size size = (Size)this.videoSizes.get(this.videoSizeIndex);
                    mediaRecorder.setVideoSize(size.width, size.height);
                }
            }

			// The output file must be set before prepare. prepare and start then begin recording.
			mediaRecorder.setOutputFile(outputFile);

            mediaRecorder.prepare();
            mediaRecorder.start();
            mainHandler.post(new RecordingToast((MainActivity) context));

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
            // Any other setup failure shows "Recording Error."; movieRecording stays set, so
            // stopMovie still runs its cleanup.
            e.printStackTrace();

           Toast.makeText(this.context, "Recording Error.", Toast.LENGTH_LONG).show();
        }
        return outputFile;
    }

    /**
     * Shares this view's monitor with the cleanup block in stopProc. It returns the camera from
     * the recorder and restores the saved focus mode.
     */
    public synchronized   void stopMovie()
    {
        if (movieRecording) {
            Log.i("SecurityView", "stopMovie start");
            AppUtils.writeActiveLog(context.getString(R.string.log_msg_action_movie_end));
            try {
                // MediaRecorder.stop throws when no data has been recorded. The failure is logged
                // so the release steps still run.
                mediaRecorder.stop();
            } catch (Exception e) {
                Log.e("SecurityView", "ERR", e);
            }

            try {
                mediaRecorder.reset();
                mediaRecorder.release();
                mediaRecorder = null;

                // Relocking returns the camera from MediaRecorder to this process.
                camera.lock();
            } catch (Exception e) {
                Log.e("SecurityView", "ERR", e);
            }
            if (camera != null) {
                Log.i("SecurityView", "mCamera!=null proc");
                try {

                    // Reconnects this process to the camera service after the recorder used it.
                    camera.reconnect();
                } catch (IOException e) {
                    Log.e("SecurityView", "ERROR:" + e.getMessage(), e);
                }

                try {
                    Parameters parameters = camera.getParameters();
                    // The focus mode saved in startMovie is put back.
                    if (parameters != null && this.savedFocusMode != null) {
                        parameters.setFocusMode(this.savedFocusMode);
                        camera.setParameters(parameters);
                    }
                } catch (Exception e) {
                    Log.e("SecurityView", "ERROR:" + e.getMessage(), e);
                }
            }
			
            Log.i("SecurityView", "stopMovie end");
    	}
    }

    /**
     * Sorts the camera's video sizes with FrameSizeComparator and returns the first one narrower
     * than widthLimit. It returns null when none qualifies or any call fails.
     */
    public Size findLargerVideoSize(int widthLimit) {
        Size resultSize = null;
        try {
            Parameters cameraParams = camera.getParameters();

            if (cameraParams != null) {
                List videoSizeList = cameraParams.getSupportedVideoSizes();

                Collections.sort(videoSizeList, new FrameSizeComparator(this));
                if (videoSizeList != null) {
                    // first size narrower than the given width
                    for (Size size : (List<Size>) videoSizeList) {
                        if (widthLimit > size.width) {
                            resultSize = size;
                            break;
                        }
                    }
                }
            }
        } catch(Exception e) {

        }
        return resultSize;
    }

    /**
     * Appends newEvent to the string stored under "002_event" in the map returned by b_2.b(). A
     * stored string longer than 30 characters first loses its first 10: 31 characters become 21
     * plus the new code.
     */
    public void setBugsenseEvent(String newEvent) {
        Map info = com.b.a.b_2.b();
        if (info.containsKey("002_event")) {
            String pastEvent = (String) info.get("002_event");
            if (pastEvent.length() > 30) {
                pastEvent = pastEvent.substring(10);
            }
           com.b.a.b_2.a("002_event", pastEvent + newEvent);
        } else {
           com.b.a.b_2.a("002_event", newEvent);
       }
    }

    /**
     * Resizing is skipped while recording, so the surface keeps its size during recording.
     */
    public void setLayoutSize(int width, int height) {

        if (!this.movieRecording) {
            getLayoutParams().width = width;
            getLayoutParams().height = height;
        }
    }

	/**
	 * Always reports that the view is not in edit mode.
	 */
	@Override
	public boolean isInEditMode() {
		return false;
	}


}
