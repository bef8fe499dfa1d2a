package com.eldazo.scanner.service.wrapper.camera;

class RemoveCallbackTask implements Runnable
{
    final Camera2Controller controller;

    RemoveCallbackTask(final Camera2Controller owner)
    {

        this.controller = owner;
    }

    /**
     * Removes any pending posts of this task from cameraHandler. Exceptions, including one from a null
     * handler, are ignored.
     */
    @Override
    public void run()
    {
        try {
            controller.cameraHandler.removeCallbacks(this);
        }
        catch (Exception ex) {
            // do nothing
        }
    }
}
