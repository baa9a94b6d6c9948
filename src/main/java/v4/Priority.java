package v4;

/**
 * How urgently a download runs; HIGH runs its thread at the highest priority.
 */
public enum Priority {
    HIGH
}
