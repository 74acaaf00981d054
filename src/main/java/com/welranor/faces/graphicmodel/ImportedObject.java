/*
 * Wraps a loaded TDModel as a 3D object that can be moved, rotated and scaled, and draws it with
 * OpenGL ES 1.x. The model constructor copies the model's position, bounds and radius, computes a
 * base scale and wraps each TDModelPart in an ImportedObjectPart. Drag input arrives through
 * rotate and move, which build up roateMatrix and moveMatrix, and update keeps rotating from
 * velocity on each frame. draw combines scale, translation, rotation and a half-bounds centring
 * offset, then draws each part, or calls the model's drawOnlyTop when there are no parts. Texture
 * calls are passed straight to the model, so model must be set.
 */
package com.welranor.faces.graphicmodel;

import android.util.Log;

import com.welranor.fwk.IFileIO;
import com.welranor.fwk.gl.Camera2DExt;
import com.welranor.fwk.gl.Texture;
import com.welranor.fwk.object3d.IObject3DDrawing;
import com.welranor.fwk.object3d.Object3DDynamic;
import com.welranor.objloader.Material;
import com.welranor.objloader.TDModel;
import com.welranor.objloader.TDModelPart;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

public class ImportedObject extends Object3DDynamic implements IObject3DDrawing {
    Vector<ImportedObjectPart> importedObjectParts = new Vector<>();
    public float scale = 1f;
    /**
     * normScale keeps the scale computed at construction, and changeScale keeps scale between 0.2
     * and 20 times it.
     */
    public float normScale = 1f;
    float scaleMinMult = 0.2f;
    float scaleMaxMult = 20f;
    double radius = 0;
    /**
     * Rotation built up from every rotate call, starting as the identity. Each new rotation is
     * multiplied in on the left, so it applies after all earlier ones.
     */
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
    TDModel model;
    Vector3 boudingVect;

    public ImportedObject(float x, float y, float z, float width, float height) {
        super(x, y, z, width, height);
        moveMatrix.translate(x, y, z);
        scale = 1f;
        normScale = 1f;
    }

    public ImportedObject(TDModel model) {
        this(model.position.x, model.position.y, model.position.z, model.bound.x, model.bound.y);
        this.model = model;
        radius = model.radius;
        scale = model.calcScale(Camera2DExt.SCALE_NORMA);
        normScale = scale;
        boudingVect = model.bound;

        if (model != null && model.parts != null && model.parts.size() > 0) {
            for (TDModelPart modelPart : model.parts) {
                importedObjectParts.add(new ImportedObjectPart(modelPart));
            }
        }
    }

    public void changeScale(float aScale) {
        // Example: with normScale 2, scale 30 and aScale 2 gives 60, which is clamped to 40.
        // aScale 0.01 from 30 gives 0.3, which is raised to 0.4.
        scale *= aScale;
        if (scale > normScale * scaleMaxMult) scale = normScale * scaleMaxMult;
        if (scale < normScale * scaleMinMult) scale = normScale * scaleMinMult;
    }

    public void update(float deltaTime) {
        // Passing 0.1 divided by scale makes a zoomed-in model turn more slowly for the same
        // velocity.
        rotate(velocity.x * 1, velocity.y * 1, 0.1f / scale);
    }

    public float rotate(float x, float y, float z) {
        Vector3 moveVector = new Vector3();
        moveVector.set(x, y, 0);
        Vector3 rotVector = new Vector3();
        // The axis (-y, x) is perpendicular to the drag in the screen plane, so the model rolls in
        // the direction of the drag.
        rotVector.set(-y, x, 0);

        // z times the drag length acts as an arc distance. Dividing it by radius gives radians,
        // and the 180/π factor turns that into degrees. Example: x 3, y 4, z 0.1 and radius 1 give
        // speed 90 and an angle of about 28.6.
        double speed = z * moveVector.len() * 180;
        float angle = (float) (speed / (radius * Math.PI));
        Matrix4 tempMatrix = new Matrix4();
        tempMatrix.rotate(rotVector, angle);
        tempMatrix.mul(roateMatrix);
        roateMatrix.set(tempMatrix);
        return angle;
    }

    public void move(float x, float y) {
        // Translations pile up in the same way, so successive drags add together.
        Matrix4 tempMatrix = new Matrix4();
        tempMatrix.translate(x, y, 0);
        tempMatrix.mul(moveMatrix);
        moveMatrix.set(tempMatrix);
    }

    @Override
    public Material getMaterial() {
        return null;
    }

    public void setMaterial(Material material) {

    }

    @Override
    public void draw(GL10 gl, Texture t) {
        gl.glPushMatrix();
        Matrix4 tempMatrix = new Matrix4();
        tempMatrix.scl(scale);
        tempMatrix.mul(moveMatrix);
        tempMatrix.mul(roateMatrix);
        // Shifts the model back by half its bounds before rotation, so it turns about the middle
        // of its bounding box. This needs boudingVect, which only the TDModel constructor sets.
        tempMatrix.translate(new Vector3(-boudingVect.x / 2, -boudingVect.y / 2, -boudingVect.z / 2 ));
        gl.glMultMatrixf(tempMatrix.val, 0);
        if (importedObjectParts != null && importedObjectParts.size() != 0) {
            for (ImportedObjectPart objectPart : importedObjectParts) {

                try {
                    // ImportedObjectPart method draw
                    objectPart.draw(gl);
                } catch (OutOfMemoryError e) {
                    Log.e("TDModel", "draw part error " + e.getMessage());
                    // An OutOfMemoryError stops drawing and is rethrown as
                    // IllegalArgumentException. Any other exception is logged, and the remaining
                    // parts are still drawn.
                    throw new IllegalArgumentException(e.getMessage());
                } catch (Exception e) {
                    Log.e("TDModel", "draw part error " + e.getMessage());
                }
            }
        } else {
            // TDModel method drawOnlyTop
            model.drawOnlyTop(gl);
        }
        gl.glPopMatrix();
    }

    @Override
    public void textureReload(GL10 gl, IFileIO fileIO) {
        model.textureReload(gl, fileIO);
    }

    @Override
    public void setShouldLoadTexture(boolean shouldLoadTexture) {
        // из TDModel
        model.setShouldLoadTexture(shouldLoadTexture);
    }
}
