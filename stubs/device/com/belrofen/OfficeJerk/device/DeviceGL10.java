/*
 * Stand-in for the GL10 that a device's GLSurfaceView hands to its renderer, for the device under
 * Robolectric (test class path only). The machine has no GPU: nothing is drawn, every call returns
 * its type's zero, and glGetString answers what the device's OpenGL ES 2.0 driver reports (the same
 * strings DeviceGLES20 gives libGDX's AndroidGL20).
 */
package com.belrofen.OfficeJerk.device;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

public class DeviceGL10 implements InvocationHandler
{
    private static final int GL_VENDOR = 0x1F00;
    private static final int GL_RENDERER = 0x1F01;
    private static final int GL_VERSION = 0x1F02;
    private static final int GL_EXTENSIONS = 0x1F03;
    private static final int GL_SHADING_LANGUAGE_VERSION = 0x8B8C;

    /**
     * The GL10 of the device's surface.
     */
    public static GL10 create()
    {
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, new DeviceGL10());
    }

    /**
     * What glGetString answers on the device: an OpenGL ES 2.0 driver without extensions. Null
     * for a name GL does not know.
     */
    static String glString(int name)
    {
        switch (name)
        {
            case GL_VENDOR:
                return "Robolectric";
            case GL_RENDERER:
                return "GameDevice (no GPU)";
            case GL_VERSION:
                return "OpenGL ES 2.0";
            case GL_EXTENSIONS:
                return "";
            case GL_SHADING_LANGUAGE_VERSION:
                return "OpenGL ES GLSL ES 1.00";
            default:
                return null;
        }
    }

    public Object invoke(Object proxy, Method method, Object[] args)
    {
        String name = method.getName();
        if (name.equals("glGetString"))
        {
            return glString((Integer) args[0]);
        }
        if (method.getDeclaringClass() == Object.class)
        {
            if (name.equals("equals"))
            {
                return proxy == args[0];
            }
            if (name.equals("hashCode"))
            {
                return System.identityHashCode(proxy);
            }
            return "DeviceGL10";
        }
        Class<?> type = method.getReturnType();
        if (type == boolean.class)
        {
            return false;
        }
        if (type == int.class)
        {
            return 0;
        }
        if (type == float.class)
        {
            return 0f;
        }
        return null;
    }
}
