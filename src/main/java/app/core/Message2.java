package app.core;

public interface Message2 {
}
