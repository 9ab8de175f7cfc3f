/*
 * Kind 3 runs when the share started from an event's actions is ready: the controller may open
 * actions again.
 */
package unnamed;

public final class SupplierFunction implements Producer {
    public final int kind;
    public final Object target;

    public SupplierFunction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object produce() {
        ((ResetUndoController) this.target).actionPending = false;
        return Unit.INSTANCE;
    }
}
