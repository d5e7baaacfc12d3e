package core.base.api;

/**
 * A service that the app's service holder creates and hands out.
 */
public interface BaseService {
}
