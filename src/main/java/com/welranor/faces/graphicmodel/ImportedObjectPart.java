/*
 * Wraps one TDModelPart as an object with its own transform; ImportedObject creates one for each
 * part of a model. It keeps scale, rotation and translation the same way ImportedObject does, but
 * limits scale to 0.1 to 5 times normScale. Its draw applies scale, move and rotation with no
 * centring offset. Because ImportedObject has already multiplied in the whole-model matrix, this
 * transform is applied on top of it.
 */
package com.welranor.faces.graphicmodel;

import android.util.Log;

import com.welranor.fwk.object3d.Object3DDynamic;
import com.welranor.objloader.TDModelPart;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

import javax.microedition.khronos.opengles.GL10;

public class ImportedObjectPart extends Object3DDynamic {

    public float scale = 1f;
    public float normScale = 1f;
    float scaleMinMult = 0.1f;
    float scaleMaxMult = 5f;
    double radius = 0;
    Matrix4 roateMatrix = new Matrix4(new float[]{
            1.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 1.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 1.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 1.0f,
    });
    Matrix4 moveMatrix = new Matrix4(new float[]{
            1.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 1.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 1.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 1.0f,
    });
    TDModelPart modelPart;
    Vector3 boudingVect;

    public ImportedObjectPart(float x, float y, float z, float width, float height) {
        super(x, y, z, width, height);
        moveMatrix.translate(x, y, z);
        scale = 1f;
        normScale = 1f;
    }

    public ImportedObjectPart(TDModelPart modelPart) {
        // The part's position becomes its starting translation. scale and normScale stay at 1,
        // since no scale is computed from the part.
        this(modelPart.position.x, modelPart.position.y, modelPart.position.z, modelPart.bound.x, modelPart.bound.y);
        this.modelPart = modelPart;
        radius = modelPart.radius;
        boudingVect = modelPart.bound;
    }

    public void changeScale(float aScale) {
        scale *= aScale;
        if (scale > normScale * scaleMaxMult) scale = normScale * scaleMaxMult;
        // Example: with normScale 1, a scale of 4 times 2 gives 8, which is clamped to 5. A scale
        // of 0.2 times 0.1 gives 0.02, which is raised to 0.1.
        if (scale < normScale * scaleMinMult) scale = normScale * scaleMinMult;
    }

    public void update(float deltaTime) {
        rotate(velocity.x * 1, velocity.y * 1, 0.1f / scale);
    }

    public float rotate(float x, float y, float z) {
        Vector3 moveVector = new Vector3();
        moveVector.set(x, y, 0);
        Vector3 rotVector = new Vector3();
        rotVector.set(-y, x, 0);

        double speed = z * moveVector.len() * 180;
        // Uses the same arc-to-degrees formula as ImportedObject but with this part's radius, so a
        // part with a smaller radius turns further for the same drag.
        float angle = (float) (speed / (radius * Math.PI));
        Matrix4 tempMatrix = new Matrix4();
        tempMatrix.rotate(rotVector, angle);
        tempMatrix.mul(roateMatrix);
        roateMatrix.set(tempMatrix);
        return angle;
    }

    public void move(float x, float y) {
        Matrix4 tempMatrix = new Matrix4();
        tempMatrix.translate(x, y, 0);
        tempMatrix.mul(moveMatrix);
        moveMatrix.set(tempMatrix);
    }

    public void draw(GL10 gl) {
        gl.glPushMatrix();
        Matrix4 tempMatrix = new Matrix4();
        tempMatrix.scl(scale);
        tempMatrix.mul(moveMatrix);
        tempMatrix.mul(roateMatrix);
        // glPushMatrix and glPopMatrix surround the draw so this part's transform does not carry
        // over to the next sibling part.
        gl.glMultMatrixf(tempMatrix.val, 0);

        // A part with no TDModelPart only pushes and pops the matrix. An OutOfMemoryError is
        // rethrown as IllegalArgumentException, and other exceptions are logged and swallowed.
        if (modelPart != null) {
            try {
                modelPart.draw(gl);
            } catch (OutOfMemoryError e) {
                Log.e("TDModel", "draw part error " + e.getMessage());
                throw new IllegalArgumentException(e.getMessage());
            } catch (Exception e) {
                Log.e("TDModel", "draw part error " + e.getMessage());
            }
        }

        gl.glPopMatrix();
    }
}
