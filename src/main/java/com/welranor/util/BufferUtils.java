/*
 * Creates direct NIO buffers in native byte order, either empty with a given element capacity or
 * filled from an array. Each method allocates a ByteBuffer of element count times element width,
 * sets native order, takes a typed view and returns that view at position 0, so callers can read
 * from the start straight away.
 */
package com.welranor.util;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

/**
 * Utility class for creating buffers.
 * 
 */
public class BufferUtils {
    
    //----------------------------------------------------------------
    // new...Buffer(int size)
    //----------------------------------------------------------------
    
    public static FloatBuffer newFloatBuffer(int size) {
        // The size argument counts elements, not bytes, so size 10 allocates 40 bytes at 4 bytes
        // per float.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(size * 4);
        // The order must be set before the view is taken, because the view keeps the order the
        // byte buffer has when it is created.
        byteBuffer.order(ByteOrder.nativeOrder());
        FloatBuffer buffer = byteBuffer.asFloatBuffer();
        ((Buffer) buffer).position(0);
        return buffer;
    }
    
    public static ShortBuffer newShortBuffer(int size) {
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(size * 2);
        byteBuffer.order(ByteOrder.nativeOrder());
        ShortBuffer buffer = byteBuffer.asShortBuffer();
        ((Buffer) buffer).position(0);
        return buffer;
    }
    
    public static IntBuffer newIntBuffer(int size) {
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(size * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        IntBuffer buffer = byteBuffer.asIntBuffer();
        ((Buffer) buffer).position(0);
        return buffer;
    }

    //----------------------------------------------------------------
    // fill and return to...Buffer(... array)
    //----------------------------------------------------------------
    
    public static FloatBuffer toFloatBufferPositionZero(float[] arr) {
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(arr.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        FloatBuffer buffer = byteBuffer.asFloatBuffer();
        // The bulk put moves the position to arr.length, so the position is reset to 0 afterwards.
        buffer.put(arr);
        ((Buffer) buffer).position(0);
        return buffer;
    }

    public static IntBuffer toIntBufferPositionZero(float[] arr) {
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(arr.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        IntBuffer buffer = byteBuffer.asIntBuffer();
        for (int i = 0; i < arr.length; i++) {
            // Each float is stored as its raw IEEE 754 bit pattern, so 1.0f becomes 0x3F800000 and
            // NaN payloads stay unchanged.
            buffer.put(Float.floatToRawIntBits(arr[i]));
        }
        ((Buffer) buffer).position(0);
        return buffer;
    }
    
    
    public static ShortBuffer toShortBuffer(short[] arr) {
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(arr.length * 2);
        byteBuffer.order(ByteOrder.nativeOrder());
        ShortBuffer buffer = byteBuffer.asShortBuffer();
        buffer.put(arr);
        ((Buffer) buffer).position(0);
        return buffer;
    }

}
