/*
 * Kind 6 deletes an event from the store only if it is still at the revision the user saw.
 */
package unnamed;

public final class ConflictRunnable implements Producer {
    public final CountawayFileStore store;
    public final String id;
    public final String revision;
    public final int kind;

    public ConflictRunnable(CountawayFileStore store, String id, String revision, int kind) {
        this.store = store;
        this.id = id;
        this.revision = revision;
        this.kind = kind;
    }

    @Override
    public final Object produce() {
        return this.store.removeIfMatches(this.id, this.revision);
    }
}
