package core;

/**
 * What a directory copy does after an error on one file.
 */
public enum WalkResult {
    TERMINATE
}
