/*
 * Iterable over a file store; each call to iterator() returns a new SplitIterator on the same
 * store.
 */
package unnamed;

import java.util.Iterator;

public final class RepositoryIterable implements Iterable {
  public final CountawayFileStore repository;

  public RepositoryIterable(CountawayFileStore repository) {
    this.repository = repository;
  }

  @Override
  public final Iterator iterator() {
    return new SplitIterator(this.repository);
  }

}
