/*
 * Runs one camera2 back camera for the scanner. startPreview builds a YUV ImageReader and its
 * surface. openBackCamera then fills the static CameraInfoHolder, picks the first qualifying back
 * camera and posts an open task onto a private handler thread. notifyAvailable tells the listeners
 * and starts a repeating preview request that targets both the preview and image surfaces. Zoom
 * rebuilds that request with a centred crop region, while flash and focus changes are only queued
 * in pendingSettings. close tears down the session, device and thread, and stopPreview also
 * releases the reader and wipes the cached camera facts.
 */
package com.eldazo.scanner.service.wrapper.camera;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.util.Range;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.Surface;

import com.eldazo.scanner.service.wrapper.camera.support.WhiteList;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Singleton camera2 backend. Camera facts live in the static settings holder, so they outlive any
 * one session and are cleared only by stopPreview; repeating requests report to cameraHandler's thread.
 */
@TargetApi(21)
public class Camera2Controller extends CameraBackend {
    /**
     * Serves both as the log tag and as the name of the handler thread created in startCamera.
     */
    final static String logTag = "com.eldazo.scanner.service.wrapper.camera.s";
    /**
     * Kept after createPreviewRequest so applyCropRegion can change one key and rebuild the
     * repeating request; it is null until the first preview request is built.
     */
    CaptureRequest.Builder requestBuilder;
    FrameLimiter callback;
    private Surface previewSurface;
    static CameraInfoHolder settings = new CameraInfoHolder();
    private boolean flashOn = false;
    int afState = -1;
    /**
     * Passed to ImageReader.newInstance in startPreview as the most images the reader holds at
     * once.
     */
    private int maxImages = 4;
    /**
     * A percentage that initCameras takes off each camera's upper sensitivity bound to get that
     * camera's limit; loadSensitivity may replace it from the wrapper's option string. At zero or
     * below, no reduction is made and shouldProcess returns true for every input.
     */
    private static int sensitivityThreshold = 70;

    /**
     * The per-camera arrays run in parallel and are indexed by position in getCameraIdList's
     * result, not by numeric camera id; cameraIds maps each position to its id.
     */
    static class CameraInfoHolder
    {
        private boolean[] edgeModeAvailable;
        private int[] cameraIds = null;
        private int backCameraIndex = -1;
        private boolean[] flashAvailable = null;
        private CameraManager cameraManager = null;
        private Surface surface;
        private boolean[] hardwareSupported;
        /**
         * Filled only for positions whose hardware level passes isFullSupportLevel; other entries
         * stay null.
         */
        private List<Size>[] outputSizes;
        private Rect[] activeArrays = null;
        private CameraCharacteristics[]  characteristics = null;
        private int sensorOrientation = 0;
        private Range<Integer>[] sensitivityRanges = null;
        /**
         * Each camera's sensitivity limit as derived in initCameras; updateSensitivity can raise
         * the chosen camera's entry.
         */
        private Integer[] sensitivityValues = null;
        private int orientation = 0;
        private boolean zoomSupported = false;
        /**
         * Starts as the camera's digital zoom factor, but once zoom steps are built it holds the
         * last index of zoomValues.
         */
        private float maxZoom = 0;
        /**
         * The zoomValues index last passed to setZoom, returned by getZoom.
         */
        private int zoomIndex = 0;
        /**
         * Zoom steps in percent, where 100 means no zoom; setZoom turns an entry into a crop
         * factor.
         */
        private ArrayList<Integer> zoomValues = null;
        /**
         * Maps the Surface.ROTATION_* constants to degrees for getRotationDegrees.
         */
        private final SparseIntArray rotationMap = new SparseIntArray();

        private CameraInfoHolder()
        {
            rotationMap.append(Surface.ROTATION_0, 0);
            rotationMap.append(Surface.ROTATION_90, 90);
            rotationMap.append(Surface.ROTATION_180, 180);
            rotationMap.append(Surface.ROTATION_270, 270);
        }

        /**
         * Returns defaultValue when nothing is loaded or the key is absent. cameraIndex indexes the
         * characteristics array, so it must be below that array's length.
         */
        private float getFloatCharacteristic(int cameraIndex, CameraCharacteristics.Key<Float> characteristic, float defaultValue)
        {
            if (characteristics != null) {
                Float value = characteristics[cameraIndex].get(characteristic);
                if (value != null)
                    defaultValue = value;
            }
            return defaultValue;
        }

        /**
         * Follows the same fallback rules as getFloatCharacteristic.
         */
        private int getIntCharacteristic(int cameraIndex, CameraCharacteristics.Key<Integer> characteristic, int defaultValue)
        {
            if (characteristics != null) {
                Integer value = characteristics[cameraIndex].get(characteristic);
                if (value != null)
                    defaultValue = value;
            }
            return defaultValue;
        }

        /**
         * Unlike the other getters, this returns null rather than a default when nothing is loaded
         * or the key is absent.
         */
        private Rect getRectCharacteristic(int cameraIndex, CameraCharacteristics.Key<Rect> characteristic)
        {
            if (characteristics != null) {
                Rect value = characteristics[cameraIndex].get(characteristic);
                if (value != null)
                    return value;
            }
            return null;
        }

        /**
         * Stores isFullSupportLevel's answer at every position whose cameraIds entry equals
         * cameraId.
         */
        private void recordHardwareLevel(int cameraId, CameraCharacteristics characteristics)
        {
            // A device that reports no level is treated as LEGACY, which never passes
            // isFullSupportLevel.
            int hardwareLevel = CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY;
            Integer level = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
            if (level != null)
                hardwareLevel = level;

            int pos = 0;
            boolean fullSupport = isFullSupportLevel(hardwareLevel);

            // Every position is scanned, so duplicate ids would all receive the same flag.
            for (int id:cameraIds) {
                if (id == cameraId) {
                    hardwareSupported[pos] = fullSupport;
                }
                pos++;
            }
        }

        /**
         * Per-camera details are read only for cameras where isFullSupportLevel is true. The first
         * such back-facing camera whose stream map accepts the image surface becomes
         * backCameraIndex, and later ones never replace it.
         */
        private void recordCameraSupport(int cameraIndex, StreamConfigurationMap configMap)
        {
            int hardwareLevel = CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY;
            hardwareLevel = getIntCharacteristic(cameraIndex, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, hardwareLevel);
            boolean fullSupport = isFullSupportLevel(hardwareLevel);
            if (fullSupport)
            {
                Log.e(logTag, "Camera2 Id: "+cameraIndex+", Level: "+Integer.toString(hardwareLevel) + " is an unsupported camera");
                // Defaults to false when the camera doesn't report FLASH_INFO_AVAILABLE.
                flashAvailable[cameraIndex] = getBooleanCharacteristic(cameraIndex, CameraCharacteristics.FLASH_INFO_AVAILABLE, false);
                // This flag lets createPreviewRequest set EDGE_MODE_OFF only where the camera
                // lists it.
                edgeModeAvailable[cameraIndex] = hasCapability(cameraIndex, CameraCharacteristics.EDGE_AVAILABLE_EDGE_MODES, CameraCharacteristics.EDGE_MODE_OFF);
                // May be null when the key is absent; setZoom reads the active array straight from
                // characteristics instead.
                activeArrays[cameraIndex] = getRectCharacteristic(cameraIndex, CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
                // CameraBackend.imageFormat holds the format set in startPreview (YUV_420_888).
                // startPreview must therefore run first for these to be the reader's sizes.
                outputSizes[cameraIndex] = Arrays.asList(configMap.getOutputSizes(CameraBackend.imageFormat));
                // A camera that doesn't report LENS_FACING is treated as front-facing, so it can
                // never become backCameraIndex.
                int facing = CameraCharacteristics.LENS_FACING_FRONT;
                facing = getIntCharacteristic(cameraIndex, CameraCharacteristics.LENS_FACING, facing);
                if (backCameraIndex == -1) {
                    if (facing == CameraCharacteristics.LENS_FACING_BACK) {
                        // surface is the image reader surface that prepare stored, so the chosen
                        // camera must accept that stream.
                        if (configMap.isOutputSupportedFor(surface)) {
                            backCameraIndex = cameraIndex;
                        }
                    }
                }
            } else {
                Log.i(logTag, "Camera2 Id: "+cameraIndex+", Level: "+Integer.toString(hardwareLevel) + " is acceptable camera");
            }
        }

        private boolean getBooleanCharacteristic(int cameraIndex, CameraCharacteristics.Key<Boolean> characteristic, boolean defaultValue)
        {
            if (characteristics != null) {
                Boolean value = characteristics[cameraIndex].get(characteristic);
                if (value != null)
                    defaultValue = value;
            }
            return defaultValue;
        }

        /**
         * Stores the surface that recordCameraSupport checks, then runs loadCameras only when
         * initCameras found a qualifying camera. A loadCameras error is reported to the listener,
         * but the return value still reflects initCameras alone.
         */
        private boolean prepare(Surface surface) {
            this.surface = surface;
            boolean result = initCameras();
            if (result)
            {
                CameraApi.CameraError error = loadCameras();
                if (CameraApi.CameraError.None != error)
                {
                    // The instance must already exist here, because this getInstance overload
                    // never creates one.
                    Camera2Controller.getInstance().reportError(null, error);
                }
            }
            return result;
        }

        /**
         * Returns true when the int-array characteristic contains id; a missing key, no loaded
         * cameras, or any exception gives false.
         */
        private boolean hasCapability(int cameraIndex, CameraCharacteristics.Key<int[]> characteristic, int id) {
            boolean result = false;
            try {
                if (characteristics != null) {
                    int[] effects = characteristics[cameraIndex].get(characteristic);
                    if (effects != null) {
                        for (Integer effect : effects) {
                            if ((effect != null) && (effect.intValue() == id)) {
                                return true;
                            }
                        }
                    }
                }
            }
            catch (Exception e)
            {
                result = false;
            }
            return result;
        }

        /**
         * Returns 0 when nothing is loaded or the camera doesn't report a sensor orientation.
         */
        private int getSensorOrientation(int cameraIndex)
        {
            int result = 0;
            result = getIntCharacteristic(cameraIndex, CameraCharacteristics.SENSOR_ORIENTATION, result);
            return result;
        }

        /**
         * Setting cameraIds to null makes the next initCameras enumerate again. edgeModeAvailable,
         * activeArrays, outputSizes, surface and orientation are left as they are, and stopPreview
         * zeroes orientation itself.
         */
        private void reset()
        {
            cameraIds = null;
            backCameraIndex = -1;
            flashAvailable = null;
            cameraManager = null;
            hardwareSupported = null;
            characteristics = null;
            sensorOrientation = 0;
            sensitivityRanges = null;
            sensitivityValues = null;
            zoomSupported = false;
            maxZoom = 0;
            zoomIndex = 0;
            zoomValues = null;
        }

        /**
         * FULL always qualifies; on Android N and later, LEVEL_3 or any numerically higher level
         * also qualifies. LIMITED and LEGACY never do.
         */
        private boolean isFullSupportLevel(int hardwareLevel)
        {
            boolean fullSupport = CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL ==  hardwareLevel;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                fullSupport |= CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_3 <=  hardwareLevel;
            }
            return fullSupport;
        }

        /**
         * Relies on cameraIds and characteristics from initCameras, and any exception maps to
         * Error_Camera_Access_Exception. The flash and edge-mode arrays are reallocated on each
         * call, but backCameraIndex is not cleared, so a camera chosen earlier stays chosen until
         * reset.
         */
        private CameraApi.CameraError loadCameras() {
            CameraApi.CameraError result = CameraApi.CameraError.None;
            try {
                flashAvailable = new boolean[cameraIds.length];
                edgeModeAvailable = new boolean[cameraIds.length];
                for (int i = 0; i < cameraIds.length; i++) {
                    recordCameraSupport(i, characteristics[i].get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP));
                    recordHardwareLevel(cameraIds[i], characteristics[i]);
                }
            } catch (Exception e) {
                return CameraApi.CameraError.Error_Camera_Access_Exception;
            }
            return result;
        }

        /**
         * Always reads the camera at position 0, not backCameraIndex, and that camera must report
         * both SENSOR_ORIENTATION and LENS_FACING or unboxing fails. A key missing from
         * rotationMap counts as 0. Example with sensor 90 and ROTATION_90: a back camera gives
         * (90+90+360)%360 = 180, and a front camera gives (90-90+360)%360 = 0.
         */
        public int getRotationDegrees(int rotation) {
            int sensorOrientation = characteristics[0].get(CameraCharacteristics.SENSOR_ORIENTATION);
            rotation = rotationMap.get(rotation);
            return ((sensorOrientation +
                    ((characteristics[0].get(CameraCharacteristics.LENS_FACING) ==
                            CameraCharacteristics.LENS_FACING_FRONT) ? -rotation : rotation)) + 360) % 360;
        }

        /**
         * The chosen camera's id is returned as a string; null until a back camera qualifies.
         */
        String getBackCameraId()
        {
            String result = null;
            if (backCameraIndex != -1)
            {
                // Converts the numeric id back to the string form that startCamera passes on.
                result = Integer.toString(cameraIds[backCameraIndex]);
            }
            return result;
        }

        /**
         * The result is also kept in orientation, which stopPreview zeroes; without loaded
         * cameras that kept value is returned.
         */
        public int updateOrientation() {
            sensorOrientation = getSensorOrientation(0);
            if (characteristics != null)
                orientation = getRotationDegrees(sensorOrientation);
            return orientation;
        }

        /**
         * Returns true when the threshold is disabled, no camera is chosen yet, or sensitivity is
         * below the chosen camera's limit. It returns false when sensitivityValues is null.
         * Example: with a limit of 480, a sensitivity of 400 gives true and 800 gives false.
         */
        public boolean shouldProcess(int sensitivity) {
            boolean result = true;
            if (sensitivityThreshold > 0)
            {
                if (sensitivityValues != null)
                {
                    if (backCameraIndex == -1)
                    {
                        Log.i(logTag, "shouldProcess called while camera not chosen.");
                        return result;
                    }
                    if (sensitivity < sensitivityValues[backCameraIndex].intValue())
                        return result;
                }
                result = false;
            }
            return result;
        }

        /**
         * Only raises the limit, and only when max exceeds the current limit by more than 200.
         * Example: with a limit of 480, max 700 sets it to 700, while max 650 leaves 480.
         */
        public void updateSensitivity(int max) {
            if ((sensitivityValues != null) && (backCameraIndex != -1)) {
                if (sensitivityValues.length > backCameraIndex) {
                    int threshold = sensitivityValues[backCameraIndex].intValue() + 200;
                    if (threshold < max) {
                        sensitivityValues[backCameraIndex] = max;
                    }
                }
            }
        }


        /**
         * Stays false until a back camera is chosen and loadCameras has filled edgeModeAvailable.
         */
        boolean isEdgeModeOffAvailable()
        {
            boolean result = false;
            if (backCameraIndex!=-1)
            {
                if (edgeModeAvailable != null) {
                    if ((backCameraIndex >= 0) && (backCameraIndex < edgeModeAvailable.length)) {
                        result = edgeModeAvailable[backCameraIndex];
                    } else {
                        result = false;
                    }
                }
            }
            return result;
        }

        /**
         * Enumeration runs only while cameraIds is null; later calls just rescan hardwareSupported
         * and refresh orientation. Returns true when at least one camera's level passes
         * isFullSupportLevel. A missing camera service is reported as Error_Camera_Not_Available.
         */
        public boolean initCameras() {
            boolean result = false;
            if (cameraManager == null)
                cameraManager = (CameraManager) CameraInitProvider.getContext().getSystemService(Context.CAMERA_SERVICE);
            if (cameraManager != null) {
                try {

                    if (cameraIds == null) {
                        String[] ids;
                        ids = cameraManager.getCameraIdList();
                        // An empty or null id list leaves every array null, so result stays false.
                        if ((ids != null) && (ids.length != 0)) {
                            hardwareSupported = new boolean[ids.length];
                            characteristics = new CameraCharacteristics[ids.length];
                            cameraIds = new int[ids.length];
                            sensitivityRanges = new Range[ids.length];
                            sensitivityValues = new Integer[ids.length];
                            activeArrays = new Rect[ids.length];
                            outputSizes = new List[ids.length];

                            for (int i = 0; i < ids.length; i++) {
                                // Ids are stored as ints and turned back into strings for
                                // getCameraCharacteristics.
                                int id = Integer.parseInt(ids[i]);
                                cameraIds[i] = id;
                                characteristics[i] = cameraManager.getCameraCharacteristics(Integer.toString(id));
                                int hardwareLevel = CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY;
                                hardwareLevel = getIntCharacteristic(i, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, hardwareLevel);

                                boolean fullSupport = isFullSupportLevel(hardwareLevel);

                                hardwareSupported[i] = fullSupport;
                                sensitivityRanges[i] = characteristics[i].get(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE);
                                if (sensitivityRanges[i] != null) {
                                    if (sensitivityThreshold > 0) {
                                        // Example: an upper bound of 1600 with threshold 70 gives
                                        // 1600 - 1120 = 480 as the stored limit.
                                        float threshold = sensitivityRanges[i].getUpper().floatValue();
                                        float thresholdAdjustment = threshold * (sensitivityThreshold / 100.0f);
                                        threshold -= thresholdAdjustment;
                                        sensitivityValues[i] = Integer.valueOf((int) (threshold));
                                    }
                                    else
                                        sensitivityValues[i] = sensitivityRanges[i].getUpper();
                                }

                                // Zoom support and zoom steps come only from the camera at
                                // position 0.
                                if (i == 0) {
                                    maxZoom = getFloatCharacteristic(i, CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 0);
                                    zoomSupported =  maxZoom > 0 ;
                                    if (zoomSupported)
                                    {
                                        zoomValues = new ArrayList<>();
                                        zoomValues.add(100);
                                        // geometric zoom steps, about 20 per doubling of the zoom factor
                                        double adjustment = 0.00000000001;
                                        // Example: maxZoom 4 gives n = 40 and increment 4^(1/40) ≈
                                        // 1.0353. The loop adds 39 values from 103 up to 386, and
                                        // the final add repeats 386, so the list has 41 entries
                                        // and maxZoom becomes 40.
                                        int n = (int)((20 * Math.log(maxZoom + adjustment)) / Math.log(2));
                                        double increment = Math.pow(maxZoom, 1.0/n);
                                        double base = 1;
                                        for (int z = 0; z < n-1; z++)
                                        {
                                            base *= increment;
                                            zoomValues.add((int)(base * 100.0));
                                        }
                                        zoomValues.add((int)(base * 100.0));
                                        maxZoom = zoomValues.size()-1;
                                    }
                                    else
                                        zoomValues = null;
                                }
                            }
                        }
                    }
                    // True as soon as any position has passed isFullSupportLevel.
                    if (hardwareSupported != null) {
                        for (boolean b : hardwareSupported) {
                            if (true == b) {
                                result = b;
                                break;
                            }
                        }
                    }
                    // without camera2 cameras there is no orientation to look up
                    if (characteristics != null)
                        updateOrientation();

                } catch (CameraAccessException e) {
                    result = false;
                }
            }
            else
            {
                // Uses the context-free getInstance, so the controller must already exist.
                Camera2Controller.getInstance().reportError(null, CameraApi.CameraError.Error_Camera_Not_Available);
            }
            return result;
        }
    }

    /**
     * One capture-request key and value waiting in pendingSettings.
     */
    class CaptureSetting
    {
        CaptureRequest.Key<Integer> key;
        int value;
        CaptureSetting(CaptureRequest.Key<Integer> key, int value)
        {
            this.key = key;
            this.value = value;
        }
    }

    Integer sensitivity = 0;
    /**
     * A concurrent queue, so setFlashEnabled and triggerFocus can add entries from any thread;
     * close clears whatever is still queued.
     */
    ConcurrentLinkedQueue<CaptureSetting> pendingSettings = new ConcurrentLinkedQueue<>();

    /**
     * Counts images in use. hasCapacity allows one fewer than maxCount: with max 4 it is true only
     * while the count is 0, 1 or 2.
     */
    public static abstract class FrameLimiter
    {
        private int count = 0;
        private int maxCount = 4;
        FrameLimiter(int max)
        {
            maxCount = max;
            count = 0;
        }
        abstract void onImage(Image image);

        void acquire()
        {
            count++;
        }

        boolean hasCapacity()
        {
            return count < (maxCount-1);
        }

        void release()
        {
            count--;
        }
    }

    /**
     * The same listener serves both the initial preview request and every crop-region update.
     */
    CameraCaptureSession.CaptureCallback captureCallback = new CaptureListener(this);

    private ImageReader imageReader;
    /**
     * Created by startPreview; it is handed both to prepare for the stream check and to
     * startCamera as a session output.
     */
    private static Surface imageSurface;
    /**
     * startPreview sets this to false, so preview requests use NOISE_REDUCTION_MODE_OFF.
     */
    private boolean noiseReduction;

    private Camera2Controller()
    {
    }

    /**
     * Never creates the instance. The cast throws ClassCastException if instance holds another
     * CameraBackend subtype.
     */
    public static Camera2Controller getInstance()
    {
        return (Camera2Controller) instance;
    }

    /**
     * The context isn't read; the first call creates the instance and later calls return it.
     */
    public static Camera2Controller getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new Camera2Controller();
        }
        return (Camera2Controller) instance;
    }

    /**
     * Example: preview 1280x720 with sizes 1920x1080 and 640x480 gives
     * "preview-size=1280x720;preview-size-values=1920x1080,640x480", because the trailing comma is
     * cut off. It returns null when sizes is null, and it reads previewSize, which startPreview
     * sets.
     */
    private String formatPreviewSizes(List<Size> sizes)
    {
        String result = null;
        if (sizes != null) {
            StringBuilder builder = new StringBuilder();
            builder.append(String.format(Locale.US, "preview-size=%dx%d;", previewSize.x, previewSize.y));
            builder.append("preview-size-values=");
            for (Size size : sizes) {
                builder.append(String.format(Locale.US, "%dx%d,", size.getWidth(), size.getHeight()));
            }
            result = builder.toString();
            result = result.substring(0,result.length()-1);
        }
        return result;
    }

    /**
     * Needs requestBuilder and session from createPreviewRequest. It replaces the repeating
     * request, and its results go to cameraHandler's thread.
     */
    private void applyCropRegion(Rect rect) throws CameraAccessException
    {
        if (getDevice() != null )
        {
            requestBuilder.set(CaptureRequest.SCALER_CROP_REGION, rect);
            session.setRepeatingRequest(requestBuilder.build(), captureCallback, cameraHandler);
        }
    }

    /**
     * Both surfaces must be among the session's outputs, which startCamera receives as
     * previewSurface and imageSurface. On failure the error is reported and the camera is closed.
     */
    private void createPreviewRequest(CameraDevice cameraDevice, CameraCaptureSession session)
    {
        if ((cameraDevice != null )&& (session!=null))
        {
            try {
                requestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                requestBuilder.addTarget(previewSurface);
                requestBuilder.addTarget(imageSurface);
                requestBuilder.set(CaptureRequest.NOISE_REDUCTION_MODE, noiseReduction ? CaptureRequest.NOISE_REDUCTION_MODE_HIGH_QUALITY : CaptureRequest.NOISE_REDUCTION_MODE_OFF);
                if (settings.isEdgeModeOffAvailable())
                    requestBuilder.set(CaptureRequest.EDGE_MODE, CameraCharacteristics.EDGE_MODE_OFF);
                requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CameraMetadata.CONTROL_AE_MODE_ON);
                requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                session.setRepeatingRequest(requestBuilder.build(), captureCallback, getHandler());
            }
            catch (CameraAccessException | IllegalStateException e) {
                reportError(e, CameraApi.CameraError.Error_Camera_Access_Exception);
                close(null);
            }
        }
    }
    /**
     * Created and connected in startPreview, then disconnected in stopPreview.
     */
    private MediaScannerConnection scanner;

    /**
     * Offers position 0's output sizes to the wrapper and takes sensitivityThreshold from the
     * options it returns; with no usable entry, the threshold keeps its value.
     */
    private void loadSensitivity(AbstractCameraWrapper cameraWrapper) {
        String options = cameraWrapper.describeOption(0, formatPreviewSizes(settings.outputSizes[0]));
        sensitivityThreshold = parseSensitivity(options);
    }

    /**
     * The cameraId argument isn't used. Calling this runs initCameras, which fills the shared
     * settings cache as a side effect.
     */
    public static boolean isSupported(String cameraId)
    {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) &&
                (WhiteList.isAllowed(Build.MODEL, Build.VERSION.SDK_INT) && hasFullSupport(cameraId));
    }

    /**
     * The cameraId argument isn't read; the answer is initCameras' result.
     */
    static boolean hasFullSupport(String cameraId)
    {
        return settings.initCameras();
    }

    /**
     * Expects "key=value" entries separated by semicolons. Example: "a=1;sensitivityThreshold=50"
     * returns 50. A missing or non-numeric value returns the current threshold.
     */
    private int parseSensitivity(String options) {
        if (options != null)
        {
            String[] entries = options.split(";");
            if (entries != null) {
                for (int i = 0; i < entries.length; i++) {
                    String[] param = entries[i].split("=");
                    if (param[0] != null && param[1] != null) {
                        if (param[0].contentEquals("sensitivityThreshold"))
                        {
                            Log.d(logTag, "camera2settings: "+param[0]+":"+param[1]);
                            try {
                                return Integer.parseInt(param[1]);
                            } catch (Exception e)
                            {
                                Log.e(logTag, "Failed to parse camera2 settings");
                            }

                        }
                    }
                }
            }
        }
        return sensitivityThreshold;
    }

    /**
     * prepare must come before loadSensitivity, which reads outputSizes, and before
     * getBackCameraId. imageSurface must already exist from startPreview. Without a qualifying
     * back camera, Error_Camera_Not_Have_Full_Support is reported and nothing opens.
     */
    final void openBackCamera()
    {
        if (settings != null)
        {
            settings.prepare(imageSurface);
            // The listener must be an AbstractCameraWrapper. The limits stored by initCameras
            // inside prepare keep the percentage in force at that moment, so a new threshold
            // changes them only after a reset and a fresh enumeration.
            loadSensitivity((AbstractCameraWrapper) getInstance().getListener());
            String backCamera = settings.getBackCameraId();
            if (backCamera != null) {
                startCamera(settings.getBackCameraId(), Arrays.asList(previewSurface, imageSurface));
            }
            else
            {
                reportError(null, CameraApi.CameraError.Error_Camera_Not_Have_Full_Support);
            }
        }
    }

    /**
     * Created lazily by startCamera and quit by close, which also nulls cameraHandler.
     */
    private HandlerThread thread = null;
    Handler cameraHandler = null;
    CameraDevice device = null;
    private CameraDevice getDevice()
    {
        return device;
    }
    private Handler getHandler()
    {
        return cameraHandler;
    }
    CameraCaptureSession session = null;
    private CameraCaptureSession getSession() {
        return session;
    }
    /**
     * Listener exceptions are swallowed, so every listener still runs and the preview request is
     * still built.
     */
    final void notifyAvailable()
    {
        for (CameraAvailableListener listener : listeners) {
            try {
                listener.onCameraAvailable();
            } catch (Exception e) {
                ;
            }
        }
        createPreviewRequest(getDevice(), getSession());
    }

    private ByteBuffer buffer = null;

    /**
     * Sized for a 12-bit-per-pixel YUV 4:2:0 frame; for example, 1280x720 needs 1,382,400 bytes.
     * The buffer is reused while big enough, grows when needed, never shrinks and isn't cleared.
     */
    ByteBuffer getBuffer(int width, int height){
        int size = (width*height*3)/2;
        if ((buffer == null) || (buffer.capacity() < size))
        {
            buffer = ByteBuffer.allocate(size);
        }
        return buffer;
    }

    /**
     * Here zoomIndex is an index into zoomValues, and out-of-range values log and throw
     * RuntimeException.
     */
    @Override
    public void setZoom(int zoomIndex) {
        if (settings.backCameraIndex == -1)
            Log.e(logTag, "camera no loading");
        else {
            if (settings.zoomValues != null) {
                if ((zoomIndex < 0) || (zoomIndex >= settings.zoomValues.size())) {
                    Log.e(logTag, "invalid zoom value" + zoomIndex);
                    throw new RuntimeException();
                }
                // Example: a step of 200 gives factor 2.0; a 4000x3000 active array then gives
                // radii of 1000 and 750 and the crop Rect(1000, 750, 3000, 2250).
                float factor = settings.zoomValues.get(zoomIndex) / 100.0f;
                if (settings.characteristics != null)
                {
                    // The active array here belongs to backCameraIndex, whereas the zoom steps
                    // came from position 0.
                    Rect activeRect = settings.characteristics[settings.backCameraIndex].get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
                    int centerX = activeRect.width() / 2;
                    int centerY = activeRect.height() / 2;
                    // half size of the crop region around the sensor center
                    int radiusX = (int)((activeRect.width() / (factor * 2.0)));
                    int radiusY = (int)((activeRect.height() / (factor * 2.0)));
                    Rect cropRegion = new Rect(centerX - radiusX, centerY - radiusY, centerX + radiusX, centerY + radiusY);
                    // Stored before the request is applied, so getZoom reports this index even if
                    // applyCropRegion fails or no device is open.
                    settings.zoomIndex = zoomIndex;
                    try {
                        applyCropRegion(cropRegion);
                    } catch (Exception e)
                    {
                        Log.e(logTag, "failed to set zoom");
                        Log.e(logTag, "message: "+e.getMessage());
                        Log.e(logTag, e.toString());
                        e.printStackTrace();

                    }
                }
            } else
                Log.e(logTag, "zoom not supported");
        }
    }

    public void setPreviewSurface(Surface surface) {
        previewSurface = surface;
    }

    void setCallback(FrameLimiter limiter) {
        callback = limiter;
    }

    /**
     * The thread is reused across calls until close. The camera opens on that thread through
     * OpenCameraTask, not on the caller's thread.
     */
    public void startCamera(String cameraId, List<Surface> surfaceList)
    {
        if (thread == null)
        {
            thread = new HandlerThread(logTag);
            thread.start();
            cameraHandler = new Handler(thread.getLooper());
        }
        cameraHandler.post(new OpenCameraTask(this, surfaceList, cameraId));
    }

    protected void onEnd()
    {
        ;
    }

    /**
     * The Throwable is only logged; the listener receives just the error code, and nothing is sent
     * when no listener is set.
     */
    protected void reportError(Throwable err, CameraApi.CameraError error)
    {
        if (err != null)
            Log.e(logTag, "Camera Error", err);
        if (listener != null)
        {
            listener.onError(error);
        }
    }

    @Override
    public void setFlashEnabled(boolean enabled) {
        // Only queued; flashOn is updated at once, whether or not a request has carried the
        // change.
        pendingSettings.add(new CaptureSetting(CaptureRequest.FLASH_MODE, enabled ? CaptureRequest.FLASH_MODE_TORCH : CaptureRequest.FLASH_MODE_OFF));
        flashOn = enabled;
    }

    public void close(String cameraId) {
        Log.d(logTag, "Closing the camera");
        // RemoveCallbackTask is posted before cameraHandler is nulled below, and quitSafely lets
        // tasks already queued still run.
        if (cameraHandler != null)
            cameraHandler.post(new RemoveCallbackTask(this));
        // Any exception is swallowed, and steps after the failing one are skipped.
        try {
            if (session != null) {
                session.close();
                session = null;
            }
            if (device != null) {
                device.close();
                device = null;
            }
            if (pendingSettings != null)
            {
                pendingSettings.clear();
            }
            thread.quitSafely();
            cameraHandler = null;
            thread = null;
        } catch (Exception e) {
        }

    }

    @Override
    public int getMaxZoom() {
        // The last index of zoomValues once zoom steps exist, otherwise 0.
        return settings != null ? (int)settings.maxZoom : 0;
    }

    @Override
    public int getRotation()
    {
        // Recomputes orientation from the cached characteristics on each call.
        return settings.updateOrientation();
    }


    @Override
    protected boolean isCamera2() {
        return true;
    }

    @Override
    public List<Integer> getZoomValues() {
        List<Integer> result = null;
        if ((settings != null) && (settings.zoomValues != null))
            result = settings.zoomValues;
        return result;
    }

    @Override
    public int getZoom() {
        return settings != null ? settings.zoomIndex : 0;
    }

    @Override
    public boolean hasFlash() {
        // Reads position 0, not backCameraIndex, and stays false until loadCameras has run.
        return settings != null && settings.flashAvailable != null ? settings.flashAvailable[0] : false;
    }

    @Override
    public boolean isZoomSupported() {
        return settings != null ? settings.zoomSupported : false;
    }

    /**
     * Builds the image path: a YUV_420_888 ImageReader at the wrapper's first preview size,
     * holding up to maxImages. The format is stored in imageFormat for recordCameraSupport, so this
     * must run before openBackCamera. If the listener isn't an AbstractCameraWrapper, this returns
     * false and changes nothing. If cameraHandler is still null, the image listener uses the calling
     * thread's looper.
     */
    @Override
    public boolean startPreview() {
        boolean result = false;
        CameraApi cameraApi = getInstance().getListener();
        if ((cameraApi != null) && (cameraApi instanceof AbstractCameraWrapper))
        {
            AbstractCameraWrapper cameraWrapper = (AbstractCameraWrapper)cameraApi;
            previewSize = cameraWrapper.getPreviewSizeAt(0);
            imageFormat = ImageFormat.YUV_420_888;
            imageReader = ImageReader.newInstance(previewSize.x, previewSize.y, imageFormat, maxImages);
            imageSurface = imageReader.getSurface();
            noiseReduction = false;
            imageReader.setOnImageAvailableListener(new ImageAvailableListener(this), getHandler());
            result = true;
            scanner = new MediaScannerConnection(CameraInitProvider.getContext(), new MediaScannerClient(this));
            if (scanner != null) {
                scanner.connect();
            }

        }
        return result;
    }

    @Override
    public void stopPreview() {
        // The session, device and thread close first; then the reader closes and the cache is
        // cleared, so the next openBackCamera enumerates the cameras again.
        close(null);
        if (imageReader != null)
        {
            imageReader.close();
            imageReader = null;
        }
        if (settings != null) {
            settings.reset();
        }
        if (scanner != null)
        {
            scanner.disconnect();
            scanner = null;
        }
        settings.orientation = 0;
    }

    @Override
    public void triggerFocus() {
        Log.v(logTag, "AF: Triggering center focus");
        // Two entries are queued in order: AUTO mode, then a return to continuous-picture focus.
        pendingSettings.add(new CaptureSetting(CaptureRequest.CONTROL_AF_MODE, CameraMetadata.CONTROL_AF_MODE_AUTO));
        pendingSettings.add(new CaptureSetting(CaptureRequest.CONTROL_AF_MODE, CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE));
    }

    public int getMaxImages() {
        return maxImages;
    }
}
