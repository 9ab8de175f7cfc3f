/*
 * Lazily yields one range per piece of the source string, using delimiters from the source's
 * backing binding. state is -1 when the next range is not yet computed, 1 when nextRange holds
 * one, and 0 when iteration is over. hasNext and next call computeNext only from -1, and next
 * resets to -1 after handing a range out. start marks where the current piece begins, and
 * searchFrom is where the next delimiter search starts, or -1 once the last piece is out.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/// Splits a string at any of a set of delimiter characters, yielding the index ranges between them.
public final class SplitIterator implements Iterator {
  public int start;
  public IntRange nextRange;
  public int searchFrom;
  public int state;
  public final CountawayFileStore source;

  public SplitIterator(CountawayFileStore mutableList2) {
    this.source = mutableList2;
    this.state = -1;
    // Both positions begin at the start of the string.
    this.searchFrom = this.start = CountdownSupportKt.coerceIn(0, 0, ((String) mutableList2.target).length());
  }

  public final void computeNext() {
    CountawayFileStore countawayFileStore = this.source;
    String input = (String) countawayFileStore.target;
    Pair pair = null;
    // Once the last piece has been emitted, this call ends iteration.
    if (this.searchFrom < 0) {
      this.state = 0;
      this.nextRange = null;
      return;
    }
    if (this.searchFrom > input.length()) {
      this.nextRange = new IntRange(this.start, input.length() - 1, 1);
      this.searchFrom = -1;
    } else {
      AiCapabilityItemRowBinding aiCapabilityItemRowBinding = (AiCapabilityItemRowBinding) countawayFileStore.backing;
      char[] delimiters = (char[]) aiCapabilityItemRowBinding.actionLabel;
      int matchIndex = StringUtils.indexOf((CharSequence) input, delimiters, this.searchFrom, false);
      if (matchIndex >= 0) {
        // A match is always one character, so the length stored is 1.
        pair = new Pair(Integer.valueOf(matchIndex), Integer.valueOf(1));
      }
      if (pair == null) {
        // Input ending in a delimiter still yields a last empty range. Example: "a," leaves start
        // 2, giving the progression 2 to 1.
        this.nextRange = new IntRange(this.start, input.length() - 1, 1);
        this.searchFrom = -1;
      } else {
        int found = ((Number) pair.first).intValue();
        int length = ((Number) pair.second).intValue();
        // Example: for "a,b" split at ',', the comma at 1 gives until(0, 1) and moves start to 2;
        // the next call finds no comma and yields the progression 2 to 2.
        this.nextRange = CountdownSupportKt.intRange(this.start, found);
        this.start = found + length;
        // A zero-length match would step one past start so the search cannot stall; with length 1,
        // it resumes at start.
        this.searchFrom = this.start + (length == 0 ? 1 : 0);
      }
    }
    this.state = 1;
  }

  @Override
  public final boolean hasNext() {
    if (this.state == -1) {
      computeNext();
    }
    return this.state == 1;
  }

  @Override
  public final Object next() {
    if (this.state == -1) {
      computeNext();
    }
    if (this.state == 0) {
      // Calling next with no element left throws, as Iterator requires.
      throw new NoSuchElementException();
    }
    Object obj = this.nextRange;
    obj.getClass();
    // Clearing the range and resetting state makes the following call compute afresh.
    this.nextRange = null;
    this.state = -1;
    return obj;
  }

  @Override
  public final void remove() {
    // The iterator is read-only, so removal always throws.
    throw new UnsupportedOperationException("Operation is not supported for read-only collection");
  }
}
