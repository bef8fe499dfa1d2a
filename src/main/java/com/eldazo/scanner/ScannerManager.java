package com.eldazo.scanner;

import android.app.Application;

import com.eldazo.scanner.controller.MainActivity;

/**
 * Application 클래스 (entry point 역할)
 * App을 통합적으로 관리하는 최상위 클래스
 */
public class ScannerManager extends Application
{
    /**
     * Starts null; nothing in this class assigns it.
     */
    public MainActivity mainActivity = null;

    // 로컬 웹 파일 Base Url
    public String baseUrl = "file:///android_asset/";

    @Override public void onCreate () {
        super.onCreate();
        com.eldazo.scanner.service.wrapper.camera.CameraInitProvider.setContext(this);
        com.talbemex.dms.internal.SdkInitProvider.setAppContext(this);
    }

}
