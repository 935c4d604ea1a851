/*
 * Stand-in for javax.microedition.khronos.egl.EGLContext of the Android platform, for the device
 * under Robolectric (test class path only, ahead of android-all). The platform's class hands out a
 * native EGL, which cannot load on a machine without a GPU. This one hands out the EGL of the
 * device stand-in: one display with one config (RGBA 8888, 16-bit depth, OpenGL ES 2.0), whose
 * context is current on the thread that draws the frames (GameDevice drives them by hand).
 */
package javax.microedition.khronos.egl;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class EGLContext
{
    private static final EGL EGL_INSTANCE = new DeviceEGL();

    public static EGL getEGL()
    {
        return EGL_INSTANCE;
    }

    private static class DeviceEGL implements EGL10
    {
        /** EGL_OPENGL_ES2_BIT of EGL 1.4 */
        private static final int OPENGL_ES2_BIT = 4;

        private final EGLDisplay display = new EGLDisplay() { };
        private final EGLConfig config = new EGLConfig() { };
        private final EGLContext surfaceContext = new EGLContext() { };
        private final Map<Integer, Integer> attributes = new LinkedHashMap<Integer, Integer>();
        private int error = EGL_SUCCESS;

        DeviceEGL()
        {
            attributes.put(EGL_RED_SIZE, 8);
            attributes.put(EGL_GREEN_SIZE, 8);
            attributes.put(EGL_BLUE_SIZE, 8);
            attributes.put(EGL_ALPHA_SIZE, 8);
            attributes.put(EGL_DEPTH_SIZE, 16);
            attributes.put(EGL_STENCIL_SIZE, 0);
            attributes.put(EGL_SAMPLES, 0);
            attributes.put(EGL_SAMPLE_BUFFERS, 0);
            attributes.put(EGL_RENDERABLE_TYPE, OPENGL_ES2_BIT);
        }

        /**
         * The one config matches when it meets every size asked for and has every renderable type
         * bit asked for; attributes it does not know are left to their defaults.
         */
        public boolean eglChooseConfig(EGLDisplay display, int[] attrib_list, EGLConfig[] configs, int config_size, int[] num_config)
        {
            boolean matches = true;
            for (int i = 0; attrib_list != null && i + 1 < attrib_list.length && attrib_list[i] != EGL_NONE; i += 2)
            {
                Integer have = attributes.get(attrib_list[i]);
                int want = attrib_list[i + 1];
                if (have == null)
                {
                    continue;
                }
                if (attrib_list[i] == EGL_RENDERABLE_TYPE ? (have & want) != want : have < want)
                {
                    matches = false;
                }
            }
            int found = 0;
            if (matches)
            {
                found = 1;
                if (configs != null && config_size > 0)
                {
                    configs[0] = config;
                }
            }
            if (num_config != null)
            {
                num_config[0] = found;
            }
            return true;
        }

        public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share_context, int[] attrib_list)
        {
            return new EGLContext() { };
        }

        public boolean eglDestroyContext(EGLDisplay display, EGLContext context)
        {
            return true;
        }

        public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value)
        {
            if (config != this.config)
            {
                error = EGL_BAD_CONFIG;
                return false;
            }
            Integer have = attributes.get(attribute);
            if (have == null)
            {
                error = EGL_BAD_ATTRIBUTE;
                return false;
            }
            value[0] = have;
            return true;
        }

        public EGLContext eglGetCurrentContext()
        {
            return surfaceContext;
        }

        public EGLDisplay eglGetDisplay(Object native_display)
        {
            return display;
        }

        public int eglGetError()
        {
            int last = error;
            error = EGL_SUCCESS;
            return last;
        }

        public boolean eglInitialize(EGLDisplay display, int[] major_minor)
        {
            if (major_minor != null)
            {
                major_minor[0] = 1;
                major_minor[1] = 4;
            }
            return true;
        }

        public boolean eglTerminate(EGLDisplay display)
        {
            return true;
        }
    }
}
