/*
 * Decodes a video file with MediaPlayer into a SurfaceTexture and draws each new frame with OpenGL
 * ES 2.0 onto a translucent GL surface. The UI thread drives the player, and the GL thread builds
 * the shader program and texture and does the drawing. The player and the SurfaceTexture may be
 * created in either order, and whichever comes second links them through attachSurface. Drawing
 * happens only on demand: onFrameAvailable flags a new frame and requests a render, and
 * onDrawFrame latches it.
 */
package com.dorvotor.lyricalvideo;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Plays a template's overlay video over the animation preview. The video is alpha-packed: its left
 * half holds the colour and its right half the alpha mask, which a shader merges into one
 * transparent picture. The sound is muted; the editor plays the music itself.
 */
public class GiftVideoView extends GLSurfaceView implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {

    /**
     * Passes the vertex position through untransformed and forwards the texture coordinate to the
     * fragment stage.
     */
    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n"
            + "attribute vec2 aTexCoord;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "  gl_Position = aPosition;\n"
            + "  vTexCoord = aTexCoord;\n"
            + "}\n";

    /**
     * The colour sample uses u*0.5 and the mask sample uses 0.5+u*0.5, and only then applies
     * uSTMatrix, so the SurfaceTexture's crop and flip act on the halved coordinates. The output
     * is premultiplied: a colour of 1.0 with mask.r 0.5 becomes rgb 0.5 with alpha 0.5.
     */
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "uniform mat4 uSTMatrix;\n"
            + "uniform samplerExternalOES sTexture;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "  vec4 color = texture2D(sTexture, (uSTMatrix * vec4(vTexCoord.x * 0.5, vTexCoord.y, 0.0, 1.0)).xy);\n"
            + "  vec4 mask = texture2D(sTexture, (uSTMatrix * vec4(0.5 + vTexCoord.x * 0.5, vTexCoord.y, 0.0, 1.0)).xy);\n"
            + "  gl_FragColor = vec4(color.rgb * mask.r, mask.r);\n"
            + "}\n";

    /**
     * Four interleaved vertices in triangle-strip order that cover the whole clip space. Each
     * vertex is 4 floats, which is 16 bytes, and that size is the stride used in onDrawFrame.
     */
    private static final float[] QUAD = {
            // x, y, u, v
            -1f, -1f, 0f, 0f,
            1f, -1f, 1f, 0f,
            -1f, 1f, 0f, 1f,
            1f, 1f, 1f, 1f,
    };

    /**
     * A direct buffer in native byte order is required because GL reads the vertex data outside
     * the Java heap.
     */
    private final FloatBuffer quadBuffer;
    /**
     * Stays the identity matrix until the first frame arrives. After that it is only written on
     * the GL thread.
     */
    private final float[] stMatrix = new float[16];
    /**
     * Null before a video is loaded, after a load fails, and after the view is detached. Every
     * control method checks for null first.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Created on the GL thread in onSurfaceCreated and null before then. setVideoFromSD uses it to
     * decide whether to attach right away.
     */
    private SurfaceTexture surfaceTexture;
    /**
     * Written by onFrameAvailable and cleared by onDrawFrame. Both accesses hold this object's
     * monitor.
     */
    private boolean frameAvailable;
    /**
     * Program and texture handles are valid only in the GL context that created them. They are
     * rebuilt on each onSurfaceCreated.
     */
    private int program;
    private int textureId;

    public GiftVideoView(Context context) {
        this(context, null);
    }

    public GiftVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 16 floats at 4 bytes each gives a 64-byte buffer.
        quadBuffer = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Resets the position to 0 after put, which leaves the buffer ready to be read from the
        // start.
        quadBuffer.put(QUAD).position(0);
        Matrix.setIdentityM(stMatrix, 0);
        setEGLContextClientVersion(2);
        // Asks for 8 bits of red, green, blue and alpha, so the shader's alpha can reach the
        // screen. It also requests a 16-bit depth buffer and no stencil buffer.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        // Places this surface above ordinary media surfaces but still below the window, so it can
        // overlay a video view that sits underneath.
        setZOrderMediaOverlay(true);
        // setRenderer must come before setRenderMode, because the render thread only exists once a
        // renderer is set.
        setRenderer(this);
        // With WHEN_DIRTY, a frame is drawn only when requestRender is called.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    /**
     * Loads the video file at absolutePath, ready to start from its first frame.
     */
    public void setVideoFromSD(String absolutePath) {
        // Releases any previous player first, so loading a new file never leaves two players
        // decoding.
        release();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(absolutePath);
            mediaPlayer.setVolume(0f, 0f);
            // prepare is synchronous: the caller blocks until the file is ready or throws.
            mediaPlayer.prepare();
            // If the GL surface already exists, attaches now. Otherwise the runnable posted from
            // onSurfaceCreated attaches once it exists.
            if (surfaceTexture != null) {
                attachSurface();
            }
        } catch (Exception e) {
            Log.e("GiftVideoView", "Cannot play " + absolutePath, e);
            // After a failure the player is null, so start, pause and seekTo quietly do nothing.
            release();
        }
    }

    public void start() {
        if (mediaPlayer != null) mediaPlayer.start();
    }

    public void pause() {
        // The isPlaying guard keeps pause from being called on a player that is not playing.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) mediaPlayer.pause();
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void seekTo(int ms) {
        if (mediaPlayer != null) mediaPlayer.seekTo(ms);
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void attachSurface() {
        // Wraps the SurfaceTexture so the decoder writes its frames into the GL texture.
        Surface surface = new Surface(surfaceTexture);
        mediaPlayer.setSurface(surface);
        surface.release();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releases the player before the GL surface goes away with the detached view.
        release();
        super.onDetachedFromWindow();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // onSurfaceCreated runs again whenever the EGL context is recreated, so the program and
        // texture are rebuilt here every time.
        program = createProgram();
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        // Video frames arrive as an external OES texture, which takes linear filtering and no
        // mipmaps.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setOnFrameAvailableListener(this);
        // Posts to the UI thread so that only that thread touches mediaPlayer. The null check
        // covers the case where no video has been loaded yet.
        post(() -> {
            if (mediaPlayer != null) attachSurface();
        });
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // The lock pairs with onFrameAvailable. updateTexImage must run on the GL thread that owns
        // the texture.
        synchronized (this) {
            if (frameAvailable) {
                // Latches only the newest frame and its transform. Without a new frame, the
                // previous texture content is drawn again.
                surfaceTexture.updateTexImage();
                surfaceTexture.getTransformMatrix(stMatrix);
                frameAvailable = false;
            }
        }
        // Clears to fully transparent, so pixels where the mask is 0 show whatever lies under the
        // view.
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        // Position reads start at float 0 and texture coordinates at float 2. Both use a 16-byte
        // stride through the same interleaved buffer.
        quadBuffer.position(0);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, quadBuffer);
        GLES20.glEnableVertexAttribArray(position);
        quadBuffer.position(2);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 16, quadBuffer);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uSTMatrix"), 1, false, stMatrix, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        // Four strip vertices make two triangles that fill the viewport.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    @Override
    public synchronized void onFrameAvailable(SurfaceTexture texture) {
        frameAvailable = true;
        requestRender();
    }

    /**
     * Returns the program handle after linking the vertex and fragment shaders built by
     * loadShader.
     */
    private static int createProgram() {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
