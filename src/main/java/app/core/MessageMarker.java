package app.core;

// Empty interface; declares no members of its own.
public interface MessageMarker extends MessageMarkerBase {
}
