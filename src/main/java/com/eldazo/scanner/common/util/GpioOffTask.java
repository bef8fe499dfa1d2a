/*
 * Delayed second half of CommonUtil.gpioSignal: on the shell stream it was given, it drives GPIO
 * 100 back to 0, then sends exit to end the shell. Any write failure is logged.
 */
package com.eldazo.scanner.common.util;

import android.util.Log;

import java.io.DataOutputStream;

final class GpioOffTask implements Runnable {
    final DataOutputStream stream;

    GpioOffTask(DataOutputStream dataOutputStream) {
        stream = dataOutputStream;
    }

    public void run() {
        try {
            stream.writeBytes("echo 0 > /sys/class/gpio/gpio100/value\n");
            stream.flush();
            stream.writeBytes("exit\n");
            stream.flush();
        } catch (Exception e) {
            Log.e("CommonUtil", "RUNTIME : " + e.getMessage());
        }
    }
}
