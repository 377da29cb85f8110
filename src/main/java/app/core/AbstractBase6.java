package app.core;

// Empty base class: declares no members or methods.
public abstract class AbstractBase6 {
}
