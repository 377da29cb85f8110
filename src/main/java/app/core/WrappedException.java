/*
 * Unchecked exception whose message and cause go straight to RuntimeException.
 */
package app.core;

public class WrappedException extends RuntimeException {
  public WrappedException(String message, Throwable cause) {
    super(message, cause);
  }
}
