/*
 * Handles each buffered preview frame and keeps its working state in the SecurityView's fields.
 * The YUV Mat, RGBA Mat, bitmap and picture size are created on the first frame and reused after
 * that, so they assume the preview size never changes. Every exit returns view.buffer to the
 * camera, because with buffered callbacks no frame is delivered without a free buffer.
 */
package com.welsatia.apps.securitycamera;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.util.Log;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

/**
 * Per-frame handler. It converts the NV21 preview to an RGBA Mat and bitmap, applies gamma,
 * pauses detection in low light, and runs motion or face detection at most once per sampleCount
 * ms.
 */
class PreviewFrameCallback implements Camera.PreviewCallback {
    final SecurityView view;

    PreviewFrameCallback(SecurityView view) {
        this.view = view;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera)
    {
        // The frame has arrived, so CameraWorker may ask for the next one.
        this.view.ready = true;

        // Frames with no data, or that arrive before processing starts, are dropped, but their
        // buffer is still re-queued.
        if((data == null) || (this.view.camera == null) || !(this.view.procStarted) ){
            if (this.view.camera != null) {
                this.view.camera.addCallbackBuffer(this.view.buffer);
            }
            return;
        }

        MainActivity.logDebug("onPreviewFrame() data!=null ok");
        try
        {
            synchronized(this)
            {
                if(this.view.pictureSize == null)
                {
                    this.view.pictureSize = this.view.camera.getParameters().getPreviewSize();
                }

                MainActivity.logDebug("onPreviewFrame() YuvImage");

                if(this.view.currentFrame == null){
                    // NV21 holds height rows of Y, then height/2 rows of interleaved V and U, at
                    // one byte each. A 640x480 preview gives a 720x640 Mat of 460,800 bytes.
                    this.view.currentFrame = new Mat(this.view.pictureSize.height + this.view.pictureSize.height/2, this.view.pictureSize.width, CvType.CV_8UC1);
                }

                this.view.currentFrame.put(0,0,data);
                if(this.view.tmpMat == null){
                    this.view.tmpMat = new Mat();
                }
                Imgproc.cvtColor(this.view.currentFrame, this.view.tmpMat, Imgproc.COLOR_YUV2RGBA_NV21, 4);

                if(this.view.bitmap == null){
                    this.view.bitmap = Bitmap.createBitmap(this.view.pictureSize.width, this.view.pictureSize.height, Bitmap.Config.ARGB_8888);
                }
                // The bitmap is filled before gamma is applied, so it keeps the uncorrected frame
                // while tmpMat carries the corrected one into detection.
                Utils.matToBitmap(this.view.tmpMat, this.view.bitmap);

                MainActivity.logDebug("onPreviewFrame() get Bitmap");

                if(this.view.gammaIndex > 0)
                {
                    // ガンマ補正処理を行う
                    Mat dst = SecurityView.applyGamma(this.view.tmpMat, this.view.gamma);
                    // applyGamma returns a new Mat, so the old one is released and the new one
                    // becomes the target that cvtColor writes into on the next frame.
                    this.view.tmpMat.release();
                    this.view.tmpMat = null;
                    this.view.tmpMat = dst;
                    this.view.matToJpeg(this.view.tmpMat, false);
                }

                // Detection runs only while the shutter is idle, a camera is held and no movie is
                // recording; otherwise the frame is only converted.
                if((this.view.shutterBusy == false) && (this.view.camera != null) && (this.view.movieRecording == false))
                {
                    MainActivity.logDebug("call OpticalFlowCal()");

                    boolean skipFlag = false;

                    if(this.view.gloomyStop == true) // 暗いときは検知を行わない
                    {
                        if(this.view.scratchMat == null) this.view.scratchMat = new Mat();
                        if(this.view.extraMat == null) this.view.extraMat = new Mat();

                        // 画面全体の平均値を求める
                        Core.reduce(this.view.tmpMat, this.view.scratchMat, 1, Core.REDUCE_AVG);
                        Core.reduce(this.view.scratchMat, this.view.extraMat, 0, Core.REDUCE_AVG);

                        double[] average = this.view.extraMat.get(0, 0);

                        // Brightness is the mean of the R, G and B averages, with alpha ignored.
                        // Averages of 30, 40 and 50 give 40, which pauses detection when
                        // gloomyStopLevel is 40 or more.
                        if(((average[0]+average[1]+average[2])/3.0) <= this.view.gloomyStopLevel)
                        {
                            // 指定の暗さ以下の状態
                            if(this.view.lowLightPaused == false)
                            {
                                // lowLightPaused makes the overlay update and the log entry happen
                                // once per change into low light, not on every dark frame.
                                this.view.lowLightPaused = true;
                                this.view.overlayView.setLightLevels(0, 0, 101, this.view.resetLevel);
                                AppUtils.writeActiveLog(this.view.context.getResources().getString(R.string.log_msg_low_light_detection_stop));
                            }
                            // Skipped frames leave lastTickMs unchanged, so the first bright frame
                            // afterwards may run detection at once.
                            skipFlag = true;
                        }
                        else
                        {
                            // 指定の暗さより明るい状態
                            if(this.view.lowLightPaused == true)
                            {
                                this.view.lowLightPaused = false;
                                AppUtils.writeActiveLog(this.view.context.getResources().getString(R.string.log_msg_low_light_detection_start));
                            }
                        }
                    }

                    if(skipFlag == false)
                    {

                        // A lastTickMs of 0 means no frame has been timed yet, so the first
                        // eligible frame only records the time. After that, detection needs
                        // strictly more than sampleCount ms since the end of the last run: with
                        // 500, a frame 500 ms later is skipped and one 520 ms later is processed.
                        if((this.view.lastTickMs != 0) && ((System.currentTimeMillis() - this.view.lastTickMs) > this.view.sampleCount)) {

                            if(this.view.faceDetection != true) {
                                this.view.processOpticalFlow(this.view.tmpMat, this.view.bitmap);
                            } else {
                                this.view.processFaceDetection(this.view.tmpMat, this.view.bitmap);
                            }
                            this.view.lastTickMs = System.currentTimeMillis();
                        }
                        else if(this.view.lastTickMs == 0)
                        {
                            this.view.lastTickMs = System.currentTimeMillis();
                        }
                    }
                }
            }
        }
        catch(Exception e)
        {
            // The exception is logged and execution falls through, so the buffer below is still
            // returned.
            Log.e("SecurityView", "ERROR:", e);
        }

        if(this.view.camera != null){
            this.view.camera.addCallbackBuffer(this.view.buffer);
        }

        MainActivity.logDebug("onPreviewFrame() end");
    }

}
