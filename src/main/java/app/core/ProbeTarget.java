package app.core;

/**
 * Has no members of its own, only what BaseMarker declares.
 */
public interface ProbeTarget extends BaseMarker {
}
