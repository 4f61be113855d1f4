package com.coding.rotate3d;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * An animation that rotates the view around the given pivot between two specified angles.
 * This animation also adds a translation on the Z axis (depth) to improve the effect.
 */
public class Rotate3dAnimation extends Animation {
	private final float fromDegrees;
	private final float toDegrees;
	private final float centerX;
	private final float centerY;
	private final float depthZ;
	private final boolean reverse;
	private AnimationProcessingListener animationProcessingListener ;
	/**
	 * The camera is created in initialize, so applyTransformation depends on initialize having run
	 * first.
	 */
	private Camera camera;
	private Rotate3DView.RotatePivot pivot = Rotate3DView.RotatePivot.xPivot ;

	/**
	 * <p>Creates a new 3D rotation around the given pivot. The rotation is defined by its
	 * start angle and its end angle. Both angles are in degrees. The rotation
	 * is performed around a center point on the 2D space, definied by a pair
	 * of X and Y coordinates, called centerX and centerY. When the animation
	 * starts, a translation on the Z axis (depth) is performed. The length
	 * of the translation can be specified, as well as whether the translation
	 * should be reversed in time.</p>
	 *
	 * @param pivot the axis of the 3D rotation
	 * @param fromDegrees the start angle of the 3D rotation
	 * @param toDegrees the end angle of the 3D rotation
	 * @param centerX the X center of the 3D rotation
	 * @param centerY the Y center of the 3D rotation
	 * @param depthZ the length of the Z translation
	 * @param reverse true if the translation should be reversed, false otherwise 
	 */
	public Rotate3dAnimation(Rotate3DView.RotatePivot pivot,float fromDegrees, float toDegrees,
			float centerX, float centerY, float depthZ, boolean reverse) {
		
		this.pivot = pivot ;
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.centerX = centerX;
		this.centerY = centerY;
		this.depthZ = depthZ;
		this.reverse = reverse;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		
		final float fromDegrees = this.fromDegrees;
		// Linear between the two angles, so 270 to 360 at 0.5 gives 315.
		final float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
		final float centerX = this.centerX;
		final float centerY = this.centerY;
		final Camera camera = this.camera;

		
		final Matrix matrix = t.getMatrix();

		// save and restore keep the translation and rotation from piling up across frames.
		camera.save();
		// When reverse is true the depth offset grows from 0 to depthZ; otherwise it shrinks from
		// depthZ to 0.
		if (reverse) {
			camera.translate(0.0f, 0.0f, depthZ * interpolatedTime);
		} else {
			camera.translate(0.0f, 0.0f, depthZ * (1.0f - interpolatedTime));
		}
		
		switch(pivot)
		{
			case xPivot:
				camera.rotateX(degrees);
				break ;
			case yPivot:
				camera.rotateY(degrees);
				break ;
			case zPivot:
				camera.rotateZ(degrees);
				break ;
				default:
					break ;
		}
		camera.getMatrix(matrix);
		camera.restore();

		// Moves the rotation centre from the origin to (centerX, centerY).
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
		
		// Called on every frame, after the matrix for that frame is set.
		if(null != animationProcessingListener)
		{
			animationProcessingListener.onAnimationProcessing(interpolatedTime);
		}
	}

	public void setAnimationProcessingListener(AnimationProcessingListener animationProcessingListener)
	{
		this.animationProcessingListener = animationProcessingListener ;
	}
	
	public interface AnimationProcessingListener
	{
		void onAnimationProcessing(float interpolatedTime);
	}
}
