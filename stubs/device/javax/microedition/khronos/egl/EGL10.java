/*
 * Stand-in for javax.microedition.khronos.egl.EGL10 of the Android platform, for the device under
 * Robolectric (test class path only, ahead of android-all). The platform's interface builds its
 * EGL_NO_* constants from native EGL objects, which cannot load on a machine without a GPU; here
 * they are plain values. Only the members libGDX 1.10.0's AndroidGraphics, GLSurfaceView20 and its
 * config choosers use, and the constants the device's EGL (EGLContext.getEGL()) answers with.
 */
package javax.microedition.khronos.egl;

public interface EGL10 extends EGL
{
    int EGL_SUCCESS = 0x3000;
    int EGL_BAD_ATTRIBUTE = 0x3004;
    int EGL_BAD_CONFIG = 0x3005;

    int EGL_ALPHA_SIZE = 0x3021;
    int EGL_BLUE_SIZE = 0x3022;
    int EGL_GREEN_SIZE = 0x3023;
    int EGL_RED_SIZE = 0x3024;
    int EGL_DEPTH_SIZE = 0x3025;
    int EGL_STENCIL_SIZE = 0x3026;
    int EGL_SAMPLES = 0x3031;
    int EGL_SAMPLE_BUFFERS = 0x3032;
    int EGL_NONE = 0x3038;
    int EGL_RENDERABLE_TYPE = 0x3040;

    Object EGL_DEFAULT_DISPLAY = null;
    EGLDisplay EGL_NO_DISPLAY = new EGLDisplay() { };
    EGLContext EGL_NO_CONTEXT = new EGLContext() { };
    EGLSurface EGL_NO_SURFACE = new EGLSurface() { };

    boolean eglChooseConfig(EGLDisplay display, int[] attrib_list, EGLConfig[] configs, int config_size, int[] num_config);

    EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share_context, int[] attrib_list);

    boolean eglDestroyContext(EGLDisplay display, EGLContext context);

    boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value);

    EGLContext eglGetCurrentContext();

    EGLDisplay eglGetDisplay(Object native_display);

    int eglGetError();

    boolean eglInitialize(EGLDisplay display, int[] major_minor);

    boolean eglTerminate(EGLDisplay display);
}
