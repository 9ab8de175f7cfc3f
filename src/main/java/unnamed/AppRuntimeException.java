/*
 * Unchecked exception with an optional message, adding nothing beyond RuntimeException.
 */
package unnamed;

public final class AppRuntimeException extends RuntimeException {
  public AppRuntimeException() {
  }

  public AppRuntimeException(String message) {
    super(message);
  }
}
