/*
 * Store work run in the background. Kind 5 applies a date change or its undo: the event saved as
 * payload replaces the current one, only if that is still at the revision of the transition's
 * other side.
 */
package unnamed;

public final class BackupTask implements Producer {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public BackupTask(Object first, Object second, Object third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override
    public final Object produce() {
        CountawayFileStore store = (CountawayFileStore) this.first;
        DateTransition transition = (DateTransition) this.third;
        try {
            CountdownEvent restored = (CountdownEvent) StreamUtils.parseEvents((String) this.second, false).get(0);
            return store.replaceEntry(CountdownSupportKt.fingerprintOf(transition.after), transition.after, restored);
        } catch (RestoreException e) {
            throw new IllegalStateException(e);
        }
    }
}
