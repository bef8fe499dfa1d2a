/*
 * Holds the process-wide reader manager, which turns reader and resolver error codes into
 * localized messages, reports one-time app metrics and supplies camera settings from a camera
 * settings KB. Option changes arrive through setManagerOptions, which parses them into mOptions
 * and passes the check-in and scheduler-logging flags on to Metrics and Scheduler. Each
 * recommendation call first runs startKBdownload, which may start or reset the KB scheduler and
 * then reloads the KB from the current options into mOptimizer. The KB name and version getters
 * load the KB only if it is not yet loaded and never start a download.
 */
package com.talbemex.dms.readers;

import android.graphics.Point;
import android.hardware.Camera;

import com.talbemex.dms.R;
import com.talbemex.dms.imported.camerasettings.CameraOptimizer;
import com.talbemex.dms.imported.camerasettings.KBDownload;
import com.talbemex.dms.imported.camerasettings.KBScheduler;
import com.talbemex.dms.imported.utils.ManagerOptions;
import com.talbemex.dms.imported.utils.Metrics;
import com.talbemex.dms.internal.SdkInitProvider;
import com.talbemex.dms.internal.scheduler.Scheduler;
import com.talbemex.dms.resolver.Resolver;

/**
 * Reader Manager Class. Handles metrics and camera settings.
 *
 */

public class Manager {

    /**
     * Created on the first getInstance call and returned by every later call; the check in
     * getInstance takes no lock.
     */
    private static Manager mInstance = null;

    /**
     * Starts with the ManagerOptions defaults until setManagerOptions parses reader options into
     * it; startKBdownload and the KB getters read it on every call, so option changes take effect
     * at the next call.
     */
    private ManagerOptions mOptions = new ManagerOptions();

    /**
     * Service to manage the camera settings load
     */
    private KBScheduler mKBScheduler = null;

    /**
     * Has metrics checked in yet
     */
    private boolean mMetricsReported = false;

    /**
     * Holds the loaded KB that every camera recommendation is computed from; startKBdownload
     * reloads it on each recommendation request.
     */
    private CameraOptimizer mOptimizer = new CameraOptimizer();

    /**
     * Private Default Constructor for Manager Class
     */

    private Manager() {
        // Obtains the Metrics instance with the application context when the singleton is built;
        // the return value is not kept.
        Metrics.getInstance(SdkInitProvider.getAppContext());
    }

    /**
     * Maps a reader error to its localized message from the app resources.
     */
    public static String getDescriptionForErrorCode(BaseReader.ReaderError errorCode) {
        // Stays null for any constant that has no case below; a null errorCode makes the switch
        // throw NullPointerException.
        String description = null;
        switch (errorCode) {
            case None:
                description = SdkInitProvider.getAppContext().getString(R.string.error_success);
                break;
            case Error_Allocation_Failed:
                description = SdkInitProvider.getAppContext().getString(R.string.error_dms_reader_image_alloc_failed);
                break;
            case Error_Invalid_Image_Region:
                description = SdkInitProvider.getAppContext().getString(R.string.error_dms_reader_invalid_image_region);
                break;
            case Error_Missing_Module:
                description = SdkInitProvider.getAppContext().getString(R.string.error_dms_reader_missing_module);
                break;
            case Error_No_Valid_Symbology:
                description = SdkInitProvider.getAppContext().getString(R.string.error_dms_reader_no_valid_symbology);
                break;
            case Error_Not_Initialized:
                description = SdkInitProvider.getAppContext().getString(R.string.error_dms_reader_not_initialized);
                break;
            case Error_Internal:
                description = SdkInitProvider.getAppContext().getString(R.string.error_dms_reader_internal);
                break;
            case Error_Unsupported_Bitmap_Format:
                description = SdkInitProvider.getAppContext().getString(R.string.error_dms_reader_image_unsupported_bitmap_format);
                break;
            case Error_Wrong_Format_Specified:
                description = SdkInitProvider.getAppContext().getString(R.string.error_dms_reader_image_wrong_bitmap_format);
                break;
            case Error_Unsupported_Read_Type:
                description = SdkInitProvider.getAppContext().getString(R.string.error_dms_reader_image_unsupported_read_type);
                break;
            case Error_Unsupported_Audio_Format:
                description = SdkInitProvider.getAppContext().getString(R.string.error_dms_reader_audio_unsupported_audio_config);
                break;
            case Error_Invalid_Symbology:
                description = SdkInitProvider.getAppContext().getString(R.string.error_dms_reader_invalid_symbology);
                break;
            case Error_Network:
                // Reader network errors share the resolver's network message string.
                description = SdkInitProvider.getAppContext().getString(R.string.error_dms_resolver_network);
                break;
        }
        return description;
    }

    public static String getDescriptionForErrorCode(Resolver.ResolveError error) {
        // As in the reader overload, any constant without a case returns null, and a null error
        // throws NullPointerException at the switch.
        String description = null;
        switch (error) {
            case Error_Not_Started:
                description = SdkInitProvider.getAppContext().getString(R.string.error_dms_resolver_not_started);
                break;
            case None:
                description = SdkInitProvider.getAppContext().getString(R.string.error_success);
                break;
            case Error_Invalid_Response:
                description = SdkInitProvider.getAppContext().getString(R.string.error_dms_resolver_invalid_response);
                break;
            case Error_Network:
                description = SdkInitProvider.getAppContext().getString(R.string.error_dms_resolver_network);
                break;
            case Error_Invalid_Credentials:
                description = SdkInitProvider.getAppContext().getString(R.string.error_dms_resolver_bad_credentials);
                break;
            case Error_Default_Credentials:
                description = SdkInitProvider.getAppContext().getString(R.string.error_dms_resolver_default_credentials);
                break;
            case Error_Service_Not_Available:
                description = SdkInitProvider.getAppContext().getString(R.string.error_dms_resolver_service_not_available);
                break;
        }
        return description;
    }

    /**
     * Creates and returns the manager singleton
     *
     * @return Manager instance
     */

    public static Manager getInstance() {
        if (mInstance == null) {
            mInstance = new Manager();
        }
        return mInstance;
    }

    /**
     * Kick off a download of the camera settings KB unless the KB is local.
     */
    private void startKBdownload() {
        // With a local KB, no scheduler is created and only the reload at the end runs.
        if (!mOptions.isCameraKbLocal()) {
            if (mKBScheduler == null) {
                mKBScheduler = new KBScheduler();
                mKBScheduler.start();
            }
            // The scheduler is created and started once; later calls reuse it. A reset is
            // requested only when the last download failed and none is pending, so an in-flight
            // download is not restarted.
            KBDownload kbDownload = KBDownload.getInstance();
            //if the last download was not succesful or pending kick off another basic job
            if (!kbDownload.isLastDownloadSuccesful() && !kbDownload.isPendingDownload()) {
                if (mKBScheduler != null)
                    mKBScheduler.reset();
            }
        }
        // we load options here in case options change while it is running.
        mOptimizer.loadKb(mOptions.getCameraKbJson());
    }

    void checkInWithMotherShip() {
        // The flag is set only once metrics are obtained, so a null Metrics instance leaves it
        // false and a later call retries.
        if (!mMetricsReported) {
            Metrics metrics = Metrics.getInstance(SdkInitProvider.getAppContext());
            if (metrics != null) {
                metrics.reportOneTimeAppMetrics();
                mMetricsReported = true;
            }
        }
    }

    /**
     * Loads the KB from the options JSON if needed, but unlike the recommendation methods it does
     * not start a download.
     */
    public String getCameraSettingsKBCurrentRuleName() {
        if (!mOptimizer.isCameraKbLoaded()) {
            mOptimizer.loadKb(mOptions.getCameraKbJson());
        }
        return mOptimizer.getCameraKB().getKBRuleName();
    }

    public String getCameraSettingsKBVersion() {
        if (!mOptimizer.isCameraKbLoaded()) {
            mOptimizer.loadKb(mOptions.getCameraKbJson());
        }
        return mOptimizer.getCameraKB().getKBVersion();
    }

    public String getRecommendedCamera2Parameters(int cameraId, String initialJSONParameters) {
        // Starting or resetting the download before the query means the returned parameters come
        // from the KB reloaded from the current options.
        startKBdownload();
        return mOptimizer.getBestCamera2Parameters(initialJSONParameters);
    }

    /**
     * Get the recommended camera settings from the camera settings KB
     *
     * @param cameraId          Device camera id
     * @param initialParameters list of camera parameters
     * @return recommended set of camera parameters
     */
    public Camera.Parameters getRecommendedCameraParameters(int cameraId, Camera.Parameters initialParameters) {

        startKBdownload();
        return mOptimizer.getBestCameraParameters(initialParameters);
    }

    /**
     * Find the recommended resolution from the camera settings KB
     *
     * @param cameraId Device camera id
     * @return recommended resolution
     */
    public Point getRecommendedResolution(int cameraId) {
        startKBdownload();
        return mOptimizer.getRecommendedResolution();
    }

    public String getSdkVersion() {
        return "2.8";
    }

    /**
     * Update the manager options from the given reader options
     *
     * @param options Collection of reader options
     */
    void setManagerOptions(ReaderOptions options) {
        // Options are parsed first so the two flags pushed below reflect the new values; metric
        // reporting is enabled exactly when check-in is not disabled.
        mOptions.parseOptions(options);
        Metrics.getInstance(SdkInitProvider.getAppContext()).enableMetricReporting(!mOptions.isDisableCheckIn());
        Scheduler.getInstance().setLogSchedulerData(mOptions.isLogSchedulerDataEnabled());
    }
}
