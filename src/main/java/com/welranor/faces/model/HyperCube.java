/*
 * Builds a size×size×size block of textured cubes in which every texture is used by an even number
 * of cubes. The cubes are shuffled and laid out on a grid centred on the origin. Hiding and
 * showing are animated. Parts placed in hidingParts shrink on each update until they reach
 * scaleMin, then are marked hidden and pushed on hiddenCubesStack. unHide2Last pops two of them
 * back into unHidingParts, where they grow to their original scale. draw skips hidden cubes and
 * chooses tint and texture from the eyeFlag setting and each part's selection state.
 */
package com.welranor.faces.model;

import android.util.Log;

import com.welranor.faces.TheApplication;
import com.welranor.faces.activity.Assets;
import com.welranor.fwk.gl.Texture;
import com.welranor.fwk.graphics.SimpleCubeTxt;
import com.welranor.fwk.object3d.Object3DModelGroup;
import com.welranor.fwk.object3d.Object3DModelPart;
import com.welranor.objloader.Material;
import com.badlogic.gdx.math.Matrix4;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Stack;

import javax.microedition.khronos.opengles.GL10;

public class HyperCube extends Object3DModelGroup {
    private Random random;
    /**
     * Spacing added to the cube width of 2. Every grid position and the centring offset depend on
     * it.
     */
    private float gap = 0f;
    private List<Object3DModelPart> hidingParts = new ArrayList<>();
    private List<Object3DModelPart> tempHiddenParts = new ArrayList<>();
    private List<Object3DModelPart> unHidingParts = new ArrayList<>();
    private List<Object3DModelPart> tempUnHiddenParts = new ArrayList<>();

    /**
     * Last-in, first-out record of hidden cubes. unHide2Last restores the two most recently
     * hidden, and getVisibleCubeQty subtracts its size.
     */
    private Stack<Object3DModelPart> hiddenCubesStack = new Stack();

    public HyperCube(int size, String[] txtFiles, String txtDirPath) {
        super(0, 0, 0, 1, 1);
        int cubeQty = size * size * size;
        int emptyCubeIdx = -1;
        // An odd count leaves the middle slot empty. For size 3, 27 becomes 26 cubes, and slot 13,
        // the grid centre, stays unfilled. This keeps cubeQty even, which the loop below needs
        // because it fills two cubes per step.
        boolean isOddQty = cubeQty % 2 != 0;
        int txtQty;
        if (isOddQty) {
            emptyCubeIdx = cubeQty / 2;
            cubeQty--;
        }
        // Chooses how many distinct textures to use from the cube count. The number is then capped
        // at the number of files and made even, so 13 for 26 cubes becomes 12.
        if (cubeQty == 8) txtQty = 4;
        else if (cubeQty == 26) txtQty = 13;
        else if (cubeQty == 64) txtQty = 22;
        else if (cubeQty == 124) txtQty = 31;
        else txtQty = 36;

        shuffleTxtFileArray(txtFiles);
        if (txtQty > txtFiles.length) txtQty = txtFiles.length;
        // число текстур должно быть чётным
        if (txtQty % 2 != 0) txtQty--;

        SimpleCubeTxt[] cubes = new SimpleCubeTxt[cubeQty];
        int txtFilesIdx = 0;
        for (int i = 0; i < cubeQty; ) {
            // When the textures run out the index wraps around. With 26 cubes and 12 textures, the
            // 13th pair reuses texture 0, which then covers four cubes.
            if (txtFilesIdx >= txtQty) txtFilesIdx = 0;

            String txtFile = txtFiles[txtFilesIdx];
            Material material = new Material(txtFile);
            material.setTextureFile(txtFile);
            material.setTexturePath(txtDirPath);
            material.setAsset(true);
            // Each cube gets its own Material instance, even though both cubes in a pair share the
            // same texture file.
            cubes[i] = new SimpleCubeTxt(2, 2, 2, 1);
            cubes[i].setMaterial(material);
            i++;

            material = new Material(txtFile);
            material.setTextureFile(txtFile);
            material.setTexturePath(txtDirPath);
            material.setAsset(true);
            cubes[i] = new SimpleCubeTxt(2, 2, 2, 1);
            cubes[i].setMaterial(material);
            i++;

            txtFilesIdx++;
        }
        shuffleCubes(cubes);

        int curIdx = 0;
        for (int j = 0; j < size; j++) {
            for (int i = 0; i < size; i++) {
                for (int k = 0; k < size; k++) {
                    // curIdx counts placed cubes, not grid slots, so skipping the empty slot uses
                    // up no cube. Resetting emptyCubeIdx to -1 makes the skip happen only once.
                    // Slots run k along x, i along y and j along z, so slot 13 in a size-3 grid is
                    // (1,1,1).
                    if (emptyCubeIdx == curIdx) emptyCubeIdx = -1;
                    else {
                        Object3DModelPart modelPart = new Object3DModelPart((2 + gap) * k, (2 + gap) * i, (2 + gap) * j, 2f, 2f, cubes[curIdx]);
                        modelPart.setRadius(1f);
                        getParts().add(modelPart);
                        curIdx++;
                    }
                }
            }
        }

        // The grid spans 0 to (size-1)*(2+gap), so moving by minus half that centres it: size 3
        // with gap 0 moves -2 on each axis. changeScale(6/size) then scales a size-3 block by 2.
        float move = -((size - 1) * (1 + gap / 2));
        move(move, move, move);
        changeScale(6f / size);
        rotate(1, 1, 0, 15);
    }

    public List<Object3DModelPart> getHidingParts() {
        return hidingParts;
    }

    public Stack<Object3DModelPart> getHiddenCubesStack() {
        return hiddenCubesStack;
    }

    private void shuffleTxtFileArray(String[] txtFiles) {
        random = new Random();
        String tempName;
        // Makes 3n swaps of two random positions in place and skips any pick where both indexes
        // match. The caller's txtFiles array is reordered.
        int qty = txtFiles.length * 3;
        for (int i = 0; i < qty; i++) {
            int i1 = random.nextInt(txtFiles.length);
            int i2 = random.nextInt(txtFiles.length);
            if (i1 != i2) {
                tempName = txtFiles[i1];
                txtFiles[i1] = txtFiles[i2];
                txtFiles[i2] = tempName;
            }
        }
    }

    private void shuffleCubes(SimpleCubeTxt[] cubes) {
        random = new Random();
        SimpleCubeTxt tempCube;
        int qty = cubes.length * 3;
        for (int i = 0; i < qty; i++) {
            int i1 = random.nextInt(cubes.length);
            int i2 = random.nextInt(cubes.length);
            if (i1 != i2) {
                tempCube = cubes[i1];
                cubes[i1] = cubes[i2];
                cubes[i2] = tempCube;
            }
        }
    }

    @Override
    public void update(float deltaTime) {
        super.update(deltaTime);

        // перебирает спрятанные
        tempHiddenParts.clear();
        for (Object3DModelPart hPart : hidingParts) {
            // Shrinks by 10% per update call, not per unit of time, until the scale is at or below
            // scaleMin.
            if (hPart.getScale() > scaleMin) hPart.changeScale(0.9f);
                // конечная точка изничтожения кубика
            else {
                tempHiddenParts.add(hPart);
                hPart.setHidden(true);
                hiddenCubesStack.push(hPart);
                hPart.setHiding(false);
            }
        }
        if (!tempHiddenParts.isEmpty()) hidingParts.removeAll(tempHiddenParts);

        // перебирает проявившиеся
        tempUnHiddenParts.clear();
        for (Object3DModelPart hPart : unHidingParts) {
            // Grows by 10% per update until it reaches the original scale, then is set to exactly
            // that, because the last step can overshoot.
            if (hPart.getScale() < hPart.getOriginalScale()) hPart.changeScale(1.1f);
                // конечная точка выделения кубика
            else {
                hPart.setScale(hPart.getOriginalScale());
                hPart.setUnHiding(false);
                tempUnHiddenParts.add(hPart);
            }
        }
        if (!tempUnHiddenParts.isEmpty()) unHidingParts.removeAll(tempUnHiddenParts);
    }

    public int getVisibleCubeQty() {
        // Parts that are still shrinking count as visible until they are pushed onto the stack.
        return getParts().size() - getHiddenCubesStack().size();
    }

    @Override
    public void draw(GL10 gl, Texture t) {
        gl.glPushMatrix();
        Matrix4 tempMatrix = new Matrix4();
        tempMatrix.scl(scale);
        // The translation to the grid centre is applied to vertices before the rotation, so the
        // block turns about its centre.
        tempMatrix.mul(roateMatrix);
        tempMatrix.mul(moveMatrix);
        gl.glMultMatrixf(tempMatrix.val, 0);

        for (Object3DModelPart modelPart : getParts()) {
            // не отрисовывать спрятанные
            if (modelPart.isHidden()) continue;

            // With eyeFlag on, selected cubes are tinted (1, 0.5, 0.5) and all others white, and
            // every cube is drawn with a null texture argument. With eyeFlag off, unselected cubes
            // are drawn with the flag-back texture.
            try {
                // для выделенных кубиков
                if (TheApplication.getPreferenceHelper().getSettings().isEyeFlag() && modelPart.isSelected())
                    modelPart.setColor(1f, 0.5f, 0.5f);
                    // и невыделенных
                else modelPart.setColor(1f, 1f, 1f);
                if (!TheApplication.getPreferenceHelper().getSettings().isEyeFlag()
                        && !modelPart.isSelected()) modelPart.draw(gl, Assets.getFlagBack());
                else modelPart.draw(gl, null);
            } catch (OutOfMemoryError e) {
                Log.e("Object3DModel", "draw part error " + e.getMessage());
                throw new IllegalArgumentException(e.getMessage());
            } catch (Exception e) {
                Log.e("Object3DModel", "draw part error " + e.getMessage());
            }
        }
        gl.glPopMatrix();
    }

    /**
     * Вытаскивает из стека спрятанных кубиков два последних и устанавливает им состояние "появляющийся"
     */
    public boolean unHide2Last(){
        // With fewer than two hidden cubes this returns false and changes nothing. Otherwise the
        // two popped cubes are also deselected and queued for update to grow back.
        if (hiddenCubesStack.size() < 2) return false;
        Object3DModelPart part = hiddenCubesStack.pop();
        part.setHidden(false);
        part.setSelected(false);
        part.setUnHiding(true);
        unHidingParts.add(part);

        Object3DModelPart part2 = hiddenCubesStack.pop();
        part2.setHidden(false);
        part2.setSelected(false);
        part2.setUnHiding(true);
        unHidingParts.add(part2);

        return true;
    }
}
