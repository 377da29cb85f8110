/*
 * Lets listeners subscribe to and unsubscribe from picture-in-picture mode changes.
 */
package app.core;

public interface PictureInPictureModeProvider {

    void addOnPictureInPictureModeChangedListener(ValueConsumer listener);

    void removeOnPictureInPictureModeChangedListener(ValueConsumer listener);
}
