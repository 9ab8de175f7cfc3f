/*
 * Three countdown phases; their declaration order fixes their ordinal values.
 */
package unnamed;

public enum CountdownPhase {
    REMAINING,
    STARTS_IN,
    ELAPSED;

    CountdownPhase() {
    }
}
