/*
 * Records what SimpleCubeTxt.drawOnlyVertex passes to glVertexPointer and glDrawArrays, through a
 * GL10 proxy that does nothing else.
 */
package com.welranor.fwk.object3d;

import static org.junit.Assert.*;
import com.welranor.fwk.graphics.SimpleCubeTxt;
import java.lang.reflect.Proxy;
import java.util.*;
import javax.microedition.khronos.opengles.GL10;
import org.junit.Test;

public class Object3DDrawingTest {

	@Test
	public void drawOnlyVertexStepsOverTheInterleavedDataAndCountsVertices() {
		List<String> log = new ArrayList<>();
		GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
				(proxy, method, args) -> {
					// args[2] of glVertexPointer is the stride in bytes.
					if (method.getName().equals("glVertexPointer")) log.add("stride " + args[2]);
					if (method.getName().equals("glDrawArrays")) log.add("count " + args[2]);
					return null;
				});
		// 12 triangles of x,y,z,u,v,nx,ny,nz
		new SimpleCubeTxt(2, 2, 2, 1).drawOnlyVertex(gl);
		// Eight floats of 4 bytes give a stride of 32. 12 triangles × 3 vertices give a count of
		// 36.
		assertEquals(List.of("stride 32", "count 36"), log);
	}
}
