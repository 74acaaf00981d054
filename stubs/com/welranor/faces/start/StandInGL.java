// Renderer stand-in for Robolectric: a GL10/GL11 that keeps matrices and hands out texture ids, and draws nothing.
package com.welranor.faces.start;

import android.opengl.Matrix;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public final class StandInGL {

    private StandInGL() {
    }

    /** A new stand-in: all three matrices identity, GL_MODELVIEW current, texture ids from 1. */
    public static GL11 create() {
        return (GL11) Proxy.newProxyInstance(GL11.class.getClassLoader(),
                new Class<?>[] {GL11.class}, new Handler());
    }

    /** A copy of the current GL11.GL_MODELVIEW_MATRIX or GL11.GL_PROJECTION_MATRIX (column-major). */
    public static float[] matrix(GL10 gl, int pname) {
        float[] m = new float[16];
        ((GL11) gl).glGetFloatv(pname, m, 0);
        return m;
    }

    private static final class Handler implements InvocationHandler {
        // index 0: modelview, 1: projection, 2: texture
        private final float[][] current = new float[3][16];
        private final List<Deque<float[]>> stacks = List.of(new ArrayDeque<>(), new ArrayDeque<>(), new ArrayDeque<>());
        private int mode = 0;
        private int nextTexture = 1;

        Handler() {
            for (float[] m : current) {
                Matrix.setIdentityM(m, 0);
            }
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            float[] m = current[mode];
            switch (method.getName()) {
                case "toString": return "StandInGL@" + Integer.toHexString(System.identityHashCode(proxy));
                case "hashCode": return System.identityHashCode(proxy);
                case "equals": return proxy == args[0];
                // Any mode other than GL_PROJECTION or GL_TEXTURE selects modelview here. GL
                // instead rejects an unknown mode with GL_INVALID_ENUM and keeps the current one.
                case "glMatrixMode": mode = index((Integer) args[0]); return null;
                case "glLoadIdentity": Matrix.setIdentityM(m, 0); return null;
                // These stacks have no depth limit, unlike GL, which reports a stack overflow once
                // its fixed depth is reached.
                case "glPushMatrix": stacks.get(mode).push(m.clone()); return null;
                case "glPopMatrix":
                    if (!stacks.get(mode).isEmpty()) {
                        current[mode] = stacks.get(mode).pop();
                    }
                    return null;
                case "glTranslatef": Matrix.translateM(m, 0, f(args[0]), f(args[1]), f(args[2])); return null;
                case "glScalef": Matrix.scaleM(m, 0, f(args[0]), f(args[1]), f(args[2])); return null;
                case "glRotatef": Matrix.rotateM(m, 0, f(args[0]), f(args[1]), f(args[2]), f(args[3])); return null;
                case "glOrthof": {
                    float[] o = new float[16];
                    Matrix.orthoM(o, 0, f(args[0]), f(args[1]), f(args[2]), f(args[3]), f(args[4]), f(args[5]));
                    multiply(o, 0);
                    return null;
                }
                case "glFrustumf": {
                    float[] o = new float[16];
                    Matrix.frustumM(o, 0, f(args[0]), f(args[1]), f(args[2]), f(args[3]), f(args[4]), f(args[5]));
                    multiply(o, 0);
                    return null;
                }
                case "glLoadMatrixf": System.arraycopy(read(args), 0, m, 0, 16); return null;
                case "glMultMatrixf": multiply(read(args), 0); return null;
                case "glGetFloatv": {
                    // An unknown pname leaves params untouched and raises nothing, where GL
                    // reports GL_INVALID_ENUM.
                    int which = matrixIndex((Integer) args[0]);
                    if (which >= 0) {
                        if (args[1] instanceof float[] params) {
                            System.arraycopy(current[which], 0, params, (Integer) args[2], 16);
                        } else if (args[1] instanceof FloatBuffer buffer) {
                            buffer.duplicate().put(current[which], 0, 16);
                        }
                    }
                    return null;
                }
                case "glGenTextures": {
                    int n = (Integer) args[0];
                    for (int i = 0; i < n; i++) {
                        if (args[1] instanceof int[] textures) {
                            textures[(Integer) args[2] + i] = nextTexture++;
                        } else if (args[1] instanceof IntBuffer buffer) {
                            buffer.put(buffer.position() + i, nextTexture++);
                        }
                    }
                    return null;
                }
                // Every other call does nothing and returns zero, false or null. So glGetError
                // always reports GL_NO_ERROR, and texture ids are never freed or reused.
                default: return defaultValue(method.getReturnType());
            }
        }

        /** current = current x rhs, as GL multiplies onto the current matrix. */
        private void multiply(float[] rhs, int offset) {
            float[] result = new float[16];
            Matrix.multiplyMM(result, 0, current[mode], 0, rhs, offset);
            current[mode] = result;
        }

        /** 16 floats from (float[], offset) or from a FloatBuffer's position, leaving the buffer as it was. */
        private static float[] read(Object[] args) {
            float[] m = new float[16];
            if (args[0] instanceof float[] array) {
                System.arraycopy(array, (Integer) args[1], m, 0, 16);
            } else {
                ((FloatBuffer) args[0]).duplicate().get(m, 0, 16);
            }
            return m;
        }

        private static int index(int glMode) {
            switch (glMode) {
                case GL10.GL_PROJECTION: return 1;
                case GL10.GL_TEXTURE: return 2;
                default: return 0;
            }
        }

        private static int matrixIndex(int pname) {
            switch (pname) {
                case GL11.GL_MODELVIEW_MATRIX: return 0;
                case GL11.GL_PROJECTION_MATRIX: return 1;
                case GL11.GL_TEXTURE_MATRIX: return 2;
                default: return -1;
            }
        }

        private static float f(Object arg) {
            return ((Number) arg).floatValue();
        }

        /** 0 / false for a primitive return type, null for void and objects. */
        private static Object defaultValue(Class<?> type) {
            if (!type.isPrimitive() || type == void.class) {
                return null;
            }
            return Array.get(Array.newInstance(type, 1), 0);
        }
    }
}
