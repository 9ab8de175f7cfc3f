/*
 * Single-method interface for anything that can supply an iterator.
 */
package unnamed;

import java.util.Iterator;

/// Iteration contract.
public interface IterableSource {
  Iterator iterator();
}
