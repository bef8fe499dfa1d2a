// Stand-in for the view half of the outside GL filter-camera library (its filter renderer is
// native): a GLSurfaceView that shows the CameraConfig preview as it is and draws no filter.
package com.eldazo.scanner.service.wrapper.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class BaseGLSurfaceView extends GLSurfaceView implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {

    /** Told on the UI thread, once the surface exists, whether the camera opened. */
    public interface CameraReadyCallback {
        void onViewCreated(boolean success);
    }

    /** Told on the GL thread once the renderer and the camera texture are released. */
    public interface CameraCallback {
        void onReleased();
    }

    /** Draws the camera texture over the viewport; filter settings are taken and not drawn. */
    static class FrameRenderer {
        private static final String VERTEX = "attribute vec2 pos; uniform mat4 tex; varying vec2 uv;"
                + "void main() { gl_Position = vec4(pos, 0.0, 1.0); uv = (tex * vec4((pos + 1.0) / 2.0, 0.0, 1.0)).xy; }";
        private static final String FRAGMENT = "#extension GL_OES_EGL_image_external : require\n"
                + "precision mediump float; uniform samplerExternalOES cam; varying vec2 uv;"
                + "void main() { gl_FragColor = texture2D(cam, uv); }";
        private final FloatBuffer quad = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer()
                .put(new float[] {-1, -1, 1, -1, -1, 1, 1, 1});
        private int program = GLES20.glCreateProgram();

        FrameRenderer() {
            GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX));
            GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT));
            GLES20.glLinkProgram(program);
        }

        private static int shader(int type, String source) {
            int shader = GLES20.glCreateShader(type);
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            return shader;
        }

        void draw(int textureId, float[] transform) {
            GLES20.glUseProgram(program);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
            GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "tex"), 1, false, transform, 0);
            int pos = GLES20.glGetAttribLocation(program, "pos");
            GLES20.glEnableVertexAttribArray(pos);
            GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 0, quad.position(0));
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        }

        /**
         * The config string is ignored, so this stub keeps drawing every camera frame unfiltered,
         * while in the library its native renderer is what applies the filter the config names.
         */
        void setFilterWithConfig(String config) {
        }

        /**
         * The intensity is ignored as well, so changing it has no visible effect in this stub,
         * unlike the library's native renderer, which scales the active filter by it.
         */
        void setFilterIntensity(float intensity) {
        }

        void release() {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }

    FrameRenderer frameRenderer;
    int textureId;
    SurfaceTexture surfaceTexture;
    private final float[] transform = new float[16];
    private CameraReadyCallback onCreateCallback;
    private boolean cameraEnabled = true;
    private boolean fitFullView;
    private int previewWidth = 640, previewHeight = 480;
    private int viewWidth, viewHeight;

    public BaseGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(2);
        setRenderer(this);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public CameraConfig cameraInstance() {
        return CameraConfig.getInstance();
    }

    public void setOnCreateCallback(CameraReadyCallback callback) {
        onCreateCallback = callback;
    }

    /** Whether the view opens the camera when its surface is created; on by default. */
    public void setCameraEnabled(boolean enabled) {
        cameraEnabled = enabled;
    }

    public void setPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    /** true: the preview fills the view and is cropped; false: it is shown whole inside it. */
    public void setFitFullView(boolean fit) {
        fitFullView = fit;
        requestRender();
    }

    public void setFilterWithConfig(String config) {
        queueEvent(new SetFilterConfigTask(this, config));
    }

    public void setFilterIntensity(float intensity) {
        queueEvent(new SetFilterIntensityTask(this, intensity));
    }

    public void setFlashMode(String mode) {
        cameraInstance().setFlashMode(mode);
    }

    public void focusAtPoint(float x, float y, Camera.AutoFocusCallback callback) {
        cameraInstance().focusAtPoint(x, y, callback);
    }

    /** Releases the renderer and the camera texture on the GL thread, then tells callback. */
    public synchronized void setRenderer(CameraCallback callback) {
        queueEvent(new ReleaseRendererTask(this, callback));
    }

    @Override
    public void onPause() {
        cameraInstance().release();
        super.onPause();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        textureId = ids[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setOnFrameAvailableListener(this);
        frameRenderer = new FrameRenderer();
        if (cameraEnabled && cameraInstance().open(previewWidth, previewHeight, getDisplay() == null ? 0 : getDisplay().getRotation()))
            cameraInstance().startPreview(surfaceTexture);
        if (onCreateCallback != null)
            post(new CameraReadyTask(this, onCreateCallback));
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (surfaceTexture == null || frameRenderer == null || cameraInstance().getCamera() == null)
            return;
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(transform);
        // The preview is landscape; shown in a portrait view its sides swap.
        Camera.Size size = cameraInstance().previewSize;
        float previewRatio = viewHeight > viewWidth ? (float) size.height / size.width : (float) size.width / size.height;
        float viewRatio = (float) viewWidth / viewHeight;
        int w = viewWidth, h = viewHeight;
        if ((previewRatio > viewRatio) == fitFullView)
            w = (int) (viewHeight * previewRatio);
        else
            h = (int) (viewWidth / previewRatio);
        GLES20.glViewport((viewWidth - w) / 2, (viewHeight - h) / 2, w, h);
        frameRenderer.draw(textureId, transform);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture texture) {
        requestRender();
    }
}
