/*
 * Holds the state of one edit session. It is restored from a saved Bundle when one is given and
 * otherwise starts fresh with a random id and the current time. Each field is read under its own
 * key, and a null bundle or a missing key falls back to a default: a new id, the current instant,
 * null revisions or false flags. The editor sequence is always created new and is never read from
 * the bundle.
 */
package unnamed;

import android.os.Bundle;

import java.time.Instant;
import java.util.UUID;

public final class DraftState {

    public final String draftId;
    public final Instant created;
    public boolean basisInitialized;
    public String originalRevision;
    public String baselineRevision;
    public boolean deleting;
    public final FilteredSequence editor;

    public DraftState(Bundle bundle) {
        String draftIdValue;
        if (bundle != null) {
            draftIdValue = bundle.getString("draft_id");
        } else {
            draftIdValue = null;
        }

        // A bundle without draft_id gets a fresh random UUID, so a null bundle always produces a
        // new draft identity.
        if (draftIdValue == null) {
            Object uuid = UUID.randomUUID();
            draftIdValue = uuid.toString();
        }

        this.draftId = draftIdValue;
        String createdValue;
        if (bundle != null) {
            createdValue = bundle.getString("draft_created");
        } else {
            createdValue = null;
        }

        Instant createdInstant = null;
        // Instant.parse throws DateTimeParseException on malformed text instead of falling back to
        // the current time.
        if (createdValue != null) {
            createdInstant = Instant.parse(createdValue);
        }

        if (createdInstant == null) {
            createdInstant = Instant.now();
        }

        this.created = createdInstant;
        boolean basis = false;
        if (bundle != null) {
            basis = bundle.getBoolean("basis_initialized");
        }

        this.basisInitialized = basis;
        String revision;
        if (bundle != null) {
            revision = bundle.getString("original_revision");
        } else {
            revision = null;
        }

        this.originalRevision = revision;
        if (bundle != null) {
            revision = bundle.getString("baseline_revision");
        } else {
            revision = null;
        }

        this.baselineRevision = revision;
        boolean deletingValue = false;
        if (bundle != null) {
            deletingValue = bundle.getBoolean("deleting");
        }

        this.deleting = deletingValue;
        this.editor = new FilteredSequence();
    }
}
