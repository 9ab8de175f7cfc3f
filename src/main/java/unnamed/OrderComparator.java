/*
 * Orders values in two steps: `source`, cast according to `kind`, decides first, and only when it
 * returns zero does a second field of the compared values decide. Kinds 0, 3, 4, 7 and 8 pass
 * right before left to compareValues, so their tie-break runs in descending uri or createdAt
 * order. Kinds 1, 2, 5 and 6 keep left-to-right order. Kinds 2 and 6 take another OrderComparator
 * as `source`, so instances can be nested, and any other kind orders by position in a List held as
 * `source`.
 */
package unnamed;

import java.util.Comparator;
import java.util.List;

/** Compares with a primary comparator and breaks ties by one field; {@code kind} selects the field. */
public final class OrderComparator extends Object implements Comparator {
	/**
	 * Fixes both the cast applied to `source` and the tie-break field. The compared values must
	 * have the types that kind expects, or a cast in compare throws ClassCastException.
	 */
	public final int kind;

	public final Object source;

	public OrderComparator(int kind, Object source) {
		this.kind = kind;
		this.source = source;
	}

	@Override
	public final int compare(Object left, Object right) {
		final Object receiver = this.source;
		switch (this.kind) {
			case 0: {
				final int c = ((ComparatorFactory) receiver).compare(left, right);
				return c == 0 ? CountdownSupportKt.compareNullable(((OwnedCopy) right).uri,
					((OwnedCopy) left).uri) : c;
			}
			case 1: {
				final int c = ((ComparatorFactory) receiver).compare(left, right);
				return c == 0 ? CountdownSupportKt.compareNullable(((CountdownEvent) ((Pair) left).first).createdAt,
					((CountdownEvent) ((Pair) right).first).createdAt) : c;
			}
			case 2: {
				// The nested comparator runs its own tie-break first, so id only decides when that
				// one also returns zero.
				final int d = ((OrderComparator) receiver).compare(left, right);
				return d == 0 ? CountdownSupportKt.compareNullable(((CountdownEvent) left).id, ((CountdownEvent) right)
					.id) : d;
			}
			case 3: {
				final int c = ((ComparatorFactory) receiver).compare(left, right);
				return c == 0 ? CountdownSupportKt.compareNullable(((CountdownEvent) right).createdAt,
					((CountdownEvent) left).createdAt) : c;
			}
			case 4: {
				final int c = ((ComparatorFactory) receiver).compare(left, right);
				return c == 0 ? CountdownSupportKt.compareNullable(((CountdownEvent) ((Pair) right).first).createdAt,
					((CountdownEvent) ((Pair) left).first).createdAt) : c;
			}
			case 5: {
				final int c = ((ComparatorFactory) receiver).compare(left, right);
				return c == 0 ? CountdownSupportKt.compareNullable(((CountdownSlot) left).event.createdAt,
					((CountdownSlot) right).event.createdAt) : c;
			}
			case 6: {
				final int d = ((OrderComparator) receiver).compare(left, right);
				return d == 0 ? CountdownSupportKt.compareNullable(((CountdownEvent) left).id, ((CountdownEvent) right)
					.id) : d;
			}
			case 7: {
				final int c = ((ComparatorFactory) receiver).compare(left, right);
				return c == 0 ? CountdownSupportKt.compareNullable(((CountdownEvent) right).createdAt,
					((CountdownEvent) left).createdAt) : c;
			}
			case 8: {
				final int c = ((ComparatorFactory) receiver).compare(left, right);
				return c == 0 ? CountdownSupportKt.compareNullable(((CountdownSlot) right).event.createdAt,
					((CountdownSlot) left).event.createdAt) : c;
			}
			default: {
				final FloatSizeDp entry = (FloatSizeDp) left;
				final List group = (List) receiver;
				// indexOf matches with equals and returns -1 for an entry not in the list, so
				// every absent entry gets the same position.
				return CountdownSupportKt.compareNullable(group.indexOf(entry), group.indexOf((FloatSizeDp) right));
			}
		}
	}
}
