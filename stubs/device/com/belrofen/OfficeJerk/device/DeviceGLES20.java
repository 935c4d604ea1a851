/*
 * Stand-in for the OpenGL ES 2.0 driver behind android.opengl.GLES20, for the device under
 * Robolectric (test class path only; registered in src/test/resources/robolectric.properties).
 * Robolectric's ShadowGLES20 hands out texture, framebuffer, shader and program ids and reports
 * shaders compiled and programs linked through the int[] queries; every other native answers
 * zero or null. libGDX's AndroidGL20 asks through IntBuffers and needs glGetString (a null
 * GL_EXTENSIONS breaks Texture loading), so those answer here: the IntBuffer queries as the int[]
 * ones, glGetString with the device's strings (see DeviceGL10).
 */
package com.belrofen.OfficeJerk.device;

import android.opengl.GLES20;

import java.nio.IntBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

@Implements(GLES20.class)
public class DeviceGLES20 extends ShadowGLES20
{
    @Implementation
    protected static String glGetString(int name)
    {
        return DeviceGL10.glString(name);
    }

    @Implementation
    protected static void glGetShaderiv(int shader, int pname, IntBuffer params)
    {
        int[] value = { params.get(params.position()) };
        ShadowGLES20.glGetShaderiv(shader, pname, value, 0);
        params.put(params.position(), value[0]);
    }

    @Implementation
    protected static void glGetProgramiv(int program, int pname, IntBuffer params)
    {
        int[] value = { params.get(params.position()) };
        ShadowGLES20.glGetProgramiv(program, pname, value, 0);
        params.put(params.position(), value[0]);
    }
}
