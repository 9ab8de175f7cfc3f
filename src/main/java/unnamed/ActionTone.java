/*
 * Two visual tones an action can take: accent or danger.
 */
package unnamed;

public enum  ActionTone {
  ACCENT,
  DANGER
}
