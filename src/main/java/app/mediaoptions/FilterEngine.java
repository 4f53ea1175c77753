package app.mediaoptions;

/** A host's own judge of chosen items; MediaSelectConfig holds one, nothing sets it yet. */
public interface FilterEngine {
}
