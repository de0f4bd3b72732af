package app.ecs;

import android.os.IInterface;

/**
 * A client of the ECS service (com.amazon.knight.ecs.IECClient), as ECServiceStub receives it.
 */
public interface Broadcaster extends IInterface {
}
