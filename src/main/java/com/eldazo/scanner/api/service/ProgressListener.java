/*
 * Callbacks for progress, then success or error, then finish.
 */
package com.eldazo.scanner.api.service;

public interface ProgressListener
{
    public void onProgress(int progress);
    public void onSuccess();
    public void onError();
    public void onFinish();
}
