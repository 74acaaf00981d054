package com.welranor.fwk.object3d;

import com.welranor.fwk.ModelObject;
import com.welranor.fwk.math.Vector2;

/**
 * 	十二聖模型動態類
 *
 */
public class Object3DDynamic extends ModelObject {

	///// 速度相關
	private long lastMillis = 0;
	private float minVelocity = 3.0f;

	/** 速度 */
	public Vector2 velocity = new Vector2();
	/** 加速度 */
	public Vector2 accel = new Vector2();

	/**
	 * 模型動態類建構方法
	 * @param xpos 模型X位置
	 * @param ypos 模型Y位置
	 * @param zpos 模型Z位置
	 * @param scale 模型縮放
	 * @param dscale 縮放抵達值
	 */
	public Object3DDynamic(float xpos, float ypos, float zpos, float scale,
			float dscale) {
		super(xpos, ypos, zpos, scale, dscale);
	}

	/**
	 * 停止移動
	 */
	public void speedDown() {

		long currentTime = System.currentTimeMillis();

		// The first call only records the time, because there is no earlier timestamp to measure a
		// delta from. Velocity is left unchanged on that call.
		if (lastMillis != 0) {
			long delta = currentTime - lastMillis;

			// Each call shrinks velocity by 0.03% per elapsed millisecond. For example, a 16 ms
			// gap gives a factor of 1 - 0.0048 = 0.9952; a gap of 3.34 s or more stops it.
			float factor = Math.max(0f, 1 - (delta * 0.0003f));
			if (velocity.x != 0) {
				// 速度 * (1 - 時間差 * 縮小比例)
				velocity.x = velocity.x * factor;
				// Speeds below minVelocity (3.0) snap to exactly zero, so isMoving can eventually
				// return false.
				if (Math.abs(velocity.x) < minVelocity) {
					velocity.x = 0;
				}
			}
			if (velocity.y != 0) {
				velocity.y = velocity.y * factor;
				if (Math.abs(velocity.y) < minVelocity) {
					velocity.y = 0;
				}
			}
		}

		lastMillis = currentTime;
	}

	/**
	 * 模型移動狀態
	 * @return 是否在移動
	 */
	public boolean isMoving() {
		if (velocity.x != 0) {
			return true;
		}
		if (velocity.y != 0) {
			return true;
		}
		return false;
	}
}
