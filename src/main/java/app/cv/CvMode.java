package app.cv;

import android.os.IInterface;

/**
 * The ECS service's CV mode callback (com.amazon.knight.ecs.cv.ICVMode), as ECServiceStub
 * receives it.
 */
public interface CvMode extends IInterface {
}
