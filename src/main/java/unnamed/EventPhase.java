/*
 * Three phases an event can be in; the declaration order fixes their ordinals.
 */
package unnamed;

public enum  EventPhase {
  UPCOMING,
  COUNT_UP,
  PAST
}
