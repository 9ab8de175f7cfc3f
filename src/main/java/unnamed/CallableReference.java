/*
 * Bundles several method references into one class: kind chooses which receiver method accept or
 * run calls, while owner, name, signature and arity describe the reference for equality, hashing
 * and toString. accept forwards locales to LocaleUtils.normalize, or countdown events and time
 * snapshots to MainActivity. run hands the settings screen its result, or hands a finished result to the receiver.
 * Because isTopLevel is always false, the owner is compared through a JavaClassKey wrapper.
 */
package unnamed;

import com.brarito.countaway.ui.AutoBackupSettingsActivity;
import com.brarito.countaway.ui.MainActivity;

import java.io.Serializable;
import java.util.Locale;

public final class CallableReference implements Producer, ValueCallback, Serializable {

    /**
     * Set to this object on first use by toString; being transient, it is null again after
     * deserialization until next used.
     */
    public transient CallableReference cachedReflection;
    public final int kind;
    public final Object receiver;
    public final Class owner;
    public final String name;
    public final String signature;
    public final boolean isTopLevel;
    public final int arity;
    public final int flags;

    /**
     * The first int is arity and the last is kind; this only constructor fixes isTopLevel to false
     * and flags to 0.
     */
    public CallableReference(int arity, Object receiver, Class owner, String name, String signature, int kind) {
        this.kind = kind;
        this.receiver = receiver;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
        this.isTopLevel = false;
        this.arity = arity;
        this.flags = 0;
    }

    @Override
    public final Object accept(Object obj) {
        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            // Kinds 3 and 4: both the locale and the receiver are null-checked, and the locale
            // goes to the static normalize.
            case 3:
                ((Locale) obj).getClass();
                ((LocaleUtils) this.receiver).getClass();
                return LocaleUtils.normalize((Locale) obj);
            case 4:
                ((Locale) obj).getClass();
                ((LocaleUtils) this.receiver).getClass();
                return LocaleUtils.normalize((Locale) obj);
            case 5:
                // Kinds 5 and 8 select the event, kinds 6 and 7 long-press it, and the default
                // forwards a time snapshot.
                CountdownEvent countdownEvent = (CountdownEvent) obj;
                countdownEvent.getClass();
                ((MainActivity) this.receiver).onEventSelected(countdownEvent);
                return unit;
            case 6:
                CountdownEvent longPressedEvent = (CountdownEvent) obj;
                longPressedEvent.getClass();
                ((MainActivity) this.receiver).onEventLongPressed(longPressedEvent);
                return unit;
            case 7:
                CountdownEvent heldEvent = (CountdownEvent) obj;
                heldEvent.getClass();
                ((MainActivity) this.receiver).onEventLongPressed(heldEvent);
                return unit;
            case 8:
                CountdownEvent tappedEvent = (CountdownEvent) obj;
                tappedEvent.getClass();
                ((MainActivity) this.receiver).onEventSelected(tappedEvent);
                return unit;
            case 10:
                ((MainActivity) this.receiver).onAddWidget((CountdownEvent) obj);
                return unit;
            default:
                TimeSnapshot timeSnapshot = (TimeSnapshot) obj;
                timeSnapshot.getClass();
                ((MainActivity) this.receiver).onTimeChanged(timeSnapshot);
                return unit;
        }
    }

    public final JavaClassKey createReflection() {
        // isTopLevel is final and false, so this always returns a JavaClassKey of owner.
        if (this.isTopLevel) {
            return new JavaClassKey(this.owner);
        }
        return new JavaClassKey(this.owner);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof CallableReference) {
            CallableReference callableReference = (CallableReference) obj;
            // References are equal only if they name the same method with the same signature,
            // flags and arity, on equal receivers and owners; equalsSafe lets null receivers be
            // compared.
            if (this.name.equals(callableReference.name) && this.signature.equals(callableReference.signature) && this.flags == callableReference.flags && this.arity == callableReference.arity && CountdownSupportKt.equalsNullable(this.receiver, callableReference.receiver) && createReflection().equals(callableReference.createReflection())) {
                return true;
            }
            return false;
        } else if (obj instanceof CallableReference) {
            CallableReference reflectedReference = this.cachedReflection;
            if (reflectedReference == null) {
                this.cachedReflection = this;
                reflectedReference = this;
            }
            return obj.equals(reflectedReference);
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        createReflection();
        // Only the owner wrapper, name and signature are hashed; equal references share all three,
        // so hashing stays consistent with equals.
        return (((createReflection().hashCode() * 31) + this.name.hashCode()) * 31) + this.signature.hashCode();
    }

    @Override
    public final String toString() {
        CallableReference callableReference = this.cachedReflection;
        if (callableReference == null) {
            this.cachedReflection = this;
            callableReference = this;
        }
        // Since the cache holds this, the name decides the text: "<init>" reads as a constructor,
        // and a name such as refreshStatus gives "function refreshStatus (Kotlin reflection is not
        // available)".
        if (callableReference != this) {
            return callableReference.toString();
        }
        String functionName = this.name;
        if ("<init>".equals(functionName)) {
            return "constructor (Kotlin reflection is not available)";
        }
        return "function " + functionName + " (Kotlin reflection is not available)";
    }

    @Override
    public final Object produce() {
        Unit unit = Unit.INSTANCE;
        // Kind 0 hands the settings screen its finished job, kind 1 consumes a finished delete and any
        // other kind a finished date change.
        switch (this.kind) {
            case 0:
                ((AutoBackupSettingsActivity) this.receiver).consumeResult();
                return unit;
            case 1:
                ((ResetUndoController) this.receiver).consumeDeleteResult();
                return unit;
            default:
                ((ResetUndoController) this.receiver).consumeDateChangeResult();
                return unit;
        }
    }
}
